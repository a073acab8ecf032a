/*
 * Shows a getting-started screen whose continue and skip controls both switch the auth activity to
 * the apps list. It builds its own post repository over a fresh remote API and names the home view
 * model type, both handed to the base fragment through the overrides.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import app.valnofen.android.databinding.FragmentGettingStartedBinding
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.ui.activities.AuthActivity
import app.ui.base.BaseFragment
import app.repository.PostRepository
import app.viewmodel.HomeViewModel

class GettingStartedFragment :
    BaseFragment<HomeViewModel, FragmentGettingStartedBinding, PostRepository>() {
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentGettingStartedBinding {
        // Passing false leaves attaching the view to the container to the fragment machinery.
        return FragmentGettingStartedBinding.inflate(inflater, container, false)
    }

    override fun getRepository(): PostRepository {
        val remoteDataSource = RemoteDataSource()
        return PostRepository(remoteDataSource.buildApi(ApiInterface::class.java), null, null)
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun onResume() {
        super.onResume()
        // Continue's listener is set again on every resume, replacing the previous one, while
        // skip's is set once per view.
        binding.btnContinue.setOnClickListener {
            // Under any host other than the auth activity, openHome does nothing, so both controls
            // have no effect there.
            openHome()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.txtSkip.setOnClickListener {
            openHome()
        }
        // The auth host shows a header that is hidden while this screen is visible
        if (requireActivity() is AuthActivity) {
            val auth = requireActivity() as AuthActivity
            auth.allAps.visibility = View.GONE
        }
    }

    /** The auth host's home screen is the apps list. */
    private fun openHome() {
        (activity as? AuthActivity)?.showFragment(MyAppsFragment())
    }
}
