package com.obvomex.baselibrary.homeScreen

import com.obvomex.baselibrary.model.AMSColorModel

/**
 * Represents the structured data specific to the 'pages' component.
 */
data class AMSHomeScreenPagesObject(
    // Layout configuration for the block
    var layout: AMSHomeScreenLayoutConfiguration? = null,

    // Flag for navigation arrow visibility
    var showNavigationArrowOnList: Boolean = true,

    // Color models for rendering the block
    var navigationArrowColor: AMSColorModel? = null,
    var textColor: AMSColorModel? = null,
    var separatorColor: AMSColorModel? = null,
    var itemBackgroundColor: AMSColorModel? = null,

    // Layout style
    var layoutStyle: String? = null,


    var data: List<AMSHomeScreenPageItemData>? = null
) {
    /**
     * Represents a single item, e.g., a page, within the list.
     */
    data class AMSHomeScreenPageItemData(
        var identifier: String? = null,

        // Title of the page
        var pageTitle: String? = null,

        // Link to navigate to
        var link: String? = null
    )
}
