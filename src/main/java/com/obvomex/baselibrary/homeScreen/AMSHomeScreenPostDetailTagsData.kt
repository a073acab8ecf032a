/*
 * Holds a reassignable list of tag items that starts empty rather than null.
 */
package com.obvomex.baselibrary.homeScreen

public data class AMSHomeScreenPostDetailTagsData(
    var tags: List<AMSHomeScreenPostDetailTagItemData> = emptyList()
)
