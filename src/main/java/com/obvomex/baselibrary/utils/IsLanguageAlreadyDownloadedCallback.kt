/*
 * Logs the download check result and forwards it to isDownloaded; a null result throws.
 */
package com.obvomex.baselibrary.utils

import io.sentry.android.core.SentryLogcatAdapter

class IsLanguageAlreadyDownloadedCallback(private val isDownloaded: (Boolean) -> Unit): (Boolean?) -> Unit {
    override fun invoke(p0: Boolean?) {
        SentryLogcatAdapter.e("MLKitDownload --------------------", "Model download Sucess: $p0")
        isDownloaded(p0!!)
    }
}
