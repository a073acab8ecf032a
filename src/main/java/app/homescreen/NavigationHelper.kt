/*
 * Turns home-screen taps into navigation. A target's item type either starts a phone, mail or
 * share intent, or becomes a BottomMenuItem offered to HomeActivity.handleMenuItemClick; when the
 * activity declines or is absent, a task runs directly. The open*Section methods find a content
 * section's position and open the matching list fragment with a shared argument bundle.
 * openCategory, openTag and openCmsItem first wrap ids into navigation targets.
 */
package app.homescreen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ShareCompat
import androidx.fragment.app.Fragment
import app.provider.MenuActionTask
import app.valnofen.android.network.API
import app.valnofen.android.network.response.settingsResponse.BottomMenuItem
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.CategoryListFragment
import app.ui.HomeScreenFragment2
import app.ui.PageListComposeFragment
import app.ui.PostBlogListFragment
import app.ui.PostTagsComposeFragment
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenNavigationTarget

object NavigationHelper {

    /**
     * Treats "0" like a blank value: " 0 " or "" gives null, and " 42 " gives "42".
     */
    fun nonBlankOrNull(value: String?): String? {
        val trimmed = value?.trim().orEmpty()

        return trimmed
            .takeIf {
                it.isNotEmpty() && it != "0"
            }
    }

    /**
     * Handles phone, e-mail and share targets directly; any other target is turned into a
     * BottomMenuItem and passed to HomeActivity's menu handling, falling back to running
     * the task itself.
     */
    fun handleNavigationTarget(fragment: Fragment, target: AMSHomeScreenNavigationTarget) {
        // Type matching ignores case and surrounding spaces, e.g. " Phone " matches "phone"; an
        // empty type does nothing.
        val itemType = target.itemType?.trim().orEmpty().lowercase()

        if (itemType.isEmpty()) {
            return
        }

        // Only web_view targets with openInExternalBrowser true take this branch; a web_view
        // target without that flag goes through the generic menu path below.
        if (itemType == "web_view" && target.openInExternalBrowser == true) {
            val url = target.webViewUrl?.trim().orEmpty()

            if (url.isEmpty()) {
                return
            }

            val externalItem = buildBottomMenuItem(target)
            val task = MenuActionTask(2, fragment, url)
            // routed is false both when the host isn't a HomeActivity and when handleMenuItemClick
            // returns false; either way the task runs itself.
            val routed = (fragment.activity as? HomeActivity)
                ?.handleMenuItemClick(externalItem, task)
                ?: false

            if (!routed) {
                task.invoke()
            }

            return
        }

        // These three types return even when their value is blank, so they never reach the menu
        // path.
        when (itemType) {
            "phone" -> {
                val phone = target.value?.trim().orEmpty()

                if (phone.isNotEmpty()) {
                    fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)))
                }

                return
            }

            "email" -> {
                val email = target.value?.trim().orEmpty()

                if (email.isNotEmpty()) {
                    fragment.startActivity(
                        Intent(
                            Intent.ACTION_SENDTO,
                            Uri.parse("mailto:" + email)
                        )
                    )
                }

                return
            }

            "share" -> {
                val shareText = target.value?.trim().orEmpty()

                if (shareText.isNotEmpty()) {
                    ShareCompat.IntentBuilder(fragment.requireContext())
                        .setType("text/plain")
                        .setChooserTitle("Share URL")
                        .setText(shareText)
                        .startChooser()
                }

                return
            }
        }

        // Every other type ends here, including the cms_category and cms_tag targets built by
        // openCategory and openTag.
        val menuItem = buildBottomMenuItem(target)
        val task = MenuActionTask(3, fragment, menuItem)
        val routed = (fragment.activity as? HomeActivity)
            ?.handleMenuItemClick(menuItem, task)
            ?: false

        if (!routed) {
            task.invoke()
        }
    }

    /**
     * The selected id prefers individualSelectedItemId over itemId, each cleaned by
     * nonBlankOrNull; e.g. "0" and "17" give "17". When both are blank, the first argument becomes
     * "" while the next two stay null.
     */
    fun buildBottomMenuItem(target: AMSHomeScreenNavigationTarget): BottomMenuItem {
        val selectedId = nonBlankOrNull(target.individualSelectedItemId)
            ?: nonBlankOrNull(target.itemId)

        return BottomMenuItem(
            selectedId.orEmpty(),
            selectedId,
            selectedId,
            "",
            0,
            null,
            item_name = target.itemName.orEmpty(),
            item_position = 0,
            position = 0,
            item_title = target.itemTitle ?: target.itemName.orEmpty(),
            item_type = target.itemType?.trim().orEmpty(),
            status = target.status ?: 1,
            web_view_url = target.webViewUrl?.trim()?.takeIf(String::isNotEmpty),
            open_in_external_browser = target.openInExternalBrowser ?: false,
            slug = target.slug,
            rest_base = target.restBase,
            post_type = target.postType
        )
    }

    fun openSectionFragment(
        source: HomeScreenFragment2,
        pageTitle: String?,
        parentId: String?,
        type: PageType,
        position: Int,
        sectionType: String?,
        sectionTypeEnum: HomeSectionType
    ) {
        // Opens nothing unless hosted in HomeActivity.
        val activity = source.activity as? HomeActivity ?: return
        val bundle = Bundle().apply {
            putBoolean("fromPostPageDetailSection", true)
            putString("postPageDetailParentId", parentId)
            putInt("postPageDetailContentSectionPosition", position)
            putString("postPageDetailPageType", when (type) {
                PageType.POST -> "post"
                PageType.PAGE -> "page"
            })
            putString(API.POST_TITLE, pageTitle ?: "")
            // This key is added only when non-null, and only openCategorySection supplies a value.
            sectionType?.let { putString("homeScreenSectionCategoryType", it) }
        }
        // This when is used as an expression and has no else, so a new HomeSectionType value won't
        // compile until it gets a fragment here.
        val fragment = when (sectionTypeEnum) {
            HomeSectionType.PAGES -> PageListComposeFragment()
            HomeSectionType.CATEGORIES -> CategoryListFragment()
            HomeSectionType.TAGS -> PostTagsComposeFragment()
            HomeSectionType.POSTS -> PostBlogListFragment()
        }.apply { arguments = bundle }
        activity.addSubFragment(fragment)
    }

    /**
     * Like the other three open*Section methods, this opens nothing when the id matches no section
     * and carries no usable content- number.
     */
    fun openPageSection(
        source: HomeScreenFragment2,
        targetSectionId: String,
        pageTitle: String?,
        parentItemId: String,
        pageType: PageType,
        rawContentSections: List<Any?>
    ) {
        val position = findSectionPosition(targetSectionId, rawContentSections)

        if (position == null) {
            return
        }

        openSectionFragment(source, pageTitle, parentItemId, pageType,
             position, null, sectionTypeEnum = HomeSectionType.PAGES)
    }

    fun openPostSection(
        source: HomeScreenFragment2,
        targetSectionId: String,
        pageTitle: String?,
        parentItemId: String,
        pageType: PageType,
        rawContentSections: List<Any?>
    ) {
        val position = findSectionPosition(targetSectionId, rawContentSections)

        if (position == null) {
            return
        }

        openSectionFragment(source, pageTitle, parentItemId, pageType,
             position, null, sectionTypeEnum = HomeSectionType.POSTS)
    }

    fun openCategorySection(
        source: HomeScreenFragment2,
        targetSectionId: String,
        pageTitle: String?,
        parentItemId: String,
        pageType: PageType,
        categoryType: String?,
        rawContentSections: List<Any?>
    ) {
        val position = findSectionPosition(targetSectionId, rawContentSections)

        if (position == null) {
            return
        }

        openSectionFragment(source, pageTitle, parentItemId, pageType,
             position, categoryType, sectionTypeEnum = HomeSectionType.CATEGORIES)
    }

    fun openTagSection(
        source: HomeScreenFragment2,
        targetSectionId: String,
        pageTitle: String?,
        parentItemId: String,
        pageType: PageType,
        rawContentSections: List<Any?>
    ) {
        val position = findSectionPosition(targetSectionId, rawContentSections)

        if (position == null) {
            return
        }

        openSectionFragment(source, pageTitle, parentItemId, pageType,
             position, null, sectionTypeEnum = HomeSectionType.TAGS)
    }

    /**
     * Opens a CMS category by its slug.
     */
    fun openCategory(
        fragment: Fragment,
        categorySlug: String?,
        categoryName: String?
    ) {
        // The target carries type cms_category, which handleNavigationTarget sends down the
        // generic menu path.
        if (categorySlug.isNullOrBlank()) {
            return
        }

        val target = AMSHomeScreenNavigationTarget(
            1,
            categoryName,
            "cms_category",
            categoryName,
            categorySlug,
            categorySlug
        )

        handleNavigationTarget(fragment, target)
    }

    /**
     * Opens a CMS tag listing by its id.
     */
    fun openTag(
        fragment: Fragment,
        tagId: String?,
        tagName: String?
    ) {
        // Same pattern as openCategory, with a cms_tag target keyed by the tag id.
        if (tagId.isNullOrBlank()) {
            return
        }

        val target = AMSHomeScreenNavigationTarget(
            1,
            tagName,
            "cms_tag",
            tagName,
            tagId,
            tagId
        )

        handleNavigationTarget(fragment, target)
    }

    /**
     * Opens a CMS post or page, letting HomeActivity's menu handling intercept it first.
     */
    fun openCmsItem(
        fragment: Fragment,
        itemId: String?,
        pageType: String,
        pageTitle: String?
    ) {
        val quickLinkId = itemId?.trim().orEmpty()

        if (quickLinkId.isEmpty()) {
            return
        }

        // Only the exact string "page" selects cms_page; "Page" or any other value becomes
        // cms_post.
        val cmsItemType = if (pageType == "page") "cms_page" else "cms_post"

        val target = AMSHomeScreenNavigationTarget(
            1,
            pageTitle,
            cmsItemType,
            pageTitle,
            quickLinkId,
            quickLinkId
        )
        val menuItem = buildBottomMenuItem(target)
        // Unlike openCategory and openTag, this bypasses handleNavigationTarget. The fallback is a
        // kind 0 DeferredAction, which opens HomeScreenFragment2 with the trimmed id and the raw
        // pageType and title.
        val task = DeferredAction(
            fragment, quickLinkId, pageType, pageTitle, 0
        )
        val routed = (fragment.activity as? HomeActivity)
            ?.handleMenuItemClick(menuItem, task)
            ?: false

        if (!routed) {
            task.invoke()
        }
    }

    /**
     * Finds the position of the content section with the given id, falling back to the
     * number after a "content-" prefix.
     */
    fun findSectionPosition(sectionId: String, rawContentSections: List<Any?>): Int? {
        // Only the query id is trimmed; stored section_id values are compared exactly as asString
        // returns them.
        val targetSectionId = sectionId.trim()

        if (targetSectionId.isEmpty()) {
            return null
        }

        // Each scanned element is cast to a Map, so a null or non-map entry before the match
        // throws.
        val matchingSection = rawContentSections
            .firstOrNull {
                HomeScreenParser.asString((it as Map<*, *>)["section_id"]) == targetSectionId
            } as Map<*, *>?

        if (matchingSection != null) {
            // Once a section matches, whatever asInteger returns for its position is final, and
            // the content- fallback is not tried.
            return HomeScreenParser.asInteger(matchingSection["position"])
        }

        // Example: "content-3" with no matching section gives 3, while "content-x" or "hero" gives
        // null.
        return targetSectionId
            .takeIf { it.startsWith("content-") }
            ?.removePrefix("content-")
            ?.toIntOrNull()
    }
}
