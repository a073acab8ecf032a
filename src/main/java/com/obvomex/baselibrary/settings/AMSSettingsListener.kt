/*
 * Callbacks of AMSSettingsView; two have empty defaults and may be left out.
 */
package com.obvomex.baselibrary.settings

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/** Row clicks of [AMSSettingsView]. */
interface AMSSettingsListener {
    fun onLeftButtonClicked(leftButton: AMSTitleBar.LeftButtonType)
    fun onAppearanceClicked()
    fun onChatClicked()
    fun onLanguageClicked()
    fun onMultiSiteClicked()
    fun onMyOrdersClicked()
    /**
     * Receives the toggle's new state.
     */
    fun onOfflineModeClicked(isChecked: Boolean)
    fun onPushNotificationClicked()
    fun onTermsConditionsClicked()
    /**
     * The empty default lets implementers skip it.
     */
    fun onDeleteAccountClicked() {}
    fun onRestorePurchaseClicked() {}
}
