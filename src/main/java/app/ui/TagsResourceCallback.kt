/*
 * Handles each result of the tags request. A success is turned back into JSON with Gson and given
 * to the fragment's parser. A failure shows a timeout, except when the device is offline with
 * network monitoring on, where the refresh action runs instead. Any other state, null included,
 * also shows the timeout.
 */
package app.ui

import app.valnofen.android.network.Resource
import com.obvomex.baselibrary.utils.CommonUtils
import com.google.gson.Gson

// Observer of the tags request of PostTagsComposeFragment.
// Case 0 additionally hides the progress bar after a successful load.
class TagsResourceCallback(
    val fragment: PostTagsComposeFragment,
    val case: Int
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        // A null value passes the cast and ends in the timeout branch; a value that is not a
        // Resource throws.
        val resource = value as Resource<*>?
        when (case) {
            0 -> {
                if (resource is Resource.Success<*>) {
                    // The payload is serialized again because getPageResponseList takes a JSON
                    // string.
                    val json = Gson().toJson(resource.value)!!
                    fragment.getPageResponseList(json)
                    fragment.binding.custAllTagsView.hideProgressBarTag("From Main")
                } else if (resource is Resource.Failure) {
                    // Failures while online count as timeouts; offline ones retry through refresh
                    // only when monitoring is enabled.
                    if (CommonUtils.checkForInternet(fragment.requireContext())) {
                        fragment.binding.custAllTagsView.showTimeOut()
                    } else if (fragment.networkMonitorEnabled) {
                        fragment.onRefreshButtonClick()
                    } else {
                        fragment.binding.custAllTagsView.showTimeOut()
                    }
                } else {
                    fragment.binding.custAllTagsView.showTimeOut()
                }
            }
            else -> {
                // This case matches case 0 but leaves the progress bar as it is.
                if (resource is Resource.Success<*>) {
                    val json = Gson().toJson(resource.value)!!
                    fragment.getPageResponseList(json)
                } else if (resource is Resource.Failure) {
                    if (CommonUtils.checkForInternet(fragment.requireContext())) {
                        fragment.binding.custAllTagsView.showTimeOut()
                    } else if (fragment.networkMonitorEnabled) {
                        fragment.onRefreshButtonClick()
                    } else {
                        fragment.binding.custAllTagsView.showTimeOut()
                    }
                } else {
                    fragment.binding.custAllTagsView.showTimeOut()
                }
            }
        }
        return Unit
    }
}
