/*
 * Serves as a regex replacement: group 1 of each match is the style value, which is corrected and
 * re-emitted.
 */
package com.obvomex.baselibrary.utils

object FixCSSStyleAttributesCallback: (MatchResult) -> CharSequence {
    override fun invoke(matchResult: MatchResult): CharSequence {
        val originalStyle = matchResult.groupValues[1]
        val fixed = AMSLanguageUtils.fixCSSProperties(originalStyle)

        // Log for debugging
        if (fixed != originalStyle) {
            android.util.Log.d("CSSFix", "Fixed style attribute:")
            android.util.Log.d("CSSFix", "  Before: $originalStyle")
            android.util.Log.d("CSSFix", "  After:  $fixed")
        }

        // The output is always double-quoted, whatever quotes the matched text used.
        return "style=\"$fixed\""
    }
}
