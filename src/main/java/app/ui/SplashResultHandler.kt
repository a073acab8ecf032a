/*
 * Routes splash-screen results by kind: kind 0 continues to the main screen, kind 1 handles the
 * master-token answer, kind 2 the init answer and every other kind the settings answer. Network
 * answers arrive as Resource values, and each of Success, Failure and any other state ends in
 * proceedToMain, navigateToHome or a view model call (logout with a token, or refresh after a 419
 * invalid-master-token error). The settings and init branches share the CMS_SHARED_PREFERENCES
 * store: a settings success writes settingsData and init_timestamp, and a later init answer
 * compares against them to decide whether cached settings can be reused.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.task.UiTask
import app.font.DynamicFontManager
import app.homescreen.DeferredAction
import app.valnofen.android.network.APIData
import app.valnofen.android.network.response.InitApiResponse
import app.valnofen.android.network.response.settingsResponse.SettingsResponse
import app.viewmodel.HomeViewModel
import com.obvomex.baselibrary.utils.CommonUtils

/**
 * type is fixed at construction, so one instance serves one kind of result; invoke must receive
 * the value type that kind expects, or the casts inside throw.
 */
class SplashResultHandler(
    private val fragment: SplashFragment,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                fragment.proceedToMain()
            }
            1 -> {
                // Handle Master Token response
                val resource = p1 as app.valnofen.android.network.Resource<*>
                when (resource) {
                    is app.valnofen.android.network.Resource.Success<*> -> {
                        // The success value must be a MasterTokenResponse; its access token is
                        // saved first and then passed to the view model's logout.
                        val response = resource.value as app.valnofen.android.network.response.MasterTokenResponse
                        APIData.getInstance().saveMasterToken(fragment.requireContext(), response.access_token)
                        val homeViewModel = fragment.viewModel
                        homeViewModel.logout(response.access_token)
                    }
                    is app.valnofen.android.network.Resource.Failure -> {
                        // Neither a failure nor any other Resource state retries here; both leave
                        // the splash for home.
                        fragment.navigateToHome()
                    }
                    else -> {
                        fragment.navigateToHome()
                    }
                }
            }
            2 -> {
                // Handle Init response
                val resource = p1 as app.valnofen.android.network.Resource<*>
                when (resource) {
                    is app.valnofen.android.network.Resource.Success<*> -> {
                        // The value is turned into JSON and parsed back as InitApiResponse, so its
                        // fields can be read whatever concrete type it has; a parse error lands in
                        // the catch below, which logs out with the master token.
                        val gson = com.google.gson.Gson()
                        val userJson = gson.toJson(resource.value)
                        try {
                            if (userJson != null) {
                                val getsettingsDataObj = gson.fromJson(userJson, InitApiResponse::class.java)
                                
                                val sharedPreferences = fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                                // The default 0 stands for no settings answer stored yet, which
                                // forces the logout path below.
                                val initTimestamp = sharedPreferences.getString("init_timestamp", "0") ?: "0"
                                
                                val settingsDataObj = APIData.getInstance().getSettingsData(fragment.requireContext())

                                // Cached settings are reused only when all of these hold: a
                                // timestamp was stored, both ids exist and are equal, and the
                                // stored timestamp equals the init answer's init_updated_at.
                                // Example: stored id A with timestamp T1 and an init answer with
                                // id A and T2 differ on the timestamp, so logout runs instead of
                                // proceedToMain.
                                if (initTimestamp == "0" ||
                                    settingsDataObj?._id == null ||
                                    getsettingsDataObj?._id == null ||
                                    getsettingsDataObj?.init_updated_at == null ||
                                    settingsDataObj._id != getsettingsDataObj._id ||
                                    initTimestamp != getsettingsDataObj.init_updated_at
                                ) {
                                    val viewModel = fragment.viewModel
                                    // Every mismatch, a missing JSON string and any exception all
                                    // take this same logout call with API.amsMasterToken.
                                    viewModel.logout(app.valnofen.android.network.API.amsMasterToken)
                                } else {
                                    fragment.proceedToMain()
                                }
                            } else {
                                val viewModel = fragment.viewModel
                                viewModel.logout(app.valnofen.android.network.API.amsMasterToken)
                            }
                        } catch (e: Exception) {
                            val viewModel = fragment.viewModel
                            viewModel.logout(app.valnofen.android.network.API.amsMasterToken)
                        }
                    }
                    is app.valnofen.android.network.Resource.Failure -> {
                        val errorCode = resource.errorCode
                        // Only a 419 whose body message equals this text, ignoring case, triggers
                        // refresh; any other code or message falls through to logout.
                        if (errorCode != null && errorCode == 419) {
                            val errorResponse = resource.errorBody
                            if (errorResponse?.message.toString().equals("Unauthenticated. Invalid Master token.", ignoreCase = true)) {
                                // Call master-token then init again
                                val viewModel = fragment.viewModel
                                viewModel.refresh()
                                // The return skips the logout below, so only the refresh request
                                // starts.
                                return
                            }
                        }
                        val viewModel = fragment.viewModel
                        viewModel.logout(app.valnofen.android.network.API.amsMasterToken)
                    }
                    else -> {
                        val viewModel = fragment.viewModel
                        viewModel.logout(app.valnofen.android.network.API.amsMasterToken)
                    }
                }
            }
            else -> {
                // Handle Settings response
                val resource = p1 as app.valnofen.android.network.Resource<*>
                when (resource) {
                    is app.valnofen.android.network.Resource.Success<*> -> {
                        // The old settingsData entry and the in-memory settings field are cleared
                        // before the new JSON is written, so neither still holds the previous
                        // settings.
                        val sharedPreferences =
                            fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        sharedPreferences?.edit()?.remove("settingsData")?.apply()
                        APIData.getInstance().settingsData = null

                        // The whole answer is stored as Gson JSON; resource.value must also be a
                        // SettingsResponse, or the cast for init_timestamp below throws.
                        val json = com.google.gson.Gson().toJson(resource.value)
                        val sharedPreferences1 =
                            fragment.requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                        val editor = sharedPreferences1.edit()
                        editor.putString("settingsData", json)
                        // Kind 2 compares this with the init answer to reuse these settings at the next start.
                        editor.putString("init_timestamp", (resource.value as SettingsResponse).init_updated_at)
                        // apply writes asynchronously, but the preference object reflects the new
                        // values in memory as soon as it returns.
                        editor.apply()

                        // Clear the enabled languages cache
                        APIData.getInstance().isLanguageEnabled = null

                        val data = APIData.getInstance().getSettingsData(fragment.requireContext())
                        
                        val activity = fragment.requireActivity()
                        // runOnUiThread runs the task at once when already on the main thread and
                        // otherwise posts it to the main thread.
                        activity.runOnUiThread(UiTask(activity, 25))

                        APIData.getInstance().setImageResources(data)
                        
                        // Log settings loaded
                        CommonUtils.showLogs("[DynamicFontManager]⚙️ === SplashFragment - Settings loaded, initializing fonts ===")

                        // Initialize dynamic fonts

                        // Create handler and runnable for fallback timeout
                        val handler = Handler(Looper.getMainLooper())
                        // This runnable is the one continuation into handleSettingsResponse; it is
                        // both posted as the delayed fallback and handed to DeferredAction.
                        val proceedRunnable = Runnable {
                            fragment.handleSettingsResponse(data)
                        }

                        // Post the fallback runnable after 5 seconds
                        handler.postDelayed(proceedRunnable, 5000)

                        // Initialize fonts from settings data
                        val dynamicFontManager = DynamicFontManager.getInstance(fragment.requireContext())
                        // DeferredAction receives the handler, the fallback runnable, the
                        // fragment, the settings data and kind 2; it is invoked directly on every
                        // path with no fonts to fetch and is passed to setFontUrls otherwise.
                        val proceedAfterFonts =
                            DeferredAction(
                                handler, proceedRunnable, fragment, data, 2
                            )

                        app.font.AppLogger.log("[DynamicFontManager] ⚙️ === Settings Loaded - Checking for Font URLs ===")
                        try {
                            // Extract font URLs from settings data
                            val settingsData = APIData.getInstance().getSettingsData(fragment.requireContext())
                            // Any null along settings, appearance or base_style skips font loading
                            // and continues at once.
                            val baseStyle = settingsData?.appearance?.base_style
                            
                            if (baseStyle != null) {
                                val headingUrl = baseStyle.theme_heading_font_url
                                val paragraphUrl = baseStyle.theme_paragraph_font_url
                                
                                app.font.AppLogger.log("[DynamicFontManager] 🔍 Font URLs from settings:")
                                app.font.AppLogger.log("[DynamicFontManager]    Heading: ${headingUrl ?: "null"}")
                                app.font.AppLogger.log("[DynamicFontManager]    Paragraph: ${paragraphUrl ?: "null"}")
                                
                                // Download starts when at least one URL is non-empty; for example
                                // a null heading with a set paragraph URL still calls setFontUrls,
                                // passing the null heading.
                                if (!headingUrl.isNullOrEmpty() || !paragraphUrl.isNullOrEmpty()) {
                                    app.font.AppLogger.log("[DynamicFontManager] ✅ Font URLs found - setting URLs for download")
                                    // Set font URLs and trigger download
                                    dynamicFontManager.setFontUrls(headingUrl, paragraphUrl, proceedAfterFonts)
                                } else {
                                    app.font.AppLogger.log("[DynamicFontManager] ℹ️ No font URLs found in settings")
                                    // No custom fonts to download - proceed immediately
                                    proceedAfterFonts()
                                }
                            } else {
                                app.font.AppLogger.log("[DynamicFontManager] ⚠️ No base_style found in settings")
                                // No base_style - proceed immediately
                                proceedAfterFonts()
                            }
                        } catch (e: Exception) {
                            // Error initializing fonts - log but don't fail, proceed immediately
                            app.font.AppLogger.log("[DynamicFontManager] ❌ Error initializing fonts from settings: ${e.message}")
                            proceedAfterFonts()
                        }
                    }
                    is app.valnofen.android.network.Resource.Failure -> {
                        val errorCode = resource.errorCode
                        
                        // Same rule as the init branch: only this exact 419 message triggers
                        // refresh, and the return skips the cache check below.
                        if (errorCode != null && errorCode == 419) {
                            val errorResponse = resource.errorBody
                            if (errorResponse?.message.toString()
                                    .equals("Unauthenticated. Invalid Master token.", ignoreCase = true)
                            ) {
                                // Call master-token then init again
                                val viewModel = fragment.viewModel
                                viewModel.refresh()
                                return
                            }
                        }
                        
                        // The cached settings count only if the stored string exists, is not the
                        // default 0 and is not empty. Example: nothing stored yields 0, so the
                        // user is sent home.
                        if (fragment.requireContext()
                                .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                                .getString("settingsData", "0")
                                .toString() != "0" &&
                            fragment.requireContext()
                                .getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                                .getString("settingsData", "0").toString().isNotEmpty()
                        ) {
                            // Cached settings are available
                            fragment.proceedToMain()
                        } else {
                            fragment.navigateToHome()
                        }
                    }
                    else -> {
                        // Any Resource state other than Success or Failure goes home.
                        fragment.navigateToHome()
                    }
                }
            }
        }
    }
}
