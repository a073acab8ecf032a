/*
 * Flags for showing the menu or back button, plus optional icon data.
 */
package app.ui

import com.obvomex.baselibrary.homeScreen.AMSHomeScreenHeaderIconData

data class HomeScreenHeaderLeftButtonState(
    val showMenu: Boolean,
    val showBack: Boolean,
    val leftIconData: AMSHomeScreenHeaderIconData?
)
