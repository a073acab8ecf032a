/*
 * One callback class serves four unrelated jobs, chosen by kind, and reads its four captured slots
 * as different types for each job. Kind 0 acts on a backend entitlement result, and kind 1 fills a
 * gallery lazy list and starts its scroll effect. Kind 2 prunes a map and reloads a blog list, and
 * any other kind finishes the splash screen's access check. The slots and the argument must match
 * the casts of their kind, or invoke throws ClassCastException.
 */
package app.premium

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.lifecycleScope
import app.valnofen.android.MainActivity
import app.valnofen.android.ui.activities.GalleryActivity
import app.ui.PostBlogListFragment
import app.ui.PostBlogListLoadCoroutine
import app.ui.SplashFragment
import app.ui.SplashResultHandler
import app.ui.callbacks.GalleryScrollEffect
import app.ui.callbacks.GalleryTileContent
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.io.Serializable

/**
 * Shared single-argument callback; [kind] selects which of the callbacks this instance runs
 * and how the captured values are interpreted.
 */
class PremiumCheckCallback : (Any?) -> Unit {
    /**
     * Only 0, 1 and 2 are matched explicitly; every other value runs the splash branch.
     */
    val kind: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(first: Any?, second: Any?, third: Serializable?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Builds a kind 0 callback. It places productId in first, purchaseToken in second, the handler
     * in third and the billing client in fourth, which is where branch 0 reads them.
     */
    constructor(
        productId: String,
        onResult: ResultPostHandler,
        billingClient: BillingClient,
        purchaseToken: String
    ) {
        this.kind = 0
        this.first = productId
        this.third = onResult
        this.fourth = billingClient
        this.second = purchaseToken
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The argument must be a BackendResult, such as the one
                // BackendEntitlementCoroutine posts.
                val backendResult = p1 as BackendResult
                val productId = first as String
                val onResult = third as ResultPostHandler
                when (backendResult) {
                    is BackendResult.Entitled -> {
                        Log.d("PremiumAccessHelper", "Entitlement found in backend for logged-in user: $productId")
                        onResult(AccessAllowed(productId, "Backend"))
                    }
                    is BackendResult.PendingVerification -> {
                        Log.d("PremiumAccessHelper", "Purchase verification pending in backend for: $productId")
                        onResult(PendingResult(productId))
                    }
                    is BackendResult.BackendNotFound -> {
                        Log.d(
                            "PremiumAccessHelper",
                            "Not found in backend, checking Google Play as fallback: $productId"
                        )
                        // This is the only outcome that does not answer directly. It hands the
                        // same handler to EntitlementCheckCallback, so the final answer arrives
                        // later from the Google Play check.
                        val entitlementCallback = EntitlementCheckCallback(productId, onResult)
                        val billingClient = fourth as BillingClient
                        val purchaseToken = second as String
                        PremiumAccessHelper.checkGooglePlay(billingClient, purchaseToken, productId, entitlementCallback)
                    }
                    is BackendResult.NoActiveEntitlement -> {
                        Log.d(
                            "PremiumAccessHelper",
                            "Backend has purchase info but no active entitlement: $productId"
                        )
                        onResult(AccessNotAllowed(productId, "No active backend entitlement"))
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            1 -> {
                // The argument is the lazy list's content scope. One item is emitted for each
                // gallery entry present at this moment, and each is drawn by GalleryTileContent
                // with the shared selected-shape ref.
                val scope = p1 as LazyListScope
                val activity = first as GalleryActivity
                val selectedRef = third as Ref.ObjectRef<*>
                scope.items(activity.galleryItems.size) { index ->
                    @Suppress("UNCHECKED_CAST")
                    with(GalleryTileContent(selectedRef as Ref.ObjectRef<androidx.compose.ui.graphics.Shape>, activity)) { invoke(index) }
                }
                // The scroll effect is launched in the coroutine scope held in the second slot,
                // using the list state from the fourth.
                val scrollEffect = GalleryScrollEffect(fourth as LazyListState, activity)
                (second as CoroutineScope).launch(block = scrollEffect)
            }
            2 -> {
                // Nothing happens on false. On true, every key in the first list is removed from
                // the map, and the pruned map is reloaded together with the fourth list.
                if (p1 as Boolean) {
                    val keys = first as ArrayList<*>
                    val map = third as HashMap<String, *>
                    for (key in keys) {
                        map.remove(key as String)
                    }
                    val fragment = second as PostBlogListFragment
                    // The fragment's view must exist, because viewLifecycleOwner throws otherwise;
                    // the load is cancelled when that view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                        block = PostBlogListLoadCoroutine(map, fragment, fourth as ArrayList<*>)
                    )
                }
            }
            else -> {
                val isAllowed = p1 as Boolean
                val fragment = first as SplashFragment
                // If the fragment is not added, the handler is never called.
                if (fragment.isAdded) {
                    val onResult = second as SplashResultHandler
                    // Only a denied check inside MainActivity goes to onAccessCheckFailed, posted
                    // to the main looper. A denial in any other host and an allowed check both
                    // call onResult(true). For example, isAllowed=false in a non-MainActivity host
                    // still yields true.
                    if (!isAllowed) {
                        if (fragment.requireActivity() is MainActivity) {
                            val productRef = third as Ref.ObjectRef<*>
                            val flagRef = fourth as Ref.BooleanRef
                            Handler(Looper.getMainLooper()).post {
                                fragment.onAccessCheckFailed(productRef, flagRef, onResult)
                            }
                        } else {
                            onResult.invoke(true)
                        }
                    } else {
                        onResult.invoke(true)
                    }
                }
            }
        }
    }
}
