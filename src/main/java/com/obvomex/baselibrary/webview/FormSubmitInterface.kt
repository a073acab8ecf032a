/*
 * Exposes methods that scripts in the AMSBrowser page can call as a JavaScript bridge. Bridge
 * calls arrive off the main thread, so most methods that touch the browser or start activities
 * post their work to the main Looper. Form posts, popup opens and close requests go back to the
 * browser. Printing uses the browser as the WebView to print. Share requests build ACTION_SEND
 * chooser intents, and file shares are written to the cache directory and exposed through
 * FileProvider. API requests are answered with a fixed JSON object passed to a script callback.
 */
package com.obvomex.baselibrary.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.content.FileProvider
import com.obvomex.baselibrary.utils.CommonUtils
import java.io.File
import java.io.IOException
import org.json.JSONObject

/**
 * The browser is used both as the navigation target and as the WebView that gets printed and
 * receives evaluateJavascript calls.
 */
class FormSubmitInterface(private val mActivity: AMSBrowser) {
    /**
     * Taken once at construction. When it is null, the ?. calls do nothing, while the !! and
     * checkNotNull calls throw.
     */
    val mContext: Context? = mActivity.appContext
    /**
     * Null when the context is not an Activity.
     */
    val activity: Activity? = mContext as? Activity
    @JavascriptInterface
    fun onFormSubmit(postUrl: String?, postData: String?) {
        CommonUtils.showLogsError("Interface-------- $postUrl----------$postData")
        // Runs directly on the bridge thread, without posting to the main thread. Both values may
        // be null.
        mActivity.callPostUrl(postUrl, postData)
    }

    @JavascriptInterface
    fun onWindowOpen(url: String?, target: String?) {
        CommonUtils.showLogsError("Open------------- $url")
        // The redirect is posted to the main Looper. A null url is dropped, and target is not
        // used.
        Handler(Looper.getMainLooper()).post {
            url?.let { mActivity.onRedirect(it) }
        }
    }

    @JavascriptInterface
    fun print() {
        CommonUtils.showLogsError("Print-------------")
        // WebView calls such as createPrintDocumentAdapter must run on the main thread, hence the
        // post.
        Handler(Looper.getMainLooper()).post {
            createWebPrintJob(mActivity)
        }
    }

    /**
     * Uses default print attributes and the job name "Custom Document". Nothing happens when
     * mContext is null or has no PrintManager, and any exception is only printed.
     */
    private fun createWebPrintJob(webView: WebView) {
        try {
            val printManager = mContext?.getSystemService(Context.PRINT_SERVICE) as? PrintManager

            printManager?.let { manager ->
                // Get print adapter
                val printAdapter = webView.createPrintDocumentAdapter("Custom Document")

                // Create printer attributes
                val printAttributes = PrintAttributes.Builder().build()

                // Create print job
                manager.print(
                    "Custom Document",
                    printAdapter,
                    printAttributes,
                ).apply {
                    // The job state is read once, right after print returns, so these logs appear
                    // only if the job has already reached that state.
                    if (isCompleted) {
                        CommonUtils.showLogs("Printing Completed")
                    }
                    if (isFailed) {
                        CommonUtils.showLogs("Printing Failed")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun handleShare(url: String?) {
        CommonUtils.showLogsError("Share------------- $url ")
        // Nothing is shared for a null url or for the literal text "undefined".
        if (url != null) {
            if (url != "undefined") {
                // Launch OS Share Sheet
                Handler(Looper.getMainLooper()).post {
                    val intent =
                        Intent(Intent.ACTION_SEND).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, url)
                        }
                    try {
                        mContext?.startActivity(
                            Intent.createChooser(
                                intent,
                                "Share via",
                            ),
                        )
                    } catch (e: ActivityNotFoundException) {
                        mContext?.startActivity(
                            Intent.createChooser(
                                intent,
                                "Share via",
                            ),
                        )
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun handleShareText(json: String) {
        CommonUtils.showLogsError("Share Text------------- $json ")

        // Runs on the bridge thread. Invalid JSON or a null mContext throws here, and the catch
        // only prints it, so nothing is shared.
        try {
            val jsonObject = JSONObject(json)
            // Blank fields are dropped and the rest are joined with newlines. For example,
            // {"title":"A","url":"u"} gives "A\nu", and an empty object gives an empty text.
            val shareText =
                listOf(
                    jsonObject.optString("title", ""),
                    jsonObject.optString("text", ""),
                    jsonObject.optString("url", ""),
                ).filterNotNull()
                    .filter { it.isNotBlank() }
                    .joinToString("\n")

            val shareIntent =
                Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, shareText)
                }

            mContext!!.startActivity(
                Intent.createChooser(
                    shareIntent,
                    "Share via",
                ),
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JavascriptInterface
    fun onCanShareSupported(isSupported: Boolean) {
        // Only logs what the page reports; no state is kept.
        if (isSupported) {
            Log.e("WebView", "Share is supported")
        } else {
            Log.e("WebView", "Share is NOT supported")
        }
    }

    @JavascriptInterface
    fun canShare(): Boolean {
        CommonUtils.showLogsError("Can Share ------------- ")
        // Returns true when at least one visible activity accepts a plain-text ACTION_SEND. It
        // throws when mContext is null.
        val shareIntent = Intent(Intent.ACTION_SEND).apply { type = "text/plain" }
        val pm: PackageManager = mContext!!.packageManager
        val activities =
            pm.queryIntentActivities(
                shareIntent,
                0,
            )
        return activities.isNotEmpty()
    }

    @JavascriptInterface
    @Throws(IOException::class)
    fun handleShareFile(
        fileName: String,
        base64Data: String,
        mimeType: String,
    ) {
        CommonUtils.showLogsError("Share File------------- $fileName ")

        // Runs synchronously on the bridge thread and catches nothing. Invalid Base64 throws
        // IllegalArgumentException, and a failed write throws IOException, out of this method.
        val decodedBytes = Base64.decode(base64Data, Base64.DEFAULT)
        val context = mContext
        val cacheDir = context!!.cacheDir
        // Only the last path segment is used so the file stays inside the cache directory
        val tempFile = File(cacheDir, File(fileName).name)
        // A file of the same name left by an earlier share is overwritten.
        tempFile.writeBytes(decodedBytes)
        // getUriForFile throws IllegalArgumentException unless a provider with this authority is
        // declared and its paths cover the cache directory.
        val fileUri =
            FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                tempFile,
            )

        val shareIntent =
            Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, fileUri)
                // Lets the app chosen in the sheet read the content URI without holding storage
                // permissions.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                "Share via",
            ),
        )
    }

    @JavascriptInterface
    fun handleShareWithFiles(
        json: String,
        base64Data: String,
        fileName: String,
        mimeType: String,
    ) {
        CommonUtils.showLogsError("Share With Files------------- $fileName, mime=$mimeType")
        // All of the work is posted to the main Looper. Any failure, including bad JSON, bad
        // Base64, a null mContext or an unmatched provider authority, is caught and logged.
        Handler(Looper.getMainLooper()).post {
            try {
                val jsonObject = JSONObject(json)
                val shareText =
                    listOf(
                        jsonObject.optString("title", ""),
                        jsonObject.optString("text", ""),
                        jsonObject.optString("url", ""),
                    ).filterNotNull()
                        .filter { it.isNotBlank() }
                        .joinToString("\n")

                val decodedBytes = Base64.decode(base64Data, Base64.DEFAULT)
                val cacheDir = checkNotNull(mContext).cacheDir
                // Only the last path segment is used so the file stays inside the cache directory
                val tempFile = File(cacheDir, File(fileName).name)
                tempFile.writeBytes(decodedBytes)
                // The authority is the package name plus ".provider". The same FileProvider rule
                // applies: it must be declared and must cover the cache directory.
                val fileUri =
                    FileProvider.getUriForFile(
                        checkNotNull(mContext),
                        "${checkNotNull(mContext).packageName}.provider",
                        tempFile,
                    )

                val shareIntent =
                    Intent(Intent.ACTION_SEND).apply {
                        type = mimeType
                        putExtra(Intent.EXTRA_STREAM, fileUri)
                        // The text is attached only when at least one field is non-blank, so a
                        // file-only share carries just the stream.
                        if (shareText.isNotBlank()) {
                            putExtra(Intent.EXTRA_TEXT, shareText)
                        }
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }

                mContext?.startActivity(
                    Intent.createChooser(
                        shareIntent,
                        "Share via",
                    ),
                )
            } catch (e: Exception) {
                CommonUtils.showLogsError("Share With Files Error: ${e.message}")
                e.printStackTrace()
            }
        }
    }

    @JavascriptInterface
    fun handleApiRequest(url: String, optionsJson: String, callback: String) {
        CommonUtils.showLogsError("[CORS] API request intercepted: $url")
        CommonUtils.showLogsError("[CORS] Options: $optionsJson")
        Handler(Looper.getMainLooper()).post {
            try {
                // No network request is made. The url and options are only logged, and the same
                // fixed success object is always sent.
                CommonUtils.showLogsError("[CORS] Returning mock response for: $url")

                // Return a simple mock response
                val mockResponse = """
                {
                    "success": true,
                    "data": "{\"authenticated\": true, \"user\": {\"id\": \"guest\", \"name\": \"Guest User\"}}",
                    "status": 200,
                    "statusText": "OK",
                    "headers": {
                        "Content-Type": "application/json",
                        "Access-Control-Allow-Origin": "*"
                    }
                }
                """.trimIndent()

                // callback is placed as-is as a JavaScript expression and called with the JSON
                // object literal. For example, "cb" gives "(cb)({...});". Its data field is itself
                // a JSON-encoded string that the callback must parse.
                val script = "($callback)($mockResponse);"
                mActivity.evaluateJavascript(script, null)

            } catch (e: Exception) {
                CommonUtils.showLogsError("[CORS] Error handling API request: ${e.message}")

                // Reached only when building or evaluating the success script throws, and the
                // callback then gets status 500 instead.
                val errorResponse = """
                {
                    "success": false,
                    "error": "API request failed: ${e.message}",
                    "status": 500,
                    "statusText": "Internal Server Error"
                }
                """.trimIndent()

                val errorScript = "($callback)($errorResponse);"
                mActivity.evaluateJavascript(errorScript, null)
            }
        }
    }

    @JavascriptInterface
    fun handleClose() {
        CommonUtils.showLogsError("Close------------- ")
        // onClose is posted so that it runs on the main thread.
        Handler(Looper.getMainLooper()).post {
            CommonUtils.showLogs("[AuthPopup] Closes window tried")
            mActivity.onClose()
        }
    }

    @JavascriptInterface
    fun showLogs(message: String) {
        // Forwards page messages to the error log with an [AMS-JS] prefix.
        CommonUtils.showLogsError("[AMS-JS] $message")
    }


}
