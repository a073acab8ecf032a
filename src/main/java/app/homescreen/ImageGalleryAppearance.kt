/*
 * Holds a gallery's shape string and its centerCrop integer setting.
 */
package app.homescreen

data class ImageGalleryAppearance(
    val shape: String,
    val centerCrop: Int
)
