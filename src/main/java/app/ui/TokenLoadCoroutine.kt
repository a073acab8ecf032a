package app.ui

import android.content.Context

import app.valnofen.android.network.APIData
import app.viewmodel.HomeViewModel

/**
 * When the user is logged in, stores "<token type> <access token>" of the saved
 * login in the fragment's view model.
 */
internal class TokenLoadCoroutine(
    private val fragment: BookmarkFragment,
) {
    /**
     * Does nothing unless the saved preferences mark the user as logged in; a missing flag counts
     * as logged out.
     */
    suspend operator fun invoke() {
        val sharedPreferences =
            fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        val isLoggedIn: Boolean = sharedPreferences.getBoolean("isLoggedIn", false)
        if (isLoggedIn) {
            var apiData = APIData.getInstance()
            var loginData = apiData.getLoginData(fragment.requireContext())
            var readiumViewModel = fragment.viewModel as HomeViewModel
            // With no stored login data both parts print as "null", so the token becomes "null
            // null".
            readiumViewModel.currentToken = "${loginData?.token_type} ${loginData?.access_token}"
        }
    }
}
