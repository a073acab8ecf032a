/*
 * Sets the HomeViewModel's currentToken from stored login data, but only while the isLoggedIn flag
 * in CMS_SHARED_PREFERENCES is true.
 */
package app.ui

import android.content.Context
import app.valnofen.android.network.APIData
import app.ui.base.BaseFragment
import app.viewmodel.HomeViewModel

class LoadTokenSuspend(private val fragment: BaseFragment<HomeViewModel, *, *>) {
    fun loadToken() {
        val p = fragment
        p.requireContext()
            .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getBoolean("isLoggedIn", false).takeIf { it }
            ?.let {
                val result =
                    APIData.getInstance().getLoginData(p.requireContext())
                val viewModel = p.viewModel
                // The token is token_type and access_token joined by a space; missing login data
                // gives the text null for both.
                viewModel.currentToken = "${result?.token_type} ${result?.access_token}"
            }
    }
}
