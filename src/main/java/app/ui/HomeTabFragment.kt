/*
 * Shows the chat tab inside a bare FrameLayout. Both onViewCreated and later tab selections go
 * through onTabSelected, which hides the host's floating chat icon every time but builds the chat
 * content only once per view. showChat takes the first support module with module_status 1 from
 * the stored settings and renders it as an Intercom launcher, a WebView, or an error text.
 * onDestroyView clears the flag so that a recreated view builds its content again.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.valnofen.android.R
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.response.settingsResponse.DataCustomerSupportModules
import app.valnofen.android.ui.activities.HomeActivity
import com.obvomex.chatlibrary.AMSChatUtils
import com.obvomex.chatlibrary.AMSChatValue
import com.obvomex.chatlibrary.AMSChatViewImpl

/**
 * The chat (customer support) tab: the first enabled support module of the settings, shown as its
 * chat page (module_url), its widget script, or the Intercom launcher. The floating chat icon is
 * hidden while this tab is shown.
 */
class HomeTabFragment : Fragment() {
    /**
     * True once chat content was built for the current view; it lives as long as the view, not the
     * fragment.
     */
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onTabSelected()
    }

    /** Called when the chat tab is selected: hides the floating chat icon and loads the chat once. */
    fun onTabSelected() {
        (activity as? HomeActivity)?.setFloatingVisibility(View.GONE)
        // With no view yet, or after it is gone, only the icon is hidden and the flag stays false.
        val root = view as? FrameLayout ?: return
        if (loaded) return
        // Set before building, so that repeated selections never add a second WebView or launcher.
        loaded = true
        // A null settings object or any missing level in this chain gives a null module, which
        // ends in the error text.
        val module = APIData.getInstance().getSettingsData(requireContext())
            ?.billing?.subscription_add_ons?.customer_support_modules?.data
            ?.firstOrNull { it.module_status == 1 }
        showChat(root, module)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showChat(root: FrameLayout, module: DataCustomerSupportModules?) {
        val data = module?.module_data
        val url = data?.module_url?.trim().orEmpty()
        val script = data?.module_script?.trim().orEmpty()
        when {
            // Intercom is used only when both the Android app id and the API key are non-empty;
            // otherwise an Intercom module falls through to the URL or script branch.
            module?.module == API.INTERCOM_CHAT && !data?.android_app_id.isNullOrEmpty() && !data?.android_api_key.isNullOrEmpty() -> {
                val chat = AMSChatViewImpl(requireActivity())
                chat.setChatConfig(
                    AMSChatValue.Builder.setChatType(AMSChatUtils.ChatType.INTERCOM_CHAT)
                        .setChatAppId(data!!.android_app_id!!).setChatApiKey(data.android_api_key!!).build()
                )
                // The launcher is bound to viewLifecycleOwner and is not added to root.
                chat.initLauncher(requireActivity(), viewLifecycleOwner, 20F)
            }
            url.isNotEmpty() || script.isNotEmpty() -> {
                val web = WebView(requireContext())
                web.settings.javaScriptEnabled = true
                web.settings.domStorageEnabled = true
                web.webViewClient = WebViewClient()
                root.addView(web, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                if (url.isNotEmpty()) {
                    web.loadUrl(if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url")
                } else {
                    web.loadDataWithBaseURL("https://localhost/", "<html><body>$script</body></html>", "text/html", "UTF-8", null)
                }
            }
            else -> root.addView(TextView(requireContext()).apply {
                text = getString(R.string.some_error_occured)
                gravity = Gravity.CENTER
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onDestroyView() {
        // Cleared so that the next onViewCreated builds the chat again in its new FrameLayout.
        loaded = false
        super.onDestroyView()
    }
}
