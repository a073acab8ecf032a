/*
 * Shows a language picker with one language preselected and asks for confirmation before any
 * change is applied. onViewCreated works out the preselected language from shared preferences,
 * falls back to a stored default or to saveDefaultLanguage, and then hands the model to the
 * AMSLanguageView. When the user picks a language, onLanguageSelected shows a confirmation bottom
 * sheet if the network is available. With no network, it cancels at once and shows a toast
 * instead. Both title bar callbacks lead to handleLeftButton.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import app.repository.BaseRepository
import app.font.isNetworkAvailable
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentLanguageComposeBinding
import app.valnofen.android.network.ApiInterface
import app.repository.PostRepository
import app.ui.base.BaseFragment
import app.viewmodel.HomeViewModel
import app.listener.BottomSheetConfirmListener
import com.obvomex.baselibrary.bottomsheet.BottomSheetCommonFragment
import com.obvomex.baselibrary.bottomsheet.BottomSheetModel
import com.obvomex.baselibrary.language.AMSLanguageListener
import com.obvomex.baselibrary.language.AMSLanguageValue
import com.obvomex.baselibrary.language.AMSLanguageView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import com.obvomex.baselibrary.utils.AMSLanguageUtils

class LanguageFragment : BaseFragment<HomeViewModel, FragmentLanguageComposeBinding, PostRepository>(),
    Animation.AnimationListener, AMSTitleBarListener,AMSLanguageListener
{

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside apply, this refers to the AMSLanguageView, so the fragment has to be passed as
        // this@LanguageFragment.
        binding.amsLanguageView.apply {
            val languageModel = AMSLanguageValue()
            languageModel.setLanguageListener(this@LanguageFragment)

            languageModel.titleBarLeftButton = AMSTitleBar.LeftButtonType.BACK
            languageModel.titleHeading = getString(R.string.dialog_heading)

            // The saved languageName is read only when the source and downloaded languages differ.
            // Otherwise selectedLanguage keeps whatever value AMSLanguageValue starts with.
            if (AMSLanguageUtils.getSourceLanguage() != AMSLanguageUtils.getDownloadedLanguage()) {
                languageModel.selectedLanguage =
                    requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        .getString("languageName", "0").toString()
            }
            // "0" is the getString default, so it marks a missing preference. For example, if
            // languageName is absent the result is "0", so defLanguageName is read next; if that
            // is absent too, saveDefaultLanguage() supplies the value.
            if (languageModel.selectedLanguage.isEmpty() || languageModel.selectedLanguage == "0") {
                val defaultLanguage =
                    requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        .getString("defLanguageName", "0").toString()
                languageModel.selectedLanguage =
                    if (defaultLanguage == "0") saveDefaultLanguage() else defaultLanguage
            }

            createLanguageView(languageModel)
        }
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }

    override fun getRepository(): PostRepository {
        return PostRepository(remoteDataSource.buildApi(ApiInterface::class.java), null, null)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLanguageComposeBinding {
        return FragmentLanguageComposeBinding.inflate(inflater, container, false)
    }

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
        handleLeftButton(leftButton, this)
    }

    // This has the same handling as onLeftButtonClick, so either callback leads back.
    override fun onLeftButtonClicked(leftButton: AMSTitleBar.LeftButtonType) {
        handleLeftButton(leftButton, this)
    }

    override fun onLanguageSelected(
        languageName: String, languageCode: String, languageTitle: String,
        onBottomSheetDismiss:  () -> Unit,
        onLanguageChangeConfirm: () -> Unit
    ) {
        if (isNetworkAvailable(requireContext())) {
            val bottomSheetCommonFragment = BottomSheetCommonFragment()
            val bundle = Bundle()
            // The arguments are set before show, because a fragment's arguments must be in place
            // before it is added.
            bundle.putString("bottom_sheet", "language")
            bottomSheetCommonFragment.setArguments(bundle)

            val bottomSheetModel = BottomSheetModel()
            bottomSheetModel.dialogTitle = getString(R.string.change_language_title)
            bottomSheetModel.dialogDescription = getString(R.string.change_language_desc)
            bottomSheetModel.negativeButtonText = getString(R.string.cancel)
            bottomSheetModel.positiveButtonText = getString(R.string.change_language_confirm)

            bottomSheetCommonFragment.setConfig(bottomSheetModel)
            // The sheet is shown through the activity's fragment manager, so it is not a child of
            // this fragment.
            bottomSheetCommonFragment.show(
                requireActivity().supportFragmentManager,
                bottomSheetCommonFragment.getTag()
            )

            bottomSheetCommonFragment.setListener(object : BottomSheetConfirmListener {
                override fun onConfirm() {
                    val confirmLanguageName = languageName
                    val confirmLanguageTitle = languageTitle
                    val confirmLanguageCode = languageCode
                    // The sheet is dismissed and onLanguageChangeConfirm runs before
                    // changeLanguage is called.
                    bottomSheetCommonFragment.dismiss()
                    onLanguageChangeConfirm.invoke()
                    // requireContext() throws here if this fragment has been detached before the
                    // user confirms.
                    AMSLanguageUtils.changeLanguage(
                        confirmLanguageName,
                        confirmLanguageCode,
                        confirmLanguageTitle,
                        requireContext(),
                        true
                    )
                }

                // Cancelling the sheet reports back through onBottomSheetDismiss, which is the
                // same callback the offline branch uses.
                override fun onDismiss() {
                    onBottomSheetDismiss.invoke()
                }
            })
        } else {
            // Without a network, the selection is cancelled right away.
            // downloadLanguageStaticModel is then given the no-connection message, and each string
            // it passes back is shown as a short toast.
            onBottomSheetDismiss.invoke()
            AMSLanguageUtils.downloadLanguageStaticModel(getString(R.string.check_internet_connection)) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        }
    }

    // These AnimationListener methods are empty, and no code in this fragment starts an animation.
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
