/*
 * Click callback for a single image that reports the section identifier and the image's URL to the
 * screen listener, if one is set.
 */
package com.obvomex.baselibrary.homeScreen

internal class ImageClickAction(
    private val value: AMSHomeScreenComposeValue,
    private val section: AMSHomeScreenSectionData,
    private val data: AMSHomeScreenImageData,
) : () -> Unit {
    private fun handleClick() {
        value.listener?.onHomeScreenImageClick(section.identifier, data.imageUrl)
    }

    override fun invoke() {
        handleClick()
    }

}
