/*
 * Shows the page named by the "url" argument in a PageWebView that is built in onCreateView and
 * destroyed in onDestroyView. Location prompts are answered at once when they can be; otherwise
 * the prompt waits while the activity asks for the permission, and locationCallback answers it.
 */
package fragments

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * An in-app web page: the "url" argument in a web view with JavaScript, storage and geolocation.
 * Location prompts ask for the permission under request code 54; the activity hands the answer
 * back through [webViewCus].locationCallback.
 */
class PostPageFragment : Fragment() {

    /**
     * Reassigned in every onCreateView, so it refers to the current view's web view only between
     * onCreateView and onDestroyView.
     */
    lateinit var webViewCus: PageWebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        webViewCus = PageWebView(requireContext())
        return webViewCus
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = arguments?.getString("url")?.trim().orEmpty()
        if (url.isNotEmpty()) {
            webViewCus.loadUrl(if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url")
        }
    }

    override fun onDestroyView() {
        webViewCus.destroy()
        super.onDestroyView()
    }

    inner class PageWebView(context: Context) : WebView(context) {
        private var pendingOrigin: String? = null
        private var pendingCallback: GeolocationPermissions.Callback? = null

        init {
            @SuppressLint("SetJavaScriptEnabled")
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.setGeolocationEnabled(true)
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
                    val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    // If the permission is already held, the answer is true at once; with no
                    // activity to ask through, the answer is false. The final false keeps WebView
                    // from remembering the answer.
                    if (granted || activity == null) {
                        callback?.invoke(origin, granted, false)
                        return
                    }
                    // Kept until locationCallback answers. Only one prompt is held, so a later
                    // prompt replaces this one.
                    pendingOrigin = origin
                    pendingCallback = callback
                    ActivityCompat.requestPermissions(requireActivity(),
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 54)
                }
            }
        }

        /** Reloads the page (the tab was tapped again). */
        fun onRefresh() = reload()

        /** Answers the page's pending location prompt with the permission result. */
        fun locationCallback(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != 54) return
            // An empty grantResults, as when the request is cancelled, counts as denied. Both
            // requested permissions must be granted for the answer to be true.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            pendingCallback?.invoke(pendingOrigin, granted, false)
            // Cleared so that a repeated result cannot answer the same prompt twice.
            pendingCallback = null
            pendingOrigin = null
        }
    }
}
