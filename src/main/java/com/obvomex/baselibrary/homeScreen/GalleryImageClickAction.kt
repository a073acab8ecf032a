/*
 * Click callback for one gallery image that reports the section identifier, the visible image list
 * and the tapped index to the screen listener.
 */
package com.obvomex.baselibrary.homeScreen

internal class GalleryImageClickAction(
    private val value: AMSHomeScreenComposeValue,
    private val section: AMSHomeScreenSectionData,
    private val visibleImages: List<String>,
    private val imageIndex: Int,
) : () -> Unit {
    private fun handleClick() {
        // Nothing happens when no listener is set. The list passed on is a fresh mutable copy of
        // visibleImages.
        value.listener?.onHomeScreenGalleryImageClick(
            section.identifier,
            visibleImages.toMutableList(),
            imageIndex
        )
    }

    override fun invoke() {
        handleClick()
    }

}
