/*
 * Holds mutable text, icon and color settings for a premium purchase view; every field starts with
 * a default value, so callers can set only the fields they need.
 */
package com.obvomex.baselibrary.premiumpurchaseview

class AMSPremiumPurchaseViewValue {
    var alignment: String = ""
    var icon: String = ""
    var isIconBlack: Boolean = false
    var premiumPurchaseHeading: String = ""
    var premiumPurchaseDescription: String = ""
    var purchaseButtonText: String = ""
    var closeButtonText: String = ""

    var background: String = ""
    var primaryTextColor: String = ""
    /**
     * Each color string is paired with its own alpha float, and every alpha starts at 1f.
     */
    var primaryTextColorAlpha: Float = 1f
    var secondaryTextColor: String = ""
    var secondaryTextColorAlpha: Float = 1f
    var buttonBackgroundColor: String = ""
    var buttonBackgroundColorAlpha: Float = 1f
    var buttonTextColor: String = ""
    var buttonTextColorAlpha: Float = 1f
}
