/*
 * Builds the side menu screen from the settings response and handles its clicks, using either an
 * older view-based menu or a newer configurable one. onViewCreated reads the settings and sets
 * legacyMenu from whether the side menu section has newer primary, secondary or settings data. It
 * then shows the matching view and fills it: the legacy view directly, the newer one through
 * menuState before createSideMenu and setLists. Listener callbacks come back here, and
 * onItemClicked passes every item except email, share and phone to HomeActivity. The companion
 * helpers turn settings entries into menu items and icon URLs.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ShareCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentMenuBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.response.settingsResponse.BottomMenuItem
import app.valnofen.android.network.response.settingsResponse.CustomProMenus
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.network.response.settingsResponse.SideMenu
import app.valnofen.android.ui.activities.AuthActivity
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.base.BaseFragment
import app.viewmodel.HomeViewModel
import app.repository.PostRepository
import app.font.AppLogger
import app.font.ColorUtils2
import app.provider.MenuActionTask
import com.obvomex.baselibrary.model.AMSSideMenuItem
import com.obvomex.baselibrary.sidemenu.AMSComposeSideMenuValue
import com.obvomex.baselibrary.sidemenu.AMSNewSliderMenu
import com.obvomex.baselibrary.sidemenu.AMSSideMenuListener
import com.obvomex.baselibrary.sidemenu.AMSSideMenuView
import com.obvomex.baselibrary.sidemenu.AMSSocialValue
import com.obvomex.baselibrary.sidemenu.AMSSubSideMenuView
import com.obvomex.baselibrary.utils.CommonUtils
import io.sentry.android.core.SentryLogcatAdapter

class SideMenuFragment: BaseFragment<HomeViewModel, FragmentMenuBinding, PostRepository>(), AMSSideMenuListener {

    /**
     * Legacy view-based menu, taken from the binding in onViewCreated; its listener, version and
     * demo flag are set even when the newer menu is the one shown.
     */
    private var sideMenu: AMSSideMenuView? = null
    /**
     * Settings snapshot assigned in onViewCreated; every click handler reads customer information
     * and menu entries from it, so handlers find null fields until that assignment.
     */
    private var settings: SettingsResponse? = null
    private var newSideMenu: AMSNewSliderMenu? = null
    /**
     * Submenu view, assigned in onViewCreated and again in openSubMenu, and made visible only by
     * openSubMenu.
     */
    private var subSideMenu: AMSSubSideMenuView? = null

    /**
     * Chooses which menu is live; starts true and is reset in onViewCreated, then steers both
     * rendering and how onItemClicked and sendEmail look up values.
     */
    private var legacyMenu = true
    /**
     * Collects lists, colours, flags and social links for the newer menu; it has to be filled
     * before createSideMenu and setLists read it at the end of onViewCreated.
     */
    private val menuState = AMSComposeSideMenuValue()

    companion object {

        // Keeps only entries with status 1 but gives each the index it has in the full input list
        // as position id, so ids can have gaps: statuses 1, 0, 1 yield two items with ids 0 and 2.
        // Children go through the same function, so nested entries become nested submenu lists of
        // any depth, and isFlat is passed unchanged to every level.
        fun buildMenuItems(items: List<CustomProMenus>, isFlat: Boolean): ArrayList<AMSSideMenuItem> {
            val result = ArrayList<AMSSideMenuItem>()
            for (index in items.indices) {
                val item = items[index]
                if (item.status == 1) {
                    val model = AMSSideMenuItem().apply {
                        setPositionId(index)
                        setItemImageUrl(buildMenuIconUrl(item))
                        setItemName(item.item_name)
                        setItemPosition(item.item_position.toString())
                        setItemStatus(item.status)
                        setItemType(item.item_type)
                        setItemUrl(item.web_view_url)
                        setItemValue(item.value)
                        setIndividual_id(item.individual_selected_item_id)
                        // Every item except the one at input index 1 gets tree value "0"; the item
                        // at index 1 keeps the value the item class starts with.
                        if (index != 1) setTree("0")
                        // Only the exact lowercase value "black" marks the icon black; the null
                        // check before the comparison does not change the outcome.
                        if (!item.item_icon_flaticon_color.isNullOrEmpty() && item.item_icon_flaticon_color == "black") {
                            setBlackIcon(true)
                        }
                        setFlatIcon(isFlat)
                        // A null children list becomes empty, so a leaf entry gets an empty
                        // submenu list rather than none.
                        setSideMenuSubItemList(buildMenuItems(item.children.orEmpty(), isFlat))
                    }
                    result.add(model)
                }
            }
            return result
        }

        // Puts the prefix for the icon type in front of the icon name; a null or empty name gives
        // an empty string, and any type other than regular, light or bold, including null, uses
        // the default prefix.
        fun buildMenuIconUrl(item: CustomProMenus): String {
            val iconName = item.item_icon ?: ""
            if (iconName.isEmpty()) return ""
            return when (item.item_icon_type) {
                "regular" -> "${AppLogger.regularIconPrefix}${item.item_icon}"
                "light" -> "${AppLogger.lightIconPrefix}${item.item_icon}"
                "bold" -> "${AppLogger.boldIconPrefix}${item.item_icon}"
                else -> "${AppLogger.defaultIconPrefix}${item.item_icon}"
            }
        }

        // Same rule as buildMenuIconUrl, applied to bottom menu entries, which is the type of the
        // legacy menu's CMS items.
        fun buildBottomIconUrl(item: BottomMenuItem): String {
            val iconName = item.item_icon ?: ""
            if (iconName.isEmpty()) return ""
            return when (item.item_icon_type) {
                "regular" -> "${AppLogger.regularIconPrefix}${item.item_icon}"
                "light" -> "${AppLogger.lightIconPrefix}${item.item_icon}"
                "bold" -> "${AppLogger.boldIconPrefix}${item.item_icon}"
                else -> "${AppLogger.defaultIconPrefix}${item.item_icon}"
            }
        }
    }

    /**
     * In legacy mode the address comes from the business email in customer information, not from
     * the tapped item; in the newer mode it is the item's own value. Nothing happens when the
     * chosen address is null or empty, and an exception from starting the activity is caught and
     * printed.
     */
    private fun sendEmail(item: AMSSideMenuItem) {
        try {
            if (legacyMenu) {
                val email = settings?.appearance?.customer_information?.business_email_value
                if (!email.isNullOrEmpty()) {
                    // ACTION_SENDTO with a mailto URI offers only apps that handle email.
                    val intent = Intent(Intent.ACTION_SENDTO).apply { data = "mailto:$email".toUri() }
                    requireActivity().startActivity(intent)
                }
            } else {
                val email = item.getItemValue()
                if (!email.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_SENDTO).apply { data = "mailto:${item.getItemValue()}".toUri() }
                    requireActivity().startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentMenuBinding {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        return FragmentMenuBinding.inflate(inflater, container, false)
    }

    /** Opens [fragment] as a page over the side menu. */
    fun openFragment(fragment: Fragment) = addFragment(fragment)

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getRepository(): PostRepository {
        // The API client comes from the base fragment's remote data source; the repository's other
        // two sources are passed as null.
        val api = remoteDataSource.buildApi(ApiInterface::class.java)
        return PostRepository(api,null,null)
    }

    override fun onAppMenuClicked() {
        // Returns without doing anything when there is no network connection.
        if (!CommonUtils.checkForInternet(requireContext())) return
        SentryLogcatAdapter.e("APpSam","On Menu Clicked")
        val intent = Intent(requireActivity(), AuthActivity::class.java)
        val bundle = Bundle()
        // The FromStartUp extra is set to false for AuthActivity to read.
        bundle.putBoolean("FromStartUp", false)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    override fun onArrowClicked(item: AMSSideMenuItem?) {
        super.onArrowClicked(item)
    }

    override fun onCallClicked() {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call;
        // nothing happens while settings or the business phone value are missing.
        val phone = settings?.appearance?.customer_information?.business_phone_value
        if (!phone.isNullOrEmpty()) {
            val uri = "tel:$phone".toUri()
            val intent = Intent(Intent.ACTION_DIAL, uri)
            try { startActivity(intent) } catch (e: Exception) { e.printStackTrace() }
        }
    }

    override fun onCloseButtonClicked() {
        // The cast throws if the host activity is not HomeActivity; the catch keeps the close
        // button from crashing in that case.
        try {
            (requireActivity() as HomeActivity).removeBackFragment(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Matches the legacy branch of sendEmail: always uses the business email from customer
     * information, whichever menu is live.
     */
    override fun onEmailClicked() {
        try {
            val email = settings?.appearance?.customer_information?.business_email_value
            if (!email.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_SENDTO).apply { data = "mailto:$email".toUri() }
                requireActivity().startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Routes a tapped item by type, compared ignoring case for email, share and phone; anything
     * else becomes a BottomMenuItem handed to HomeActivity. A null type becomes empty and falls to
     * the last branch. Any exception in the whole routine is caught and printed, so a bad item
     * leaves the menu open instead of crashing.
     */
    override fun onItemClicked(position: AMSSideMenuItem) {
        try {
            val itemType = position.getItemType() ?: ""
            when {
                itemType.equals("email", true)   -> sendEmail(position)
                itemType.equals("share", true)   -> {
                    // Shares the item's own value as plain text; null or empty values are ignored.
                    val shareText = position.getItemValue()
                    if (!shareText.isNullOrEmpty()) {
                        ShareCompat.IntentBuilder(requireContext())
                            .setType("text/plain")
                            .setChooserTitle("Share URL")
                            .setText(position.getItemValue())
                            .startChooser()
                    }
                }
                // Dials the item's own value, unlike onCallClicked, which uses the number from
                // customer information.
                itemType.equals("phone", true)   -> {
                    val phone = position.getItemValue()
                    if (!phone.isNullOrEmpty()) {
                        val uri = "tel:${position.getItemValue()}".toUri()
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        try { startActivity(intent) } catch (e: Exception) { e.printStackTrace() }
                    }
                }
                else -> {
                    // Both values come from the settings entry that matches this item: whether to
                    // open it in an external browser and which in-app purchase product id belongs
                    // to it.
                    var openInExternalBrowser = false
                    var iapProductId: String? = null

                    // This comparison is case sensitive, unlike the checks above, so only the
                    // exact type web_view looks up the browser flag here.
                    if (itemType == "web_view") {
                        val webUrl = position.getItemUrl()
                        if (webUrl.isNullOrEmpty()) {
                            openInExternalBrowser = false
                            iapProductId = null
                        } else {
                            if (!legacyMenu) {

                                // Newer mode searches active web_view entries by URL, primary list
                                // first.
                                val primaryMenus = settings?.appearance?.side_menu?.primary_menu
                                val secondaryMenus = settings?.appearance?.side_menu?.secondary_menu

                                var matched: CustomProMenus? = null

                                if (primaryMenus != null) {
                                    matched = primaryMenus.firstOrNull { it.web_view_url == position.getItemUrl() && it.item_type == "web_view" && it.status == 1 }
                                    if (matched != null) {
                                        openInExternalBrowser = matched.open_in_external_browser ?: false
                                        iapProductId = matched.iap_product_id
                                    }
                                }

                                // The secondary list is searched only when the primary match did
                                // not ask for an external browser, and a secondary match replaces
                                // the primary's product id: primary with flag false and product A
                                // plus secondary with flag false and product B gives product B.
                                if (!openInExternalBrowser && secondaryMenus != null) {
                                    matched = secondaryMenus.firstOrNull { it.web_view_url == position.getItemUrl() && it.item_type == "web_view" && it.status == 1 }
                                    if (matched != null) {
                                        openInExternalBrowser = matched.open_in_external_browser ?: false
                                        iapProductId = matched.iap_product_id
                                    }
                                }
                            } else {
                                // Legacy mode matches CMS items by URL and type only, without
                                // checking status.
                                val customCmsMenus = settings?.appearance?.side_menu?.custom_cms_items
                                val matched = customCmsMenus?.firstOrNull { it.web_view_url == position.getItemUrl() && it.item_type == "web_view" }
                                if (matched != null) {
                                    openInExternalBrowser = matched.open_in_external_browser ?: false
                                    iapProductId = matched.iap_product_id
                                }
                            }
                        }
                    }

                    // If the flag is set but the trimmed URL is empty, no browser opens and the
                    // item continues to HomeActivity below; after a browser starts, the method
                    // returns and HomeActivity never sees the item.
                    if (openInExternalBrowser) {
                        val url = position.getItemUrl()?.trim()
                        if (!url.isNullOrEmpty()) {
                            val finalUrl = if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
                            val intent = Intent(Intent.ACTION_VIEW, finalUrl.toUri())
                            startActivity(intent)
                            return
                        }
                    }

                    // Second product id lookup, used when the web_view search found none or the
                    // item is of another type; type, URL and individual id all have to match.
                    if (iapProductId.isNullOrEmpty()) {
                        if (legacyMenu) {
                            val customCmsMenus = settings?.appearance?.side_menu?.custom_cms_items
                            // Legacy entries may hold the id in either of two fields, and the
                            // first non-null one is compared; null URLs and ids count as empty on
                            // both sides.
                            val matched = customCmsMenus?.firstOrNull { it.item_type == position.getItemType() && (it.web_view_url ?: "") == (position.getItemUrl() ?: "") && ((it.individual_selected_item_id ?: it.invidual_selected_item_id) ?: "") == (position.getIndividual_id() ?: "") }
                            iapProductId = matched?.iap_product_id
                        } else {
                            val primaryMenus = settings?.appearance?.side_menu?.primary_menu
                            val secondaryMenus = settings?.appearance?.side_menu?.secondary_menu
                            // Here only the item side turns null into empty, so an entry with a
                            // null URL or id never matches; when both lists match, the primary
                            // entry's product id wins.
                            val matchedPrimary = primaryMenus?.firstOrNull { it.status == 1 && it.item_type == position.getItemType() && it.web_view_url == (position.getItemUrl() ?: "") && it.individual_selected_item_id == (position.getIndividual_id() ?: "") }
                            val matchedSecondary = secondaryMenus?.firstOrNull { it.status == 1 && it.item_type == position.getItemType() && it.web_view_url == (position.getItemUrl() ?: "") && it.individual_selected_item_id == (position.getIndividual_id() ?: "") }
                            iapProductId = matchedPrimary?.iap_product_id ?: matchedSecondary?.iap_product_id
                        }
                    }

                    // Copies the tapped item into the shape HomeActivity takes for bottom menu
                    // clicks. Item position is read with !! and parsed with toInt, so a missing or
                    // non-numeric position throws, the outer catch prints it, and nothing opens.
                    val menuItem = BottomMenuItem(
                        position.getPositionId().toString(),
                        position.getIndividual_id(),
                        position.getIndividual_id(),
                        "",
                        0,
                        position.getItemImageUrl(),
                        null,
                        null,
                        null,
                        position.getItemName().toString(),
                        position.getItemPosition()!!.toInt(),
                        position.getItemPosition()!!.toInt(),
                        position.getItemTitle().toString(),
                        position.getItemType().toString(),
                        1,
                        null,
                        position.getItemUrl(),
                        null,
                        openInExternalBrowser,
                        iapProductId
                    )

                    // HomeActivity may take the click itself; when handleMenuItemClick returns
                    // false the prepared action is invoked here instead.
                    val postAction = MenuActionTask(5, this, menuItem)
                    val activity = requireActivity() as HomeActivity
                    if (!activity.handleMenuItemClick(menuItem, postAction)) {
                        postAction.invoke()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onProfileButtonClicked() {
        super.onProfileButtonClicked()
    }

    override fun onSettingButtonClicked() {
        // Opens the settings screen as a page over the menu.
        addFragment(SettingsFragment())
    }

    override fun onShareClicked() {
        // Shares the app link from customer information in both menu modes; nothing happens when
        // it is null or empty.
        val shareUrl = settings?.appearance?.customer_information?.share_app_value
        if (!shareUrl.isNullOrEmpty()) {
            ShareCompat.IntentBuilder(requireContext())
                .setType("text/plain")
                .setChooserTitle("Share URL")
                .setText(shareUrl)
                .startChooser()
        }
    }

    /**
     * Works in three guarded stages: setup, list building and extras. An exception in either of
     * the first two logs and returns, leaving the views as far as they got, while an exception in
     * the third is only logged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var sideMenuData: SideMenu? = null
        try {

            // Settings are read again each time the view is created.
            settings = APIData.getInstance().getSettingsData(requireContext())
            sideMenu = binding.sidemenuView
            newSideMenu = binding.amsNewSideMenu
            subSideMenu = binding.amsSideSubMenu

            sideMenuData = settings?.appearance?.side_menu
            // Legacy view when the side menu section or its primary_menu_status is missing, or
            // when primary, secondary and settings blocks are all null; otherwise the newer view,
            // for example status 1 with only a settings block.
            if (sideMenuData?.primary_menu_status == null || (sideMenuData.primary_menu == null && sideMenuData.secondary_menu == null && sideMenuData.settings == null)) {
                legacyMenu = true
                binding.sidemenuView.visibility = View.VISIBLE
                binding.amsNewSideMenu.visibility = View.GONE

            } else {
                legacyMenu = false
                binding.sidemenuView.visibility = View.GONE
                binding.amsNewSideMenu.visibility = View.VISIBLE
            }
            AppLogger.log("Side Menu --- $legacyMenu")

            // Both views get the listener, version text and demo flag whichever mode is live, so
            // the hidden view is still configured.
            sideMenu!!.setAMSSideMenuListener(this)
            sideMenu!!.setVersion(API.APP_CODE_VERSION + " ")
            sideMenu!!.setVersionText("Version")
            val args = arguments
            sideMenu!!.enableAllApps(API.IS_DEMO)

            newSideMenu!!.setAMSSideMenuListener(this)
            newSideMenu!!.setVersion(API.APP_CODE_VERSION + " ")
            newSideMenu!!.setVersionText("Version")
            newSideMenu!!.enableAllApps(API.IS_DEMO)

            // When the arguments flag the menu as opened from the bottom bar, close is disabled on
            // both views; a failure reading the flag is only logged.
            if (args != null) {
                try {
                    if (args.containsKey(API.FROM_BOTTOM) && args.getBoolean(API.FROM_BOTTOM)) {
                        sideMenu!!.enableClose(false)
                        newSideMenu!!.enableClose(false)
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }

            // The title falls back to the string resource when general1.title is null or empty,
            // and is set only on the legacy view; the newer one takes its title from the settings
            // block later.
            if (!settings?.general1?.title.isNullOrEmpty()) {
                sideMenu?.setTitleName(settings?.general1?.title!!)
            } else {
                sideMenu?.setTitleName(resources.getString(R.string.side_menu_title))
            }

        } catch (e: Exception) {
            AppLogger.logException(e)
            return
        }

        // The do-while(false) runs once and exists so break@loop can skip building the newer lists
        // once the legacy path is done.
        loop@ do {
            val menuList = ArrayList<AMSSideMenuItem>()
            try {
                if (legacyMenu) {
                    if (settings?.appearance?.side_menu?.custom_cms_items != null) {
                        // The cast lets the settings list be sorted in place by item_position, so
                        // the loop below reads it in that order and position ids follow the sorted
                        // order.
                        val cmsItems = settings?.appearance?.side_menu?.custom_cms_items!! as ArrayList<BottomMenuItem>
                        if (cmsItems.size > 1) {
                            cmsItems.sortWith(
                                compareBy {
                                    it.item_position})
                        }

                        // Legacy items are built only when menu_type is present and not empty;
                        // otherwise the legacy view receives no items.
                        val menuType = settings?.appearance?.side_menu?.menu_type
                        if (menuType != null) {
                            if (menuType.isNotEmpty() && menuType.isNotEmpty()) {

                                for (index in settings?.appearance?.side_menu?.custom_cms_items!!.indices) {
                                    val item = settings?.appearance?.side_menu?.custom_cms_items!![index]
                                    if (item.status == 1) {
                                        val model = AMSSideMenuItem()
                                        model.setPositionId(index)
                                        // Legacy items use the bottom-menu icon rule and carry no
                                        // item value or children, and a black icon colour sets the
                                        // flat icon flag rather than the black icon flag.
                                        model.setItemImageUrl(buildBottomIconUrl(item))
                                        model.setItemName(item.item_name)
                                        model.setItemPosition(item.item_position.toString())
                                        model.setItemStatus(item.status)
                                        model.setItemType(item.item_type)
                                        model.setItemUrl(item.web_view_url)
                                        model.setIndividual_id(item.individual_selected_item_id)
                                        if (index != 1) model.setTree("0")
                                        if (!item.item_icon_flaticon_color.isNullOrEmpty() && item.item_icon_flaticon_color == "black") {
                                            model.setFlatIcon(true)
                                        }
                                        menuList.add(model)
                                    }
                                }
                                if (legacyMenu) {
                                    sideMenu!!.createMenuItems(menuList)
                                } else {
                                    menuState.setPrimaryList(menuList)
                                }
                            }
                        }
                    }
                    break@loop
                }

                val primaryMenus = sideMenuData?.primary_menu
                val secondaryMenus = sideMenuData?.secondary_menu

                // Primary items are built only when primary_menu_status is 1 and the list has
                // entries; otherwise menuState keeps the primary list it started with.
                if (sideMenuData != null && sideMenuData.primary_menu_status != null && sideMenuData.primary_menu_status == 1 && !primaryMenus.isNullOrEmpty()) {
                    // true when every active item uses a black flat icon
                    val primaryAllBlack = primaryMenus.all { it.status != 1 || (!it.item_icon_flaticon_color.isNullOrEmpty() && it.item_icon_flaticon_color == "black") }
                    for (index in primaryMenus.indices) {
                        val item = primaryMenus[index]
                        if (item.status == 1) {
                            val model = AMSSideMenuItem()
                            model.setPositionId(index)
                            model.setItemImageUrl(buildMenuIconUrl(item))
                            model.setItemName(item.item_name)
                            model.setItemPosition(item.item_position.toString())
                            model.setItemStatus(item.status)
                            model.setItemType(item.item_type)
                            model.setItemUrl(item.web_view_url)
                            model.setItemValue(item.value)
                            model.setIndividual_id(item.individual_selected_item_id)
                            if (index != 1) model.setTree("0")
                            // The flat flag is shared by all items and their children and is true
                            // only if every active entry is black, while the black flag is per
                            // item: active entries black and grey give flat false for both and
                            // black true for the first only.
                            model.setFlatIcon(primaryAllBlack)
                            if (!item.item_icon_flaticon_color.isNullOrEmpty() && item.item_icon_flaticon_color == "black") {
                                model.setBlackIcon(true)
                            }
                            model.setSideMenuSubItemList(buildMenuItems(item.children.orEmpty(), primaryAllBlack))
                            menuList.add(model)
                        }
                    }
                    menuState.setPrimaryList(menuList)
                }

                val secondaryList = ArrayList<AMSSideMenuItem>()
                if (sideMenuData != null && sideMenuData.secondary_menu_status != null && sideMenuData.secondary_menu_status == 1 && !secondaryMenus.isNullOrEmpty()) {
                    // Same rule computed separately for the secondary list, so one list can be
                    // flat while the other is not.
                    val secondaryAllBlack = secondaryMenus.all { it.status != 1 || (!it.item_icon_flaticon_color.isNullOrEmpty() && it.item_icon_flaticon_color == "black") }
                    for (index in secondaryMenus.indices) {
                        val item = secondaryMenus[index]
                        if (item.status == 1) {
                            val model = AMSSideMenuItem()
                            model.setPositionId(index)
                            model.setItemImageUrl(buildMenuIconUrl(item))
                            model.setItemName(item.item_name)
                            model.setItemPosition(item.item_position.toString())
                            model.setItemStatus(item.status)
                            model.setItemType(item.item_type)
                            model.setItemUrl(item.web_view_url)
                            model.setItemValue(item.value)
                            model.setIndividual_id(item.individual_selected_item_id)
                            if (index != 1) model.setTree("0")
                            if (!item.item_icon_flaticon_color.isNullOrEmpty() && item.item_icon_flaticon_color == "black") {
                                model.setBlackIcon(true)
                            }
                            model.setFlatIcon(secondaryAllBlack)
                            model.setSideMenuSubItemList(buildMenuItems(item.children.orEmpty(), secondaryAllBlack))
                            secondaryList.add(model)
                        }
                    }
                    menuState.setSecondaryList(secondaryList)
                }

            } catch (e: Exception) {
                AppLogger.logException(e)
                return
            }
        } while (false)

        try {
            // Starts true and changes only when the share entry is enabled.
            var isShareIconBlack = true
            if (legacyMenu) {
                val customerInfo = settings?.appearance?.customer_information
                // Customer information entries appear only when enable_customer_information_bool
                // is 1; each entry then also needs its own enable flag, a non-empty title and a
                // non-empty value.
                if (customerInfo != null && customerInfo.enable_customer_information_bool == 1) {
                    val prefix = AppLogger.defaultIconPrefix
                    val businessEmailIcon = customerInfo.business_email_icon
                    // The three icon names are read with !!, so a null name throws before any
                    // entry is added and the handler below logs it; an empty name gives an empty
                    // URL.
                    val emailIconUrl = if (businessEmailIcon!!.isNotEmpty()) prefix + businessEmailIcon else ""
                    val businessPhoneIcon = customerInfo.business_phone_icon
                    val callIconUrl = if (businessPhoneIcon!!.isNotEmpty()) prefix + businessPhoneIcon else ""
                    val shareAppIcon = customerInfo.share_app_icon
                    val shareIconUrl = if (shareAppIcon!!.isNotEmpty()) prefix + shareAppIcon else ""

                    if (customerInfo.enable_business_email_bool == 1) {
                        val emailTitle = customerInfo.business_email_title
                        if (!emailTitle.isNullOrEmpty()) {
                            val emailValue = customerInfo.business_email_value
                            if (!emailValue.isNullOrEmpty()) {
                                val emailIconColor = customerInfo.business_email_iconcolor
                                val isEmailBlack = !emailIconColor.isNullOrEmpty() && emailIconColor == "black"
                                sideMenu!!.enableEmail(emailTitle, emailIconUrl, isEmailBlack)
                            }
                        }
                    }
                    if (customerInfo.enable_business_phone_bool == 1) {
                        val phoneTitle = customerInfo.business_phone_title
                        if (!phoneTitle.isNullOrEmpty()) {
                            val phoneValue = customerInfo.business_phone_value
                            if (!phoneValue.isNullOrEmpty()) {
                                val phoneIconColor = customerInfo.business_phone_iconcolor
                                val isPhoneBlack = !phoneIconColor.isNullOrEmpty() && phoneIconColor == "black"
                                sideMenu!!.enableCall(phoneTitle, callIconUrl, isPhoneBlack)
                                SentryLogcatAdapter.e("CallUrl",callIconUrl)
                            }
                        }
                    }
                    if (customerInfo.enable_share_app_bool == 1) {
                        val shareTitle = customerInfo.share_app_title
                        if (!shareTitle.isNullOrEmpty()) {
                            val shareValue = customerInfo.share_app_value
                            if (!shareValue.isNullOrEmpty()) {
                                val shareIconColor = customerInfo.share_app_iconcolor
                                isShareIconBlack = !shareIconColor.isNullOrEmpty() && shareIconColor == "black"
                                sideMenu!!.enableShare(shareTitle, shareIconUrl, isShareIconBlack)
                            }
                        }
                    }
                }
            } else {

                // Newer mode copies colours, layout and flags from the settings block into
                // menuState; when the block is missing, menuState keeps its starting values but
                // social links and lists are still applied.
                val menuSettings = settings?.appearance?.side_menu?.settings
                if (menuSettings != null) {
                    menuState.setMainBackgroundColor(ColorUtils2.parseColor(menuSettings.menu_bg_colour_object?.app_data))
                    // menu_bar_type is read with !!; a null value throws, the handler below logs
                    // it, and createSideMenu is never called.
                    menuState.setMenuBarType(menuSettings.menu_bar_type!!)

                    menuState.setTitleName(menuSettings.menu_text)
                    var logoUrl = ""
                    if (menuSettings.menu_logo.isNotEmpty()) {
                        // The logo URL joins the AWS base URL, user id, app id and flaticon
                        // directory with slashes, then appends the logo name directly; null parts
                        // appear as the text "null".
                        val directory = settings?.aws_url.toString() + "/" + settings?.user_id + "/" + settings?.app_id + "/" + settings?.aws_directory?.icons?.flaticon
                        logoUrl = directory + menuSettings.menu_logo
                    }
                    menuState.setStatusImage(logoUrl)
                    // Profile and settings buttons are off, close is on, and the all-apps button
                    // follows the demo flag.
                    menuState.setEnableProfile(false)
                    menuState.setEnableCloseButton(true)
                    menuState.setEnableAllAppsButton(API.IS_DEMO)
                    menuState.setEnableSettingsButton(false)
                    menuState.setVersion("Version ${API.APP_CODE_VERSION}")

                    // Single-colour setters take the first entry of the parsed colour list, while
                    // background setters take the whole parsed value.
                    menuState.setMainBorderColor(ColorUtils2.parseColor(menuSettings.menu_border_colour_object?.app_data).colorList?.get(0))
                    menuState.setStatusTextColor(ColorUtils2.parseColor(menuSettings.menu_text_colour_object?.app_data).colorList?.get(0))
                    menuState.setTextColorPrimary(ColorUtils2.parseColor(menuSettings.primary_menu_text_color_object?.app_data).colorList?.get(0))
                    menuState.setIconColorPrimary(ColorUtils2.parseColor(menuSettings.primary_menu_icon_color_object?.app_data).colorList?.get(0))
                    menuState.setIconBorderColorPrimary(ColorUtils2.parseColor(menuSettings.primary_menu_grid_border_colour_object?.app_data).colorList?.get(0))
                    menuState.setIconBackgroundPrimary(ColorUtils2.parseColor(menuSettings.primary_menu_grid_bg_colour_object?.app_data))
                    menuState.setImageShapePrimary(menuSettings.primary_menu_icon_shape)
                    menuState.setPrimaryGridEnabled(menuSettings.primary_menu_show_grid_layout == 1)
                    menuState.setPrimaryShowTextEnabled(menuSettings.primary_menu_show_text == 1)
                    menuState.setPrimaryShowIconsEnabled(menuSettings.primary_menu_show_icons == 1)
                    menuState.setColumnsPrimary(menuSettings.primary_menu_grid_column)

                    menuState.setTextColorSecondary(ColorUtils2.parseColor(menuSettings.secondary_menu_text_color_object?.app_data).colorList?.get(0))
                    menuState.setIconColorSecondary(ColorUtils2.parseColor(menuSettings.secondary_menu_icon_color_object?.app_data).colorList?.get(0))
                    menuState.setIconBorderColorSecondary(ColorUtils2.parseColor(menuSettings.secondary_menu_grid_border_color_object?.app_data).colorList?.get(0))
                    menuState.setIconBackgroundSecondary(ColorUtils2.parseColor(menuSettings.secondary_menu_grid_bg_color_object?.app_data))
                    menuState.setImageShapeSecondary(menuSettings.secondary_menu_icon_shape)
                    menuState.setSecondaryGridEnabled(menuSettings.secondary_menu_show_grid_layout == 1)
                    menuState.setSecondaryShowTextEnabled(menuSettings.secondary_menu_show_text == 1)
                    menuState.setSecondaryShowIconsEnabled(menuSettings.secondary_menu_show_icons == 1)
                    menuState.setColumnsSecondary(menuSettings.secondary_menu_grid_column)

                    // A null haptic flag counts as off.
                    menuState.setEnableHaptics((menuSettings.enable_haptic_on_touch ?: 0) == 1)

                }


                // Social links have to be in menuState before createSideMenu reads it, so this
                // call comes first.
                settings?.let { loadSocialMenu(it) }
                newSideMenu!!.createSideMenu(menuState)
                // The lists are passed again after creation, read back from what menuState
                // collected above.
                newSideMenu!!.setLists(menuState.getPrimaryList(), menuState.getSecondaryList())

            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    /**
     * Shows the submenu view over the menu and fills it from the tapped item and the current menu
     * values, registering this fragment as its listener on each open.
     */
    override fun openSubMenu(item: AMSSideMenuItem, menu: AMSComposeSideMenuValue, isPrimary: Boolean) {
        binding.amsSideSubMenu.visibility = View.VISIBLE
        subSideMenu = binding.amsSideSubMenu
        subSideMenu?.setTitleName(item.getItemName() ?: "")
        subSideMenu?.createSubMenuItems(item, menu, isPrimary)
        subSideMenu?.setAMSSideSubMenuListener(this)
        subSideMenu?.setVersion(API.APP_CODE_VERSION + " ")
        subSideMenu?.setVersionText("Version")
    }

    override fun removeSubMenu() {
        // Only hides the submenu view.
        binding.amsSideSubMenu.visibility = View.GONE
    }

    /**
     * Builds social links only when social_menu_status is 1, keeping active entries sorted by
     * item_position; an empty result leaves menuState's social list unset.
     */
    private fun loadSocialMenu(apiResponse: SettingsResponse) {
        if (apiResponse.appearance?.side_menu?.social_menu_status == 1) {
            val socialMenuItems = apiResponse.appearance?.side_menu?.social_menu?.filter { it.status == 1 }?.sortedWith(
                compareBy{ it.item_position })
            if (!socialMenuItems.isNullOrEmpty()) {
                val socialList = ArrayList<AMSSocialValue>()
                for (item in socialMenuItems) {
                    apiResponse.aws_directory?.icons?.default?.let {
                        CommonUtils.showLogsError(apiResponse.aws_url + it + item.item_icon)
                    }
                    // The icon URL joins the AWS base URL, the social icon directory and the icon
                    // name without separators; a missing icon name or directory gives an empty
                    // string.
                    val icon = item.item_icon?.let { apiResponse.aws_directory?.socialIcon?.default?.let { baseUrl ->
                        apiResponse.aws_url.toString() + baseUrl + item.item_icon } ?: ""
                    }
                    socialList.add(AMSSocialValue(icon, item.item_value?.let { if (it.isNotEmpty() && !it.startsWith("http")) "https://$it" else it } ?: ""))
                }
                menuState.setSocialList(socialList)
            }
        }
    }
}
