/*
 * One function object runs a different action depending on kind. Kinds 0 and 1 do blocking Room
 * upserts, 2 launches a coroutine, 3 hides MainActivity's progress overlay and forwards a Boolean,
 * and 4 picks EmptyActivity's Compose content. Any other kind sets up the post list title bar.
 * Each branch casts target, argument and value to the types its kind expects, so a mismatched
 * pairing throws a ClassCastException. Kinds 0 and 1 block the calling thread until the suspend
 * upsert finishes, and the other branches return Unit.
 */
package app.valnofen.android.dao

import android.os.Bundle
import android.view.View

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

import app.valnofen.android.MainActivity
import app.valnofen.android.databinding.FragmentPostBlogListBinding
import app.valnofen.android.entity.PageDetailsEntity
import app.valnofen.android.entity.PostDetailsEntity
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.valnofen.android.ui.activities.EmptyActivity

import com.obvomex.baselibrary.titlebar.AMSTitleBar

import app.ui.callbacks.EmptyActivityContent
import provider.CallbackBlock
import app.ui.LoadTokenSuspend
import app.ui.PostBlogListFragment
import app.viewmodel.HomeViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/* One callback type shared by several callers; [kind] selects the behaviour,
   [target] and [argument] are the values captured by the caller. */
class CallbackDispatcher(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            // The generated DAO keeps its upsert adapters private, so the upsert goes through the
            // DAO itself; value (the SQLiteConnection of Room's transaction) is not needed.
            0 -> runBlocking { (target as CommonDao).insertPageDetails(argument as PageDetailsEntity) }
            1 -> runBlocking { (target as CommonDao).insertPostDetails(argument as PostDetailsEntity) }
            // Starts argument, wrapped in a CallbackBlock, as a coroutine in target's scope.
            // launch returns at once, so this branch does not wait for the block.
            2 -> {
                (target as CoroutineScope).launch(block = CallbackBlock(argument as (Unit) -> Unit, null))
                Unit
            }
            // The overlay is hidden before the result is passed on, so the callback always runs
            // with the overlay already gone.
            3 -> {
                // value must be a non-null Boolean here; a null throws before the overlay is
                // touched.
                val result = value as Boolean
                (target as MainActivity).progressOverlay.visibility = View.GONE
                (argument as (Boolean) -> Unit).invoke(result)
                Unit
            }
            4 -> {
                val activity = argument as EmptyActivity
                // The nullable cast lets null in, and null behaves like false, showing content 2.
                // With true, content 1 is set only when target is a Bundle that contains API.LANG;
                // otherwise cvMain is left as it was.
                if (value as Boolean? == true) {
                    val bundle = target as Bundle?
                    if (bundle != null && bundle.containsKey(API.LANG)) {
                        // setContent replaces whatever composition cvMain showed before.
                        activity.cvMain.setContent(
                            composableLambdaInstance(-713527912, true, EmptyActivityContent(activity, 1)) as (@Composable () -> Unit)
                        )
                    }
                } else {
                    activity.cvMain.setContent(
                        composableLambdaInstance(-153542998, true, EmptyActivityContent(activity, 2)) as (@Composable () -> Unit)
                    )
                }
                Unit
            }
            else /* 5 */ -> {
                // Sets up the post list title bar buttons from the settings, then refreshes the bookmarks
                if (value as Boolean) {
                    // Buttons are added in order, SEARCH then BOOK, and handed to setRightButton
                    // in that order.
                    val list: ArrayList<AMSTitleBar.RightButtonType> = ArrayList()
                    // A null SettingsResponse adds neither button, because both conditions below
                    // fail on null.
                    val responses = target as SettingsResponse?
                    if ((responses?.post_settings?.enablePostSearch) != null && (responses.post_settings?.enablePostSearch) == 1)
                        list.add(AMSTitleBar.RightButtonType.SEARCH)
                    // BOOK needs login/signup not disabled, where a null flag counts as not
                    // disabled. It also needs enableBookmarking and
                    // showBookmarkIconOnPostListingPage to both convert to 1. Example: flags 0, 1,
                    // 1 add BOOK; 1, 1, 1 leave it out.
                    if ((responses?.general1?.login_settings?.disable_login_signup_module) != 1 && responses != null
                        && (responses.post_settings?.enableBookmarking?.toInt()) == 1
                        && (responses.post_settings?.showBookmarkIconOnPostListingPage?.toInt()) == 1
                    ) {
                        list.add(AMSTitleBar.RightButtonType.BOOK)
                    }
                    val fragment = argument as PostBlogListFragment
                    (fragment.binding as FragmentPostBlogListBinding).titleBarPosts.setRightButton(list)
                    // The token load runs on the IO dispatcher in its own scope, and the bookmark
                    // steps below do not wait for it.
                    CoroutineScope(Dispatchers.IO).launch { LoadTokenSuspend(fragment).loadToken() }
                    // Bookmark data is read on the calling thread and pushed into both the view
                    // model and the post view's adapter.
                    val bookmarkData = APIData.getInstance().getBookmarkData(fragment.requireContext())
                    (fragment.viewModel as HomeViewModel).setBookmarkList(bookmarkData)
                    (fragment.binding as FragmentPostBlogListBinding).postView.refreshAdapterDataString(bookmarkData)
                }
                // When value is false, the title bar and bookmarks are left untouched.
                Unit
            }
        }
    }
}
