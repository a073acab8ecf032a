/*
 * Reports true to isDownloaded whenever invoked, ignoring the string it receives.
 */
package com.obvomex.baselibrary.utils

class DownloadExplicitlyResultCallback(private val isDownloaded: (Boolean) -> Unit) :
    (String) -> Unit {
    override fun invoke(it: String) {
        isDownloaded(true)
    }
}
