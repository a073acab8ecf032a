/*
 * Holds fixed dp sizes for laying out tag and category rows: row heights, padding, corner radius
 * and gaps between items and rows.
 */
package com.obvomex.baselibrary.homeScreen

internal object AMSPostDetailMetrics {
    const val TAG_ROW_HEIGHT_DP = 21f
    const val TAG_HORIZONTAL_PADDING_DP = 10f
    const val TAG_VERTICAL_PADDING_DP = 2f
    const val TAG_CORNER_RADIUS_DP = 10f
    const val TAG_ITEM_GAP_DP = 7f
    const val TAG_ROW_GAP_DP = 7f

    /**
     * Unlike tags, categories get a separator width and bottom gap but no padding or corner
     * radius.
     */
    const val CATEGORY_ROW_HEIGHT_DP = 14.3f
    const val CATEGORY_SEPARATOR_WIDTH_DP = 7f
    const val CATEGORY_ITEM_GAP_DP = 7f
    const val CATEGORY_ROW_GAP_DP = 7f
    const val CATEGORY_BOTTOM_GAP_DP = 8f
}
