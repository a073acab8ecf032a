/*
 * Click callback for one media carousel item that reports the section id and the item's id to the
 * screen listener, if one is set.
 */
package com.obvomex.baselibrary.homeScreen

internal class MediaCarouselItemClickAction(
    private val value: AMSHomeScreenComposeValue,
    private val sectionId: String,
    private val item: AMSHomeScreenMediaCarouselItemData,
) : () -> Unit {
    private fun handleClick() {
        value.listener?.onHomeScreenMediaCarouselImageClick(sectionId, item.id)
    }

    override fun invoke() {
        handleClick()
    }

}
