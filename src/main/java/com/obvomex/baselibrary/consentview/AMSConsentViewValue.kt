/*
 * Holds the text, alignment and colour settings for a consent prompt, with each colour string
 * paired with a Float alpha.
 */
package com.obvomex.baselibrary.consentview

class AMSConsentViewValue {
    var showDismissButton: Boolean = false
    var alignment: String = ""
    var consentHeading: String = ""
    var consentDescription: String = ""
    var acceptButtonText: String = ""
    var closeButtonText: String = ""
    var background: String = ""
    var primaryTextColor: String = ""
    /**
     * Every alpha defaults to 1.0f, which is fully opaque on the usual 0 to 1 scale.
     */
    var primaryTextColorAlpha: Float = 1.0f
    var secondaryTextColor: String = ""
    var secondaryTextColorAlpha: Float = 1.0f
    var buttonBackgroundColor: String = ""
    var buttonBackgroundColorAlpha: Float = 1.0f
    var buttonTextColor: String = ""
    var buttonTextColorAlpha: Float = 1.0f
}
