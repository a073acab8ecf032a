/*
 * Holds a paragraph's optional text plus three optional font references, all mutable and all null
 * by default.
 */
package com.obvomex.baselibrary.homeScreen

public data class AMSHomeScreenParagraphData(
    var text: String? = null,

    var themeParagraphFontUrl: String? = null,
    var localParagraphFontFileUrl: String? = null,
    var registeredParagraphFontName: String? = null
)
