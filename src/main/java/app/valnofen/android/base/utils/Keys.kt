/*
 * Groups nested interfaces by area, such as Api, Prefs and Extras, under one Keys namespace.
 */
package app.valnofen.android.base.utils

interface Keys {

    interface Api {

    }

    interface Prefs {

    }

    interface Extras {

    }

    interface Fragments {

    }

    interface Codes {

    }

    interface LayoutAlignmentTypes {

    }

    interface SocialLoginIconsTypes {

    }

}
