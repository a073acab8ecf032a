/*
 * Declares the callbacks a home screen raises for header taps, refresh, taps on posts, products,
 * pages, tags, images, buttons and galleries, paging and ad slots. Every method has a default
 * body, either empty or returning false, so an implementer overrides only the events it handles.
 * Most item callbacks identify the element by a nullable section id plus a nullable data id,
 * sometimes with a name, so handlers must cope with null ids.
 */
package com.obvomex.baselibrary.homeScreen

import android.widget.LinearLayout

interface AMSHomeScreenListener {

    // HEADER CALLBACKS:
    fun onHomeHeaderBackClick() {}
    fun onHomeHeaderMenuClick() {}
    /**
     * The index arrives as given, and this interface checks no range on it.
     */
    fun onHomeHeaderItemClick(index: Int) {}

    // REFRESH CALLBACK:
    fun onHomeScreenRefresh() {}

    // POSTS:
    fun onHomeScreenPostClick(section_id: String?, data_id: String?) {}
    fun onHomeScreenPostBookmarkClick(section_id: String?, data_id: String?, isSelected: Boolean) {}
    fun onHomeScreenPostCategoryClick(section_id: String?, data_id: String?, data_name: String?) {}
    fun onHomeScreenPostDetailAuthorClick(section_id: String?, data_id: String?, data_name: String?) {} // DETAIL SCREEN CALLBACK

    // PRODUCTS:
    fun onHomeScreenProductClick(section_id: String?, data_id: String?) {}
    fun onHomeScreenProductWishlistClick(section_id: String?, data_id: String?, isSelected: Boolean) {}
    fun onHomeScreenProductCategoryClick(section_id: String?, data_id: String?, data_name: String?) {}
    fun onHomeScreenProductQuantityChange(section_id: String?, data_id: String?, quantity: Int) {}

    // PAGES:
    fun onHomeScreenPageClick(section_id: String?, data_id: String?, data_name: String?) {}

    // LINK ITEM:
    fun onHomeScreenLinkItemClick(section_id: String?, data_id: String?) {}

    // TAGS:
    fun onHomeScreenTagClick(section_id: String?, data_id: String?, data_name: String?) {}

    // IMAGE:
    fun onHomeScreenImageClick(section_id: String?, data_id: String?) {}

    // MEDIA CAROUSEL:
    fun onHomeScreenMediaCarouselImageClick(section_id: String?, data_id: String?) {}

    // LOAD MORE:
    fun onHomeScreenLoadMore(section_id: String?, recyclerView_position: Int?, section_name: String?): Boolean {
        // Returns false when not overridden, so an implementer that ignores paging answers false
        // to every load-more request.
        return false
    }

    // BUTTON:
    fun onHomeScreenButtonClick(section_id: String?, data_id: String?) {}

    // GALLERY:
    fun onHomeScreenGalleryImageClick(section_id: String?, imageUrls: MutableList<String>, data_image_position: Int) {}

    // SEE ALL:
    fun onHomeScreenSectionArrowClick(section_id: String?) {}

    // LOAD AD VIEW:
    fun onHomeScreenLoadAdView(adId: String?, adPlacementId: String?, adType: String, adView: LinearLayout): Boolean {
        // By default this returns false and leaves adView untouched; adType is the only ad
        // argument that cannot be null.
        return false
    }

}
