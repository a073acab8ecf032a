/*
 * Shows a timeout or no-connection screen. Tapping it or swiping to refresh starts the app again
 * from the splash screen. On dark mode it swaps in the dark image and background. When the device
 * is offline it shows the no-internet image and turns off swipe-to-refresh, but tapping still
 * works. The title bar changes with how the screen was reached. From the splash flow, the title is
 * hidden. Otherwise it shows a menu button handled by this fragment.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.toArgb
import androidx.viewbinding.ViewBinding
import app.repository.BaseRepository
import app.font.AppLogger
import app.font.ColorUtils2
import app.repository.PostRepository
import app.valnofen.android.MainActivity
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentEmptyBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.ApiInterface
import app.ui.base.BackPressCallback
import app.ui.base.BaseFragment
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import com.obvomex.baselibrary.utils.AMSColorUtils
import com.obvomex.baselibrary.utils.AMSThemeColorUtils

class NoInternetFragment : BaseFragment<HomeViewModel, FragmentEmptyBinding, PostRepository>(),
    AMSTitleBarListener {

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getRepository(): PostRepository {
        val api = remoteDataSource.buildApi(ApiInterface::class.java)
        return PostRepository(api, null, null)
    }

    override fun inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentEmptyBinding {
        return FragmentEmptyBinding.inflate(inflater, parent, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with this fragment as lifecycle owner ties the back-press callback to the
        // fragment's lifecycle, so it is removed when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressCallback(this))
    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        handleLeftButton(leftButton, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arg = arguments

        binding.apply {
            // The dark-mode image is set first, so an offline check below can replace it. Dark
            // mode and offline together give the no-internet image on the dark background.
            if (ColorUtils2.colorMode == AMSColorUtils.ColorMode.DARK) {
                imgTimeout.setImageResource(AMSThemeColorUtils.timeOut)
                emptyLayout.setBackgroundColor(AMSThemeColorUtils.defaultBackgroundColor.toArgb())
            }

            if (!AppLogger.isNetworkAvailable(requireContext())) {
                imgTimeout.setImageResource(AMSThemeColorUtils.noInternet)
                // Only the refresh gesture is turned off. The innerLayout tap listener below can
                // still open the splash screen while offline.
                swipeRefresh.isEnabled = false
            } else {
                swipeRefresh.isEnabled = true
            }

            swipeRefresh.setOnRefreshListener {
                // Outside MainActivity the gesture does nothing, and the refresh indicator is
                // never turned off here.
                if (activity is MainActivity) {
                    openHome()
                }

            }

            binding.innerLayout.setOnClickListener {
                if (activity is MainActivity) {
                    openHome()

                }
            }

            // Arriving with API.FROM_SPLASH in the arguments hides the title and lets MainActivity
            // update its floating view. Without it, the menu button is wired to onLeftButtonClick.
            if (arg != null && arg.containsKey(API.FROM_SPLASH)) {
                if (activity is MainActivity) (activity as MainActivity).updateFloatingViewVisibility()
                binding.titleBarNointernet.setTitleVisibility(View.GONE)
            } else {
                binding.titleBarNointernet.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
                binding.titleBarNointernet.setTitleBarListener(this@NoInternetFragment)
            }
        }

    }

    /** Starts the splash flow again in MainActivity's container, in place of this screen. */
    private fun openHome() {
        // Committing after the state is saved throws IllegalStateException, so taps or refreshes
        // at that point are ignored.
        if (!isAdded || parentFragmentManager.isStateSaved) return
        parentFragmentManager.beginTransaction().replace(R.id.fragmentContainer, SplashFragment()).commit()
    }
}
