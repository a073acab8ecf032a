/*
 * Gson models for the parts of the settings answer, mostly nullable Ints, Strings and nested
 * objects, so a missing key leaves null for the reader to handle. Colours are held as
 * ButtonColorObject values, and icons and images as IconObject or plain path strings. Only
 * BaseStyle has logic. Its icon getters all pass their own field to one private url helper, which
 * joins the icon name with aws_url, user_id, app_id and the icons entry of aws_directory from the
 * SettingsResponse given. Its black-icon check looks only at the eight header icons. Keys without
 * SerializedName must match the Kotlin property name exactly, snake_case included.
 */
package app.valnofen.android.network.response.settingsResponse

import com.google.gson.annotations.SerializedName

// Parts of the GET settings answer. Flags are Ints (1 = on); every field has a default, so Gson
// builds these through the no-arg constructor and absent keys keep the default.

/** A colour as the portal stores it: solid or gradient, with its colour stops. */
data class AppData(
    val type: String? = null,
    val angle: Float? = null,
    val colors: List<AppColor>? = null,
)

/**
 * One colour stop of an AppData. Every part may be null, so readers supply their own fallbacks.
 * The header separator extension, for example, turns a missing hex into "#E5E5E5", a missing alpha
 * into 1f and a missing location into "".
 */
data class AppColor(
    val hex: String? = null,
    val alpha: Float? = null,
    val location: String? = null,
)

/** An icon or image chosen in the portal; is_default 1 means one of the built-in images. */
data class IconObject(
    val name: String? = null,
    val type: String? = null,
    val is_default: Int? = null,
    val is_black: Int? = null,
)

/**
 * Both parts are optional strings taken as sent. Nothing here checks type against a fixed set of
 * values.
 */
data class TermsPolicyObject(val type: String? = null, val value: String? = null)

/** App-level web view look: header shown, page background. */
data class web_view_settings(
    val show_app_header_bool: Int? = null,
    val background_color: ButtonColorObject? = null,
)

/**
 * Global look of the app: button shape, font URLs, header colours, and one IconObject per header,
 * listing, profile and settings icon. The icon fields hold only name and flags. A usable URL needs
 * the SettingsResponse passed to the matching getter below.
 */
data class BaseStyle(
    val button_shape: String? = null,
    val theme_heading_font_url: String? = null,
    val theme_paragraph_font_url: String? = null,
    val header_primary_color_object: ButtonColorObject? = null,
    val header_secondary_color_object: ButtonColorObject? = null,
    val header_text_color_object: ButtonColorObject? = null,
    val header_icon_color_object: ButtonColorObject? = null,
    val header_separator_color_object: ButtonColorObject? = null,
    val header_hamburger_menu_icon: IconObject? = null,
    val header_back_icon: IconObject? = null,
    val header_search_icon: IconObject? = null,
    val header_share_icon: IconObject? = null,
    val header_wishlist_icon: IconObject? = null,
    val header_bookmark_icon: IconObject? = null,
    val header_cart_icon: IconObject? = null,
    val header_profile_icon: IconObject? = null,
    val listing_sort_icon: IconObject? = null,
    val listing_filter_icon: IconObject? = null,
    val listing_list_view_icon: IconObject? = null,
    val listing_grid_view_icon: IconObject? = null,
    val profile_reward_icon: IconObject? = null,
    val profile_bookmark_icon: IconObject? = null,
    val profile_wishlist_icon: IconObject? = null,
    val profile_order_history_icon: IconObject? = null,
    val profile_saved_address_icon: IconObject? = null,
    val profile_change_password_icon: IconObject? = null,
    val profile_chat_icon: IconObject? = null,
    val profile_settings_icon: IconObject? = null,
    val profile_logout_icon: IconObject? = null,
    val profile_delete_account_icon: IconObject? = null,
    val setting_push_notification_icon: IconObject? = null,
    val setting_notification_icon: IconObject? = null,
    val setting_site_icon: IconObject? = null,
    val setting_currency_icon: IconObject? = null,
    val setting_language_icon: IconObject? = null,
    val setting_terms_and_conditions_icon: IconObject? = null,
    val setting_chat_icon: IconObject? = null,
    val setting_appearance_icon: IconObject? = null,
    val setting_offline_icon: IconObject? = null,
    val setting_restore_purchase_icon: IconObject? = null,
) {
    /** True when every header icon that is set is marked black. */
    fun areAllHeaderIconBlack(): Boolean = listOfNotNull(
        header_hamburger_menu_icon, header_back_icon, header_search_icon, header_share_icon,
        header_wishlist_icon, header_bookmark_icon, header_cart_icon, header_profile_icon
    ).let { icons -> icons.isNotEmpty() && icons.all { it.is_black == 1 } }

    /**
     * Full URL of an icon, "" when none is set: built-in icons live under icons.default, custom
     * ones under the app's flaticon directory.
     */
    private fun url(icon: IconObject?, s: SettingsResponse): String {
        // A null icon, a null name or a blank name all give "" at once. After this line icon is
        // known to be non-null, so the later icon.is_default read needs no safe call.
        val name = icon?.name?.takeIf { it.isNotBlank() } ?: return ""
        if (name.startsWith("http", ignoreCase = true)) return name
        // When aws_directory or its icons entry is missing, both directory parts below become ""
        // and only the base, ids and name remain.
        val icons = s.aws_directory?.icons
        // Only is_default exactly 1 picks the built-in branch; 0, any other number or null picks
        // the custom branch. The built-in branch adds no separators, so aws_url "A", default
        // "def/" and name "star.png" give "Adef/star.png". The custom branch puts "/" around
        // user_id and app_id and none before name, so user_id 7, app_id 9 and flaticon "icons/"
        // give "A/7/9/icons/star.png".
        return if (icon.is_default == 1) s.aws_url + (icons?.default ?: "") + name
        else "${s.aws_url}/${s.user_id}/${s.app_id}/${icons?.flaticon ?: ""}$name"
    }

    // Each getter resolves its own icon field through url with the same SettingsResponse, so all
    // follow the same rules: "" when unset, the name itself when it starts with http, otherwise a
    // built-in or custom path. Adding an icon means adding both a field here, named after its JSON
    // key, and a getter.
    fun getHeaderHamburgerIcon(s: SettingsResponse) = url(header_hamburger_menu_icon, s)
    fun getHeaderBackIcon(s: SettingsResponse) = url(header_back_icon, s)
    fun getHeaderSearchIcon(s: SettingsResponse) = url(header_search_icon, s)
    fun getHeaderShareIcon(s: SettingsResponse) = url(header_share_icon, s)
    fun getHeaderWishlistIcon(s: SettingsResponse) = url(header_wishlist_icon, s)
    fun getHeaderBookmarkIcon(s: SettingsResponse) = url(header_bookmark_icon, s)
    fun getHeaderCartIcon(s: SettingsResponse) = url(header_cart_icon, s)
    fun getHeaderProfileIcon(s: SettingsResponse) = url(header_profile_icon, s)
    fun getListingSortIcon(s: SettingsResponse) = url(listing_sort_icon, s)
    fun getListingFilterIcon(s: SettingsResponse) = url(listing_filter_icon, s)
    fun getListingListViewIcon(s: SettingsResponse) = url(listing_list_view_icon, s)
    fun getListingGridViewIcon(s: SettingsResponse) = url(listing_grid_view_icon, s)
    fun getProfileRewardIcon(s: SettingsResponse) = url(profile_reward_icon, s)
    fun getProfileBookmarkIcon(s: SettingsResponse) = url(profile_bookmark_icon, s)
    fun getProfileWishlistIcon(s: SettingsResponse) = url(profile_wishlist_icon, s)
    fun getProfileOrderHistoryIcon(s: SettingsResponse) = url(profile_order_history_icon, s)
    fun getProfileSavedAddressIcon(s: SettingsResponse) = url(profile_saved_address_icon, s)
    fun getProfileChangePasswordIcon(s: SettingsResponse) = url(profile_change_password_icon, s)
    fun getProfileChatIcon(s: SettingsResponse) = url(profile_chat_icon, s)
    fun getProfileSettingsIcon(s: SettingsResponse) = url(profile_settings_icon, s)
    fun getProfileLogoutIcon(s: SettingsResponse) = url(profile_logout_icon, s)
    fun getProfileDeleteAccountIcon(s: SettingsResponse) = url(profile_delete_account_icon, s)
    fun getSettingPushNotificationIcon(s: SettingsResponse) = url(setting_push_notification_icon, s)
    fun getSettingNotificationIcon(s: SettingsResponse) = url(setting_notification_icon, s)
    fun getSettingSiteIcon(s: SettingsResponse) = url(setting_site_icon, s)
    fun getSettingCurrencyIcon(s: SettingsResponse) = url(setting_currency_icon, s)
    fun getSettingLanguageIcon(s: SettingsResponse) = url(setting_language_icon, s)
    fun getSettingTermsAndConditionsIcon(s: SettingsResponse) = url(setting_terms_and_conditions_icon, s)
    fun getSettingChatIcon(s: SettingsResponse) = url(setting_chat_icon, s)
    fun getSettingAppearanceIcon(s: SettingsResponse) = url(setting_appearance_icon, s)
    fun getSettingOfflineIcon(s: SettingsResponse) = url(setting_offline_icon, s)
    fun getSettingRestorePurchaseIcon(s: SettingsResponse) = url(setting_restore_purchase_icon, s)
}

/**
 * Page size for post lists; null when the key is absent, so callers choose their own default.
 */
data class Reading(val posts_per_page: Int? = null)

/**
 * The three *_value strings hold the business email, the phone number and the share text. The
 * *_iconcolor fields are plain strings, not the ButtonColorObject colours used elsewhere in these
 * settings.
 */
data class CustomerInformation(
    val business_email_value: String? = null,
    val business_phone_value: String? = null,
    val share_app_value: String? = null,
    // Rows of the legacy side menu: each is shown when its flag is 1 and it has a title and value.
    val enable_customer_information_bool: Int? = null,
    val enable_business_email_bool: Int? = null,
    val business_email_title: String? = null,
    val business_email_icon: String? = null,
    val business_email_iconcolor: String? = null,
    val enable_business_phone_bool: Int? = null,
    val business_phone_title: String? = null,
    val business_phone_icon: String? = null,
    val business_phone_iconcolor: String? = null,
    val enable_share_app_bool: Int? = null,
    val share_app_title: String? = null,
    val share_app_icon: String? = null,
    val share_app_iconcolor: String? = null,
)

/**
 * Login screen look. Layout, background image and icon shape are strings as sent. The stack status
 * is an Int flag, and the four colours are ButtonColorObject values that may each be null.
 */
data class LoginAppearance(
    val login_screen_layout: String? = null,
    val login_screen_bg_image: String? = null,
    val login_screen_social_icons_shape: String? = null,
    val login_screen_social_icons_stack_status: Int? = null,
    val login_screen_button_color_object: ButtonColorObject? = null,
    val login_screen_button_text_color_object: ButtonColorObject? = null,
    val login_screen_primary_text_color_object: ButtonColorObject? = null,
    val login_screen_secondary_text_color_object: ButtonColorObject? = null,
)

/**
 * Bottom bar settings. The show and haptic flags are Ints where 1 means on. Column count and tile
 * shape apply to the grid page of the "more" tab and are null when the portal did not send them.
 */
data class BottomMenuStyle(
    val bottom_menu_show_icon: Int? = null,
    val bottom_menu_show_text: Int? = null,
    val enable_haptic_on_touch: Int? = null,
    // Bar colours: background, labels, icons (normal and selected) and the top border.
    val bottom_menu_bg_color_object: ButtonColorObject? = null,
    val bottom_menu_text_color_object: ButtonColorObject? = null,
    val bottom_menu_selected_text_color_object: ButtonColorObject? = null,
    val bottom_menu_icon_color_object: ButtonColorObject? = null,
    val bottom_menu_selected_icon_color_object: ButtonColorObject? = null,
    val bottom_menu_border_color_object: ButtonColorObject? = null,
    // The "more" tab shown when there are more than five items, and its page.
    val bottom_menu_icon_for_menu: String? = null,
    val bottom_menu_text_for_menu: String? = null,
    val bottom_menu_icon_colour_type_for_menu: String? = null,
    val bottom_menu_show_grid_view: Int? = null,
    val bottom_menu_grid_view_column: Int? = null,
    val bottom_menu_grid_view_tile_shape: String? = null,
    val bottom_menu_grid_view_show_icon: Int? = null,
    val bottom_menu_grid_view_show_text: Int? = null,
    val bottom_menu_grid_view_bg_color_object: ButtonColorObject? = null,
    val bottom_menu_grid_page_bg_color_object: ButtonColorObject? = null,
    val bottom_menu_grid_view_icon_color_object: ButtonColorObject? = null,
    val bottom_menu_grid_view_icon_text_color_object: ButtonColorObject? = null,
    val bottom_menu_grid_view_tile_background_color_object: ButtonColorObject? = null,
    val bottom_menu_grid_view_tile_border_color_object: ButtonColorObject? = null,
    val bottom_menu_grid_view_selected_icon_color_object: ButtonColorObject? = null,
    val bottom_menu_grid_view_selected_icon_text_color_object: ButtonColorObject? = null,
    val bottom_menu_grid_view_selected_tile_background_color_object: ButtonColorObject? = null,
    val bottom_menu_grid_view_selected_tile_border_color_object: ButtonColorObject? = null,
)

/** Side menu look (settings of appearance.side_menu). */
data class NewMenuSettings(
    val menu_bar_type: String? = null,
    val menu_text: String? = null,
    val menu_logo: String = "",
    val enable_haptic_on_touch: Int? = null,
    val menu_bg_colour_object: ButtonColorObject? = null,
    val menu_border_colour_object: ButtonColorObject? = null,
    val menu_text_colour_object: ButtonColorObject? = null,
    val primary_menu_text_color_object: ButtonColorObject? = null,
    val primary_menu_icon_color_object: ButtonColorObject? = null,
    val primary_menu_grid_border_colour_object: ButtonColorObject? = null,
    val primary_menu_grid_bg_colour_object: ButtonColorObject? = null,
    val primary_menu_icon_shape: String? = null,
    val primary_menu_show_grid_layout: Int? = null,
    val primary_menu_show_text: Int? = null,
    val primary_menu_show_icons: Int? = null,
    val primary_menu_grid_column: Int? = null,
    val secondary_menu_text_color_object: ButtonColorObject? = null,
    val secondary_menu_icon_color_object: ButtonColorObject? = null,
    val secondary_menu_grid_border_color_object: ButtonColorObject? = null,
    val secondary_menu_grid_bg_color_object: ButtonColorObject? = null,
    val secondary_menu_icon_shape: String? = null,
    val secondary_menu_show_grid_layout: Int? = null,
    val secondary_menu_show_text: Int? = null,
    val secondary_menu_show_icons: Int? = null,
    val secondary_menu_grid_column: Int? = null,
)

// aws_directory entries: paths under aws_url.
data class CountriesFlagUrl(@SerializedName("CountriesFlagUrl") val countriesFlagUrl: String? = null)
/**
 * Each aws_directory entry uses SerializedName because its JSON key starts with a capital letter,
 * unlike the Kotlin property.
 */
data class CustomCms(@SerializedName("CustomCms") val customCms: String? = null)
/**
 * url in BaseStyle reads only flaticon, for custom icons, and default, for built-in ones. Those
 * two values are joined directly before the icon name, so any needed trailing slash must come from
 * the portal.
 */
data class Icons(
    val flaticon: String? = null,
    val default: String? = null,
    val bold: String? = null,
    val light: String? = null,
    val regular: String? = null,
)
/**
 * Same pattern as CustomCms: the capitalised key "AppIcon" is mapped onto a lower-case property.
 */
data class AppIcon(@SerializedName("AppIcon") val appIcon: String? = null)
/**
 * These three have no SerializedName, so their JSON keys must be exactly background, profile_image
 * and background.
 */
data class ConsentScreen(val background: String? = null)
data class ProfileImage(val profile_image: String? = null)
data class LoginScreenImage(val background: String? = null)

/**
 * Here SerializedName maps snake_case keys onto camelCase properties. The Kotlin names can be
 * renamed freely, but the annotation strings must match the portal's keys.
 */
data class CMSSettings(
    val layout: String? = null,
    @SerializedName("background_color_object") val backgroundColorObject: ButtonColorObject? = null,
    @SerializedName("text_color_object") val textColorObject: ButtonColorObject? = null,
    @SerializedName("tile_back_color_object") val tileBackColorObject: ButtonColorObject? = null,
    @SerializedName("image_shape_on_page_detail") val imageShapeOnPageDetail: String? = null,
    @SerializedName("show_center_crop_images_on_detail_page") val showCenterCropImagesOnDetailPage: Int? = null,
)

/**
 * Post list and detail options. Most values are Int flags where 1 means on. relatedTo,
 * postsViewStyle and the image ratio and shape values are strings passed on as sent, with no check
 * against a fixed set.
 */
data class PostSettings(
    @SerializedName("enable_bookmarking") val enableBookmarking: Int? = null,
    @SerializedName("enable_post_search") val enablePostSearch: Int? = null,
    @SerializedName("show_filter") val showFilter: Int? = null,
    @SerializedName("show_sort") val showSort: Int? = null,
    @SerializedName("show_total_count") val showTotalCount: Int? = null,
    @SerializedName("show_excerpt") val showExcerpt: Int? = null,
    @SerializedName("show_author") val showAuthor: Int? = null,
    @SerializedName("show_author_on_post") val showAuthorOnPost: Int? = null,
    @SerializedName("show_publish_date_listing") val showPublishDateListing: Int? = null,
    @SerializedName("show_related_posts") val showRelatedPosts: Int? = null,
    @SerializedName("related_to") val relatedTo: String? = null,
    @SerializedName("posts_view_style") val postsViewStyle: String? = null,
    @SerializedName("show_bookmark_icon_on_post_listing_page") val showBookmarkIconOnPostListingPage: Int? = null,
    @SerializedName("image_ratio_on_post_listing_page") val imageRatioOnPostListingPage: String? = null,
    @SerializedName("image_shape_on_post_listing_page") val imageShapeOnPostListingPage: String? = null,
    @SerializedName("image_shape_on_post_detail_page") val imageShapeOnPostDetailPage: String? = null,
    @SerializedName("show_center_crop_images_on_post_listing_page") val showCenterCropImagesOnPostListingPage: Int? = null,
    @SerializedName("show_center_crop_images_on_post_detail_page") val showCenterCropImagesOnPostDetailPage: Int? = null,
    @SerializedName("show_media_full_screen") val showMediaFullScreen: Int? = null,
    @SerializedName("show_media_thumb_screen") val showMediaThumbScreen: Int? = null,
)

/**
 * Category screen options. columnCount is null when absent rather than a default column number,
 * and the four colours may each be null.
 */
data class CategorySettings(
    val layout: String? = null,
    @SerializedName("column_count") val columnCount: Int? = null,
    @SerializedName("show_category_image") val showCategoryImage: Int? = null,
    @SerializedName("image_ratio") val imageRatio: String? = null,
    @SerializedName("image_shape") val imageShape: String? = null,
    @SerializedName("show_center_crop") val showCenterCrop: Int? = null,
    @SerializedName("show_search_in_header") val showSearchInHeader: Int? = null,
    @SerializedName("show_bookmark_in_header") val showBookmarkInHeader: Int? = null,
    @SerializedName("background_color_object") val backgroundColorObject: ButtonColorObject? = null,
    @SerializedName("text_color_object") val textColorObject: ButtonColorObject? = null,
    @SerializedName("image_overlay_color_object") val imageOverlayColorObject: ButtonColorObject? = null,
    @SerializedName("tile_back_color_object") val tileBackColorObject: ButtonColorObject? = null,
)

/**
 * Tag screen options. The layout string and the colours are optional, and showSearchInHeader is a
 * 1-means-on flag.
 */
data class TagsSettings(
    val layout: String? = null,
    @SerializedName("show_search_in_header") val showSearchInHeader: Int? = null,
    @SerializedName("background_color_object") val backgroundColorObject: ButtonColorObject? = null,
    @SerializedName("text_color_object") val textColorObject: ButtonColorObject? = null,
    @SerializedName("text_bg_color_object") val textBgColorObject: ButtonColorObject? = null,
)

/**
 * The key spelling "is_enable_forground_location_permission" must stay exactly as written in the
 * annotation, or the flag always parses as null.
 */
data class AndroidPermissions(
    @SerializedName("is_enable_camera_permission") val isEnableCameraPermission: Int? = null,
    @SerializedName("is_enable_photo_permission") val isEnablePhotoPermission: Int? = null,
    @SerializedName("is_enable_video_permission") val isEnableVideoPermission: Int? = null,
    @SerializedName("is_enable_microphone_permission") val isEnableMicrophonePermission: Int? = null,
    @SerializedName("is_enable_contacts_permission") val isEnableContactsPermission: Int? = null,
    @SerializedName("is_enable_forground_location_permission") val isEnableForgroundLocationPermission: Int? = null,
    @SerializedName("is_enable_background_location_permission") val isEnableBackgroundLocationPermission: Int? = null,
)

/** Ad placements; the toggles are 1 when ads show on that list. */
data class AppMonetization(val android: AndroidMonetization? = null)

/**
 * Each list has a toggle and its own ad units. The toggle and the list are separate fields, so
 * either may be present without the other, and both may be null.
 */
data class AndroidMonetization(
    @SerializedName("blog_lists_page_toggle") val blogListsPageToggle: Int? = null,
    @SerializedName("blog_lists_page_ads") val blogListsPageAds: List<AdUnit>? = null,
    @SerializedName("page_lists_toggle") val pageListsToggle: Int? = null,
    @SerializedName("page_lists_ads") val pageListsAds: List<AdUnit>? = null,
)

/**
 * One ad slot: the unit id and where it sits in the list, both strings as sent.
 */
data class AdUnit(val ad_unit_id: String? = null, val ad_position: String? = null)

/** app_monetization_data: the configured ads. */
class AdsData : ArrayList<AppMonetizationData>()

/** Screen an ad is placed on. */
data class Location(val value: String? = null, val label: String? = null)

/** Paid add-ons; a feature is on when its status is 1. */
data class SubscriptionAddOns(
    val iap: IAP? = null,
    val consent_form_feature: Feature<Data>? = null,
    val multisite_support_feature: Feature<MultiListData>? = null,
    val language_support_feature: Feature<Any>? = null,
    val customer_support_modules: CustomerSupportModules? = null,
)

/**
 * Gson reads data using the type argument of the declaring field. So consent_form_feature fills a
 * Data and multisite_support_feature a MultiListData. language_support_feature, declared with Any,
 * gets Gson's generic maps, lists, strings or numbers.
 */
data class Feature<T>(val status: Int? = null, val data: T? = null)

/**
 * The module status and the chat settings are separate fields, so chatSetting can be present while
 * status is null or not 1.
 */
data class CustomerSupportModules(
    val status: Int? = null,
    val data: List<DataCustomerSupportModules>? = null,
    @SerializedName("chat_setting") val chatSetting: ChatSetting? = null,
)

/**
 * Floating chat button and settings-link options. The show flags are Ints where 1 means on, and
 * the icon type and name strings are passed on as sent.
 */
data class ChatSetting(
    @SerializedName("show_floating_chat_icon") val showFloatingChatIcon: Int? = null,
    @SerializedName("floating_chat_icon_type") val floatingChatIconType: String? = null,
    @SerializedName("floating_chat_icon_name") val floatingChatIconName: String? = null,
    @SerializedName("floating_chat_icon_color_object") val floatingChatIconColorObject: ButtonColorObject? = null,
    @SerializedName("floating_chat_icon_bg_color_object") val floatingChatIconBgColorObject: ButtonColorObject? = null,
    @SerializedName("show_chat_link_in_settings") val showChatLinkInSettings: Int? = null,
    @SerializedName("chat_link_text_in_settings") val chatLinkTextInSettings: String? = null,
)

/**
 * Only a status flag is kept for Android in-app purchases; other keys in that object are ignored
 * by Gson.
 */
data class AndroidIAPData(val status: Int? = null)

/** A store of a multisite app; is_parent 1 marks the main store. */
data class MultisiteConnectedStores(
    val client_id: String? = null,
    val secret: String? = null,
    val app_name: String? = null,
    val app_icon: String? = null,
    val is_parent: Int? = null,
    @SerializedName("show_on_first_launch") val showOnFirstLaunch: Int? = null,
    @SerializedName("show_on_every_launch") val showOnEveryLaunch: Int? = null,
)

/**
 * A short client entry with just its id and app name, both optional.
 */
data class Clients(val client_id: String? = null, val app_name: String? = null)
