/*
 * Runs the main screen. It reads the cached settings, builds a bottom bar whose tabs map to
 * fragments held by an AMSViewFragment, and routes bar taps, "more" grid taps, notification opens
 * and the start-up default menu. Each route ends in one of three places: a tab switch, a
 * sub-fragment pushed over the current tab, or an external browser. Most routes first call
 * PremiumAccessHelper.checkAccess with a key such as "bottom_menu", "web_view" or
 * "dynamic_options", passing the real navigation as an onProceed callback; if no fragment is
 * active, the navigation runs directly. Tab state lives in currentPosition, previousPosition,
 * defaultPosition and the two position-to-item maps, which setupBottomMenu fills; later lookups
 * only work after it has run. onCreate also handles status-bar styling, offline mode, floating
 * icons, chat, permissions and push setup. onStart routes the side-menu default entry once, and
 * onResume sends the user back to MainActivity when settings are missing.
 */
package app.valnofen.android.ui.activities

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils as GraphicsColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import app.valnofen.android.MainActivity
import app.valnofen.android.R
import app.valnofen.android.base.BaseActivity
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.models.NotificationHandler
import app.valnofen.android.network.response.settingsResponse.BottomMenuItem
import app.valnofen.android.network.response.settingsResponse.CustomProMenus
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.ui.base.BackPressCallback
import com.obvomex.baselibrary.bottombar.AMSBottomBar
import com.obvomex.baselibrary.bottombar.AMSBottomEventListener
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.floatingIcon.AMSFloatingModel
import com.obvomex.baselibrary.floatingIcon.AMSFloatingView
import com.obvomex.baselibrary.model.AMSBottomBarValue
import com.obvomex.baselibrary.model.AMSBottomMenuList
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSColorUtils
import androidx.compose.ui.graphics.luminance
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.CommonUtils
import com.obvomex.baselibrary.utils.NetworkViewModel
import com.obvomex.baselibrary.viewFragment.AMSViewFragment
import com.obvomex.baselibrary.viewFragment.AMSViewFragmentAdapter
import com.obvomex.chatlibrary.AMSChatUtils
import com.obvomex.chatlibrary.AMSChatValue
import com.obvomex.chatlibrary.AMSChatView
import com.obvomex.chatlibrary.AMSChatViewImpl
import com.google.android.material.R as MaterialR
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import dialogs.EdgeToEdgeDialog
import app.provider.MenuActionTask as DefaultMenuAction
import app.homescreen.HomeActivityHelper
import app.ui.CategoryListFragment
import app.ui.HomeScreenFragment2 as DynamicOptionsFragment
import app.ui.HomeScreenFragment
import app.ui.HomeTabFragment
import app.ui.PageListComposeFragment
import app.ui.PostBlogListFragment
import fragments.PostPageFragment
import app.ui.PostSearchFragment
import app.ui.PostTagsComposeFragment
import app.ui.ProfileFragment
import app.ui.SettingsFragment
import app.ui.SideMenuFragment
import graphics.AlphaUtils
import app.ui.callbacks.ActivityDispatchTask
import app.ui.callbacks.BottomMenuTarget
import app.ui.callbacks.HomeActivityAction
import app.ui.callbacks.HomeBottomItemSelect
import app.ui.callbacks.HomeDeferredTask
import app.ui.callbacks.HomeMenuAction
import app.ui.callbacks.HomeMenuItemClick
import app.ui.callbacks.HomeMoreItemSelect
import app.ui.callbacks.HomeResultHandler
import app.ui.callbacks.MoreMenuTarget
import app.ui.callbacks.NotificationClickListener
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.BottomSheetActionListener
import monitor.NetworkMonitor
import app.premium.PremiumAccessHelper
import app.repository.BaseRepository
import menu.MenuTarget
import app.font.AppLogger
import app.font.*
import utils.FloatingChatChecker
import app.font.SessionStore
import app.viewmodel.AccountViewModel
import java.util.Locale

class HomeActivity : BaseActivity(), AMSBottomEventListener {

    /**
     * Assigned in onCreate before setupBottomMenu or setupHomeFragment run; any use before that
     * throws because the property is lateinit.
     */
    lateinit var bottomBar: AMSBottomBar
    /**
     * Every call on this host goes through ?., so if the layout lacks R.id.aViewFragment, showing,
     * pushing and popping fragments quietly do nothing.
     */
    @JvmField
    var viewFragment: AMSViewFragment? = null
    lateinit var allAps: AMSFloatingView
    /**
     * Replaced in onCreate, setupBottomMenu, updateStatusBarStyle and onResume. The last two
     * reload it from APIData, so it always reflects the latest cached settings rather than a
     * private copy.
     */
    var settingsResponse: SettingsResponse? = null
    /**
     * Updated by showViewFragmentAt and the tap handlers. onRequestPermissionsResult reads it to
     * forward location results, and removeBackFragment and restoreCurrentFragment check whether it
     * is a HomeTabFragment.
     */
    var currentFragment: Fragment? = null
    /**
     * The adapter index of the tab on screen. onBottomItemSelected treats a bar button's view id
     * as this index, so button ids and adapter positions must line up.
     */
    var currentPosition = 0
    /**
     * The tab shown before the last switch; restoreCurrentFragment returns to it when leaving a
     * HomeTabFragment.
     */
    var previousPosition = 0
    var chatFloatingView: AMSFloatingView? = null
    /**
     * Holds one fragment per adapter position. setupBottomMenu and setupHomeFragment fill it
     * before viewFragment.setViewAdapter is called.
     */
    val viewFragmentAdapter: AMSViewFragmentAdapter = AMSViewFragmentAdapter(supportFragmentManager)

    /**
     * -1 means no default tab has been chosen yet. onStart uses that value to decide whether to
     * route the side-menu default entry, then clamps the value to 0..4.
     */
    @JvmField
    var defaultPosition : Int? = -1
    /**
     * Entries shown in the bar and its "more" grid, in display order; rebuilt by setupBottomMenu.
     */
    var bottomMenuList : ArrayList<AMSBottomMenuList> = ArrayList()
    /**
     * Active items sorted by item_position; findMenuIndex searches it and handleNotification
     * indexes into it.
     */
    var bottomMenuItems : ArrayList<BottomMenuItem> = ArrayList()
    /**
     * Fragments for items beyond the fourth main tab, indexed by their slot in the "more" grid;
     * openMoreFragment indexes into this list.
     */
    var moreFragments : ArrayList<Fragment> = ArrayList()
    /**
     * Starts true. setupBottomMenu clears it when any active item's icon colour is not "black", or
     * when there are more than five items and the menu icon colour is not "black".
     */
    var useFlatIcons : Boolean = true

    /**
     * Maps an adapter position to the item whose fragment sits there. handleNotification finds a
     * tab by object identity, and onBottomBarClick and findFallbackFragment look items up by
     * position.
     */
    @JvmField
    val bottomMenuItemsByPosition: HashMap<Int, BottomMenuItem> = HashMap()
    /**
     * Maps a slot in the "more" grid to its item; onMoreFragmentClick and findFallbackFragment
     * read it.
     */
    @JvmField
    val moreMenuItemsByPosition: HashMap<Int, BottomMenuItem> = HashMap()

    var floatingModel: AMSFloatingModel = AMSFloatingModel()
    val networkViewModel by viewModels<NetworkViewModel>()
    /**
     * Keeps the Lazy as a value; settingsViewModel delegates to this same Lazy, so both reach one
     * view model instance.
     */
    val settingsViewModelLazy = viewModels<AccountViewModel>()
    val settingsViewModel by settingsViewModelLazy

    /**
     * Copied from AppLogger.showDefaultMenu at construction. setupHomeFragment and onStart clear
     * it so the side-menu default entry is routed at most once.
     */
    var showHomeOnStart = AppLogger.showDefaultMenu

    companion object {
        /** Read by deferred home callbacks; counts nothing yet. */
        @JvmField
        var callbackCounter = 0

        /**
         * Converts a side-menu entry into a BottomMenuItem so createFragmentForItem can build its
         * fragment. The selected item id fills the first three constructor arguments; name,
         * position and web view URL are each passed twice. A missing name becomes "" and a missing
         * position becomes 0.
         */
        fun toBottomMenuItem(menus: CustomProMenus): BottomMenuItem {
            return BottomMenuItem(
                menus.individual_selected_item_id,
                menus.individual_selected_item_id,
                menus.individual_selected_item_id,
                "",
                0,
                menus.web_view_url,
                null,
                null,
                null,
                menus.item_name ?: "",
                menus.item_position ?: 0,
                menus.item_position ?: 0,
                menus.item_name ?: "",
                menus.item_type,
                1,
                null,
                menus.web_view_url,
                null,
                menus.open_in_external_browser,
                menus.iap_product_id,
                menus.slug,
                menus.rest_base,
                menus.post_type
            )
        }
    }

    /**
     * Returns true only when item_icon_flaticon_color is exactly "black", case-sensitive. A null
     * colour, or any other value such as "Black", gives false.
     */
    fun isBlackIcon(bottomMenuItem: BottomMenuItem): Boolean {
        var isBlack = false
        try {
            if (bottomMenuItem.item_icon_flaticon_color != null) {
                if (bottomMenuItem.item_icon_flaticon_color == "black") {
                    isBlack = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isBlack
    }

    /**
     * Builds the value checked under the "dynamic_options" key. The id is taken from
     * individual_selected_item_id, then invidual_selected_item_id, and trimmed. For example " 42 "
     * becomes "42", while "   " or two null ids give an item_id of null.
     */
    fun buildDynamicOptionsParams(item: BottomMenuItem): Map<String, String?> {
        val rawId = item.individual_selected_item_id ?: item.invidual_selected_item_id ?: ""
        val itemId = rawId.trim()

        return mapOf(
            "item_type" to item.item_type,
            "item_id" to if (itemId.length <= 0) null else itemId
        )
    }

    /**
     * Normalises the type by trimming and lowercasing in the root locale, so " Chat " maps to
     * "chat". Only chat and bookmark have a dedicated access key; every other type returns null.
     */
    fun toSpecialTypeKey(itemType: String?): String? {
        return when (itemType?.trim()?.lowercase(Locale.ROOT)) {
            "chat" -> "chat"
            "bookmark" -> "bookmark"
            else -> null
        }
    }

    fun onBottomItemSelected(view: View, menuItem: BottomMenuItem?) {
        // An item set to open in an external browser never becomes the shown tab; the bar is
        // re-highlighted on currentPosition so the selection stays where it was.
        if (menuItem != null && menuItem.item_type == "web_view" && (menuItem.open_in_external_browser ?: false)) {
            val webViewUrl = menuItem.web_view_url
            if (!webViewUrl.isNullOrEmpty()) {
                bottomBar.updateButtonUI(currentPosition)
                val url = webViewUrl.trim()
                val finalUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) "https://$url" else url
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)))
                return
            }
        }

        try {
            // Read before showViewFragmentAt, so this is the tapped tab's top child as it stood
            // before the switch.
            val topFragment = viewFragment?.getTopChildFragment(view.id)
            // Tapping a different tab shows its fragment. A HomeTabFragment, whether it is the
            // tab's own fragment or its top child, hides the floating chat icon; any other
            // fragment shows it.
            if (currentPosition != view.id) {
                showViewFragmentAt(view.id)
                val fragment = viewFragment?.getCurrentFragment(view.id)
                currentFragment = fragment
                if (fragment != null && fragment is HomeTabFragment) {
                    fragment.onTabSelected()
                    setFloatingVisibility(View.GONE)
                } else if (topFragment != null && topFragment is HomeTabFragment) {
                    setFloatingVisibility(View.GONE)
                } else {
                    setFloatingVisibility(View.VISIBLE)
                }
            } else {
                // Tapping the current tab again pops all of its sub-fragments back to the root and
                // reloads the web view if the root is a PostPageFragment.
                showViewFragmentAt(view.id)
                viewFragment?.removeAllSubViewFragment(view.id)
                val fragment = viewFragment?.getCurrentFragment(view.id)
                currentFragment = fragment
                if (fragment != null && fragment is PostPageFragment) {
                    fragment.webViewCus.onRefresh()
                }
                if (fragment != null && fragment is HomeTabFragment) {
                    fragment.onTabSelected()
                    setFloatingVisibility(View.GONE)
                } else {
                    setFloatingVisibility(View.VISIBLE)
                }
            }
            // The positions are only recorded after the switch succeeds; an exception above leaves
            // both unchanged.
            previousPosition = currentPosition
            currentPosition = view.id
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An item set to open externally goes straight to the browser. Otherwise the fragment at that
     * slot is pushed over the current tab; a position past the end of moreFragments is ignored.
     */
    fun openMoreFragment(position: Int, moreItem: BottomMenuItem?) {
        if (moreItem != null && moreItem.item_type == "web_view" && (moreItem.open_in_external_browser ?: false)) {
            val webViewUrl = moreItem.web_view_url
            if (!webViewUrl.isNullOrEmpty()) {
                val url = webViewUrl.trim()
                val finalUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) "https://$url" else url
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)))
                return
            }
        }
        if (moreFragments.size > position) {
            addSubFragment(moreFragments[position])
        }
    }

    /**
     * Returns true once one of the checks has handed the item to openTypedScreen, and false when
     * none applies, so the caller must then navigate itself. The order is side menu, home screen,
     * chat or bookmark, in-app web view, and dynamic options; the first match wins.
     */
    fun handleMenuItemClick(
        menuItem: BottomMenuItem,
        onProceed: (() -> Unit)?,
    ): Boolean {

        if (hasSettingValue(menuItem, "side_menu")) {
            return openTypedScreen("side_menu", menuItem, onProceed, null, false)
        }

        if (isHomeType(menuItem.item_type)) {
            return openTypedScreen("home_screen", null, onProceed, null, false)
        }

        val specialKey = toSpecialTypeKey(menuItem.item_type)

        if (specialKey != null && hasSettingForType(menuItem.item_type)) {
            return openTypedScreen(specialKey, null, onProceed, null, false)
        }

        val externalUrl = getExternalWebUrl(menuItem)
        if (!externalUrl.isNullOrEmpty()) {
            return openTypedScreen("web_view", externalUrl, onProceed, null, false)
        }

        val key = menuItem.individual_selected_item_id ?: menuItem.invidual_selected_item_id ?: ""

        // Builds a throwaway fragment only to test its type; an item whose trimmed id is blank is
        // never treated as dynamic.
        val isDynamic = if (key.trim().isNotEmpty()) {
            createFragmentForItem(true, menuItem) is DynamicOptionsFragment
        } else {
            false
        }
        if (isDynamic) {
            return openTypedScreen(
                "dynamic_options",
                buildDynamicOptionsParams(menuItem),
                onProceed,
                null,
                false
            )
        }

        return false
    }

    /**
     * Uses the in-memory settings, falling back to the copy cached in APIData, and returns false
     * when neither exists. Otherwise it returns true only when BaseRepository.mapProductId yields
     * a non-blank string for this key and value.
     */
    fun hasSettingValue(value: Any?, key: String): Boolean {
        val settings = settingsResponse ?: APIData.getInstance().getSettingsData(this) ?: return false
        val str = BaseRepository.mapProductId(key, settings, value)
        return !str.isNullOrBlank()
    }

    fun hideBottomBar() {
        bottomBar.setBottomBarVisibility(View.GONE)
    }

    /**
     * Builds every tab and the "more" grid from settings. With five or fewer active items, each
     * becomes a tab. With more, the first four become tabs, position 4 holds the bottom bar's
     * moreFragment, and the rest go to moreFragments. At the end, the default tab is shown.
     */
    fun setupBottomMenu(settingsResponse: SettingsResponse) {
        try {
            // Stored first so that hasSettingValue and the other lookups that
            // createFragmentForItem reaches through this class see the same settings.
            this.settingsResponse = settingsResponse

            // With no bottom menu, the screen falls back to a single page with the bar hidden.
            if (settingsResponse.appearance?.bottom_menu == null) {
                setupHomeFragment(null)
                return
            }
            val bottomMenu = settingsResponse.appearance!!.bottom_menu!!
            val style = bottomMenu.bottom_menu_style

            bottomMenuItems = ArrayList()
            bottomMenuList = ArrayList()
            moreFragments = ArrayList()

            val bottomMenuItemCount = bottomMenu.bottom_menu_items.size
            for (i in 0 until bottomMenuItemCount) {
                val item = bottomMenu.bottom_menu_items[i]

                // Only items with status 1 are kept; every later count, including the five-item
                // threshold, uses this filtered list.
                if (item.status == 1) {
                    bottomMenuItems.add(item)
                    if (!isBlackIcon(item)) useFlatIcons = false
                }
            }

            // More than five items forces coloured icons unless the "more" icon colour type is
            // "black".
            if (bottomMenuItems.size > 5 && useFlatIcons && style.bottom_menu_icon_colour_type_for_menu != "black") {
                useFlatIcons = false
            }

            if (bottomMenuItems.isEmpty()) {
                setupHomeFragment(null)
                return
            }
            // Sorting by item_position decides tab order; items with equal positions keep their
            // list order because sortBy is stable.
            bottomMenuItems.sortBy { it.item_position }

            // Tabs of the main bar, used to pick a default when the default item opens externally
            val mainTabs = ArrayList<Pair<Int, BottomMenuItem>>()
            val itemCount = bottomMenuItems.size
            var positionCount = 0
            var fallbackUrl: String? = null
            var fallbackPosition: Int? = null

            for (e in 0 until itemCount) {
                val item = bottomMenuItems[e]
                if (item.status != 1) continue

                val menuList = AMSBottomMenuList()
                menuList.isFlatIcon = useFlatIcons
                menuList.isBlackIcon = isBlackIcon(item)
                // The icon URL depends on item_icon_type. The bold, light and regular types use
                // their own directories under aws_url; "flaticon" uses
                // AppLogger.defaultIconPrefix; any other type uses a path built from user_id and
                // app_id.
                menuList.imageUrl = when (item.item_icon_type) {
                    "bold" -> "${settingsResponse.aws_url}/${settingsResponse.aws_directory?.icons?.bold}/${item.item_icon}"
                    "light" -> "${settingsResponse.aws_url}/${settingsResponse.aws_directory?.icons?.light}/${item.item_icon}"
                    "regular" -> "${settingsResponse.aws_url}/${settingsResponse.aws_directory?.icons?.regular}/${item.item_icon}"
                    "flaticon" -> "${AppLogger.defaultIconPrefix}${item.item_icon}"
                    else -> "${settingsResponse.aws_url}/${settingsResponse.user_id}/${settingsResponse.app_id}/icons/${item.item_icon}"
                }
                menuList.textValue = item.item_name
                menuList.default = item.is_default

                // When createFragmentForItem returns null (side menu disabled, or chat with no
                // active support module), the item is skipped and positionCount does not advance,
                // so later tabs shift left.
                if (bottomMenuItems.size <= 5) {
                    val fragment = createFragmentForItem(true, item)
                    if (fragment != null) {
                        bottomMenuList.add(menuList)
                        viewFragmentAdapter.addFragment(positionCount, fragment)

                        bottomMenuItemsByPosition[positionCount] = item
                        mainTabs.add(Pair(positionCount, item))

                        // A default item that opens in an external browser cannot be the start
                        // tab. Its URL is remembered so the browser can be opened later, and a
                        // fallback tab is chosen below.
                        if (item.is_default == 1) {
                            if (item.item_type == "web_view" &&
                                (item.open_in_external_browser ?: false) &&
                                !item.web_view_url.isNullOrEmpty()
                            ) {
                                fallbackUrl = item.web_view_url
                                fallbackPosition = positionCount
                            } else {
                                defaultPosition = positionCount
                            }
                        }
                        positionCount++
                    }
                } else if (positionCount >= 4) {
                    val fragment = createFragmentForItem(false, item)
                    if (fragment != null) {
                        menuList.isFlatIcon = useFlatIcons
                        bottomMenuList.add(menuList)

                        moreFragments.add(fragment)
                        val pos = moreFragments.size - 1
                        moreMenuItemsByPosition[pos] = item

                        // A default item in the more grid gets a second fragment stored in the
                        // adapter at positionCount, which is at least 5, and that becomes
                        // defaultPosition. onStart later clamps any defaultPosition of 5 or more
                        // to 4 on the bar.
                        if (item.is_default == 1) {
                            if (item.item_type == "web_view" &&
                                (item.open_in_external_browser ?: false) &&
                                !item.web_view_url.isNullOrEmpty()
                            ) {
                                fallbackUrl = item.web_view_url
                                // The continue skips adding a second adapter fragment for an
                                // external default; fallbackPosition stays null here, so the
                                // more-than-five branch below picks the start tab.
                                continue
                            }
                            val viewFrag = createFragmentForItem(true, item)
                            if (viewFrag != null) {
                                defaultPosition = positionCount
                                viewFragmentAdapter.addFragment(positionCount, viewFrag)
                                bottomMenuItemsByPosition[positionCount] = item
                            }
                        }
                    }
                } else {
                    val fragment = createFragmentForItem(true, item)
                    if (fragment != null) {
                        bottomMenuList.add(menuList)
                        viewFragmentAdapter.addFragment(positionCount, fragment)
                        bottomMenuItemsByPosition[positionCount] = item
                        mainTabs.add(Pair(positionCount, item))

                        if (item.is_default == 1) {
                            if (item.item_type == "web_view" &&
                                (item.open_in_external_browser ?: false) &&
                                !item.web_view_url.isNullOrEmpty()
                            ) {
                                fallbackUrl = item.web_view_url
                                fallbackPosition = positionCount
                            } else {
                                defaultPosition = positionCount
                            }
                        }
                        // The fifth slot holds the "more" tab when there are more than five items
                        if (positionCount == 3 && bottomMenuItems.size > 5) {
                            // This branch runs right after the fourth main tab (position 3) has
                            // been added. positionCount is bumped to 4 for the sheet and then to 5
                            // by the shared increment below, so only more items follow.
                            val sheetFragment: Fragment = bottomBar.moreFragment
                            val moreMenu = AMSBottomMenuList()
                            moreMenu.isFlatIcon = useFlatIcons
                            moreMenu.isBlackIcon = style.bottom_menu_icon_colour_type_for_menu == "black"
                            if (style.bottom_menu_icon_for_menu != null) {
                                moreMenu.imageUrl = AppLogger.defaultIconPrefix + style.bottom_menu_icon_for_menu
                            }
                            if (style.bottom_menu_text_for_menu != null) {
                                moreMenu.textValue = style.bottom_menu_text_for_menu
                            }
                            positionCount++
                            bottomMenuList.add(moreMenu)
                            viewFragmentAdapter.addFragment(positionCount, sheetFragment)
                        }
                        positionCount++
                    }
                }
            }

            // When the default item opens externally, an in-app start tab is picked before the
            // browser is launched. With five or fewer items, it is the first non-external tab
            // after the external one; with more, it is the first non-external tab below position
            // 4; otherwise it is 0. For example, if tab 0 is the external default and tab 1 is a
            // post list, defaultPosition becomes 1.
            if (fallbackUrl != null) {
                var found = false
                if (bottomMenuItems.size <= 5 && fallbackPosition != null) {
                    for ((pos, tabItem) in mainTabs) {
                        if (pos > fallbackPosition && tabItem.status == 1 &&
                            !(tabItem.item_type == "web_view" && tabItem.open_in_external_browser == true)
                        ) {
                            defaultPosition = pos
                            found = true
                            break
                        }
                    }
                } else if (bottomMenuItems.size > 5) {
                    for ((pos, tabItem) in mainTabs) {
                        if (pos < 4 && tabItem.status == 1 &&
                            !(tabItem.item_type == "web_view" && tabItem.open_in_external_browser == true)
                        ) {
                            defaultPosition = pos
                            found = true
                            break
                        }
                    }
                }
                if (!found) {
                    defaultPosition = 0
                }
                // -1 still means unset here; it is mapped to 0 so both position fields always hold
                // a valid adapter index.
                val startPosition = defaultPosition?.takeIf { it != -1 } ?: 0
                currentPosition = startPosition
                previousPosition = startPosition
                val url = fallbackUrl.trim()
                val finalUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) "https://$url" else url
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)))
            }

            // The adapter is attached only after every position has been filled, so the host sees
            // the complete set of fragments.
            viewFragment?.setViewAdapter(viewFragmentAdapter)

            var textColor: String? = null
            var selectedTextColor: String? = null
            var iconColor: String? = null
            var selectedIconColor: String? = null
            var borderColor: String? = null
            var borderAlpha: Float?
            try {
                textColor = ColorUtils.getBottomTextColor()
                selectedTextColor = ColorUtils.getBottomSelectedTextColor()
                iconColor = ColorUtils.getBottomIconColor()
                selectedIconColor = ColorUtils.getBottomSelectedIconColor()
                borderColor = ColorUtils.getBottomBorderColor()
                borderAlpha = ColorUtils.getBottomBorderAlpha()
            } catch (e: Exception) {
                CommonUtils.showException(e)
                borderAlpha = null
            }

            // Text appears only when bottom_menu_show_text is 1, while icons default to shown when
            // bottom_menu_show_icon is absent.
            val showText = bottomMenu.bottom_menu_style.bottom_menu_show_text == 1
            val showIcon = if (bottomMenu.bottom_menu_style.bottom_menu_show_icon != null) {
                bottomMenu.bottom_menu_style.bottom_menu_show_icon == 1
            } else {
                true
            }

            val textNormalItem = AMSColorItem()
            textNormalItem.hex = textColor
            val textSelectedItem = AMSColorItem()
            textSelectedItem.hex = selectedTextColor
            val imageNormalItem = AMSColorItem()
            imageNormalItem.hex = iconColor
            val imageSelectedItem = AMSColorItem()
            imageSelectedItem.hex = selectedIconColor
            val borderItem = AMSColorItem()
            borderItem.hex = borderColor
            borderItem.alpha = borderAlpha

            val bottomValue = AMSBottomBarValue.Builder.setBottomMenuList(bottomMenuList)
                .setTextNormalColor(textNormalItem)
                .setTextSelectedColor(textSelectedItem)
                .setImageNormalColor(imageNormalItem)
                .setImageSelectedColor(imageSelectedItem)
                .setBorderColor(borderItem)
                .setShowText(showText)
                .setShowIcon(showIcon)
                .build()
            // The bar's haptics setting is only overridden when enable_haptic_on_touch is present;
            // 1 enables it and any other value disables it.
            if (style.enable_haptic_on_touch != null) {
                bottomValue.enableHaptics = style.enable_haptic_on_touch == 1
            }

            val showGrid = style.bottom_menu_show_grid_view == 1
            val moreTextModel = ColorUtils.toColorModel(style.bottom_menu_grid_view_icon_text_color_object?.app_data)
            val moreIconModel = ColorUtils.toColorModel(style.bottom_menu_grid_view_icon_color_object?.app_data)
            val tileBackgroundModel = ColorUtils.toColorModel(style.bottom_menu_grid_view_tile_background_color_object?.app_data)
            val tileBorderModel = ColorUtils.toColorModel(style.bottom_menu_grid_view_tile_border_color_object?.app_data)
            // A selected colour is only converted when its object carries app_data. Otherwise it
            // stays null, except the selected tile background, which falls back to an empty
            // AMSColorModel.
            val selectedTextModel = if (style.bottom_menu_grid_view_selected_icon_text_color_object?.app_data != null) {
                ColorUtils.toColorModel(style.bottom_menu_grid_view_selected_icon_text_color_object?.app_data)
            } else {
                null
            }
            val selectedIconModel = if (style.bottom_menu_grid_view_selected_icon_color_object?.app_data != null) {
                ColorUtils.toColorModel(style.bottom_menu_grid_view_selected_icon_color_object?.app_data)
            } else {
                null
            }
            val selectedTileBackgroundModel = if (style.bottom_menu_grid_view_selected_tile_background_color_object?.app_data != null) {
                ColorUtils.toColorModel(style.bottom_menu_grid_view_selected_tile_background_color_object?.app_data)
            } else {
                AMSColorModel()
            }
            val selectedTileBorderModel = if (style.bottom_menu_grid_view_selected_tile_border_color_object?.app_data != null) {
                ColorUtils.toColorModel(style.bottom_menu_grid_view_selected_tile_border_color_object?.app_data)
            } else {
                null
            }
            val moreBackgroundModel = ColorUtils.toColorModel(style.bottom_menu_grid_view_bg_color_object?.app_data)
            // The "more" page background defaults to #EEEEEE at alpha "1" and is replaced only
            // when a page background object is present.
            var pageBackgroundModel: AMSColorModel? = ColorUtils.colorModel("#EEEEEE", "1")
            if (style.bottom_menu_grid_page_bg_color_object != null) {
                pageBackgroundModel = ColorUtils.toColorModel(style.bottom_menu_grid_page_bg_color_object?.app_data)
            }
            val moreShowIcon = style.bottom_menu_grid_view_show_icon == 1
            val moreShowText = style.bottom_menu_grid_view_show_text == 1
            // The grid defaults to two columns when no column count is set.
            val gridColumn = style.bottom_menu_grid_view_column ?: 2
            // The tile shape defaults to Circle. The spellings "reactangular", "square" and
            // "circle" map to Square, RoundCornerSquare and Circle respectively; any other value
            // keeps Circle.
            var shape = AMSBottomBarValue.TileShape.Circle
            if (style.bottom_menu_grid_view_tile_shape != null) {
                when (style.bottom_menu_grid_view_tile_shape) {
                    "reactangular" -> shape = AMSBottomBarValue.TileShape.Square
                    "square" -> shape = AMSBottomBarValue.TileShape.RoundCornerSquare
                    "circle" -> shape = AMSBottomBarValue.TileShape.Circle
                }
            }

            // This entry describes the "more" button for the more-menu config. Its imageUrl is the
            // raw icon name, without the AppLogger.defaultIconPrefix used for the tab added in the
            // loop.
            val moreMenu = AMSBottomMenuList()
            if (style.bottom_menu_icon_for_menu != null) {
                moreMenu.imageUrl = style.bottom_menu_icon_for_menu
            }
            if (style.bottom_menu_text_for_menu != null) {
                moreMenu.textValue = style.bottom_menu_text_for_menu
            }
            moreMenu.isFlatIcon = useFlatIcons

            // Each colour uses the first entry of its model's colorList; a null or empty list
            // leaves a fresh AMSColorItem.
            try {
                var moreTextColor = AMSColorItem()
                var moreIconColor = AMSColorItem()
                if (moreTextModel.colorList != null) {
                    if ((moreTextModel.colorList?.size ?: 0) > 0) {
                        moreTextColor = moreTextModel.colorList!![0]
                    }
                }
                if (moreIconModel.colorList != null) {
                    if ((moreIconModel.colorList?.size ?: 0) > 0) {
                        moreIconColor = moreIconModel.colorList!![0]
                    }
                }
                var tileBorderColor = AMSColorItem()
                if (tileBorderModel.colorList != null) {
                    if ((tileBorderModel.colorList?.size ?: 0) > 0) {
                        tileBorderColor = tileBorderModel.colorList!![0]
                    }
                }
                var selectedTextColorItem = AMSColorItem()
                var selectedIconColorItem = AMSColorItem()
                if (selectedTextModel?.colorList != null) {
                    if ((selectedTextModel.colorList?.size ?: 0) > 0) {
                        selectedTextColorItem = selectedTextModel.colorList!![0]
                    }
                }
                if (selectedIconModel?.colorList != null) {
                    if ((selectedIconModel.colorList?.size ?: 0) > 0) {
                        selectedIconColorItem = selectedIconModel.colorList!![0]
                    }
                }
                var selectedTileBorderColor = AMSColorItem()
                if (selectedTileBorderModel?.colorList != null) {
                    if ((selectedTileBorderModel.colorList?.size ?: 0) > 0) {
                        selectedTileBorderColor = selectedTileBorderModel.colorList!![0]
                    }
                }
                AppLogger.log("Botttom more ---- $moreBackgroundModel")
                val moreValue = AMSBottomBarValue.MoreBuilder.moreBackgroundColor(moreBackgroundModel)
                    .moreViewBackgroundColor(pageBackgroundModel ?: AMSColorModel())
                    .moreTextColor(moreTextColor)
                    .moreIconColor(moreIconColor)
                    .moreTileBackgroundColor(tileBackgroundModel)
                    .moreTileBorderColor(tileBorderColor)
                    .isShowGridInMore(showGrid)
                    .isMoreShowIcon(moreShowIcon)
                    .isMoreShowText(moreShowText)
                    .gridColumn(gridColumn)
                    .tileShape(shape)
                    .moreBottomMenu(moreMenu)
                    .moreSelectedIconColor(selectedIconColorItem)
                    .moreSelectedTextColor(selectedTextColorItem)
                    .moreSelectedTileBackgroundColor(selectedTileBackgroundModel)
                    .moreSelectedTileBorderColor(selectedTileBorderColor)
                    .build()
                if (style.enable_haptic_on_touch != null) {
                    moreValue.enableHaptics = style.enable_haptic_on_touch == 1
                }
                val backgroundModel = ColorUtils.getBottomBackgroundColor()
                // The listener and both configs are set before createBottomBar, which builds the
                // bar from them.
                bottomBar.setBottomBarEvent(this)
                bottomBar.setBottomMenuConfig(bottomValue)
                bottomBar.setMoreBottomMenuConfig(moreValue)
                bottomBar.setBottomBackgroundColor(backgroundModel)
                bottomBar.showBottom(true)
                bottomBar.createBottomBar()
                try {
                    // Asks for insets again once the bar exists; any failure, including a missing
                    // main_layout, is ignored.
                    ViewCompat.requestApplyInsets(findViewById<ConstraintLayout>(R.id.main_layout)!!)
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The start tab is highlighted and shown even if building the bar config failed above.
            previousPosition = defaultPosition?.takeIf { it != -1 } ?: 0
            currentPosition = defaultPosition?.takeIf { it != -1 } ?: 0
            val selectedPosition = defaultPosition?.takeIf { it != -1 } ?: 0
            bottomBar.updateButtonUI(selectedPosition)
            showViewFragmentAt(selectedPosition)
            // Posting to the view's queue makes the dispatch task run after the current setup
            // finishes.
            viewFragment?.post(ActivityDispatchTask(this, 0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True when the item would open without any premium check: it is not a gated home, chat or
     * bookmark item, not an in-app web view with a setting, has no bottom_menu mapping, and has no
     * dynamic options. findFallbackFragment looks for such items.
     */
    fun isFallbackItem(item: BottomMenuItem): Boolean {
        if (isHomeType(item.item_type)) return false
        if (hasSettingForType(item.item_type)) return false
        val externalUrl = getExternalWebUrl(item)
        if (!externalUrl.isNullOrEmpty()) return false
        if (hasBottomMenuSetting(item)) return false
        if (hasDynamicOptions(item)) return false
        return true
    }

    /**
     * Kotlin would otherwise give this getter the JVM name isSideMenuEnabled, which clashes with
     * the function of that name below, so the getter is renamed and just calls the function.
     */
    @get:JvmName("sideMenuEnabled")
    val isSideMenuEnabled: Boolean get() = isSideMenuEnabled()

    /**
     * A missing enable_menu counts as enabled; when the field is present, only the value 1 enables
     * the side menu.
     */
    fun isSideMenuEnabled(): Boolean {
        if (settingsResponse?.appearance?.side_menu?.enable_menu == null) {
            return true
        }
        return settingsResponse?.appearance?.side_menu?.enable_menu == 1
    }

    fun onTitleBarLeftClick(leftButton: AMSTitleBar.LeftButtonType, fragment: Fragment) = onLeftButtonClick(leftButton, fragment)

    /**
     * BACK pops the given fragment. MENU pushes a fresh SideMenuFragment over the current tab and
     * passes ColorUtils.isDefaultTransition as the transition flag as is; addSubFragment passes
     * its negation.
     */
    fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType, fragment: Fragment) {
        try {
            if (leftButton == AMSTitleBar.LeftButtonType.BACK) {
                removeBackFragment(fragment)
            } else if (leftButton == AMSTitleBar.LeftButtonType.MENU) {
                val sideMenuFragment = SideMenuFragment()
                val defaultTransition = ColorUtils.isDefaultTransition
                try {
                    viewFragment?.addSubFragment(sideMenuFragment, 1, defaultTransition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a single page at position 0 and hides the bar. A side-menu default_menu entry replaces
     * the passed fragment, and if no fragment results, a HomeScreenFragment is used. Clearing both
     * start flags and setting defaultPosition to 0 keeps onStart from routing the default menu
     * again.
     */
    fun setupHomeFragment(fragment: Fragment?) {
        var homeFragment: Fragment = fragment ?: HomeScreenFragment()

        if (settingsResponse?.appearance?.side_menu?.default_menu != null) {
            val defaultMenu = settingsResponse?.appearance?.side_menu?.default_menu

            if (defaultMenu != null) {
                val item = BottomMenuItem(
                    defaultMenu.individual_selected_item_id,
                    defaultMenu.individual_selected_item_id,
                    defaultMenu.individual_selected_item_id,
                    "",
                    0,
                    defaultMenu.web_view_url,
                    null,
                    null,
                    null,
                    defaultMenu.item_name ?: "",
                    defaultMenu.item_position ?: 0,
                    defaultMenu.item_position ?: 0,
                    defaultMenu.item_name ?: "",
                    defaultMenu.item_type,
                    1,
                    null,
                    defaultMenu.web_view_url,
                    null
                )

                // createFragmentForItem returns null for a disabled side menu or disabled chat;
                // those cases fall back to HomeScreenFragment.
                homeFragment = createFragmentForItem(true, item) ?: HomeScreenFragment()
            }
        }

        showHomeOnStart = false
        AppLogger.showDefaultMenu = false

        viewFragmentAdapter.addFragment(0, homeFragment)
        viewFragment?.setViewAdapter(viewFragmentAdapter)
        showViewFragmentAt(0)
        bottomBar.setBottomBarVisibility(View.GONE)
        defaultPosition = 0
    }

    /**
     * Shows the fragment at the position and records it in currentFragment. It hides the chat icon
     * when the top child is a HomeTabFragment but never shows it. It does not change
     * currentPosition; callers update that themselves.
     */
    fun showViewFragmentAt(position: Int) {
        SentryLogcatAdapter.e("ViewPager position ", position.toString())
        viewFragment?.showViewFragment(position)
        currentFragment = viewFragment?.getCurrentFragment(position)
        try {
            val topChildFragment = viewFragment?.getTopChildFragment(position)
            if (topChildFragment != null && topChildFragment is HomeTabFragment) {
                setFloatingVisibility(View.GONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the tab and pops it to its root. The position fields are left to the caller, as
     * handleNotification does after calling this.
     */
    fun selectTab(index: Int) {
        try {
            bottomBar.updateButtonUI(index)
            showViewFragmentAt(index)
            viewFragment?.removeAllSubViewFragment(index)
        } catch (e: Exception) {
            CommonUtils.showException(e)
        }
    }

    /**
     * Only acts when the shown fragment is a HomeTabFragment: it switches the bar, the shown page
     * and currentPosition back to previousPosition.
     */
    fun restoreCurrentFragment() {
        if (currentFragment != null && currentFragment is HomeTabFragment) {
            bottomBar.updateButtonUI(previousPosition)
            showViewFragmentAt(previousPosition)
            currentPosition = previousPosition
            currentFragment = viewFragment?.getCurrentFragment(currentPosition)
        }
    }

    /**
     * Maps an item type to a fragment and its arguments. An unknown type gets a plain Fragment.
     * The method returns null only for main_menu when the side menu is disabled, or for chat when
     * billing add-ons exist but no support module has module_status 1.
     */
    fun createFragmentForItem(fromBottom: Boolean, itemType: BottomMenuItem): Fragment? {
        var fragment: Fragment = Fragment()
        val mBundle = Bundle()
        mBundle.putBoolean(API.FROM_BOTTOM, fromBottom)
        if (itemType.item_name.isNotEmpty()) {
            mBundle.putString(API.POST_TITLE, itemType.item_name)
        }
        // This lookup prefers invidual_selected_item_id, whereas buildDynamicOptionsParams and
        // hasDynamicOptions prefer individual_selected_item_id; the two differ only when both ids
        // are set.
        val idString: String? = itemType.invidual_selected_item_id ?: itemType.individual_selected_item_id
        when (itemType.item_type) {
            "web_view" -> {
                fragment = PostPageFragment()
                mBundle.putString("url", itemType.web_view_url)
            }
            "profile" -> {
                fragment = ProfileFragment()
            }
            "main_menu" -> {
                try {
                    if (isSideMenuEnabled()) {
                        fragment = SideMenuFragment()
                    } else {
                        return null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "chat" -> {
                // If billing or subscription_add_ons is null, neither the HomeTabFragment nor the
                // null return is reached, so the chat item gets the plain Fragment.
                try {
                    if (settingsResponse?.billing != null) {
                        if (settingsResponse?.billing?.subscription_add_ons != null) {
                            val modules = settingsResponse?.billing?.subscription_add_ons?.customer_support_modules
                            var enableDisableChat = false
                            val data = modules?.data
                            if (settingsResponse?.billing?.subscription_add_ons?.customer_support_modules?.status == 1 &&
                                data != null && data.size > 0
                            ) {
                                for (i in 0 until data.size) {
                                    if (data[i].module_status == 1) {
                                        enableDisableChat = true
                                    }
                                }
                            }
                            if (enableDisableChat) {
                                fragment = HomeTabFragment()
                            } else {
                                return null
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            "home" -> fragment = HomeScreenFragment()
            "cms_category" -> {
                if (!idString.isNullOrEmpty()) {
                    val idArr = ArrayList<String>()
                    idArr.add(idString)
                    fragment = PostBlogListFragment()
                    mBundle.putStringArrayList(API.CATEGORY_ID, idArr)
                    mBundle.putBoolean("fromPost", true)
                } else {
                    fragment = CategoryListFragment()
                }
            }
            "post_search" -> {
                fragment = PostSearchFragment()
                mBundle.putBoolean(API.FROM_SEARCH, true)
            }
            "cms_tag" -> {
                if (!idString.isNullOrEmpty()) {
                    val idArr = ArrayList<String>()
                    idArr.add(idString)
                    fragment = PostBlogListFragment()
                    mBundle.putStringArrayList(API.TAG_ID, idArr)
                    mBundle.putBoolean("fromPost", true)
                } else {
                    fragment = PostTagsComposeFragment()
                    mBundle.putBoolean(API.ALL_POSTS, true)
                }
            }
            "settings" -> {
                fragment = SettingsFragment()
            }
            "cms_page" -> {
                // Pages and posts with an id come from HomeActivityHelper.getInstance, whose
                // fragment type decides whether the item counts as dynamic options elsewhere.
                if (!idString.isNullOrEmpty()) {
                    fragment = HomeActivityHelper.getInstance(idString, "page")
                } else {
                    fragment = PageListComposeFragment()
                }
            }
            "cms_post" -> {
                if (!idString.isNullOrEmpty()) {
                    fragment = HomeActivityHelper.getInstance(idString, "post")
                } else {
                    fragment = PostBlogListFragment()
                    mBundle.putBoolean(API.ALL_POSTS, true)
                }
            }
        }
        // Arguments the fragment already set are copied in last, so on a key clash they overwrite
        // the FROM_BOTTOM, title and url values set above.
        val arguments = fragment.arguments
        if (arguments != null) {
            mBundle.putAll(arguments)
        }
        fragment.arguments = mBundle
        return fragment
    }

    /**
     * Unlike selectTab, this also updates all three position fields; the old currentPosition
     * becomes previousPosition.
     */
    fun switchToTab(mPosition: Int) {
        val prevPos = currentPosition
        bottomBar.updateButtonUI(mPosition)
        showViewFragmentAt(mPosition)
        viewFragment?.removeAllSubViewFragment(mPosition)
        previousPosition = prevPos
        currentPosition = mPosition
        defaultPosition = mPosition
    }

    /**
     * The more tab exists only with more than five items and at least five bar entries. It always
     * sits at position 4, so a call without one does nothing.
     */
    fun openMoreTab(position: Int) {
        val moreIndex = if (bottomMenuItems.size > 5 && bottomMenuList.size > 4) 4 else null
        if (moreIndex == null) return

        switchToTab(moreIndex)
        // The task is posted after the switch so it runs once the more tab is showing; it receives
        // the grid slot to open.
        viewFragment?.post(HomeDeferredTask(this, position, 0))
    }

    /**
     * If removeSubFragment throws, for example when there is nothing left to pop, the exit prompt
     * is shown instead.
     */
    fun removeBackFragment(fragment: Fragment) {
        try {
            if (currentFragment != null && currentFragment is HomeTabFragment) {
                setFloatingVisibility(View.GONE)
            }
            viewFragment?.removeSubFragment(fragment)
        } catch (e: Exception) {
            showExitPrompt()
            e.printStackTrace()
        }
    }

    /**
     * Returns false only when no fragment is active, and the caller must then navigate itself.
     * True means checkAccess was started, not that access was granted. A null onProceed becomes an
     * empty callback.
     */
    fun openTypedScreen(
        key: String,
        value: Any?,
        onProceed: (() -> Unit)?,
        onBlocked: (() -> Unit)?,
        strict: Boolean,
    ): Boolean {
        val fragment = findActiveFragment() ?: return false
        PremiumAccessHelper.checkAccess(
            fragment,
            key,
            settingsResponse ?: APIData.getInstance().getSettingsData(this),
            value,
            strict,
            onBlocked,
            onProceed ?: {}
        )
        return true
    }

    fun handleNotification(item: NotificationHandler) {
        AppLogger.log("Notification Handler - ${item.item_type}")
        // Any notification carrying a web URL is handled here and returns: an "true" external flag
        // opens the browser, anything else pushes a PostPageFragment.
        if (item.web_view_url.isNotEmpty()) {
            if (item.open_in_external_browser == "true") {
                val url = item.web_view_url.trim()
                val finalUrl = if (!url.startsWith("http://") && !url.startsWith("https://")) "https://$url" else url

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)))
                return
            }
            val mBundle = Bundle()
            val homeFragment: Fragment = PostPageFragment()
            mBundle.putString("url", item.web_view_url)
            homeFragment.arguments = mBundle
            addSubFragment(homeFragment)
            return
        }
        // The notification is turned into a BottomMenuItem so it can go through the same type
        // checks and fragment factory as menu items.
        val menuItem = BottomMenuItem(
            item.item_id,
            item.item_id,
            item.item_id,
            "",
            0,
            "",
            null,
            null,
            null,
            item.item_title,
            0,
            0,
            item.item_title,
            item.item_type,
            1,
            null,
            item.web_view_url,
            null,
            item.open_in_external_browser == "true"
        )

        val itemType = menuItem.item_type.trim().lowercase(Locale.ROOT)
        // For chat and bookmark, the HomeActivityAction fallback runs directly when
        // openTypedScreen finds no active fragment; otherwise it is the onProceed callback.
        if (itemType == "chat") {
            val fallback = HomeActivityAction(this, 0)
            if (!openTypedScreen("chat", null, fallback, null, false)) {
                fallback()
            }
            return
        }

        if (itemType == "bookmark") {
            val fallback = HomeActivityAction(this, 1)
            if (!openTypedScreen("bookmark", null, fallback, null, false)) {
                fallback()
            }
            return
        }

        if (itemType == "settings") {
            val settingsFragment = SettingsFragment()
            val mBundle = Bundle()
            mBundle.putString(API.POST_TITLE, getString(R.string.Settings))
            settingsFragment.arguments = mBundle
            addSubFragment(settingsFragment)
            return
        }

        // findMenuIndex gives an index into bottomMenuItems. The matching adapter position is
        // found by object identity in bottomMenuItemsByPosition, and is -1 when no main tab holds
        // that object.
        val navIndex = findMenuIndex(menuItem)
        val barPosition = if (navIndex == -1) -1 else
            bottomMenuItemsByPosition.entries.firstOrNull { it.value === bottomMenuItems[navIndex] }?.key ?: -1
        AppLogger.log("Notification Bottom - ${menuItem.item_type}")
        // With no matching tab, a fragment is pushed over the current tab; with a match, the bar
        // switches to that tab and the position fields are updated.
        if (barPosition == -1) {
            val fragment = createFragmentForItem(false, menuItem)
            if (fragment != null) {
                addSubFragment(fragment)
            }
        } else {
            selectTab(barPosition)
            previousPosition = currentPosition
            currentPosition = barPosition
        }
    }

    /**
     * Picks status-bar icon contrast from the header colour, then makes both system bars
     * transparent and draws the layout edge to edge. In dark mode the existing flags gain only the
     * layout flags, so the light status bar flag is never added.
     */
    fun updateStatusBarStyle() {
        if (ColorUtils.colorMode == AMSColorUtils.ColorMode.DARK) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            val isWebToApp = API.appProductType == "web_to_app"
            if (ColorUtils.colorMode != AMSColorUtils.ColorMode.DARK) {
                var colorModel = ColorUtils.getHeaderBackgroundColor()
                val settings = APIData.getInstance().getSettingsData(this)
                // Overwrites the in-memory settings with the cached copy as a side effect.
                settingsResponse = settings
                // For web_to_app products that show the app header, the web view background colour
                // replaces the header colour.
                if (isWebToApp) {
                    if (settings?.web_view_settings?.background_color?.app_data != null) {
                        if (settingsResponse?.web_view_settings?.show_app_header_bool != null) {
                            if (settingsResponse?.web_view_settings?.show_app_header_bool == 1) {
                                colorModel = ColorUtils.toColorModel(
                                    settingsResponse?.web_view_settings?.background_color?.app_data!!
                                )
                            } else {
                                colorModel = ColorUtils.getHeaderBackgroundColor()
                            }
                        } else {
                            colorModel = ColorUtils.getHeaderBackgroundColor()
                        }
                    }
                }

                // A null colorList becomes one empty item; its hex is null, so it is skipped
                // below.
                val colorList = colorModel.colorList ?: listOf(AMSColorItem())

                // Background colours with their alpha applied
                val statusBarColors = ArrayList<androidx.compose.ui.graphics.Color>()
                for (i in 0 until colorList.size) {
                    if (colorList[i].hex != null) {
                        val hex = colorList[i].hex!!
                        // Each colour with a hex value must also carry an alpha, or the !! throws.
                        val alpha: Float = colorList[i].alpha!!
                        statusBarColors.add(
                            androidx.compose.ui.graphics.Color(
                                GraphicsColorUtils.setAlphaComponent(
                                    android.graphics.Color.parseColor(hex),
                                    AlphaUtils.toAlpha(alpha)
                                )
                            )
                        )
                    }
                }

                // With no colours, isDarkList is empty and 0 / 0.0 is NaN, which fails the
                // comparison, so the light status bar flag is set. With three colours of which two
                // are dark, 2/3 ≥ 0.5, so the flags are replaced without it.
                val isDarkList = statusBarColors.map { it.luminance() < 0.5f }
                // Dark when at least half of the colours are dark
                val isMostlyDark = isDarkList.count { it } / isDarkList.size.toDouble() >= .5
                CommonUtils.showLogsError("--------Status----------Dark--------- ${isMostlyDark}")
                if (isMostlyDark) {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                } else {
                    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
        }

        window.apply {
            @Suppress("DEPRECATION")
            statusBarColor = android.graphics.Color.TRANSPARENT
            navigationBarColor = android.graphics.Color.TRANSPARENT
        }

        // Turning off decor fitting lets the content draw under the now transparent bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val mainLayout: ConstraintLayout = findViewById<ConstraintLayout>(R.id.main_layout)!!
        // Returning CONSUMED at main_layout stops insets from being dispatched to its children.
        ViewCompat.setOnApplyWindowInsetsListener(mainLayout) { _, _ ->
            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Needs a non-blank id and a DynamicOptionsFragment from the factory, and is then gated by a
     * non-blank "dynamic_options" mapping for the same parameters handleMenuItemClick sends.
     */
    fun hasDynamicOptions(item: BottomMenuItem): Boolean {
        val itemId = item.individual_selected_item_id ?: item.invidual_selected_item_id ?: ""

        if (itemId.trim().isEmpty()) return false

        val fragment = createFragmentForItem(true, item) ?: return false
        if (fragment !is DynamicOptionsFragment) return false

        return hasSettingValue(buildDynamicOptionsParams(item), "dynamic_options")
    }

    /**
     * True when BaseRepository maps the whole item under the "bottom_menu" key to a non-blank
     * string; false when no settings are available.
     */
    fun hasBottomMenuSetting(item: BottomMenuItem): Boolean {
        val settings = settingsResponse ?: APIData.getInstance().getSettingsData(this) ?: return false
        val str = BaseRepository.mapProductId("bottom_menu", settings, item)
        return !str.isNullOrBlank()
    }

    /**
     * Only chat and bookmark can return true; any other type has no key and gives false without
     * reading settings.
     */
    fun hasSettingForType(itemType: String?): Boolean {
        val key = toSpecialTypeKey(itemType) ?: return false
        return hasSettingValue(null, key)
    }

    /**
     * Requires the trimmed, lowercased type to be "home" and a "home_screen" mapping to exist.
     */
    fun isHomeType(itemType: String?): Boolean {
        if (itemType?.trim()?.lowercase(Locale.ROOT) != "home") return false
        return hasSettingValue(null, "home_screen")
    }

    /**
     * The bar is shown only when the bottom menu is enabled and has at least one entry; otherwise
     * it is hidden.
     */
    fun updateBottomBarVisibility() {
        if (settingsResponse?.appearance?.bottom_menu?.enable_bottom_menu == 1) {
            if (bottomMenuList.size > 0) {
                bottomBar.setBottomBarVisibility(View.VISIBLE)
            } else {
                bottomBar.setBottomBarVisibility(View.GONE)
            }
            return
        }
        bottomBar.setBottomBarVisibility(View.GONE)
    }

    /**
     * When languages are enabled, API.LANG overrides API.DEFAULT_LANG, and "0" or an empty value
     * means unset. Only the layout direction of the configuration is set from the chosen locale,
     * so right-to-left languages flip the layout. A null context passes through unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            if (APIData.getInstance().isLanguageEnabled(newBase)) {
                val settings = newBase.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                var lang = settings.getString(API.DEFAULT_LANG, "0").toString()
                val settingLang = settings.getString(API.LANG, "0").toString()
                if (settingLang.isNotEmpty() && settingLang != "0") {
                    lang = settingLang
                }
                if (lang.isNotEmpty() && lang != "0") {
                    val locale = Locale(lang)
                    val configuration = Configuration(newBase.resources.configuration)
                    configuration.setLayoutDirection(locale)
                    val context = newBase.createConfigurationContext(configuration)
                    super.attachBaseContext(context)
                } else {
                    super.attachBaseContext(newBase)
                }
            } else {
                super.attachBaseContext(newBase)
            }
        } else {
            super.attachBaseContext(newBase)
        }
    }

    /**
     * With enable_prompt_on_exit equal to 1, a bottom sheet asks for confirmation and its listener
     * gets code 14 with this activity; otherwise finishAffinity closes every activity of this task
     * at once.
     */
    fun showExitPrompt() {
        val data = APIData.getInstance().getSettingsData(this)
        if (data?.general1?.enable_prompt_on_exit != null && data.general1?.enable_prompt_on_exit?.toInt() == 1) {
            val activityBottomSheetBinding = BottomSheetCommonFragment()
            val mBundle = Bundle()
            mBundle.putString("bottom_sheet", "language")
            activityBottomSheetBinding.arguments = mBundle

            val model = BottomSheetModel()
            model.setDialogTitle(getString(R.string.ams_alert_exit_title))
            model.setDialogDescription(getString(R.string.ams_alert_exit_message))
            model.setPositiveButtonText(getString(R.string.ams_alert_exit_done_button_title))
            model.setNegativeButtonText(getString(R.string.ams_chat_general_cancel))
            activityBottomSheetBinding.setConfig(
                model
            )

            activityBottomSheetBinding.show(
                supportFragmentManager,
                activityBottomSheetBinding.tag
            )

            // The listener is attached after show, so it is in place before the user can tap a
            // button.
            activityBottomSheetBinding.setListener(BottomSheetActionListener(14, activityBottomSheetBinding, this))
        } else {
            finishAffinity()
        }
    }

    /**
     * Pushes over the current tab. Every failure is caught, so a failed push leaves the screen
     * unchanged.
     */
    fun addSubFragment(fragment: Fragment) {
        try {
            viewFragment?.addSubFragment(fragment, 1, !ColorUtils.isDefaultTransition)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only searches when there are one to five items; with six or more, the result is always -1.
     * The loop does not break, so the last match wins. Only post_search, settings and the four cms
     * types can match.
     */
    fun findMenuIndex(item: BottomMenuItem): Int {
        val menuCount = bottomMenuItems.size
        var matchIndex = -1
        if (menuCount in 1..5) {
            for (index in 0 until bottomMenuItems.size) {
                val navItem = bottomMenuItems[index]
                if (navItem.item_type != item.item_type) continue

                // For cms types, item.individual_selected_item_id is compared with
                // navItem.invidual_selected_item_id; a notification item sets both ids to the same
                // value.
                when (item.item_type) {
                    "post_search", "settings" -> matchIndex = index

                    "cms_category",
                    "cms_tag",
                    "cms_page",
                    "cms_post" -> {
                        // Both ids blank, or both set and equal
                        if (item.individual_selected_item_id.isNullOrEmpty() &&
                            navItem.invidual_selected_item_id.isNullOrEmpty()
                        ) {
                            matchIndex = index
                        } else if (!item.individual_selected_item_id.isNullOrEmpty() &&
                            !navItem.invidual_selected_item_id.isNullOrEmpty() &&
                            item.individual_selected_item_id == navItem.invidual_selected_item_id
                        ) {
                            matchIndex = index
                        }
                    }
                }
            }
        }

        return matchIndex
    }

    /**
     * Uses the given fragment only if it is still added, otherwise the active one. With no
     * fragment at all, onProceed runs directly without a check.
     */
    fun openDynamicOptions(
        item: BottomMenuItem,
        fragment: Fragment?,
        strict: Boolean,
        onBlocked: (() -> Unit)?,
        onProceed: () -> Unit,
    ) {
        val targetFragment = fragment?.takeIf { it.isAdded } ?: findActiveFragment()
        val settings = settingsResponse ?: APIData.getInstance().getSettingsData(this)
        val rawId = item.individual_selected_item_id ?: item.invidual_selected_item_id ?: ""
        val itemId = rawId.trim()
        val params = hashMapOf(
            "item_type" to item.item_type,
            "item_id" to if (itemId.length > 0) itemId else null
        )
        if (targetFragment == null) {
            onProceed()
            return
        }
        PremiumAccessHelper.checkAccess(targetFragment, "dynamic_options", settings, params, strict, onBlocked, onProceed)
    }

    /**
     * Same routing as openDynamicOptions, but the check uses the "bottom_menu" key with the whole
     * item as its value.
     */
    fun openBottomMenuItem(
        item: BottomMenuItem,
        fragment: Fragment?,
        strict: Boolean,
        onBlocked: (() -> Unit)?,
        onProceed: () -> Unit,
    ) {
        val targetFragment = fragment?.takeIf { it.isAdded } ?: findActiveFragment()
        val settings = settingsResponse ?: APIData.getInstance().getSettingsData(this)
        if (targetFragment == null) {
            onProceed()
            return
        }
        PremiumAccessHelper.checkAccess(targetFragment, "bottom_menu", settings, item, strict, onBlocked, onProceed)
    }

    /**
     * The checks run in order: bottom_menu mapping, home screen, chat or bookmark, in-app web
     * view, then dynamic options. The first match re-highlights currentPosition so the bar only
     * moves if onProceed later selects the tab. previousPosition is set before any branch runs.
     */
    override fun onBottomBarClick(v: View) {
        try {
            previousPosition = currentPosition
            val item = bottomMenuItemsByPosition[v.id]
            if (item != null && hasBottomMenuSetting(item)) {
                bottomBar.updateButtonUI(currentPosition)
                openBottomMenuItem(item, null, false, null, { HomeMenuItemClick(this, v, item, 0).invoke() })
                return
            }
            if (isHomeType(item?.item_type)) {
                bottomBar.updateButtonUI(currentPosition)
                openHomeScreen(null, false, null, { HomeMenuItemClick(this, v, item, 1).invoke() })
                return
            }
            if (hasSettingForType(item?.item_type)) {
                bottomBar.updateButtonUI(currentPosition)
                openBottomType(item?.item_type, null, false, null, { HomeMenuItemClick(this, v, item, 2).invoke() })
                return
            }
            if (item != null) {
                val url = getExternalWebUrl(item)
                if (!url.isNullOrEmpty()) {
                    bottomBar.updateButtonUI(currentPosition)
                    openWebView(url, null, false, null, { HomeMenuItemClick(this, v, item, 3).invoke() })
                    return
                }
            }
            if (item != null && hasDynamicOptions(item)) {
                bottomBar.updateButtonUI(currentPosition)
                openDynamicOptions(item, null, false, null, { HomeMenuItemClick(this, v, item, 4).invoke() })
                return
            }

            // With no gated route, the tap switches tabs directly, including the external-browser
            // case.
            onBottomItemSelected(v, item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning false leaves the double tap unhandled here.
     */
    override fun onBottomBarDoubleClick(v: View): Boolean {
        try {
            AppLogger.log("On Double Click")
        } catch (e: Exception) {
            CommonUtils.showException(e)
        }
        return false
    }

    /**
     * Restyles the status bar on portrait or landscape changes. When the saved theme follows the
     * system and the system night mode now disagrees with the active colour mode, it saves DEFAULT
     * and starts EmptyActivity.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        CommonUtils.showLogsError("---------- Configuration change")
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateStatusBarStyle()
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateStatusBarStyle()
        }

        val colorPreference = getSharedPreferences(
            "CMS_SHARED_PREFERENCES",
            Context.MODE_PRIVATE
        ).getString(API.THEME, "0").toString()

        if (colorPreference == AMSColorUtils.ColorMode.DEFAULT.statusString) {
            val currentNightMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK
            // Any night value other than UI_MODE_NIGHT_NO, including undefined, counts as dark
            // here.
            if (currentNightMode != Configuration.UI_MODE_NIGHT_NO) {
                CommonUtils.showLogsError("---- Dark------ Configuration change - ${ColorUtils.colorMode}")
                if (ColorUtils.colorMode == AMSColorUtils.ColorMode.LIGHT) {
                    ColorUtils.saveColorMode(
                        AMSColorUtils.ColorMode.DEFAULT,
                        this
                    )
                    startActivity(Intent(this@HomeActivity, EmptyActivity::class.java))
                }
            } else {
                CommonUtils.showLogsError("---- Light------ Configuration change  - ${ColorUtils.colorMode}")
                if (ColorUtils.colorMode == AMSColorUtils.ColorMode.DARK) {
                    ColorUtils.saveColorMode(
                        AMSColorUtils.ColorMode.DEFAULT,
                        this
                    )
                    startActivity(Intent(this@HomeActivity, EmptyActivity::class.java))
                }
            }
        }
    }

    override fun onCreate(mBundle: Bundle?) {
        super.onCreate(mBundle)
        val pref = getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        // The saved language is applied before the layout is inflated, so the inflated views pick
        // it up.
        setAppLanguage(pref.getString(API.LANG, "0").toString(), true)
        ColorUtils.isAppInitialize = true
        setContentView(R.layout.activity_home)

        try {
            // getIdentifier returns 0 when the resource is missing, and looking up 0 throws, which
            // the catch below absorbs. A reported height of 0 falls back to 140.
            val statusBarHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android")
            )
            ColorUtils.setTopInset(if (statusBarHeight == 0) 140 else statusBarHeight)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Observers are bound to this activity's lifecycle, so they stop when it is destroyed.
        settingsViewModel.state.observe(this, HomeResultHandler(this, 3))
        // The floating view, bottom bar and main layout are required; a missing id makes !! throw.
        this.allAps = findViewById<AMSFloatingView>(R.id.allAps)!!
        this.chatFloatingView = findViewById(R.id.chatAps)
        this.bottomBar = findViewById<AMSBottomBar>(R.id.bottomBar)!!
        this.viewFragment = findViewById(R.id.aViewFragment)
        val mainLayout = findViewById<ConstraintLayout>(R.id.main_layout)!!

        SessionStore.status.observe(this, HomeResultHandler(this, 4))

        val settingsResponse = APIData.getInstance().getSettingsData(this)

        // Offline mode is turned off and its preference removed unless the settings enable it and
        // this is not an APPETIZE_BUILD.
        if (settingsResponse?.general1?.enable_offline_mode != 1 || API.APPETIZE_BUILD) {
            ColorUtils.setOfflineMode(this, false)
            getSharedPreferences("CMS_SHARED_PREFERENCES", MODE_PRIVATE).edit().remove(API.OFFLINE_MODE).apply()
            ColorUtils.showOfflineDialog = false
        } else {
            // The language model is only downloaded when no language code is set yet, using the
            // app's general_languages string.
            if (AppLogger.languageCode.isEmpty()) {
                AppLogger.languageCode = getString(R.string.general_languages)
                AMSLanguageUtils.downloadLanguageModel(getString(R.string.general_languages)) {}
            }
            if (!AppLogger.isStaticLanguageModelDownloaded(this)) {
                AMSLanguageUtils.downloadLanguageStaticModel(getString(R.string.general_languages), HomeResultHandler(this, 5))
            }
            // While offline mode is active, NetworkMonitor feeds networkViewModel, and each change
            // reports whether the connection is AVAILABLE.
            if (ColorUtils.isEnabled(this)) {
                ColorUtils.setOfflineMode(this, true)
                NetworkMonitor(this, networkViewModel)
                networkViewModel.networkConnection.observe(this) { HomeResultHandler(this, 6)(it == NetworkViewModel.NetworkConnection.AVAILABLE) }
            } else {
                ColorUtils.setOfflineMode(this, false)
                ColorUtils.showOfflineDialog = false
            }
        }

        val sheetDialog = EdgeToEdgeDialog(this, 0)
        // Reads the theme's enableEdgeToEdge attribute, defaulting to false when the theme lacks
        // it.
        sheetDialog.edgeToEdgeEnabled = sheetDialog.context.theme
            .obtainStyledAttributes(intArrayOf(MaterialR.attr.enableEdgeToEdge))
            .getBoolean(0, false)

        // Back pops the current tab's top sub-page; on a tab's root page it asks before leaving.
        this.onBackPressedDispatcher.addCallback(this, BackPressCallback(this, 1) {
            val topPage = viewFragment?.getTopChildFragment(currentPosition)
            if (topPage != null) removeBackFragment(topPage) else showExitPrompt()
            true
        })

        // The demo floating icon is only created for API.IS_DEMO builds.
        updateFloatingView(allAps)
        val model = AMSFloatingModel()
        model.imageUrl = ""
        model.viewBackgroundColor = ColorUtils.colorModel("#3064F9", "0.8")
        if (API.IS_DEMO) {
            allAps.createFloatIcon(model, 2131165305)
            allAps.setOnIconClick(mainLayout, null, this) { HomeActivityAction(this, 3)() }
        }

        // Each icon prefix is only overwritten when its directory is set. The flaticon prefix also
        // includes user_id and app_id.
        if (settingsResponse?.aws_directory?.icons != null) {
            if (settingsResponse.aws_directory!!.icons!!.light != null) {
                AppLogger.lightIconPrefix = settingsResponse.aws_url + "/" + settingsResponse.aws_directory!!.icons!!.light + "/"
            }
            if (settingsResponse.aws_directory!!.icons!!.bold != null) {
                AppLogger.boldIconPrefix = settingsResponse.aws_url + "/" + settingsResponse.aws_directory!!.icons!!.bold + "/"
            }
            if (settingsResponse.aws_directory!!.icons!!.regular != null) {
                AppLogger.regularIconPrefix = settingsResponse.aws_url + "/" + settingsResponse.aws_directory!!.icons!!.regular + "/"
            }
            if (settingsResponse.aws_directory!!.icons!!.flaticon != null) {
                AppLogger.defaultIconPrefix = settingsResponse.aws_url + "/" + settingsResponse.user_id + "/" + settingsResponse.app_id + "/" + settingsResponse.aws_directory!!.icons!!.flaticon + "/"
            }
        }
        APIData.getInstance().setImageResources(settingsResponse)
        APIData.getInstance().showPublishDateListing = settingsResponse?.post_settings?.showPublishDateListing ?: 0
        APIData.getInstance().showAuthor = settingsResponse?.post_settings?.showAuthor ?: 0
        // Stored before choosing the layout, because setupHomeFragment and createFragmentForItem
        // read it.
        this.settingsResponse = settingsResponse
        // A disabled or empty bottom menu gives the single-page layout, using the first default
        // item's fragment if there is one. An enabled menu, or a missing enable flag, builds the
        // bar. With no settings, neither runs; onResume then returns to MainActivity.
        if (settingsResponse?.appearance?.bottom_menu?.enable_bottom_menu != null &&
            (settingsResponse.appearance!!.bottom_menu!!.enable_bottom_menu != 1
                    || settingsResponse.appearance!!.bottom_menu!!.bottom_menu_items.isEmpty())
        ) {
            if (!settingsResponse.appearance!!.bottom_menu!!.bottom_menu_items.isEmpty()) {
                val defaultItem = settingsResponse.appearance!!.bottom_menu!!.bottom_menu_items.filter { item -> item.is_default == 1 }
                if (!defaultItem.isEmpty()) {
                    setupHomeFragment(createFragmentForItem(true, defaultItem[0]))
                } else {
                    setupHomeFragment(null)
                }
            } else {
                setupHomeFragment(null)
            }
        } else if (settingsResponse != null) {
            setupBottomMenu(settingsResponse)
        }

        // The floating chat icon needs a chat setting, FloatingChatChecker.canShow and
        // showFloatingChatIcon equal to 1; its icon colour is the first colour of the configured
        // model.
        if (settingsResponse?.billing?.subscription_add_ons?.customer_support_modules?.chatSetting != null &&
            FloatingChatChecker.canShow(this) && settingsResponse != null
        ) {
            val settings = settingsResponse.billing?.subscription_add_ons?.customer_support_modules?.chatSetting
            if (settings != null && settings.showFloatingChatIcon == 1) {
                try {
                    floatingModel = AMSFloatingModel()
                    floatingModel.imageUrl = APIData.getInstance().getAPIPageIconUrl(settings.floatingChatIconName)
                    floatingModel.viewBackgroundColor = ColorUtils.toColorModel(
                        settings.floatingChatIconBgColorObject?.app_data
                    )

                    val colorModel = ColorUtils.toColorModel(
                        settings.floatingChatIconColorObject?.app_data
                    )

                    if (colorModel.colorList != null && colorModel.colorList!!.isNotEmpty()) {
                        floatingModel.imageIconColor = colorModel.colorList!![0]
                    }

                    floatingModel.isFlatIcon =
                        settings.floatingChatIconType != null && settings.floatingChatIconType == "black"

                    setFloatingVisibility(View.VISIBLE)

                    chatFloatingView?.createFloatIcon(floatingModel, 2131165421)
                    chatFloatingView?.setOnIconClick(mainLayout, null, this) { HomeActivityAction(this, 4)() }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        try {
            val extras = intent.extras
            // Permissions are requested unless the intent carries fromSettings set to true.
            if (if (extras != null && extras.containsKey("fromSettings")) !extras.getBoolean("fromSettings") else true) {
                requestRuntimePermissions()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (this.settingsResponse?.billing != null) {
                if (this.settingsResponse?.billing?.subscription_add_ons != null) {
                    val modules = this.settingsResponse?.billing?.subscription_add_ons?.customer_support_modules

                    var isOnAllScreen = false

                    var androidApiKey: String? = null
                    var appId: String? = null

                    val data = modules?.data
                    // Takes the first active module that shows chat on all screens and matches
                    // API.INTERCOM_CHAT. The launcher is only started when both the app id and the
                    // API key are non-empty.
                    if (this.settingsResponse?.billing?.subscription_add_ons?.customer_support_modules?.status == 1 &&
                        data != null && data.size > 0
                    ) {
                        for (i in 0 until data.size) {
                            if (data[i].module_status == 1 && data[i].module_data?.show_chat_on_all_screen == 1) {
                                val module = data[i].module
                                if (!module.isNullOrEmpty() && data[i].module_data != null && data[i].module == API.INTERCOM_CHAT) {
                                    val moduleData = data[i].module_data
                                    androidApiKey = moduleData?.android_api_key ?: ""
                                    appId = moduleData?.android_app_id ?: ""
                                    isOnAllScreen = true
                                    break
                                }
                            }
                        }
                    }

                    if (isOnAllScreen) {
                        val chatView: AMSChatView = AMSChatViewImpl(this)
                        if (!appId.isNullOrEmpty() && !androidApiKey.isNullOrEmpty()) {
                            val intercomValue: AMSChatValue =
                                AMSChatValue.Builder.setChatType(AMSChatUtils.ChatType.INTERCOM_CHAT)
                                    .setChatAppId(appId)
                                    .setChatApiKey(androidApiKey)
                                    .build()
                            chatView.setChatConfig(intercomValue)

                            chatView.initLauncher(
                                this,
                                this,
                                if (bottomMenuList.size > 1) {
                                    200F
                                } else {
                                    20F
                                }
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (API.isOneSignalEnable()) {
            val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
            // On the one manufacturer this checks, a hidden AppOpsManager method is called by
            // reflection; if the reflection fails, the operation is assumed allowed.
            if (manufacturer == "xiaomi") {
                var isOpAllowed = true
                try {
                    val manager = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    val method = AppOpsManager::class.java.getMethod(
                        "checkOpNoThrow",
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
                    )
                    val result = method.invoke(
                        manager,
                        10021,
                        Process.myUid(),
                        this.packageName
                    ) as Int
                    isOpAllowed = result == AppOpsManager.MODE_ALLOWED
                } catch (e: Exception) {
                    Log.d("Exception", e.toString())
                }
                // When the operation is not allowed, a settings bottom sheet is shown whose result
                // goes to HomeResultHandler.
                if (!isOpAllowed) {
                    val onSheetResult = HomeResultHandler(this, 0)
                    val activityBottomSheetBinding = BottomSheetCommonFragment()
                    val sheetBundle = Bundle()
                    sheetBundle.putString("bottom_sheet", "settings")
                    activityBottomSheetBinding.arguments = sheetBundle

                    activityBottomSheetBinding.show(
                        supportFragmentManager,
                        activityBottomSheetBinding.tag
                    )

                    activityBottomSheetBinding.setListener(
                        BottomSheetActionListener(15, activityBottomSheetBinding, onSheetResult)
                    )
                }
            }

            try {
                OneSignal.Debug.logLevel = LogLevel.VERBOSE
                // Initialisation must come before the location, user and notification calls that
                // follow.
                OneSignal.initWithContext(this, API.ONESIGNAL_APP_ID)
                OneSignal.Location.isShared = true
                OneSignal.User.setLanguage(API.getOneSignalLanguage())
                OneSignal.User.addTag("X-App-Code-Ver", API.APP_CODE_VERSION)
                OneSignal.Notifications.addClickListener(NotificationClickListener(this))
                // The permission request runs in a main-thread coroutine, so onCreate returns
                // without waiting for the answer.
                CoroutineScope(Dispatchers.Main).launch {
                    OneSignal.Notifications.requestPermission(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Builds the shell's views in code when the inflated layout does not hold them. */
    override fun onDestroy() {
        // Re-arms the offline dialog flag for the next activity that checks it.
        ColorUtils.showOfflineDialog = true
        super.onDestroy()
    }

    override fun onErrorReceived(msg: String) {
        SentryLogcatAdapter.e("Bottom", msg)
    }

    /**
     * The order here differs from onBottomBarClick: home screen, chat or bookmark, in-app web
     * view, bottom_menu mapping, then dynamic options. Without a match, the slot's fragment opens
     * directly.
     */
    override fun onMoreFragmentClick(item: AMSBottomMenuList, position: Int) {
        super<AMSBottomEventListener>.onMoreFragmentClick(item, position)
        val moreItem = moreMenuItemsByPosition[position]
        if (isHomeType(moreItem?.item_type)) {
            openHomeScreen(null, false, null, { HomeMenuAction(this, position, moreItem, 0).invoke() })
            return
        }
        if (hasSettingForType(moreItem?.item_type)) {
            openBottomType(moreItem?.item_type, null, false, null, { HomeMenuAction(this, position, moreItem, 1).invoke() })
            return
        }
        if (moreItem != null) {
            val url = getExternalWebUrl(moreItem)
            if (!url.isNullOrEmpty()) {
                openWebView(url, null, false, null, { HomeMenuAction(this, position, moreItem, 2).invoke() })
                return
            }
        }
        if (moreItem != null && hasBottomMenuSetting(moreItem)) {
            openBottomMenuItem(moreItem, null, false, null, { HomeMenuAction(this, position, moreItem, 3).invoke() })
            return
        }
        if (moreItem != null && hasDynamicOptions(moreItem)) {
            openDynamicOptions(moreItem, null, false, null, { HomeMenuAction(this, position, moreItem, 4).invoke() })
            return
        }
        openMoreFragment(position, moreItem)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppLogger.log("on Request Permission Activity")
        when (requestCode) {
            // Request code 54 is forwarded to the current PostPageFragment's web view, which asked
            // for location.
            54 -> {
                AppLogger.log("on Request Permission Geolocation Activity")
                try {
                    val fragment = currentFragment
                    if (fragment != null && fragment is PostPageFragment) {
                        AppLogger.log("Fragment location callback")
                        fragment.webViewCus.locationCallback(
                            requestCode,
                            permissions,
                            grantResults
                        )
                    }
                } catch (e: Exception) {
                    CommonUtils.showException(e)
                }
            }
            // Request code 100 matches requestRuntimePermissions; only the outcome for
            // RECORD_AUDIO is logged.
            100 -> {
                AppLogger.log("on Request Permission General Activity")
                for (i in permissions.indices) {
                    val permission = permissions[i]
                    if (permission == Manifest.permission.RECORD_AUDIO) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            AppLogger.log("RECORD_AUDIO permission granted")
                        } else {
                            AppLogger.log("RECORD_AUDIO permission denied")
                        }
                    }
                }
            }
            111 -> {
                AppLogger.log("on Request Permission Activity")
                // The push state is taken from the first result only; an empty result counts as
                // not granted.
                API.setPushNotificationActivated(
                    grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarStyle()
        // Settings are reloaded on every resume. If they are missing, or the app has not been
        // initialised, MainActivity is started and this activity is finished; finish() does not
        // end this method, so the steps below still run.
        settingsResponse = APIData.getInstance().getSettingsData(this)
        if (settingsResponse == null || !ColorUtils.isAppInitialize) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        // A notification stored while the screen was away is handled once and its flag cleared.
        if (AppLogger.hasPendingNotification) {
            handleNotification(AppLogger.pendingNotification)
            AppLogger.hasPendingNotification = false
        }
        setFloatingVisibility(View.VISIBLE)
    }

    override fun onStart() {
        super.onStart()
        // Only runs when no tab was chosen as default and the start flag is still set;
        // setupHomeFragment clears both conditions.
        if (defaultPosition == -1 && showHomeOnStart) {
            if (settingsResponse?.appearance?.side_menu?.default_menu != null) {
                showHomeOnStart = false
                val defaultMenu = settingsResponse?.appearance?.side_menu?.default_menu
                if (defaultMenu != null) {
                    val openDefaultMenu = DefaultMenuAction(4, defaultMenu, this)
                    defaultPosition = 0
                    bottomBar.updateButtonUI(0)
                    // strict is true when no tab can open without a check; otherwise onBlocked
                    // switches to the first such tab, whether on the bar or in the more grid.
                    val strict = findFallbackFragment(0) == null
                    val onBlocked: (() -> Unit)? = when (val target: MenuTarget? = findFallbackFragment(0)) {
                        is BottomMenuTarget -> { { HomeBottomItemSelect(this, target, 0).invoke() } }
                        is MoreMenuTarget -> { { HomeMoreItemSelect(this, target, 0).invoke() } }
                        else -> null
                    }
                    val onProceed: () -> Unit = { openDefaultMenu() }
                    val handled: Boolean
                    // Follows the same order as handleMenuItemClick. A web_view entry here only
                    // needs a non-blank "web_view" mapping for its trimmed URL; its
                    // external-browser flag is not checked. If no branch applies, the default menu
                    // action runs directly.
                    if (hasSettingValue(defaultMenu, "side_menu")) {
                        handled = openTypedScreen("side_menu", defaultMenu, onProceed, onBlocked, strict)
                    } else if (isHomeType(defaultMenu.item_type)) {
                        handled = openTypedScreen("home_screen", null, onProceed, onBlocked, strict)
                    } else {
                        val specialKey = toSpecialTypeKey(defaultMenu.item_type)
                        if (specialKey != null && hasSettingForType(defaultMenu.item_type)) {
                            handled = openTypedScreen(specialKey, null, onProceed, onBlocked, strict)
                        } else {
                            val menuType = defaultMenu.item_type.trim().lowercase(Locale.ROOT)
                            var webUrl: String? = null
                            if (menuType == "web_view") {
                                val trimmedUrl = defaultMenu.web_view_url.trim()
                                if (trimmedUrl.isNotEmpty() && hasSettingValue(trimmedUrl, "web_view")) {
                                    webUrl = trimmedUrl
                                }
                            }
                            if (!webUrl.isNullOrEmpty()) {
                                handled = openTypedScreen("web_view", webUrl, onProceed, onBlocked, strict)
                            } else {
                                val isDynamic = defaultMenu.individual_selected_item_id.trim().isNotEmpty() &&
                                        createFragmentForItem(true, toBottomMenuItem(defaultMenu)) is DynamicOptionsFragment
                                if (isDynamic) {
                                    val itemId = defaultMenu.individual_selected_item_id.trim()
                                    handled = openTypedScreen(
                                        "dynamic_options",
                                        mapOf(
                                            "item_type" to defaultMenu.item_type,
                                            "item_id" to if (itemId.length <= 0) null else itemId
                                        ),
                                        onProceed,
                                        onBlocked,
                                        strict
                                    )
                                } else {
                                    handled = false
                                }
                            }
                        }
                    }
                    if (!handled) {
                        openDefaultMenu()
                    }
                }
            }
        }
        // A default of 5 or more points past the visible tabs, so the bar highlights the more tab
        // at 4; -1 becomes 0.
        if (defaultPosition != -1) {
            if (defaultPosition!! >= 5) {
                defaultPosition = 4
                bottomBar.updateButtonUI(4)
            }
        } else {
            defaultPosition = 0
            bottomBar.updateButtonUI(0)
        }
        AppLogger.showDefaultMenu = false
    }

    /**
     * An item type other than chat or bookmark, or the lack of an active fragment, calls onProceed
     * without a check.
     */
    fun openBottomType(
        itemType: String?,
        fragment: Fragment?,
        strict: Boolean,
        onBlocked: (() -> Unit)?,
        onProceed: () -> Unit,
    ) {
        val key = toSpecialTypeKey(itemType)
        if (key == null) {
            onProceed()
            return
        }
        val targetFragment = fragment?.takeIf { it.isAdded } ?: findActiveFragment()
        val settings = settingsResponse ?: APIData.getInstance().getSettingsData(this)
        if (targetFragment == null) {
            onProceed()
            return
        }
        PremiumAccessHelper.checkAccess(targetFragment, key, settings, null, strict, onBlocked, onProceed)
    }

    /**
     * Checks the "home_screen" key with no value, and calls onProceed directly when no fragment is
     * active.
     */
    fun openHomeScreen(
        fragment: Fragment?,
        strict: Boolean,
        onBlocked: (() -> Unit)?,
        onProceed: () -> Unit,
    ) {
        val targetFragment = fragment?.takeIf { it.isAdded } ?: findActiveFragment()
        val settings = settingsResponse ?: APIData.getInstance().getSettingsData(this)
        if (targetFragment == null) {
            onProceed()
            return
        }
        PremiumAccessHelper.checkAccess(targetFragment, "home_screen", settings, null, strict, onBlocked, onProceed)
    }

    /**
     * Collects only the permissions that the settings enable and that are not yet granted, then
     * asks for all of them in one request with code 100. The list can repeat entries, for example
     * the storage permissions when both camera and photos are enabled.
     */
    fun requestRuntimePermissions() {
        val permittedList = ArrayList<String>()

        val androidPermissions = settingsResponse?.androidPermissions
        val image = if ((androidPermissions?.isEnableCameraPermission ?: 0) == 1) 1 else 0
        val microphone = if ((androidPermissions?.isEnableMicrophonePermission ?: 0) == 1) 1 else 0
        val contact = if ((androidPermissions?.isEnableContactsPermission ?: 0) == 1) 1 else 0
        val location = if ((androidPermissions?.isEnableForgroundLocationPermission ?: 0) == 1) 1 else 0
        val backgroundLocation = if ((androidPermissions?.isEnableBackgroundLocationPermission ?: 0) == 1) 1 else 0
        val storageRead = if ((androidPermissions?.isEnablePhotoPermission ?: 0) == 1) 1 else 0
        val storageVideo = if ((androidPermissions?.isEnableVideoPermission ?: 0) == 1) 1 else 0

        if (API.isPushNotificationEnable() == 1) {
            // Below API 33 nothing is added for notifications; once the permission is granted,
            // push is marked active.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permittedList.add(Manifest.permission.POST_NOTIFICATIONS)
                }
            } else {
                API.setPushNotificationActivated(true)
            }
        }

        // Camera also asks for both external storage permissions and, on API 33 and later,
        // READ_MEDIA_IMAGES.
        if (image == 1 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permittedList.add(Manifest.permission.CAMERA)
            permittedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            permittedList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permittedList.add(Manifest.permission.READ_MEDIA_IMAGES)
            }
        }

        // Photos and videos map to the media permissions on API 33 and later, and to the external
        // storage permissions on older versions.
        if (storageRead == 1 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permittedList.add(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                permittedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permittedList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        if (storageVideo == 1 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permittedList.add(Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                permittedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                permittedList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

        if (microphone == 1 && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permittedList.add(Manifest.permission.RECORD_AUDIO)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permittedList.add(Manifest.permission.READ_MEDIA_AUDIO)
            }
        }

        if (contact == 1 && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permittedList.add(Manifest.permission.READ_CONTACTS)
        }

        if (location == 1 && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permittedList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            permittedList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // Background location is added only on API 29 and later, but coarse and fine location are
        // added on every version.
        if (backgroundLocation == 1 && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                permittedList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
            permittedList.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            permittedList.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        if (permittedList.size > 0) {
            val listPermissionsNeeded = permittedList.toTypedArray()

            if (listPermissionsNeeded.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    this,
                    listPermissionsNeeded,
                    100
                )
            }
        }
    }

    /**
     * Checks the "web_view" key with the URL as its value; with no fragment to host the check,
     * onProceed runs directly.
     */
    fun openWebView(
        url: String,
        fragment: Fragment?,
        strict: Boolean,
        onBlocked: (() -> Unit)?,
        onProceed: () -> Unit,
    ) {
        val targetFragment = fragment?.takeIf { it.isAdded } ?: findActiveFragment()
        val settings = settingsResponse ?: APIData.getInstance().getSettingsData(this)
        if (targetFragment == null) {
            onProceed()
            return
        }
        PremiumAccessHelper.checkAccess(targetFragment, "web_view", settings, url, strict, onBlocked, onProceed)
    }

    /**
     * Hiding always applies. Showing only applies when showFloatingChatIcon is 1 and at least one
     * support module has module_status 1; otherwise the current visibility is kept.
     */
    fun setFloatingVisibility(visibility: Int) {
        try {
            if (visibility == View.VISIBLE) {
                var enableDisableChat = false
                settingsResponse?.let { settings ->
                    settings.billing?.subscription_add_ons?.customer_support_modules?.let {
                        if (it.chatSetting?.showFloatingChatIcon == 1) {
                            if (it.data != null && it.data!!.size > 0) {
                                it.data!!.forEach { element ->
                                    if (element.module_status == 1) {
                                        enableDisableChat = true
                                    }
                                }
                            }
                        }
                    }
                }

                if (enableDisableChat) {
                    chatFloatingView?.visibility = visibility
                }
            } else {
                chatFloatingView?.visibility = visibility
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Prefers the item at the given position, then the lowest other bar position, then the lowest
     * more slot, among items that open without a check. For example, if position 0 is gated, 2 is
     * open and more slot 1 is open, the result is BottomMenuTarget(2).
     */
    fun findFallbackFragment(position: Int): MenuTarget? {
        if (position >= 0) {
            val currentItem = bottomMenuItemsByPosition[position]
            if (currentItem != null && isFallbackItem(currentItem)) return BottomMenuTarget(position)
        }

        val mainKey = bottomMenuItemsByPosition.toSortedMap().entries
            .firstOrNull { (key, item) -> key != position && isFallbackItem(item) }?.key
        if (mainKey != null) return BottomMenuTarget(mainKey)

        val moreKey = moreMenuItemsByPosition.toSortedMap().entries
            .firstOrNull { (_, item) -> isFallbackItem(item) }?.key
        return if (moreKey != null) MoreMenuTarget(moreKey) else null
    }

    /**
     * Returns the trimmed URL only for a web_view item that is not set to open externally, whose
     * fragment is a PostPageFragment, and that has a non-blank "web_view" mapping; otherwise it
     * returns null. Callers use a non-null result to route the item through the web view check.
     */
    fun getExternalWebUrl(item: BottomMenuItem): String? {
        if (item.item_type.trim().lowercase(Locale.ROOT) != "web_view") return null

        if (item.open_in_external_browser == true) return null

        val url = (item.web_view_url ?: "").trim()
        if (url.isEmpty()) return null

        val fragment = createFragmentForItem(true, item) ?: return null
        if (fragment !is PostPageFragment) return null

        if (!hasSettingValue(url, "web_view")) return null

        return url
    }

    /**
     * Returns the current tab's fragment if it is attached, otherwise the last fragment in the
     * support manager that is both added and visible, or null.
     */
    fun findActiveFragment(): Fragment? {
        val current = viewFragment?.getCurrentFragment(currentPosition)
        if (current != null && current.isAdded) {
            return current
        }
        return supportFragmentManager.fragments.lastOrNull { it.isAdded && it.isVisible }
    }
}
