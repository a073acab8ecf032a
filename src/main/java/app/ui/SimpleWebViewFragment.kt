package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.viewbinding.ViewBinding
import app.font.AppLogger
import app.repository.PostRepository
import app.valnofen.android.databinding.FragmentSimpleWebViewBinding
import app.valnofen.android.network.ApiInterface
import app.ui.base.BaseFragment
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.webview.AMSSimpleWebView
import app.repository.BaseRepository

class SimpleWebViewFragment : BaseFragment<HomeViewModel,FragmentSimpleWebViewBinding, PostRepository >() {

    lateinit var webViewCus : AMSSimpleWebView

    override fun inflateBinding(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): FragmentSimpleWebViewBinding {
        return FragmentSimpleWebViewBinding.inflate(inflater, viewGroup, false)
    }


    override fun getRepository(): PostRepository {
        val api = remoteDataSource.buildApi(ApiInterface::class.java)

        return PostRepository(api, null,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            with(binding) {
                // Initialize WebView, then load the URL.
                webViewCus = simpleWebview
                webViewCus.setTitleHeading("Terms & Conditions")
                // A missing arguments bundle throws here; the exception is caught and logged
                // below, and the page stays empty.
                try {
                    var currentUrl = arguments!!.getString("url")
                    // Ensure that URL has a correct format, adding "http://" if necessary.
                    if (!URLUtil.isNetworkUrl(currentUrl)) {
                        currentUrl = "http://$currentUrl"
                    }

                    if (AppLogger.isNetworkAvailable(requireContext())) {
                        webViewCus.loadWebUrl(currentUrl!!)
                    } else {
                        imgTimeout.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }
    override fun onDestroyView() {
        // Destroys the browser before the base class tears down the view; webViewCus has to have
        // been assigned in onViewCreated by this point.
        webViewCus.browser.destroy()
        super.onDestroyView()
    }

    override fun getViewModelClass(): Class<HomeViewModel> {
        return HomeViewModel::class.java
    }


}
