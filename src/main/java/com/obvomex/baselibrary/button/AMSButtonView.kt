package com.obvomex.baselibrary.button

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.utils.AMSColorUtils

/** A text button: a centred single-line label on a rounded, filled background. */
class AMSButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        maxLines = 1
        isClickable = true
        isFocusable = true
        val density = resources.displayMetrics.density
        // The padding is 16dp on the sides and 12dp top and bottom, converted to pixels. At
        // density 2.0 that is 32px and 24px.
        setPadding((16 * density).toInt(), (12 * density).toInt(), (16 * density).toInt(), (12 * density).toInt())
    }

    /** Shows [title] as the button label. */
    fun createButtonView(title: String) {
        text = title
    }

    /** Fills the button with [colorType]'s colour; [cornerRadius] is in dp. */
    fun setButtonBackgroundColor(colorType: AMSColorModel, cornerRadius: Float) {
        background = GradientDrawable().apply {
            setColor(AMSColorUtils.getCustomColorInt(colorType))
            // GradientDrawable takes its radius in pixels, so the dp value is scaled. For example,
            // 8dp at density 3.0 gives 24px.
            this.cornerRadius = cornerRadius * resources.displayMetrics.density
        }
    }
}
