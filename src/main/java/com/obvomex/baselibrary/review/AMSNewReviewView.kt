/*
 * Builds the whole form in init, so it is ready once the view exists. onSubmit can be set at any
 * time before a tap. Submit checks the input and calls onSubmit only when it is valid.
 */
package com.obvomex.baselibrary.review

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.RatingBar
import com.obvomex.baselibrary.login.AMSFormKit as K

/**
 * New-review form: star rating, title and text. Submit needs a rating and a text, then calls
 * [onSubmit] with rating, title and text.
 */
class AMSNewReviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    var onSubmit: ((rating: Int, title: String, text: String) -> Unit)? = null

    init {
        val col = K.screen(this, null, null, null)
        // Five stars in whole steps, so the rating converts to an Int without loss.
        val rating = RatingBar(context).apply { numStars = 5; stepSize = 1f }
        col.addView(rating)
        val title = K.input(col, null, "Title", "")
        val text = K.input(col, null, "Your review", "")
        text.isSingleLine = false
        val error = K.errorLine(col)
        K.button(col, "Submit") {
            val stars = rating.rating.toInt()
            val body = text.text.toString().trim()
            // The rating is checked first. Example: 0 stars and no text gives "Please add a
            // rating". 3 stars and a text of spaces trims to empty and gives "Please write a
            // review".
            val msg = if (stars == 0) "Please add a rating" else if (body.isEmpty()) "Please write a review" else null
            // Called on every tap, with null when the input is valid.
            K.showError(error, msg)
            // The title may be empty; it is trimmed like the text.
            if (msg == null) onSubmit?.invoke(stars, title.text.toString().trim(), body)
        }
    }
}
