/*
 * Handles a bottom sheet's two buttons for the profile fragment. The positive button shows the
 * progress bar and launches, in the SurveyViewModel's scope, ResourceCallbackAction for mode 0 or
 * ResourceUpdateAction otherwise, passing the master token, the access token and a
 * LoginCheckCallback that clears session preferences and then runs the given callback.
 */
package app.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import app.valnofen.android.databinding.FragmentProfileBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.models.login.LoginData
import app.viewmodel.ResourceCallbackAction
import app.viewmodel.ResourceUpdateAction
import app.viewmodel.SurveyViewModel
import com.obvomex.baselibrary.bottomsheet.BottomSheetDualButtonListener
import kotlinx.coroutines.launch

class ProfileSheetListener(private val fragment: ProfileFragment, private val loginData: LoginData?, private val callback: () -> Unit, private val mode: Int) : BottomSheetDualButtonListener {

    override fun onPositiveButtonClick() {
        when (mode) {
            0 -> {
                val binding = fragment.binding as FragmentProfileBinding
                // The bar is made visible before the coroutine starts, and nothing in this
                // listener hides it again.
                binding.progressBar.visibility = View.VISIBLE

                val viewModel = fragment.viewModel as SurveyViewModel
                val token = API.amsMasterToken
                // A null loginData, or a null access_token, becomes an empty string, so the action
                // still launches.
                val accessToken = loginData?.access_token ?: ""
                val loginCheckCallback = LoginCheckCallback(callback, fragment, 0)

                // launch returns at once, and viewModelScope is cancelled when the ViewModel is
                // cleared, so the callback may never run.
                viewModel.viewModelScope.launch(block = ResourceCallbackAction(viewModel, token, accessToken, loginCheckCallback))
            }
            else -> {
                val binding = fragment.binding as FragmentProfileBinding
                binding.progressBar.visibility = View.VISIBLE

                val viewModel = fragment.viewModel as SurveyViewModel
                val token = API.amsMasterToken
                val accessToken = loginData?.access_token ?: ""
                val loginCheckCallback = LoginCheckCallback(callback, fragment, 1)

                viewModel.viewModelScope.launch(block = ResourceUpdateAction(viewModel, token, accessToken, loginCheckCallback))
            }
        }
    }

    override fun onNegativeButtonClick() {
        // Dismissing the sheet needs no further action
        when (mode) {
            0 -> {
            }
            else -> {
            }
        }
    }

}
