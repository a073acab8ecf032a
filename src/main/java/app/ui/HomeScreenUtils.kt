/*
 * Shared header and navigation helpers for home-screen fragments. Extension functions decide back
 * behavior and the left header icon from the fragment's FROM_BOTTOM argument and its host
 * HomeActivity. The color helpers and buildHeaderIcons turn settings from APIData into library
 * icon models, and the plain fragment-taking functions wrap the extensions for callers.
 */
package app.ui

import androidx.fragment.app.Fragment
import app.font.ColorUtils
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.HomeActivity
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenHeaderIconData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenIconData
import com.obvomex.baselibrary.homeScreen.AMSHomeScreenNavigationTarget
import app.valnofen.android.network.response.settingsResponse.BaseStyle
import app.valnofen.android.network.response.settingsResponse.HomeScreenSettings
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSIconUtils

object HomeScreenUtils {

    /**
     * Back-navigation logic.
     * Respects the "from bottom" argument: fragments opened from the bottom bar hand over to the activity instead.
     */
    fun Fragment.navigateBack() {
        // A detached fragment has no activity or fragment manager to act on, so the call does
        // nothing.
        if (!isAdded) return

        // Missing arguments count as not opened from the bottom bar.
        val fromBottom = arguments?.getBoolean(API.FROM_BOTTOM, false) ?: false

        if (fromBottom) {
            (activity as? HomeActivity)?.showExitPrompt()
        } else {
            if (!isAdded) return
            // With a HomeActivity host the activity removes the fragment itself; any other host
            // falls back to popping the parent back stack.
            if (activity is HomeActivity) {
                (activity as HomeActivity).removeBackFragment(this)
            } else {
                parentFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Forwards a menu-button click to the host activity.
     */
    fun Fragment.showMenuButton() {
        if (!isAdded) return
        (activity as? HomeActivity)?.onTitleBarLeftClick(AMSTitleBar.LeftButtonType.MENU, this)
    }

    /**
     * Builds the header icon color from API settings.
     */
    fun getHeaderIconColor(settingsData: SettingsResponse?): AMSColorItem {
        // Takes the first color of the parsed model; a null anywhere in the chain or an empty
        // color list yields the default opaque black item.
        return settingsData?.appearance?.base_style?.header_icon_color_object?.app_data?.let {
            ColorUtils.toColorModel(it).colorList?.firstOrNull()
        } ?: AMSColorItem().apply {
            hex = "#000000"
            alpha = 1.0f
            location = ""
        }
    }

    /**
     * Builds the header text color from API settings.
     */
    fun getHeaderTextColor(settingsData: SettingsResponse?): AMSColorItem {
        // Same lookup as the icon color but on header_text_color_object, with an opaque #111111
        // default.
        return settingsData?.appearance?.base_style?.header_text_color_object?.app_data?.let {
            ColorUtils.toColorModel(it).colorList?.firstOrNull()
        } ?: AMSColorItem().apply {
            hex = "#111111"
            alpha = 1.0f
            location = ""
        }
    }

    /**
     * Builds the left-edge icon configuration for the header.
     */
    fun Fragment.buildHeaderIconConfig(): HomeScreenHeaderLeftButtonState {
        val fromBottom = arguments?.getBoolean(API.FROM_BOTTOM, false) ?: false
        // A fragment outside HomeActivity is treated as having no side menu, and one without a
        // context gets no settings, so its colors fall to the defaults.
        val isSideMenuEnabled = (activity as? HomeActivity)?.isSideMenuEnabled() ?: false
        val settingsData = context?.let { APIData.getInstance().getSettingsData(it) }
        val iconColor = getHeaderIconColor(settingsData)
        // is_black must equal 1 exactly; null or any other value means a non-black icon.
        val isBlackIcon = settingsData?.appearance?.base_style?.header_hamburger_menu_icon?.is_black == 1

        // Branch order matters: bottom-bar fragments show the hamburger only when the side menu is
        // enabled and otherwise get no left icon, while every other fragment gets a back icon. For
        // example, fromBottom true with the side menu off reaches the second branch and returns
        // both flags false.
        return when {
            fromBottom && isSideMenuEnabled -> {
                HomeScreenHeaderLeftButtonState(
                    showMenu = true,
                    showBack = false,
                    leftIconData = AMSHomeScreenHeaderIconData(
                        identifier = "home-menu",
                        icon = AMSHomeScreenIconData(
                            iconUrl = AMSIconUtils.getHeaderHamburgerIconUrl().iconUrl,
                            isIconBlack = isBlackIcon,
                            iconColor = iconColor
                        )
                    )
                )
            }

            fromBottom -> HomeScreenHeaderLeftButtonState(
                showMenu = false,
                showBack = false,
                leftIconData = null
            )

            else -> {
                val backIcon = AMSIconUtils.getHeaderBackIcon()
                // The back icon's black flag comes from header_back_icon, separate from the
                // hamburger's header_hamburger_menu_icon flag.
                val isBackIconBlack = settingsData?.appearance?.base_style?.header_back_icon?.is_black == 1
                HomeScreenHeaderLeftButtonState(
                    showMenu = false,
                    showBack = true,
                    leftIconData = AMSHomeScreenHeaderIconData(
                        identifier = "home-back",
                        icon = AMSHomeScreenIconData(
                            iconUrl = backIcon.iconUrl,
                            isIconBlack = isBackIconBlack,
                            iconColor = getHeaderIconColor(settingsData)
                        )
                    )
                )
            }
        }
    }

    /**
     * Non-extension entry points for callers that hold a plain Fragment reference.
     */
    fun getLeftButtonState(fragment: Fragment): HomeScreenHeaderLeftButtonState = fragment.buildHeaderIconConfig()

    fun onBackClick(fragment: Fragment) = fragment.navigateBack()

    fun onMenuClick(fragment: Fragment) = fragment.showMenuButton()

    /** A left icon (menu or back) is shown in the header. */
    fun isHeaderIconEnabled(showMenu: Boolean, showBack: Boolean): Boolean = showMenu || showBack

    /**
     * Header icons of the home screen from settings (enabled items, by position). When the header
     * already shows the side-menu button on the left, a "side_menu" item is left out.
     */
    fun buildHeaderIcons(
        items: List<HomeScreenSettings.HomeScreenHeader.HomeScreenHeaderItem>?,
        baseStyle: BaseStyle,
        hasLeftMenuIcon: Boolean
    ): List<AMSHomeScreenHeaderIconData> {
        // The color is parsed once and shared by every icon; it stays null when settings carry no
        // header icon color.
        val iconColor = baseStyle.header_icon_color_object?.app_data?.let { ColorUtils.toColorModel(it).colorList?.firstOrNull() }
        // A null list yields an empty result, a null status counts as enabled, and null positions
        // sort last; sortedBy is stable, so equal positions keep their input order. After sorting,
        // an item without a position gets its index, e.g. positions [2, null, 1] sort to [1, 2,
        // null] and the last item gets position 2.
        return items.orEmpty()
            .filter { (it.status ?: 1) == 1 }
            .filterNot { hasLeftMenuIcon && it.itemType == "side_menu" }
            .sortedBy { it.position ?: Int.MAX_VALUE }
            .mapIndexed { index, item ->
                AMSHomeScreenHeaderIconData(
                    identifier = item.itemType,
                    icon = AMSHomeScreenIconData(
                        iconUrl = item.itemIcon?.name?.let { APIData.getInstance().getAPIPageIconUrl(it) },
                        isIconBlack = item.itemIcon?.isBlack == 1,
                        iconColor = iconColor
                    ),
                    title = item.itemName,
                    position = item.position ?: index,
                    navigation = AMSHomeScreenNavigationTarget(
                        item.status ?: 1, item.itemName, item.itemType, item.itemName,
                        item.individualSelectedItemId, item.individualSelectedItemId, null,
                        item.restBase, item.postType, item.slug, item.value
                    )
                )
            }
    }
}
