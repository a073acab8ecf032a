/*
 * Wraps one category capsule's section, category object, item and compose value into a no-argument
 * click callback that forwards all four to onHomeCategoryClick.
 */
package com.obvomex.baselibrary.homeScreen

internal class CategoryCapsuleClickAction(
    private val section: AMSHomeScreenSectionData,
    private val data: AMSHomeScreenCategoriesObject,
    private val item: AMSHomeScreenCategoriesObject.AMSHomeScreenCategoryItemData,
    private val value: AMSHomeScreenComposeValue,
) : () -> Unit {
    private fun handleClick() {
        onHomeCategoryClick(section, data, item, value)
    }

    override fun invoke() {
        handleClick()
    }

}
