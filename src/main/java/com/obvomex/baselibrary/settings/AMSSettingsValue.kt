package com.obvomex.baselibrary.settings

import com.obvomex.baselibrary.titlebar.AMSTitleBar

/** Content of the settings screen: which rows show, toggle states and labels. */
class AMSSettingsValue {
    var settingsListener: AMSSettingsListener? = null
    var titleBarLeftButton: AMSTitleBar.LeftButtonType = AMSTitleBar.LeftButtonType.BACK
    var titleHeading = ""
    var version = ""
    /**
     * The Enabled flags decide whether a row shows. The ToggleChecked flags hold the switch state,
     * and the view writes the offline one back on each change.
     */
    var isOfflineModeEnabled = false
    var isOfflineModeToggleChecked = false
    var isNotificationsEnabled = false
    var isNotificationsToggleChecked = false
    var isChatEnabled = false
    var chatLabel = ""
    var isTncEnabled = false
    var isLanguageEnabled = false
    var languageText = ""
    var isMultisiteEnabled = false
    var mergeAppLabel = ""
    var mergeAppName = ""
    var isShowCurrency = false
    var currencyValue = ""
    var isAppearanceEnabled = false
    var isRestorePurchaseEnabled = false
    var isMyOrdersEnabled = false
    var myOrdersLabel = ""
    var pushNotificationsLabel = ""
    var offlineModeLabel = ""
    var notificationsLabel = ""
    var currencyLabel = ""
    var languageLabel = ""
    var tncLabel = ""
    /**
     * These two labels default to English text. All other labels start empty.
     */
    var appearanceLabel = "Appearance"
    var restorePurchaseLabel = "Restore purchase"
    /** Set for the store picker: the stores' names, listed in place of the settings rows; a tap gives its index. */
    var storeNames: List<String>? = null
    /**
     * Receives the index into storeNames of the tapped store.
     */
    var onStoreClicked: ((Int) -> Unit)? = null
}
