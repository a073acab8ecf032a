package com.obvomex.baselibrary.homeScreen

// Data Model: Video
/**
 * Represents video data for the home screen.
 *
 * @property url The URL of the video.
 * @property thumbnailUrl The URL of the video thumbnail.
 * @property styleWidth The width of the video.
 * @property styleHeight The height of the video.
 */
data class AMSHomeScreenVideoData(
    var url: String? = null,
    var thumbnailUrl: String? = null,
    var styleWidth: Float? = null,
    var styleHeight: Float? = null,
)
