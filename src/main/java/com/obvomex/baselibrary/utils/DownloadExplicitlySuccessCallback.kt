/*
 * Handles a successful model download for languageCode: it logs, stores the code through
 * AMSLanguageUtils, then calls downloadLanguageModelIfNeeded, whose result reports true to
 * isDownloaded.
 */
package com.obvomex.baselibrary.utils

import io.sentry.android.core.SentryLogcatAdapter

class DownloadExplicitlySuccessCallback(
    private val languageCode: String,
    private val isDownloaded: (Boolean)
    -> Unit,
) : (Void?) -> Unit {
    override fun invoke(p0: Void?) {
        SentryLogcatAdapter.e("MLKitDownload", "Model download Sucess:")
        AMSLanguageUtils.setDownloadedLanguage(languageCode)
        AMSLanguageUtils.downloadLanguageModelIfNeeded(
            "Success",
            DownloadExplicitlyResultCallback(isDownloaded),
        )
    }
}
