/*
 * Click handler that passes a tapped tag's section identifier, tag identifier and title to the
 * screen listener.
 */
package com.obvomex.baselibrary.homeScreen

internal class AMSHomeTagCapsuleClick(
    private val value: AMSHomeScreenComposeValue,
    private val section: AMSHomeScreenSectionData,
    private val item: AMSHomeScreenTagObject.AMSHomeScreenTagItemData
) : () -> Unit {
    override fun invoke() {
        // With no listener set, the safe call ignores the tap.
        value.listener?.onHomeScreenTagClick(
            section.identifier,
            item.identifier,
            item.title
        )
    }
}
