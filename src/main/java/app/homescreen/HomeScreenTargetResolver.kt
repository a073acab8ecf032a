package app.homescreen

import com.obvomex.baselibrary.homeScreen.AMSHomeScreenContentData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenNavigationTarget
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenSectionData

/**
 * Finds the navigation target behind a tap on the home screen (button, link item, carousel
 * item) in the parsed sections; null when the section or item is gone or carries no target.
 */
object HomeScreenTargetResolver {

    /**
     * A null id matches nothing; when several sections share an identifier, the first one wins.
     */
    private fun section(data: AMSHomeScreenData, sectionId: String?): AMSHomeScreenSectionData? =
        sectionId?.let { id -> data.sections?.firstOrNull { it.identifier == id } }

    /** The button's target; the button is found by its section id, or by its own id. */
    fun resolveButton(data: AMSHomeScreenData, buttonId: String?): AMSHomeScreenNavigationTarget? {
        // Looks first for the section whose identifier is buttonId. Only when that is missing or
        // is not a button does it scan every button section by button id; a null id never matches.
        val button = (section(data, buttonId)?.data as? AMSHomeScreenContentData.Button)?.value
            ?: data.sections?.firstNotNullOfOrNull { s ->
                (s.data as? AMSHomeScreenContentData.Button)?.value?.takeIf { it.id != null && it.id == buttonId }
            }
        return button?.navigation
    }

    fun resolveLink(data: AMSHomeScreenData, sectionId: String?, identifier: String?): AMSHomeScreenNavigationTarget? {
        // A missing section, a section of another type or one with no items gives null. The first
        // link whose identifier matches wins.
        val links = (section(data, sectionId)?.data as? AMSHomeScreenContentData.Links)?.value?.data ?: return null
        return links.firstOrNull { it.identifier == identifier }?.navigation
    }

    fun resolveMediaCarousel(data: AMSHomeScreenData, sectionId: String?, identifier: String?): AMSHomeScreenNavigationTarget? {
        val items = (section(data, sectionId)?.data as? AMSHomeScreenContentData.MediaCarousel)?.value?.data ?: return null
        // Carousel items are matched on id, not on identifier.
        return items.firstOrNull { it.id == identifier }?.navigation
    }
}
