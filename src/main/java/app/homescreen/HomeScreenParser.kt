/*
 * Turns loosely typed JSON maps from the home screen API, and from custom CMS detail content, into
 * the SDK's home screen section models. parseSections is the entry point. It stores the media
 * source and detail kind in two shared fields, maps each raw section through parseSection, and
 * resets both fields in a finally block. parseSection picks a builder by item_type. The as*
 * helpers coerce strings, numbers and booleans leniently, so a missing or mistyped field becomes
 * null, and a section with nothing to render is dropped instead of failing the screen. List items
 * pass through filterEnabledSorted before item parsing, mergeLoadedItems folds a further page of
 * results into a raw section, and the to*ListValues methods adapt the same raw lists to
 * list-screen rows.
 */
package app.homescreen

import android.content.Context

import androidx.core.text.HtmlCompat

import app.valnofen.android.network.APIData
import app.valnofen.android.network.response.settingsResponse.ButtonColorObject
import app.valnofen.android.network.response.settingsResponse.SettingsResponse

import app.font.ColorUtils2
import app.font.AppLogger

import com.obvomex.baselibrary.custompages.AMSPageListValue
import com.obvomex.baselibrary.custompost.AMSPostListValue
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenButtonData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenCategoriesObject
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenCodeData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenContentData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenGalleryData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenGoogleAdData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenHeadingData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenIconData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenImageData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenLayoutConfiguration
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenLinksObject
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenMediaCarouselData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenMediaCarouselItemData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenNavigationTarget
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenPagesObject
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenParagraphData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenPostObject
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenSectionData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenSeparatorData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenSpacerData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenStyleData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenTagObject
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenVideoData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenWebViewData
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import com.google.gson.Gson

/**
 * Maps the raw Home Screen API JSON into the SDK's home screen models. Parsing is defensive:
 * every field is optional, so a missing field never fails the screen.
 */
object HomeScreenParser {

    /**
     * One shared instance, used only by parseColorModel to write a color map back to JSON and read
     * it into ButtonColorObject.
     */
    private val gson = Gson()

    /**
     * Where media file names are resolved from. Defaults to [SourceType.HOME_SCREEN];
     * [parseSections] sets it for the duration of a call.
     */
    private var mediaSource: SourceType = SourceType.HOME_SCREEN

    /** Builds the absolute URL of a media file for [mediaSource]. */
    fun resolveMediaUrl(file: String?): String? {
        // Null and "" both return null before any resolver runs, so callers can chain `?: return
        // null` directly.
        if (file.isNullOrEmpty()) return null
        // The branch depends on the shared mediaSource field, so the same file name can give a
        // different URL inside a parseSections call than outside one.
        return when (mediaSource) {
            SourceType.HOME_SCREEN -> {
                if (file.startsWith("http://", true) || file.startsWith("https://", true)) file
                else APIData.getInstance().getHomeScreenMediaUrl(file)
            }
            // CMS media go through resolveApiPageUrl, which also passes absolute URLs through
            // unchanged and turns an empty resolved result into null.
            SourceType.CUSTOM_CMS -> resolveApiPageUrl(file)
        }
    }

    // Keeps items whose status is 1 (the default when missing) and sorts them by position.
    fun filterEnabledSorted(items: List<Map<String, Any?>>): List<Map<String, Any?>> =
        items.filter { (asInteger(it["status"]) ?: asMap(it["item_data"])?.let { data -> asInteger(data["status"]) } ?: 1) == 1 }
            .sortedWith(compareBy<Map<String, Any?>> { getPosition(it) })

    fun extractLink(itemData: Map<String, Any?>): String? =
        listOf(
            asString(itemData["link"]),
            asString(itemData["web_view_url"]),
            asString(itemData["url"]),
            asString(itemData["target_url"]),
            asString(itemData["target"])
        ).firstOrNull { !it.isNullOrBlank() }?.let(::normalizeUrl)

    /** Trims [url] and prefixes `https://` when it carries no http(s) scheme. */
    fun normalizeUrl(url: String): String {
        val trimmed = url.trim()
        // A whitespace-only input comes back as "", and no scheme is added to it.
        if (trimmed.isEmpty()) return trimmed
        val lower = trimmed.lowercase()
        return if (!lower.startsWith("http://") && !lower.startsWith("https://")) "https://$trimmed" else trimmed
    }

    /**
     * A missing value, or a pages entry that is not a list, yields an empty list instead of null.
     */
    fun toPageListValues(value: Map<String, Any?>?): List<AMSPageListValue> {
        val rawPages = toMapList(value?.get("pages")) ?: return emptyList()
        // Disabled entries are removed and the rest ordered by position before parsing. Entries
        // that parsePageItem rejects, because they have no identifier or no title, are skipped.
        return filterEnabledSorted(rawPages).mapNotNull { entry ->
            parsePageItem(entry)?.let { page ->
                val listValue = AMSPageListValue()
                listValue.itemTitle = page.pageTitle
                listValue.itemId = page.identifier
                listValue
            }
        }
    }

    /**
     * Builds post rows for list screens. The display and bookmark flags are computed once, before
     * the loop, from the settings, the login preference and the stored bookmark list, and every
     * row then shares them.
     */
    fun toPostListValues(
        value: Map<String, Any?>?,
        settings: SettingsResponse?,
        bookmarkPostIds: Set<String>,
        context: Context
    ): List<AMSPostListValue> {
        // A missing value, or a posts entry that is not a list, gives an empty list.
        val rawPosts = toMapList(value?.get("posts")) ?: return emptyList()
        // Dates and authors are shown only when their setting is exactly 1, so null settings hide
        // both.
        val showDate = settings?.post_settings?.showPublishDateListing == 1
        val showAuthor = settings?.post_settings?.showAuthorOnPost == 1
        // The excerpt flag has the opposite default: a missing setting counts as 1, so excerpts
        // show unless the setting is 0.
        val showExcerpt = (settings?.post_settings?.showExcerpt ?: 1) != 0
        // When settings are null, bookmarkingEnabled is false, so showBookmark is false as well.
        val bookmarkingEnabled = settings?.post_settings?.enableBookmarking == 1
        // Bookmarks are hidden when the login/sign-up module is disabled.
        val showBookmark = bookmarkingEnabled &&
            settings?.general1?.login_settings?.disable_login_signup_module != 1
        // Read from the CMS_SHARED_PREFERENCES store on each call. An absent key counts as logged
        // out.
        val isLoggedIn = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("isLoggedIn", false)
        // Fetched once per call and looked up by post identifier for every row below.
        val bookmarkList = APIData.getInstance().getBookmarkList(context)
        return filterEnabledSorted(rawPosts).mapNotNull { entry ->
            parsePostItem(entry, settings, bookmarkPostIds)?.let { post ->
                val listValue = APIData.getInstance().getPostListSetting()
                listValue.itemTitle = post.title
                listValue.itemId = post.identifier
                listValue.itemImageUrl = post.imageUrl
                // With excerpts off, both description fields get "" instead of null. parsePostItem
                // has already left the description null in that case.
                listValue.itemDesc = if (showExcerpt) post.postDescription else ""
                listValue.content = if (showExcerpt) post.postDescription else ""
                listValue.showExcerpt = showExcerpt
                // itemDate holds the raw ref_data date. dateString holds the formatted date from
                // parsePostItem, which is null, and so "" here, unless publish dates are enabled.
                listValue.itemDate = asString(asMap(entry["ref_data"])?.get("date"))
                listValue.dateString = post.date ?: ""
                listValue.isFeatured = post.isFeatured
                listValue.showDate = showDate
                listValue.showAuthor = showAuthor
                listValue.authorName = post.authorName
                listValue.authorImage = post.authorImage
                listValue.showBookMark = showBookmark
                // A logged-out user never sees a post as bookmarked. When logged in, an entry in
                // the stored bookmark list decides, and only a stored true counts. Otherwise the
                // row falls back to isBookMarked from bookmarkPostIds. Example: stored {"7":
                // false} with "7" in bookmarkPostIds gives false.
                listValue.bookMarkStatus = if (!isLoggedIn) false
                else if (bookmarkList.containsKey(post.identifier)) bookmarkList[post.identifier] == true
                else post.isBookMarked
                listValue
            }
        }
    }

    /**
     * Works like toPageListValues, but parseTagItem does not require an identifier, so a tag row's
     * itemId can be null.
     */
    fun toTagListValues(value: Map<String, Any?>?): List<AMSPageListValue> {
        val rawTags = toMapList(value?.get("tags")) ?: return emptyList()
        return filterEnabledSorted(rawTags).mapNotNull { entry ->
            parseTagItem(entry)?.let { tag ->
                val listValue = AMSPageListValue()
                listValue.itemTitle = tag.title
                listValue.itemId = tag.identifier
                listValue
            }
        }
    }

    /** Copy of [section] that gets a `content-<position>` section id when it has none. */
    fun ensureSectionId(section: Map<String, Any?>): MutableMap<String, Any?> {
        // The section is copied, so the caller's map is never changed.
        val copy = section.toMutableMap()
        if (asString(copy["section_id"]).isNullOrEmpty()) {
            // An id is filled in only when position coerces to an integer. Position 3 gives
            // "content-3", and "yes" coerces to 1 and gives "content-1". With no usable position,
            // the copy stays without an id.
            asInteger(copy["position"])?.let { copy["section_id"] = "content-$it" }
        }
        return copy
    }

    fun resolveProfileImageUrl(image: String?, userId: String?): String? {
        if (image.isNullOrEmpty()) return null
        if (image.startsWith("https://", true) || image.startsWith("http://", true)) return image
        // A relative image name is resolved together with the user id, and a null user id is
        // passed as "". An empty resolved URL becomes null.
        return APIData.getInstance().getProfileImageUrl(userId ?: "", image).takeIf { it.isNotEmpty() }
    }

    fun resolveApiPageUrl(file: String?): String? {
        if (file.isNullOrEmpty()) return null
        if (file.startsWith("https://", true) || file.startsWith("http://", true)) return file
        // Relative names resolve through getAPIPageUrl with a null second argument, and an empty
        // result becomes null.
        return APIData.getInstance().getAPIPageUrl(file, null).takeIf { it.isNotEmpty() }
    }

    fun getItemIdentifier(item: Map<String, Any?>): String? {
        val refData = asMap(item["ref_data"])
        // The lookup order is ref_id, item_id, ref_data._id, then ref_data.id. Empty strings are
        // skipped, and numbers become text through asString, so 42 gives "42".
        return asString(item["ref_id"])?.takeIf { it.isNotEmpty() }
            ?: asString(item["item_id"])?.takeIf { it.isNotEmpty() }
            ?: asString(refData?.get("_id"))?.takeIf { it.isNotEmpty() }
            ?: asString(refData?.get("id"))?.takeIf { it.isNotEmpty() }
    }

    /** First value under [keys] that is non-empty after trimming. */
    fun Map<String, Any?>.firstNonBlankString(vararg keys: String): String? {
        for (key in keys) {
            // Keys are tried in the given order. Whitespace-only values are skipped, and the value
            // that wins is returned trimmed.
            asString(this[key])?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        }
        return null
    }

    /**
     * Only strings and numbers convert. Booleans, maps and lists give null, and a number keeps its
     * own toString form, so a Double 12.0 becomes "12.0".
     */
    fun asString(value: Any?): String? = when (value) {
        is String -> value
        is Number -> value.toString()
        else -> null
    }

    /** Plain-text excerpt of [html], whitespace collapsed and cut to 180 characters. */
    fun toPlainExcerpt(html: String): String {
        // Legacy-mode HtmlCompat parsing removes tags and decodes entities before the text is
        // measured.
        val text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        // Runs of spaces, tabs and newlines collapse into single spaces before trimming.
        var excerpt = Regex("\\s+").replace(text, " ").trim()
        if (excerpt.length > 180) {
            // The cut is a hard cut at 180 UTF-16 characters with no ellipsis, so it can fall
            // inside a word.
            excerpt = excerpt.substring(0, 180)
        }
        return excerpt
    }

    /**
     * Reads position from the item, then item_data.position, then item_data.item_position. The
     * first value that coerces to an integer wins.
     */
    fun getPosition(item: Map<String, Any?>): Int {
        asInteger(item["position"])?.let { return it }
        val itemData = asMap(item["item_data"])
        if (itemData != null) {
            asInteger(itemData["position"])?.let { return it }
            asInteger(itemData["item_position"])?.let { return it }
        }
        // Items with no position sort after all positioned ones. Kotlin's sortedWith is stable, so
        // such items keep their input order among themselves.
        return Int.MAX_VALUE
    }

    /**
     * A value that is not a list gives null, which callers treat differently from an empty list.
     * Elements that are not maps are dropped.
     */
    fun toMapList(value: Any?): List<Map<String, Any?>>? =
        (value as? List<*>)?.mapNotNull { asMap(it) }

    fun asBoolean(value: Any?): Boolean? = when (value) {
        // Numbers are truncated before the zero test, so 0.4 is false and 2 is true. Strings are
        // trimmed and lowercased first, so "2" is true through toIntOrNull and "abc" is null.
        null -> null
        is Boolean -> value
        is Number -> value.toInt() != 0
        is String -> when (val normalized = value.trim().lowercase()) {
            "1", "y", "on", "yes", "true" -> true
            "0", "n", "no", "off", "false" -> false
            else -> normalized.toIntOrNull()?.let { it != 0 }
        }
        else -> null
    }

    /**
     * A Double is truncated toward zero, so 3.9 becomes 3. Strings accept the same yes/no words as
     * asBoolean, and "TRUE" becomes 1. "3.5" fails toIntOrNull and gives null.
     */
    fun asInteger(value: Any?): Int? = when (value) {
        is Int -> value
        is Number -> value.toInt()
        is String -> when (value.trim().lowercase()) {
            "1", "y", "yes", "true", "on" -> 1
            "0", "n", "no", "false", "off" -> 0
            else -> value.trim().lowercase().toIntOrNull()
        }
        is Boolean -> if (value) 1 else 0
        null -> null
        else -> null
    }

    /**
     * Entry point for a whole screen. The output keeps the order of apiSections, and sections that
     * parseSection rejects are left out. No re-sorting by position happens here.
     */
    fun parseSections(
        apiSections: List<Map<String, Any?>>,
        settings: SettingsResponse?,
        bookmarkPostIds: Set<String>,
        mediaSource: SourceType,
        pageDetailKind: PageType?
    ): List<AMSHomeScreenSectionData> {
        // Resolve media URLs for this call only; reset after so Home Screen mapping is unchanged.
        this.mediaSource = mediaSource
        // resolveImageStyle reads detailKind to choose the detail-screen image settings.
        detailKind = pageDetailKind
        // The try/finally puts both shared fields back to their home screen defaults even when a
        // section throws. Calls to resolveMediaUrl or resolveImageStyle made outside parseSections
        // therefore see home screen behaviour.
        return try {
            apiSections.mapNotNull { parseSection(it, settings, bookmarkPostIds) }
        } finally {
            this.mediaSource = SourceType.HOME_SCREEN
            detailKind = null
        }
    }

    /**
     * Center-crop flag from `center_crop` in [style] or [display], then the `center_crop_images`
     * toggle, then [fallback], then 1.
     */
    fun resolveCenterCrop(
        style: Map<String, Any?>? = null,
        display: Map<String, Any?>? = null,
        fallback: Int? = null
    ): Int =
        asInteger(style?.get("center_crop"))
            ?: asInteger(display?.get("center_crop"))
            ?: when (asBoolean(style?.get("center_crop_images")) ?: asBoolean(display?.get("center_crop_images"))) {
                // Example: a style of {"center_crop":"0"} gives 0 at the first step, and a display
                // of {"center_crop_images":"yes"} with no center_crop gives 1.
                true -> 1
                false -> 0
                // With no crop keys at all and a null fallback, cropping defaults to on (1).
                null -> fallback ?: 1
            }

    /**
     * Returns null when the value is not a map, does not bind, has no app_data or yields an empty
     * color list.
     */
    fun getFirstColorItem(value: Any?): AMSColorItem? =
        parseColorModel(value)?.colorList?.firstOrNull()

    fun parseColorModel(value: Any?): AMSColorModel? {
        val map = asMap(value)
        val colorObject = if (map != null) {
            // The map is written back to JSON and read into ButtonColorObject. A shape that Gson
            // cannot bind throws, and the catch turns that into null.
            try {
                gson.fromJson(gson.toJson(map), ButtonColorObject::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (colorObject == null) return null
        // An object with no app_data gives null. Otherwise ColorUtils2 builds the model.
        return colorObject.app_data?.let { ColorUtils2.toColorModel(it) }
    }

    /**
     * Keys become text through toString, so a map with non-string keys still comes back keyed by
     * strings. When two keys give the same text, the later entry wins.
     */
    fun asMap(value: Any?): Map<String, Any?>? =
        (value as? Map<*, *>)?.entries?.associate { it.key.toString() to it.value }

    fun asDouble(value: Any?): Double? = when (value) {
        is Double -> value
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull()
        else -> null
    }

    /**
     * Image shape and center crop shared by media sections (image, gallery). On custom CMS
     * detail screens they come from the post or page settings; otherwise from the style map.
     */
    fun resolveImageStyle(response: SettingsResponse?, style: Map<String, Any?>?): ImageStyle {
        // Detail-screen settings are used only while CUSTOM_CMS is the media source and
        // parseSections has set a detail kind.
        if (mediaSource == SourceType.CUSTOM_CMS) {
            when (detailKind) {
                // Post detail screens use the post settings, defaulting to "soft_corner" and to
                // center crop on.
                PageType.POST -> return ImageStyle(
                    shape = response?.post_settings?.imageShapeOnPostDetailPage ?: "soft_corner",
                    centerCrop = response?.post_settings?.showCenterCropImagesOnPostDetailPage ?: 1
                )
                // Page detail screens read the cms_settings pair with the same defaults.
                PageType.PAGE -> return ImageStyle(
                    shape = response?.cms_settings?.imageShapeOnPageDetail ?: "soft_corner",
                    centerCrop = response?.cms_settings?.showCenterCropImagesOnDetailPage ?: 1
                )
                null -> { /* not a detail screen — read the style map */ }
            }
        }
        // On the style-map path the shape defaults to "sharp_corner" and is not normalized, and
        // center crop is fixed at 1 whatever the style says.
        return ImageStyle(
            shape = asString(style?.get("image_shape")) ?: "sharp_corner",
            centerCrop = 1
        )
    }

    fun isBookmarked(id: String, response: SettingsResponse?, bookmarkPostIds: Set<String>): Boolean {
        // When bookmarking is off or settings are null, nothing counts as bookmarked, whatever ids
        // are passed.
        if (response?.post_settings?.enableBookmarking == 1) {
            // An empty id is never looked up in the set.
            if (id.isEmpty()) return false
            return bookmarkPostIds.contains(id)
        }
        return false
    }

    /**
     * Returns null unless value.button carries non-empty text. Colors come from the section style,
     * and the shape comes from the global base style.
     */
    fun parseButton(section: Map<String, Any?>, settings: SettingsResponse?): AMSHomeScreenContentData.Button? {
        val value = asMap(section["value"]) ?: return null
        val button = asMap(value["button"]) ?: return null
        val title = asString(button["text"])?.takeIf { it.isNotEmpty() } ?: return null
        val style = asMap(section["style"])
        val sectionId = asString(section["section_id"])
        val backgroundColor = parseColorModel(style?.get("background_color_object"))
        // The button shape comes from the app-wide base style, not from the section, so every
        // button on the screen shares it.
        val buttonShape = settings?.appearance?.base_style?.button_shape
        val styleData = AMSHomeScreenStyleData(
            colorObject = backgroundColor,
            buttonShape = buttonShape,
            allignment = asString(style?.get("text_align"))
        )
        val textColor = getFirstColorItem(style?.get("text_color_object"))
        // item_type is trimmed. When it is missing or empty, the button still renders but has no
        // navigation target.
        val itemType = asString(button["item_type"])?.trim() ?: ""
        val navigationTarget = if (itemType.isEmpty()) {
            null
        } else {
            // individual_selected_item_id is preferred and target is the fallback.
            // asNonBlankString treats "0" and blank values as missing.
            val selectedItemId = asNonBlankString(button["individual_selected_item_id"])
                ?: asNonBlankString(button["target"])
            // When no target_alias is set, the button text doubles as the alias.
            val targetAlias = asString(button["target_alias"]) ?: asString(button["text"])
            // A button with no status counts as enabled (1).
            val status = asInteger(button["status"]) ?: 1
            // An explicit web_view_url always wins. Only when the type is web_view (any case) are
            // target and then the selected item id used as the URL.
            val webViewUrl = asNonBlankString(button["web_view_url"])
                ?: if (itemType.equals("web_view", ignoreCase = true)) {
                    asNonBlankString(button["target"]) ?: asNonBlankString(button["individual_selected_item_id"])
                } else null
            // The arguments are positional. targetAlias fills the second and fourth slots and
            // selectedItemId the fifth and sixth, where parseNavigationTarget passes
            // item_name/item_title and targetItemId/selectedItemId.
            AMSHomeScreenNavigationTarget(
                status,
                targetAlias,
                itemType,
                targetAlias,
                selectedItemId,
                selectedItemId,
                webViewUrl,
                asString(button["rest_base"]),
                asString(button["post_type"]),
                asString(button["slug"]),
                asNonBlankString(button["target"]),
                asBoolean(button["open_in_external_browser"])
            )
        }
        return AMSHomeScreenContentData.Button(
            AMSHomeScreenButtonData(sectionId, title, styleData, textColor, navigationTarget)
        )
    }

    /**
     * The identifier comes only from ref_id or item_id and can be null. A non-empty ref_data.title
     * is required.
     */
    fun parseCategoryItem(item: Map<String, Any?>): AMSHomeScreenCategoriesObject.AMSHomeScreenCategoryItemData? {
        val refData = asMap(item["ref_data"])
        val id = asString(item["ref_id"]) ?: asString(item["item_id"])
        val title = asString(refData?.get("title"))?.takeIf { it.isNotEmpty() } ?: return null
        // Category images always resolve through resolveApiPageUrl, whatever the current
        // mediaSource.
        val imageUrl = resolveApiPageUrl(asString(asMap(refData?.get("image"))?.get("source_file")))
        return AMSHomeScreenCategoriesObject.AMSHomeScreenCategoryItemData(id, title, imageUrl)
    }

    fun parseCustomAd(section: Map<String, Any?>): AMSHomeScreenGoogleAdData? {
        val value = asMap(section["value"]) ?: return null
        // A non-empty ad_name is the only requirement. banner_ad and custom_ad both parse through
        // here and differ only in the wrapper they are placed in.
        val adName = asString(value["ad_name"])?.takeIf { it.isNotEmpty() } ?: return null
        return AMSHomeScreenGoogleAdData(adName = adName)
    }

    fun parseNavigationTarget(item: Map<String, Any?>, itemData: Map<String, Any?>): AMSHomeScreenNavigationTarget? {
        val itemType = asString(itemData["item_type"])?.trim() ?: ""
        // The item type is trimmed, and without one the item gets no navigation target.
        if (itemType.isEmpty()) return null
        // individual_selected_item_id is preferred and ref_id is the fallback. Blank values and
        // "0" count as missing.
        val selectedItemId = asNonBlankString(itemData["individual_selected_item_id"])
            ?: asNonBlankString(item["ref_id"])
        val targetItemId = selectedItemId ?: asNonBlankString(item["ref_id"])
        // Status is taken from item_data first, then from the item. Unlike parseButton it is left
        // null when both are absent.
        val status = asInteger(itemData["status"]) ?: asInteger(item["status"])
        // An explicit web_view_url wins. For web_view items the URL otherwise falls back to
        // item_value, then target_url, then target.
        val webViewUrl = asNonBlankString(itemData["web_view_url"])
            ?: if (itemType.equals("web_view", ignoreCase = true)) {
                asNonBlankString(itemData["item_value"])
                    ?: asNonBlankString(itemData["target_url"])
                    ?: asNonBlankString(itemData["target"])
            } else null
        return AMSHomeScreenNavigationTarget(
            status,
            asString(itemData["item_name"]),
            itemType,
            asString(itemData["item_title"]),
            targetItemId,
            selectedItemId,
            webViewUrl,
            asString(itemData["rest_base"]),
            asString(itemData["post_type"]),
            asString(itemData["slug"]),
            asString(itemData["item_value"]) ?: asString(itemData["value"]),
            asBoolean(itemData["open_in_external_browser"])
        )
    }

    /**
     * Both an identifier from getItemIdentifier and a non-empty ref_data.title are required.
     * Without either, the page is dropped.
     */
    fun parsePageItem(item: Map<String, Any?>): AMSHomeScreenPagesObject.AMSHomeScreenPageItemData? {
        val refData = asMap(item["ref_data"])
        val id = getItemIdentifier(item) ?: return null
        val title = asString(refData?.get("title"))?.takeIf { it.isNotEmpty() } ?: return null
        return AMSHomeScreenPagesObject.AMSHomeScreenPageItemData(id, title)
    }

    /**
     * Requires an identifier and a title. The optional parts, such as excerpt, date, author image
     * and bookmark state, are each switched by settings.
     */
    fun parsePostItem(
        item: Map<String, Any?>,
        settings: SettingsResponse?,
        bookmarkPostIds: Set<String>
    ): AMSHomeScreenPostObject.AMSHomeScreenPostItemData? {
        val refData = asMap(item["ref_data"])
        val id = getItemIdentifier(item) ?: return null
        val title = asString(refData?.get("title"))?.takeIf { it.isNotEmpty() } ?: return null
        // Post images resolve through resolveApiPageUrl, as category images do, whatever the
        // current mediaSource.
        val imageUrl = resolveApiPageUrl(asString(asMap(refData?.get("image"))?.get("source_file")))
        // Excerpts are on unless showExcerpt is 0. The description is stripped of HTML and cut to
        // 180 characters by toPlainExcerpt.
        val description = if ((settings?.post_settings?.showExcerpt ?: 1) != 0) {
            asString(refData?.get("description"))?.takeIf { it.isNotEmpty() }?.let { toPlainExcerpt(it) }
        } else null
        // The date is formatted only when showPublishDateListing is exactly 1, and otherwise stays
        // null.
        val date = if (settings?.post_settings?.showPublishDateListing == 1) {
            AppLogger.formatDate(asString(refData?.get("date")))?.trim()
        } else null
        val author = asMap(refData?.get("author"))
        // The author's user id is read from user_id or, failing that, userID. Absolute profile
        // image URLs pass through unchanged.
        val authorImage = resolveProfileImageUrl(
            asString(author?.get("profile_image")),
            asString(author?.get("user_id")) ?: asString(author?.get("userID"))
        )
        return AMSHomeScreenPostObject.AMSHomeScreenPostItemData(
            id,
            title,
            imageUrl,
            description,
            date,
            asString(author?.get("name")),
            authorImage,
            asBoolean(refData?.get("is_featured")) ?: false,
            isBookmarked(id, settings, bookmarkPostIds)
        )
    }

    /**
     * Only a non-empty title is required. The identifier comes from ref_id or item_id and may be
     * null.
     */
    fun parseTagItem(item: Map<String, Any?>): AMSHomeScreenTagObject.AMSHomeScreenTagItemData? {
        val refData = asMap(item["ref_data"])
        val id = asString(item["ref_id"]) ?: asString(item["item_id"])
        val title = asString(refData?.get("title"))?.takeIf { it.isNotEmpty() } ?: return null
        return AMSHomeScreenTagObject.AMSHomeScreenTagItemData(id, title)
    }

    fun parseVimeoVideo(section: Map<String, Any?>): AMSHomeScreenContentData.VimeoVideo? {
        val value = asMap(section["value"]) ?: return null
        val vimeoVideo = asMap(value["vimeo_video"]) ?: return null
        // Keys are tried in the order link, video_id, url. The chosen value is passed on trimmed
        // and otherwise unchanged, with no URL normalization.
        val videoUrl = vimeoVideo.firstNonBlankString(
            "link", "video_id", "url") ?: return null
        return AMSHomeScreenContentData.VimeoVideo(AMSHomeScreenVideoData(url = videoUrl))
    }

    /**
     * Appends the list items of [nextPage] to [section]'s list, skipping items already present by
     * identifier, and carries over `has_more_items`.
     */
    fun mergeLoadedItems(section: Map<String, Any?>, nextPage: Map<String, Any?>): Map<String, Any?> {
        // The section's own item_type wins, and nextPage's is used only when the section has none.
        val itemType = asString(section["item_type"]) ?: asString(nextPage["item_type"])
        // Only these list types can merge, and each uses its own name as the key of its list
        // inside value. Any other type returns the section unchanged.
        val listKey = when (itemType) {
            "product_category", "products", "media_carousel", "gallery", "tags",
            "links", "pages", "posts", "post_category", "categories" -> itemType
            else -> null
        } ?: return section
        // When the section has no value map, or nextPage has no value map or no list under the
        // key, the original section is returned untouched.
        val value = asMap(section["value"]) ?: return section
        val mergedValue = value.toMutableMap()
        val nextValue = asMap(nextPage["value"]) ?: return section
        val nextItems = toMapList(nextValue[listKey]) ?: return section
        // When the current section has no list yet, the merge starts from an empty one.
        val currentItems = toMapList(mergedValue[listKey]) ?: emptyList()
        val seenIds = LinkedHashSet<String>()
        val mergedItems = ArrayList<Map<String, Any?>>()
        for (item in currentItems) {
            getItemIdentifier(item)?.let { seenIds.add(it) }
            mergedItems.add(item)
        }
        // Items whose identifier has already been seen are skipped, and so are repeats within
        // nextPage itself. Items with no identifier are always appended. Example: current ids [a,
        // b] and next [b, c, no-id] give [a, b, c, no-id].
        for (item in nextItems) {
            val id = getItemIdentifier(item)
            if (id != null) {
                if (seenIds.contains(id)) continue
                seenIds.add(id)
            }
            mergedItems.add(item)
        }
        // The merged list is sorted again by position. Disabled items are not filtered here; that
        // happens later, when the section is parsed.
        mergedValue[listKey] = mergedItems.sortedWith(compareBy<Map<String, Any?>> { getPosition(it) })
        // The section is copied, so the caller's map keeps its old list.
        val merged = section.toMutableMap()
        merged["value"] = mergedValue
        // has_more_items is replaced only when nextPage carries the key, even if the value under
        // it is null.
        if (nextPage.containsKey("has_more_items")) {
            merged["has_more_items"] = nextPage["has_more_items"]
        }
        return merged
    }

    /**
     * Same result as ensureSectionId.
     */
    fun withSectionId(section: Map<String, Any?>): MutableMap<String, Any?> = ensureSectionId(section)

    /**
     * Same result as mergeLoadedItems.
     */
    fun mergeSectionItems(section: Map<String, Any?>, nextPage: Map<String, Any?>): Map<String, Any?> =
        mergeLoadedItems(section, nextPage)

    /** A plain string, or the `source_file` of a media map; null when empty. */
    fun asSourceImage(value: Any?): String? =
        asString(value)?.takeIf { it.isNotEmpty() }
            ?: asMap(value)?.let { asString(it["source_file"]) }?.takeIf { it.isNotEmpty() }

    /** Trimmed string value; null when empty or "0". */
    fun asNonBlankString(value: Any?): String? {
        // Numbers are converted first, so a numeric 0 gives "0" and is treated as missing, while
        // 0.0 gives "0.0" and is kept.
        val trimmed = asString(value)?.trim() ?: ""
        if (trimmed.isEmpty() || trimmed == "0") return null
        return trimmed
    }

    /** Maps the shape aliases onto `circle`, `sharp_corner` or `rounded_corner`. */
    fun normalizeImageShape(shape: String?): String? {
        // A null shape stays null, so callers can fall back with the Elvis operator.
        if (shape == null) return null
        // Matching ignores case and surrounding spaces, so " Soft " gives "rounded_corner".
        // Unknown shapes come back exactly as given, so "Oval" stays "Oval".
        return when (shape.trim().lowercase()) {
            "circular", "circle" -> "circle"
            "square", "sharp", "sharp_corner" -> "sharp_corner"
            "soft", "round_corner", "soft_corner", "rounded_corner", "rounded" -> "rounded_corner"
            else -> shape
        }
    }

    // First non-empty `source_file` among the given media maps.
    private fun firstSource(vararg sources: Map<String, Any?>?): String? =
        sources.firstNotNullOfOrNull { source ->
            asString(source?.get("source_file"))?.takeIf { it.isNotEmpty() }
        }

    // Web view URL: `value.web_view` as a string, map or list, then the `value` map itself,
    // then the first entry when `value` is a list.
    private fun resolveWebViewUrl(section: Map<String, Any?>, value: Map<String, Any?>?): String? {
        // When value is absent or is itself a list, asMap gave null and only the final step below
        // applies.
        if (value != null) {
            // A non-blank string under web_view is normalized and used directly.
            asString(value["web_view"])?.takeUnless { it.isBlank() }?.let { return normalizeUrl(it) }
            // A map under web_view is searched with extractLink's key order.
            asMap(value["web_view"])?.let { extractLink(it) }?.let { return it }
            // Otherwise the value map itself is searched for link, url or target keys.
            extractLink(value)?.let { return it }
            // Otherwise the first entry of a web_view list is searched.
            toMapList(value["web_view"])?.firstOrNull()?.let { extractLink(it) }?.let { return it }
        }
        // Covers a section whose value is a list: its first entry is searched with extractLink.
        return toMapList(section["value"])?.firstOrNull()?.let { extractLink(it) }
    }

    /**
     * Detail-screen context kind (POST or PAGE detail). Set by [parseSections];
     * null when not rendering a detail screen.
     */
    private var detailKind: PageType? = null

    /**
     * Serves post and product category carousels. Returns null when no category survives
     * filtering, parsing and the item cap.
     */
    fun parseCategories(section: Map<String, Any?>, settings: SettingsResponse?): AMSHomeScreenContentData.Categories? {
        val itemType = asString(section["item_type"])
        // Post and product category carousels share the categories model.
        val source = if (itemType == "product_category") "product" else "post"
        val categoryKey = if (itemType == "product_category") "product_category" else "post_category"
        val value = asMap(section["value"]) ?: return null
        // When the type-specific key is missing, the generic categories list is used.
        val rawCategories = toMapList(value[categoryKey])
            ?: toMapList(value["categories"]) ?: return null
        val categories = filterEnabledSorted(rawCategories).mapNotNull { entry -> parseCategoryItem(entry) }
        // Honor the no_of_items cap — the payload can carry more
        // categories than the user configured to display.
        val display = asMap(section["display"])
        // A missing, zero or negative no_of_items means no cap. Example: ten parsed categories
        // with no_of_items 4 keep the first four in position order.
        val capped = asInteger(display?.get("no_of_items"))?.takeIf { it > 0 }
            ?.let { categories.take(it) } ?: categories
        // An empty result hides the whole section instead of rendering an empty carousel.
        if (capped.isEmpty()) return null
        val style = asMap(section["style"])
        // Category settings fill in image visibility, ratio, shape and crop wherever the section's
        // display map leaves them unset.
        val catSettings = settings?.categorySettings
        return AMSHomeScreenContentData.Categories(
            AMSHomeScreenCategoriesObject(
                type = source,
                layout = AMSHomeScreenLayoutConfiguration(
                    columns = asInteger(display?.get("columns")),
                    rows = asInteger(display?.get("rows"))
                ),
                showNavigationArrowOnList = asBoolean(display?.get("show_navigation_arrows_in_list")) ?: true,
                showCategoriesImageOnList = asBoolean(display?.get("show_category_images_in_list"))
                    ?: asBoolean(catSettings?.showCategoryImage) ?: true,
                imageRatio = asString(display?.get("image_ratio"))
                    ?: catSettings?.imageRatio ?: "1:1",
                imageShape = normalizeImageShape(asString(display?.get("image_shape")))
                    ?: catSettings?.imageShape ?: "rounded_corner",
                centreCrop = resolveCenterCrop(null, display, catSettings?.showCenterCrop),
                navigationArrowColor = parseColorModel(style?.get("navigation_arrow_color_object")),
                itemBackgrounColor = parseColorModel(style?.get("item_background_color_object")),
                itemTextColor = parseColorModel(style?.get("item_text_color_object")),
                separatorColor = parseColorModel(style?.get("separator_color_object")),
                layoutStyle = asString(section["layout"]),
                data = capped.toMutableList()
            )
        )
    }

    /** Converts a single api-section to SDK data, or null for unknown / unrenderable item types. */
    fun parseSection(
        section: Map<String, Any?>,
        settings: SettingsResponse?,
        bookmarkedIds: Set<String>
    ): AMSHomeScreenSectionData? {
        // A section without an item_type cannot be dispatched and is dropped.
        val itemType = asString(section["item_type"]) ?: return null
        // A section switched off (status other than 1) is not shown; a missing status counts as on.
        if ((asInteger(section["status"]) ?: 1) != 1) return null
        // The app-wide base style supplies the paragraph font and the icon tints for links.
        val responseStyle = settings?.appearance?.base_style

        val content: AMSHomeScreenContentData? = when (itemType) {
            "paragraph" -> {
                // The text is passed on as is. HTML is not stripped here, unlike post excerpts.
                val paragraph = asMap(section["value"])?.let { asMap(it["paragraph"]) }
                val text = asString(paragraph?.get("text"))?.takeIf { it.isNotEmpty() } ?: return null
                // Body font comes from the theme's paragraph font.
                val font = responseStyle?.theme_paragraph_font_url
                AMSHomeScreenContentData.Paragraph(
                    AMSHomeScreenParagraphData(text, font, null, null)
                )
            }
            "heading" -> {
                val heading = asMap(section["value"])?.let { asMap(it["heading"]) }
                // Only text alignment is taken from the style map for headings.
                val text = asString(heading?.get("text"))?.takeIf { it.isNotEmpty() } ?: return null
                val styles = asMap(section["style"])
                val style = AMSHomeScreenStyleData(
                    allignment = asString(styles?.get("text_align"))
                )
                AMSHomeScreenContentData.Heading(AMSHomeScreenHeadingData(text = text, style = style))
            }
            "image" -> {
                val image = asMap(section["value"])?.let { asMap(it["image"]) }
                // The image map's own source_file is tried first, then app_data, then portal_data.
                val source = image?.let { firstSource(it, asMap(it["app_data"]), asMap(it["portal_data"])) }
                // A section whose image cannot be resolved is dropped.
                val imageUrl = resolveMediaUrl(source)?.takeIf { it.isNotEmpty() } ?: return null
                val styles = asMap(section["style"])
                // Read aspect_ratio first and fall back to image_ratio.
                val aspectRatio = asString(styles?.get("aspect_ratio"))
                    ?: asString(styles?.get("image_ratio")) ?: "16:9"
                // Shape and crop come from post or page detail settings on CMS detail screens, and
                // from the style map otherwise.
                val style = resolveImageStyle(settings, styles)
                AMSHomeScreenContentData.Image(
                    AMSHomeScreenImageData(imageUrl = imageUrl, ratio = aspectRatio, shape = style.shape, centerCrop = style.centerCrop)
                )
            }
            "gallery" -> {
                val valueMap = asMap(section["value"])
                val galleryItems = valueMap?.let { toMapList(it["gallery"]) } ?: return null
                // Disabled images are removed and the rest ordered by position. Items whose file
                // cannot be resolved are skipped one by one.
                val imageUrls = filterEnabledSorted(galleryItems).mapNotNull { item ->
                    val data = asMap(item["item_data"])
                    val file = data?.let { firstSource(it, asMap(it["app_data"]), asMap(it["portal_data"])) }
                    resolveMediaUrl(file)?.takeIf { it.isNotEmpty() }
                }
                // The gallery is dropped only when no image at all resolves.
                if (imageUrls.isEmpty()) return null
                val globalStyle = asMap(section["style"])
                val galleryStyle = resolveImageStyle(settings, globalStyle)
                AMSHomeScreenContentData.Gallery(
                    AMSHomeScreenGalleryData(
                        // aspect_ratio falls back to image_ratio, then 1:1.
                        asString(globalStyle?.get("aspect_ratio")) ?: asString(globalStyle?.get("image_ratio")) ?: "1:1",
                        galleryStyle.shape,
                        galleryStyle.centerCrop,
                        AMSHomeScreenLayoutConfiguration(
                            columns = asInteger(globalStyle?.get("columns")),
                            rows = asInteger(globalStyle?.get("rows"))
                        ),
                        imageUrls
                    )
                )
            }
            "media_carousel" -> {
                // A missing value or a missing media_carousel list drops the section.
                val value = asMap(section["value"]) ?: return null
                val items = toMapList(value["media_carousel"]) ?: return null
                val parsed = filterEnabledSorted(items).mapNotNull { item ->
                    val data = asMap(item["item_data"])
                    // Unlike images and galleries, only app_data and portal_data are searched, not
                    // the item_data map itself.
                    val src = data?.let { firstSource(asMap(it["app_data"]), asMap(it["portal_data"])) }
                    // Items without a resolvable file are skipped. When none remain, the section
                    // is dropped below.
                    val file = src?.let { resolveMediaUrl(it) }?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
                    val mediaData = data ?: emptyMap<String, Any?>()
                    AMSHomeScreenMediaCarouselItemData(
                        id = asString(item["item_id"]),
                        imageUrl = file,
                        navigation = parseNavigationTarget(item, mediaData)
                    )
                }
                if (parsed.isEmpty()) return null
                val style = asMap(section["style"])
                // The carousel reads ratio, shape and crop straight from the style map and
                // bypasses resolveImageStyle, so detail-screen settings do not affect it.
                AMSHomeScreenContentData.MediaCarousel(
                    AMSHomeScreenMediaCarouselData(
                        ratio = asString(style?.get("image_ratio")) ?: "1:1",
                        shape = asString(style?.get("image_shape")) ?: "sharp_corner",
                        centerCrop = resolveCenterCrop(style),
                        data = parsed.toMutableList()
                    )
                )
            }
            "links" -> {
                // A missing value or a missing links list drops the section.
                val value = asMap(section["value"]) ?: return null
                val rawLinks = toMapList(value["links"]) ?: return null
                val linkItems = filterEnabledSorted(rawLinks).mapNotNull { entry ->
                    val data = asMap(entry["item_data"]) ?: emptyMap()
                    val itemName = asString(data["item_name"])
                    val stored = asString(data["item_icon"])
                    var icon: AMSHomeScreenIconData? = null
                    if (!stored.isNullOrEmpty()) {
                        // Absolute icon URLs are used as is. Others resolve through
                        // resolveMediaUrl, and on the home screen an empty result falls back to
                        // getAPIPageIconUrl.
                        val iconUrl = when {
                            stored.startsWith("http://", true) || stored.startsWith("https://", true) -> stored
                            else -> resolveMediaUrl(stored)?.takeIf { it.isNotEmpty() }
                                ?: if (mediaSource == SourceType.HOME_SCREEN) APIData.getInstance().getAPIPageIconUrl(stored).ifEmpty { null } else null
                        }
                        if (!iconUrl.isNullOrEmpty()) {
                            // The icon tint is the first color of the header icon color, or of the
                            // header secondary color when no icon color is set.
                            val iconAppData = responseStyle?.header_icon_color_object?.app_data
                                ?: responseStyle?.header_secondary_color_object?.app_data
                            val iconBg = iconAppData?.let { ColorUtils2.resolveColor(it) }
                            icon = AMSHomeScreenIconData(
                                iconUrl = iconUrl,
                                isIconBlack = asBoolean(data["is_black_icon"]) ?: false,
                                iconColor = iconBg?.colorList?.firstOrNull()
                            )
                        }
                    }
                    // A link is kept if it has either a name or a resolvable icon, and dropped
                    // only when it has neither.
                    if (itemName.isNullOrEmpty() && icon == null) return@mapNotNull null
                    AMSHomeScreenLinksObject.AMSHomeScreenLinkItemData(
                        identifier = asString(entry["item_id"]),
                        icon = icon,
                        title = itemName,
                        navigation = parseNavigationTarget(entry, data)
                    )
                }
                if (linkItems.isEmpty()) return null

                val display = asMap(section["display"])
                val style = asMap(section["style"])
                // Only a layout of "grid" (any case) selects GRID. Any other value, or none, gives
                // LIST.
                val layout = asString(section["layout"])?.lowercase()
                // Both icons and text are shown unless the display map explicitly turns them off.
                val showIcon = asBoolean(display?.get("show_link_icons")) ?: true
                val showText = asBoolean(display?.get("show_link_text")) ?: true
                // "rounded" and "soft_corner" (any case) become "rounded_corner", and other shapes
                // pass through unchanged.
                val imageShape = asString(display?.get("icon_shape"))
                    ?.let { s -> if (s.lowercase() == "rounded" || s.lowercase() == "soft_corner") "rounded_corner" else s }
                val listSpec = if (layout == "grid") AMSHomeScreenLinksObject.LayoutStyle.GRID
                else AMSHomeScreenLinksObject.LayoutStyle.LIST
                AMSHomeScreenContentData.Links(
                    AMSHomeScreenLinksObject(
                        layoutStyle = listSpec,
                        showIcon = showIcon,
                        showText = showText,
                        iconShape = imageShape,
                        layoutConfiguration = AMSHomeScreenLayoutConfiguration(
                            columns = asInteger(display?.get("columns")),
                            rows = asInteger(display?.get("rows"))
                        ),
                        data = linkItems,
                        iconColor = getFirstColorItem(style?.get("icon_color_object")),
                        iconBackgroundColor = parseColorModel(
                            style?.get("icon_background_color_object")),
                        iconBorderColor = getFirstColorItem(style?.get("item_border_color_object")),
                        itemTextColor = getFirstColorItem(style?.get("item_text_color_object")),
                        itemBackgroundColor = parseColorModel(
                            style?.get("item_background_color_object"))
                    )
                )
            }
            "pages" -> {
                // Disabled pages are removed before parsing. A section with no valid page is
                // dropped.
                val value = asMap(section["value"]) ?: return null
                val rawPages = toMapList(value["pages"]) ?: return null
                val pageItems = filterEnabledSorted(rawPages).mapNotNull { entry -> parsePageItem(entry) }
                if (pageItems.isEmpty()) return null
                // Layout and colors come from the display and style maps. Arrows are shown unless
                // show_navigation_arrows_in_list is explicitly false.
                val display = asMap(section["display"])
                val style = asMap(section["style"])
                AMSHomeScreenContentData.Pages(
                    AMSHomeScreenPagesObject(
                        layout = AMSHomeScreenLayoutConfiguration(
                            columns = asInteger(display?.get("columns")),
                            rows = asInteger(display?.get("rows"))
                        ),
                        showNavigationArrowOnList = asBoolean(display?.get("show_navigation_arrows_in_list")) ?: true,
                        navigationArrowColor = parseColorModel(style?.get("navigation_arrow_color_object")),
                        textColor = parseColorModel(style?.get("item_text_color_object")),
                        separatorColor = parseColorModel(style?.get("separator_color_object")),
                        itemBackgroundColor = parseColorModel(style?.get("item_background_color_object")),
                        layoutStyle = asString(section["layout"]),
                        data = pageItems
                    )
                )
            }
            "posts" -> {
                // Post items are parsed with the settings and bookmark set, so excerpt, date and
                // bookmark state follow post_settings.
                val value = asMap(section["value"]) ?: return null
                val rawPosts = toMapList(value["posts"]) ?: return null
                val postItems = filterEnabledSorted(rawPosts).mapNotNull { entry ->
                    parsePostItem(entry, settings, bookmarkedIds)
                }
                if (postItems.isEmpty()) return null
                val display = asMap(section["display"])
                val style = asMap(section["style"])
                // Post settings provide the defaults wherever the display map leaves ratio, shape
                // or crop unset.
                val postSettings = settings?.post_settings
                AMSHomeScreenContentData.Posts(
                    AMSHomeScreenPostObject(
                        AMSHomeScreenLayoutConfiguration(
                            columns = asInteger(display?.get("columns")),
                            rows = asInteger(display?.get("rows"))
                        ),
                        asBoolean(display?.get("show_navigation_arrows_in_list")) ?: true,
                        parseColorModel(style?.get("navigation_arrow_color_object")),
                        parseColorModel(style?.get("item_text_color_object")),
                        parseColorModel(style?.get("separator_color_object")),
                        asString(section["layout"]),
                        postSettings?.showAuthorOnPost,
                        if (postSettings?.enableBookmarking == 1) 1 else 0,
                        if ((postSettings?.showExcerpt ?: 1) != 0) 1 else 0,
                        asString(display?.get("image_ratio"))
                            ?: postSettings?.imageRatioOnPostListingPage ?: "1:1",
                        normalizeImageShape(asString(display?.get("image_shape")))
                            ?: postSettings?.imageShapeOnPostListingPage ?: "soft_corner",
                        resolveCenterCrop(display = display, fallback = postSettings?.showCenterCropImagesOnPostListingPage),
                        postItems
                    )
                )
            }
            "product_category", "post_category", "categories" -> parseCategories(section, settings)
            "facebook_video" -> {
                // Keys are tried in the order link, video_url, url. The chosen URL is passed on
                // trimmed and not normalized.
                val value = asMap(section["value"]) ?: return null
                val facebookVideo = asMap(value["facebook_video"]) ?: return null
                val videoUrl = facebookVideo.firstNonBlankString(
                    "link", "video_url", "url") ?: return null
                AMSHomeScreenContentData.FacebookVideo(
                    AMSHomeScreenVideoData(url = videoUrl)
                )
            }
            "youtube_video" -> {
                // Tried in the same key order as Vimeo: link, video_id, url.
                val value = asMap(section["value"]) ?: return null
                val youtubeVideo = asMap(value["youtube_video"]) ?: return null
                val videoUrl = youtubeVideo.firstNonBlankString(
                    "link", "video_id", "url") ?: return null
                AMSHomeScreenContentData.YoutubeVideo(AMSHomeScreenVideoData(url = videoUrl))
            }
            "vimeo_video" -> parseVimeoVideo(section)
            "custom_video" -> {
                // The section is dropped when value.custom_video is not a map.
                val value = asMap(section["value"])
                val video = asMap(value?.get("custom_video")) ?: return null
                // An absolute `source_url` plays as-is; otherwise `source_file` is resolved
                // against the media host unless it is already absolute.
                val source = asSourceImage(video["source_url"])
                    ?.takeIf { it.startsWith("http://", ignoreCase = true) || it.startsWith("https://", ignoreCase = true) }
                    ?: asSourceImage(video["source_file"])
                        .let { file ->
                            when {
                                // Relative or absolute source_file values are both accepted.
                                // Example: source_url "clip.mp4" is ignored because it is not
                                // absolute, and source_file "clip.mp4" then resolves through
                                // resolveMediaUrl.
                                file == null -> null
                                file.startsWith("http://", ignoreCase = true) || file.startsWith("https://", ignoreCase = true) -> file
                                else -> resolveMediaUrl(file)
                            }
                        }
                        ?.takeIf { it.isNotEmpty() } ?: return null
                // The thumbnail may be a string or a media map, and stays null when it is absent
                // or cannot be resolved.
                val thumbnail = resolveMediaUrl(asSourceImage(video["thumbnail"]))
                // Width X Height rendering dimensions: honored only when > 0.
                val style = asMap(section["style"])
                // Example: a width of "320" gives 320f, while 0, negative or non-numeric values
                // give null.
                val width = asDouble(style?.get("width"))?.toFloat()?.takeIf { it > 0 }
                val height = asDouble(style?.get("height"))?.toFloat()?.takeIf { it > 0 }
                AMSHomeScreenContentData.Video(
                    AMSHomeScreenVideoData(source, thumbnail, width, height)
                )
            }
            "web_view" -> {
                // A section without any usable URL is dropped.
                val value = asMap(section["value"])
                val resolvedUrl = resolveWebViewUrl(section, value)
                    ?.takeIf { it.isNotEmpty() } ?: return null
                val display = asMap(section["display"])
                val style = asMap(section["style"])
                AMSHomeScreenContentData.WebView(
                    AMSHomeScreenWebViewData(
                        allowExternalBrowser = asBoolean(display?.get("allow_open_in_external_browser")) ?: false,
                        frameHeight = asInteger(display?.get("frame_height")),
                        webUrl = resolvedUrl,
                        kebabMenuColor = parseColorModel(style?.get("kebab_menu_color_object")),
                        headerIconImageName = "3 dot"
                    )
                )
            }
            "tags" -> {
                // Disabled tags are removed before parsing, and a section with no tag left is
                // dropped.
                val value = asMap(section["value"]) ?: return null
                val rawTags = toMapList(value["tags"]) ?: return null
                val tagItems = filterEnabledSorted(rawTags).mapNotNull { entry -> parseTagItem(entry) }
                if (tagItems.isEmpty()) return null
                val display = asMap(section["display"])
                val style = asMap(section["style"])
                // Honor the rows cap: rows is the logical row count, so cap to rows × columns.
                val rows = asInteger(display?.get("rows"))?.takeIf { it > 0 }
                // A missing, zero or negative columns value counts as 1.
                val columns = maxOf(1, asInteger(display?.get("columns")) ?: 1)
                // Example: rows 2 and columns 3 keep at most six tags. A missing or non-positive
                // rows value keeps them all.
                val cappedTags = rows?.let { tagItems.take(it * columns) } ?: tagItems
                AMSHomeScreenContentData.Tags(
                    AMSHomeScreenTagObject(
                        layoutStyle = asString(section["layout"]),
                        navigationArrowColor = parseColorModel(
                            style?.get("navigation_arrow_color_object")),
                        itemBackgrounColor = parseColorModel(
                            style?.get("item_background_color_object")),
                        itemTextColor = parseColorModel(style?.get("item_text_color_object")),
                        separatorColor = parseColorModel(style?.get("separator_color_object")),
                        data = cappedTags
                    )
                )
            }
            "banner_ad" -> {
                // A banner without an ad_name is dropped.
                parseCustomAd(section)?.let { ad ->
                    AMSHomeScreenContentData.BannerAd(ad)
                }
            }
            "custom_ad" -> {
                // Parsed by the same rules as banners, only wrapped differently.
                parseCustomAd(section)?.let { ad ->
                    AMSHomeScreenContentData.CustomAd(ad)
                }
            }
            "button" -> parseButton(section, settings)
            "spacer" -> {
                // A spacer never fails. Without a numeric height it still renders with height 0.0.
                val style = asMap(section["style"])
                val height = asDouble(style?.get("height")) ?: 0.0
                AMSHomeScreenContentData.Spacer(
                    AMSHomeScreenSpacerData(height = height)
                )
            }
            "code" -> {
                val code = asMap(section["value"])?.let { asMap(it["code"]) }
                // The section is dropped when the code text is missing or empty. The height is
                // always left null.
                val text = asString(code?.get("text"))?.takeIf { it.isNotEmpty() } ?: return null
                AMSHomeScreenContentData.Code(
                    AMSHomeScreenCodeData(
                        code = text,
                        height = null
                    )
                )
            }
            "separator" -> {
                val style = asMap(section["style"])
                // Without a height, a separator is 1.0 high, and its color may be null.
                val height = asDouble(style?.get("height")) ?: 1.0
                val color = parseColorModel(style?.get("color_object"))
                AMSHomeScreenContentData.Separator(
                    AMSHomeScreenSeparatorData(height = height, backgroundColor = color)
                )
            }
            else -> null // products / attributes / unknown → not renderable on this surface
        } ?: return null

        // Every rendered section gets the same wrapper. The identifier may be null unless
        // ensureSectionId was applied to the raw map beforehand.
        val style = asMap(section["style"])
        val display = asMap(section["display"])
        // The header and the header arrow are hidden unless the display flags are explicitly true.
        // The colors take the first item of each color model.
        return AMSHomeScreenSectionData(
            identifier = asString(section["section_id"]),
            position = asInteger(section["position"]),
            data = content,
            sectionBackgroundColor = getFirstColorItem(style?.get("section_background_color_object")),
            headerText = display?.let { asString(it["section_header_text"]) },
            headerTextColor = getFirstColorItem(style?.get("section_header_text_color_object")),
            headerArrowColor = getFirstColorItem(style?.get("navigation_arrow_color_object")),
            showHeader = asBoolean(display?.get("show_section_header")) ?: false,
            showMoreArrow = asBoolean(display?.get("show_navigation_arrow_in_section_header")) ?: false
        )
    }

}
