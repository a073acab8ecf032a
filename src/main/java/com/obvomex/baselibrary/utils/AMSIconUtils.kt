/*
 * Keeps one icon URL per string key in a map, written by setters and read by getters that wrap the
 * URL with the current isHeaderIconBlack flag into a fresh AMSIconModel. Each setter and getter
 * pair shares one literal key, so the two sides must spell it the same way. Because the model is
 * built at read time, changing the flag after the URLs are stored still shows in every later read.
 * The button shape is chosen from a setting name in the same way, and no call order is required:
 * an icon never set reads as an empty URL.
 */
package com.obvomex.baselibrary.utils

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSIconModel

/**
 * App-wide icon settings filled from the settings response (APIData.setImageResources): the URL of
 * each configurable header/listing/profile/setting icon, whether header icons are black, the header
 * separator colour and the button shape.
 */
object AMSIconUtils {
    /**
     * Read on every getter call rather than stored with each URL, so one assignment switches the
     * flag on all icons read after it.
     */
    var isHeaderIconBlack: Boolean = true
    var headerSeparatorColorObject: AMSColorItem? = null

    /** Shape of buttons; set by name ("sharp", "midround", "round"). */
    var buttonShape: Shape = RoundedCornerShape(6.dp)
        /**
         * Only setButtonShape can change it; before that call, buttons use 6dp rounded corners.
         */
        private set

    /**
     * The name is trimmed and lowercased first, so " Round " gives RoundedCornerShape(50), corners
     * at 50 percent of the size. Any name not listed here, including "midround" and an empty
     * string, gives the 6dp default.
     */
    fun setButtonShape(shapeName: String) {
        buttonShape = when (shapeName.trim().lowercase()) {
            "sharp", "square", "sharp_corner", "rectangle" -> RectangleShape
            "round", "rounded", "circle", "full_round" -> RoundedCornerShape(50)
            else -> RoundedCornerShape(6.dp)
        }
    }

    /**
     * One entry per key; setting the same key again overwrites the earlier URL.
     */
    private val icons = HashMap<String, String>()

    /**
     * A key that was never set, or was set to null, gives an AMSIconModel with an empty URL
     * instead of null.
     */
    private fun icon(key: String) = AMSIconModel(icons[key] ?: "", isHeaderIconBlack)

    /**
     * Null is stored as an empty string, so a getter cannot tell an unset icon from one set to
     * null.
     */
    private fun put(key: String, url: String?) {
        icons[key] = url ?: ""
    }

    /**
     * Header icons: each getter reads the key its setter wrote, so renaming the key on one side
     * only would leave that getter returning an empty URL.
     */
    fun setHeaderHamburgerIconUrl(url: String?) = put("header_hamburger", url)
    fun getHeaderHamburgerIconUrl() = icon("header_hamburger")
    fun setHeaderBackIcon(url: String?) = put("header_back", url)
    fun getHeaderBackIcon() = icon("header_back")
    fun setHeaderSearchIcon(url: String?) = put("header_search", url)
    fun getHeaderSearchIcon() = icon("header_search")
    fun setHeaderShareIcon(url: String?) = put("header_share", url)
    fun getHeaderShareIcon() = icon("header_share")
    fun setHeaderWishlistIcon(url: String?) = put("header_wishlist", url)
    fun getHeaderWishlistIcon() = icon("header_wishlist")
    fun setHeaderBookmarkIcon(url: String?) = put("header_bookmark", url)
    fun getHeaderBookmarkIcon() = icon("header_bookmark")
    fun setHeaderCartIcon(url: String?) = put("header_cart", url)
    fun getHeaderCartIcon() = icon("header_cart")
    fun setHeaderProfileIcon(url: String?) = put("header_profile", url)
    fun getHeaderProfileIcon() = icon("header_profile")

    /**
     * Listing toolbar icons for sort, filter and the list or grid switch, stored under "listing_"
     * keys.
     */
    fun setListingSortIcon(url: String?) = put("listing_sort", url)
    fun getListingSortIcon() = icon("listing_sort")
    fun setListingFilterIcon(url: String?) = put("listing_filter", url)
    fun getListingFilterIcon() = icon("listing_filter")
    fun setListingListViewIcon(url: String?) = put("listing_list", url)
    fun getListingListViewIcon() = icon("listing_list")
    fun setListingGridViewIcon(url: String?) = put("listing_grid", url)
    fun getListingGridViewIcon() = icon("listing_grid")

    /**
     * Profile menu icons, stored under "profile_" keys.
     */
    fun setProfileRewardIcon(url: String?) = put("profile_reward", url)
    fun getProfileRewardIcon() = icon("profile_reward")
    fun setProfileBookmarkIcon(url: String?) = put("profile_bookmark", url)
    fun getProfileBookmarkIcon() = icon("profile_bookmark")
    fun setProfileWishlistIcon(url: String?) = put("profile_wishlist", url)
    fun getProfileWishlistIcon() = icon("profile_wishlist")
    fun setProfileOrderHistoryIcon(url: String?) = put("profile_order_history", url)
    fun getProfileOrderHistoryIcon() = icon("profile_order_history")
    fun setProfileSavedAddressIcon(url: String?) = put("profile_saved_address", url)
    fun getProfileSavedAddressIcon() = icon("profile_saved_address")
    fun setProfileChangePasswordIcon(url: String?) = put("profile_change_password", url)
    fun getProfileChangePasswordIcon() = icon("profile_change_password")
    fun setProfileChatIcon(url: String?) = put("profile_chat", url)
    fun getProfileChatIcon() = icon("profile_chat")
    fun setProfileSettingsIcon(url: String?) = put("profile_settings", url)
    fun getProfileSettingsIcon() = icon("profile_settings")
    fun setProfileLogoutIcon(url: String?) = put("profile_logout", url)
    fun getProfileLogoutIcon() = icon("profile_logout")
    fun setProfileDeleteAccountIcon(url: String?) = put("profile_delete_account", url)
    fun getProfileDeleteAccountIcon() = icon("profile_delete_account")

    /**
     * Settings screen icons, stored under "setting_" keys.
     */
    fun setSettingPushNotificationsIcon(url: String?) = put("setting_push_notifications", url)
    fun getSettingPushNotificationsIcon() = icon("setting_push_notifications")
    fun setSettingNotificationIcon(url: String?) = put("setting_notification", url)
    fun getSettingNotificationIcon() = icon("setting_notification")
    fun setSettingSiteIcon(url: String?) = put("setting_site", url)
    fun getSettingSiteIcon() = icon("setting_site")
    fun setSettingCurrencyIcon(url: String?) = put("setting_currency", url)
    fun getSettingCurrencyIcon() = icon("setting_currency")
    fun setSettingLanguageIcon(url: String?) = put("setting_language", url)
    fun getSettingLanguageIcon() = icon("setting_language")
    /**
     * Here the key "setting_terms" is shorter than the method name; both functions of the pair
     * must keep using this exact string.
     */
    fun setSettingTermsAndConditionsIcon(url: String?) = put("setting_terms", url)
    fun getSettingTermsAndConditionsIcon() = icon("setting_terms")
    fun setSettingChatIcon(url: String?) = put("setting_chat", url)
    fun getSettingChatIcon() = icon("setting_chat")
    fun setSettingAppearanceIcon(url: String?) = put("setting_appearance", url)
    fun getSettingAppearanceIcon() = icon("setting_appearance")
    fun setSettingOfflineIcon(url: String?) = put("setting_offline", url)
    fun getSettingOfflineIcon() = icon("setting_offline")
    fun setSettingRestorePurchaseIcon(url: String?) = put("setting_restore_purchase", url)
    fun getSettingRestorePurchaseIcon() = icon("setting_restore_purchase")
}
