/*
 * Adds rows to the form in a fixed order, each behind its flag in AMSSettingsValue. A non-null
 * storeNames switches the screen to a store picker. All taps reach the listener through safe
 * calls.
 */
package com.obvomex.baselibrary.settings

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.obvomex.baselibrary.login.AMSFormKit as K

/** The settings screen, rebuilt in one pass from an [AMSSettingsValue] by [createSettingsUi]. */
class AMSSettingsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun createSettingsUi(value: AMSSettingsValue) {
        val l = value.settingsListener
        val col = K.screen(this, value.titleHeading, value.titleBarLeftButton) { l?.onLeftButtonClicked(it) }
        // Any non-null storeNames, even an empty list, returns early, so no settings rows and no
        // version line are added. Example: ["A", "B"] and a tap on B calls onStoreClicked(1).
        value.storeNames?.let { names -> names.forEachIndexed { i, name -> K.link(col, name) { value.onStoreClicked?.invoke(i) } }; return }
        // The trim drops the gap when the name is empty: "Store" plus "" gives "Store".
        if (value.isMultisiteEnabled) K.link(col, "${value.mergeAppLabel}  ${value.mergeAppName}".trim()) { l?.onMultiSiteClicked() }
        if (value.isNotificationsEnabled) {
            K.text(col, value.notificationsLabel, 13f, K.subColor)
            // The push toggle reports only the tap, not its new state.
            K.toggle(col, value.pushNotificationsLabel, value.isNotificationsToggleChecked) { l?.onPushNotificationClicked() }
        }
        if (value.isOfflineModeEnabled)
            // The new state is written back into the value, so a later rebuild keeps the toggle as
            // set.
            K.toggle(col, value.offlineModeLabel, value.isOfflineModeToggleChecked) { value.isOfflineModeToggleChecked = it; l?.onOfflineModeClicked(it) }
        if (value.isAppearanceEnabled) K.link(col, value.appearanceLabel) { l?.onAppearanceClicked() }
        if (value.isLanguageEnabled) K.link(col, "${value.languageLabel}  ${value.languageText}".trim()) { l?.onLanguageClicked() }
        // Currency is shown as plain text, with no tap action.
        if (value.isShowCurrency) K.text(col, "${value.currencyLabel}  ${value.currencyValue}".trim())
        if (value.isChatEnabled) K.link(col, value.chatLabel) { l?.onChatClicked() }
        if (value.isMyOrdersEnabled) K.link(col, value.myOrdersLabel) { l?.onMyOrdersClicked() }
        if (value.isRestorePurchaseEnabled) K.link(col, value.restorePurchaseLabel) { l?.onRestorePurchaseClicked() }
        if (value.isTncEnabled) K.link(col, value.tncLabel) { l?.onTermsConditionsClicked() }
        // The version line is always added last.
        K.text(col, value.version, 12f, K.subColor, gravity = Gravity.CENTER)
    }
}
