/*
 * Shows the appearance settings screen by reading the stored theme, preselecting the matching
 * color mode and giving the view three options plus two AppearanceCallback handlers. Picking an
 * option goes to the type-1 callback, which saves the mode and restarts the app, while the back
 * button goes to the type-0 callback. The repository it supplies to BaseFragment is built from the
 * remote API.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentAppearanceBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.ApiInterface
import app.repository.BaseRepository
import app.repository.PostRepository
import app.ui.base.BaseFragment
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.appearance.AMSAppearanceValue
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSColorUtils

class AppearanceFragment :
    BaseFragment<HomeViewModel, FragmentAppearanceBinding, PostRepository>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            // Configuration for AppearanceView
            val appearanceValue = AMSAppearanceValue().apply {
                titleBarLeftButton = AMSTitleBar.LeftButtonType.BACK
                titleHeading = "Appearance"
                // Mode 0 is Context.MODE_PRIVATE; a missing key and a null value both end up as
                // "0".
                val savedTheme = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
                    .getString(API.THEME, "0") ?: "0"
                // "0" means no theme was saved yet; unknown values fall back to light
                selectedAppearance = when (savedTheme) {
                    "0" -> AMSColorUtils.ColorMode.LIGHT
                    // Each branch compares against a mode's statusString, so the stored text must
                    // equal that string exactly; the "0" branch is checked first.
                    AMSColorUtils.ColorMode.LIGHT.statusString -> AMSColorUtils.ColorMode.LIGHT
                    AMSColorUtils.ColorMode.DARK.statusString -> AMSColorUtils.ColorMode.DARK
                    AMSColorUtils.ColorMode.DEFAULT.statusString -> AMSColorUtils.ColorMode.DEFAULT
                    else -> AMSColorUtils.ColorMode.LIGHT
                }
                version = "Version " + API.APP_CODE_VERSION
            }

            // The items and labels lists are paired by position, so LIGHT shows the light label,
            // DEFAULT the system-default label and DARK the dark label; reordering one list
            // requires reordering the other.
            amsAppearanceView.createAppearanceView(
                value = appearanceValue,
                items = listOf(
                    AMSColorUtils.ColorMode.LIGHT, AMSColorUtils.ColorMode.DEFAULT, AMSColorUtils.ColorMode.DARK
                ),
                labels = listOf(
                    getString(R.string.light), getString(R.string.system_default), getString(R.string.dark)
                ),
                onSelectionChanged = AppearanceCallback(this@AppearanceFragment, 1),
                onLeftButtonClick = AppearanceCallback(this@AppearanceFragment, 0)
            )
        }
    }

    override fun getViewModelClass(): Class<HomeViewModel> = HomeViewModel::class.java

    override fun inflateBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentAppearanceBinding = FragmentAppearanceBinding.inflate(inflater, container, false)

    override fun getRepository(): PostRepository {
        // PostRepository gets only the API interface; its other two arguments are passed as null.
        val remoteDataSource = remoteDataSource.buildApi(ApiInterface::class.java).let {
            PostRepository(it, null, null)
        }
        return remoteDataSource
    }

}
