/*
 * Packs several UI actions into one no-argument callable, chosen by type when invoke runs, with
 * queryInput and bundle cast to whatever that type expects. Type 0 finishes a permission step on
 * MainActivity, 1 handles a floating-icon tap, 2 opens a URL from a fragment, 3 and 5 open a
 * bottom-menu item, 4 opens a custom menu entry, and any other value opens a post detail. A
 * mismatched type and argument pairing fails with ClassCastException only when invoke runs.
 */
package app.provider

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.fragment.app.Fragment
import app.valnofen.android.MainActivity
import app.valnofen.android.network.API
import app.valnofen.android.network.response.settingsResponse.BottomMenuItem
import app.valnofen.android.network.response.settingsResponse.CustomProMenus
import app.valnofen.android.ui.activities.GalleryActivity
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.PostBlogListFragment
import app.ui.LoginFragment
import app.ui.BookmarkFragment
import app.ui.SideMenuFragment
import app.viewmodel.AccountViewModel
import com.obvomex.baselibrary.custompost.AMSPostListValue
import com.obvomex.baselibrary.floatingIcon.AMSFloatingView

class MenuActionTask(
    val type: Int,
    val queryInput: Any,
    val bundle: Any
) : Function0<Unit> {

    override fun invoke() {
        when(type){
            0->{
                val fragment = queryInput as MainActivity
                fragment.notificationHandled =true
                fragment.progressOverlay.visibility =View.GONE
                // bundle is cast to the callback without a check, and the callback is always
                // invoked with false.
                val  onPermissionResult = bundle as (Boolean) ->Unit
                onPermissionResult.invoke(false)
            }
            1->{
                val view =queryInput as AMSFloatingView
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                val activity = bundle as GalleryActivity
                activity.onFloatingIconClick()
            }
            2->{
                val url = bundle as String
                val finalUrl = if (url.startsWith("http://", true) || url.startsWith("https://", true)) {
                    url
                } else {
                    "https://$url"
                }
                val intent = Intent(Intent.ACTION_VIEW , Uri.parse(finalUrl))
                (queryInput as Fragment).startActivity(intent)
            }
            3->{
                val fragment = queryInput as Fragment
                // Returns quietly when the fragment is not attached to a HomeActivity.
                val activity = fragment.activity as? HomeActivity ?: return
                val menuItem =bundle  as BottomMenuItem

                // item_type is trimmed and lowercased, so ' Bookmark ' still matches. A null type
                // becomes empty and matches none of the checks.
                val itemType = menuItem.item_type?.trim()?.lowercase().orEmpty()
                if (itemType == "bookmark") {
                    val context = fragment.requireContext()
                    // Login state comes from the isLoggedIn flag, which defaults to false, so an
                    // unset flag sends the user to login first.
                    val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES",  Context.MODE_PRIVATE)
                    val isLoggedIn = sharedPref.getBoolean("isLoggedIn", false)
                    if (!isLoggedIn) {
                        // settingsViewModelLazy is forced and cast to AccountViewModel before
                        // prepareLogin runs.
                        val viewModel = activity.settingsViewModelLazy.value as AccountViewModel
                        viewModel.prepareLogin()
                        activity.addSubFragment(LoginFragment())
                    }else {
                        val bookmarkFragment = BookmarkFragment()
                        val bundle = Bundle()
                        bundle.putBoolean(API.FROM_BOTTOM, false)
                        bookmarkFragment.arguments = bundle
                        activity.addSubFragment(bookmarkFragment)
                    }
                    return
                }

                val itemId = menuItem.individual_selected_item_id?.trim().orEmpty()
                // A CMS post or page with a selected id always opens as a sub-fragment, even if
                // the same item also sits in the tab bar.
                val isCmsCollection =itemId.isNotEmpty()&&(itemType == "cms_post" || itemType == "cms_page")
                if (isCmsCollection) {
                    activity.createFragmentForItem(false, menuItem)?.let { activity.addSubFragment(it) }
                    return
                }

                // A result of -1 means the item is not a tab, so it opens as a sub-fragment.
                // Otherwise the matching tab is selected, but only while the fragment is still
                // added.
                val targetIndex = activity.findMenuIndex(menuItem)
                if (targetIndex == -1) {
                    activity.createFragmentForItem(false, menuItem)?.let { activity.addSubFragment(it) }
                    return
                }
                if (fragment.isAdded) {
                    activity.selectTab(targetIndex)
                }
            }
            4->{
                val menuItem = queryInput as CustomProMenus
                val openWebUrlOpenInBrowser =
                    menuItem.item_type == "web_view" && (menuItem.open_in_external_browser ?: false)
                val activity = bundle as HomeActivity

                // An external web item with a non-empty URL opens in a browser. First, the bottom
                // bar highlight moves to the first item with status 1 that is not itself an
                // external web link, or to position 0 if there is none.
                if (openWebUrlOpenInBrowser && menuItem.web_view_url.isNotEmpty()) {
                    val bottomMenuItem = activity.bottomMenuItemsByPosition.entries.firstOrNull {it.value.status == 1&&!(it.value.item_type == "web_view" && it.value.open_in_external_browser == true)}?.key
                    if (bottomMenuItem != null) {
                        activity.defaultPosition = bottomMenuItem
                        activity.bottomBar.updateButtonUI(bottomMenuItem)
                    }else{
                    activity.defaultPosition = 0
                    activity.bottomBar.updateButtonUI(0)}
                    val url = menuItem.web_view_url.trim()
                    // Unlike type 2, this scheme check is case-sensitive.
                    val finalUrl = if (url.startsWith("http://", false) || url.startsWith("https://", false)) {
                        url
                    } else {
                        "https://$url"
                    }
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
                    activity.startActivity(intent)
                } else {
                    // Otherwise the custom menu is converted to a BottomMenuItem and shown as a
                    // sub-fragment. A null fragment leaves the UI as it was.
                    val bottomMenuItem = HomeActivity.Companion.toBottomMenuItem(menuItem)
                    val collageFragment = activity.createFragmentForItem(true, bottomMenuItem)
                    if (collageFragment != null) {
                        // A defaultPosition of -1 is reset to 0 and a null one is left alone. The
                        // bar highlights position 0 in every case.
                        if (activity.defaultPosition != null) {
                            if (activity.defaultPosition == -1){

                                activity.defaultPosition = 0}
                        }
                        activity.bottomBar.updateButtonUI(0)
                        activity.addSubFragment(collageFragment)
                    }
                }
            }
            5->{
                val sideMenuFragment = queryInput as SideMenuFragment
                val activity = sideMenuFragment.requireActivity() as HomeActivity
                val menuItem = bundle as BottomMenuItem
                // This is the same lookup as type 3, but a non-tab item opens through the side
                // menu's openFragment, and CMS items get no special case.
                val targetIndex = activity.findMenuIndex(menuItem)
                if (targetIndex == -1) {
                    val activity = sideMenuFragment.requireActivity() as HomeActivity
                    val collageFragment = activity.createFragmentForItem(false, menuItem)
                    if (collageFragment != null) {
                        sideMenuFragment.openFragment(collageFragment)
                    }
                    return
                }
                if (sideMenuFragment.isAdded) {
                    val activity = sideMenuFragment.requireActivity() as HomeActivity
                    activity.selectTab(targetIndex)
                }
            }
            else->{
                // Fallback for every other type value, including negative ones.
                val fragment =queryInput as PostBlogListFragment
                val  data = bundle as AMSPostListValue
                fragment.openPostDetail(data)
            }
        }
    }

}
