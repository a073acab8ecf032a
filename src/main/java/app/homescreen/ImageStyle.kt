package app.homescreen

/** Image shape ("sharp_corner", "soft_corner", ...) and center crop (1 = on) of a media section. */
data class ImageStyle(val shape: String, val centerCrop: Int)
