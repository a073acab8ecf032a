/*
 * Bundles everything a home screen needs into one mutable value: content and header data, a
 * listener, display flags, spacing, loading and pagination state, and bookmark state.
 */
package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorItem

/**
 * Being a data class, its generated equality and copy cover every property, including the listener
 * and the bookmark set; spacing defaults to 20, 15, 15 and 20 for top, left, right and bottom, and
 * the revision counters start at zero.
 */
data class AMSHomeScreenComposeValue(
    var data: AMSHomeScreenData? = null,
    var headerData: AMSHomeScreenHeaderData? = null,
    var leftIconData: AMSHomeScreenHeaderIconData? = null,
    var listener: AMSHomeScreenListener? = null,
    var isDarkMode: Boolean = false,
    var isRtl: Boolean = false,
    var isSideMenu: Boolean = false,
    var isBack: Boolean = false,
    var areAllHeaderIconsBlack: Boolean = true,
    var isBrandShow: Boolean = false,
    var separatorColor: AMSColorItem? = null,
    var headerTitleColor: AMSColorItem? = null,
    var isLoading: Boolean = false,
    var didFailInitialLoad: Boolean = false,
    var topSpace: Float = 20f,
    var leftSpace: Float = 15f,
    var rightSpace: Float = 15f,
    var bottomSpace: Float = 20f,
    var hasMoreApiSections: Boolean = false,
    var paginationRevision: Long = 0L,
    var paginationFailedRevision: Long = 0L,
    var isLoggedIn: Boolean = false,
    var bookmarkPostIds: Set<String> = emptySet(),
    var bookmarkRevision: Long = 0L,
    var isFetchingHomeScreenData: Boolean = false,
)
