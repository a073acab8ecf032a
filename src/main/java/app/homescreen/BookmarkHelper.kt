/*
 * Adds or removes a CMS post bookmark, storing it locally and syncing it to the server.
 * toggleBookmark takes one of three routes: an add while isSettingsLoading is false goes through a
 * premium access check, a signed-out user is sent to a login screen that resumes the change, and a
 * signed-in user gets updateLocalBookmark, then onComplete, then syncBookmarkRemote.
 * isSettingsLoading lives on this singleton, so every caller shares it.
 */
package app.homescreen

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.premium.PremiumAccessHelper
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.models.login.LoginData
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.LoginFragment
import app.viewmodel.AccountViewModel
import app.viewmodel.BookmarkViewModel
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.CommonUtils

object BookmarkHelper {
    /**
     * Only read in this object; while true, adds skip the access check and take the login or
     * signed-in route instead.
     */
    var isSettingsLoading = false

    fun toggleBookmark(
        fragment: Fragment,
        splashViewModel: HomeViewModel,
        bookmarkSharedViewModel: BookmarkViewModel,
        profileSharedViewModel: AccountViewModel,
        itemId: String?,
        isBookmarked: Boolean,
        onComplete: () -> Unit
    ) {
        // Null or whitespace-only ids stop here, so no route runs and onComplete is never called.
        val sanitizedItemId = itemId?.trim().orEmpty()
        if (sanitizedItemId.isEmpty()) {
            return
        }
        // Only adds are gated this way; removals never reach the access check. onComplete is
        // handed to the callback instead of being called here.
        if (isBookmarked && !isSettingsLoading) {
            val dynamicAction = BookmarkDynamicCallback(
                fragment, splashViewModel, bookmarkSharedViewModel, profileSharedViewModel,
                sanitizedItemId, isBookmarked, onComplete
            )
            PremiumAccessHelper.checkAccess(
                fragment, "dynamic_options", APIData.instance.getSettingsData(fragment.requireContext()),
                hashMapOf("item_type" to "cms_post", "item_id" to sanitizedItemId),
                onAccessGranted = dynamicAction
            )
            return
        }

        val context = fragment.requireContext()
        val sharedPreferences = context.getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        // A missing isLoggedIn flag counts as signed out.
        val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
        if (!isLoggedIn) {
            val loginFragment = LoginFragment()
            val bundle = Bundle().apply {
                putString("bookmark_item_id", sanitizedItemId)
                putBoolean("bookmark_action", true)
            }
            loginFragment.arguments = bundle

            val callback = BookmarkLoginCallback(
                fragment, splashViewModel, bookmarkSharedViewModel, onComplete
            )
            // The login screen reports untyped values; a non-String id or non-Boolean action falls
            // back to the values captured here, e.g. a null id resumes with sanitizedItemId.
            loginFragment.loginCallback = { id, action ->
                callback(id as? String ?: sanitizedItemId, action as? Boolean ?: isBookmarked)
            }
            profileSharedViewModel.prepareLogin()

            // Outside HomeActivity no login screen is added, so the change and onComplete do not
            // happen.
            if (fragment.activity is HomeActivity) {
                (fragment.activity as HomeActivity).addSubFragment(loginFragment)
            }
        } else {
            // onComplete runs after the local write but before the network sync starts, so it
            // never waits on the server.
            updateLocalBookmark(context, sanitizedItemId, isBookmarked)
            onComplete()
            syncBookmarkRemote(fragment, splashViewModel, bookmarkSharedViewModel, sanitizedItemId, isBookmarked)
        }
    }

    /**
     * Keeps two stores in step: an ordered id list with the newest first, and an id-to-status map
     * that keeps removed ids as false. Example: [a, b] plus c gives [c, a, b] and c=true; then
     * removing a gives [c, b] and a=false.
     */
    fun updateLocalBookmark(context: Context, itemId: String, isBookmarked: Boolean) {
        val newBookmarkList = ArrayList<String>(APIData.instance.getBookmarkData(context))
        if (isBookmarked) {
            // Re-adding an existing id neither duplicates nor moves it.
            if (!newBookmarkList.contains(itemId)) {
                newBookmarkList.add(0, itemId)
            }
        } else {
            newBookmarkList.remove(itemId)
        }
        APIData.instance.setBookmarkData(context, newBookmarkList)
        val newSavedList = APIData.instance.getBookmarkList(context).toMutableMap()
        newSavedList[itemId] = isBookmarked
        APIData.instance.saveBookmarkList(HashMap(newSavedList), context)
    }

    /**
     * Online, only this id is sent: an add through authenticate with callback mode 0, a removal
     * through fetchStartupData with mode 1. Offline with offline mode on, the whole stored status
     * map is replayed instead. With neither, nothing is sent.
     */
    fun syncBookmarkRemote(
        fragment: Fragment, splashViewModel: HomeViewModel, bookmarkSharedViewModel: BookmarkViewModel, itemId: String, isBookmarked: Boolean
    ) {
        val context = fragment.requireContext()
        val loginData: LoginData? = APIData.instance.getLoginData(context)
        val token = "${loginData?.token_type} ${loginData?.access_token}"

        if (CommonUtils.checkForInternet(context)) {
            val bookmarkPostList = ArrayList<String>()
            bookmarkPostList.add(itemId)

            val postData = hashMapOf("post_ids" to bookmarkPostList)

            if (isBookmarked) {
                splashViewModel.authenticate(token, API.amsMasterToken, postData, BookmarkSyncCallback(bookmarkSharedViewModel, 0))
            } else {
                splashViewModel.fetchStartupData(token, API.amsMasterToken, postData, BookmarkSyncCallback(bookmarkSharedViewModel, 1))
            }
        } else if (AMSColorUtils.isOfflineModeEnabled()) {
            val bookmarkList = APIData.instance.getBookmarkList(context)
            val bookmarkPostList = ArrayList<String>()
            val unbookmarkList = ArrayList<String>()

            // Example: a stored map {a=true, b=false} gives adds [a] and removals [b].
            bookmarkList.forEach { (id, status) ->
                if (status) {
                    bookmarkPostList.add(id)
                } else {
                    unbookmarkList.add(id)
                }
            }

            splashViewModel.updateBookmarks(bookmarkPostList, unbookmarkList)
            bookmarkSharedViewModel.notifyBookmarksChanged()
        }
        // Runs on every path, including offline with offline mode off.
        bookmarkSharedViewModel.bookmarkStates[itemId] = isBookmarked
    }
}
