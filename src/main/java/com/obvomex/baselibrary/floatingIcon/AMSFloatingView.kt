/*
 * Draws a circular floating icon and makes it draggable. createFloatIcon sets the look: an oval
 * background in the model's colour and a 24 dp icon centred in at least 52 dp. The icon is tinted
 * only for flat icons, loaded from the URL by Glide, or else taken from the drawable.
 * setOnIconClick installs a touch listener whose DOWN, MOVE and UP branches share drag state held
 * in local variables. A drag moves the view by setting x and y, clamped to the parent; an UP
 * without a drag reports a tap.
 */
package com.obvomex.baselibrary.floatingIcon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.obvomex.baselibrary.utils.AMSColorUtils
import kotlin.math.abs

/**
 * A round icon floating over a screen. It can be dragged anywhere inside its parent layout (above
 * the bottom view, if one is given); a tap that is not a drag is reported to the click listener.
 */
class AMSFloatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * One ImageView is reused across createFloatIcon calls; removeAllViews detaches it before it
     * is added again, since a view can have only one parent.
     */
    private val icon = ImageView(context)

    /**
     * Converts dp to pixels with the display density and truncates the result; for example, 52 dp
     * at density 2.0 gives 104 px.
     */
    private fun dp(value: Int) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    fun createFloatIcon(model: AMSFloatingModel, @DrawableRes iconRes: Int) {
        removeAllViews()
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(AMSColorUtils.getCustomColorInt(model.viewBackgroundColor))
        }
        elevation = dp(6).toFloat()
        val size = dp(24)
        addView(icon, LayoutParams(size, size, Gravity.CENTER))
        minimumWidth = dp(52)
        minimumHeight = dp(52)
        // Tints only when isFlatIcon is set and a colour exists; otherwise null, which clears any
        // tint left from an earlier call.
        icon.imageTintList = model.imageIconColor?.takeIf { model.isFlatIcon }
            ?.let { ColorStateList.valueOf(AMSColorUtils.getColorInt(it)) }
        if (model.imageUrl.isNotEmpty()) {
            // The drawable serves as both placeholder and error image, so a failed download still
            // shows the bundled icon.
            Glide.with(icon).load(model.imageUrl).placeholder(iconRes).error(iconRes).into(icon)
        } else {
            icon.setImageResource(iconRes)
        }
    }

    /**
     * [listener] gets true on a tap. Drags are kept inside [parent] and above [bottomView].
     * [activity] is the screen the icon belongs to: nothing is reported once it is finishing.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setOnIconClick(parent: ViewGroup, bottomView: View?, activity: Activity, listener: (Boolean) -> Unit) {
        // Movement within the system touch slop counts as a tap, not a drag.
        val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        var downX = 0f
        var downY = 0f
        var startX = 0f
        var startY = 0f
        var dragging = false
        // These locals live in the listener's closure, so one gesture's state spans its events;
        // each DOWN resets them.
        setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX; downY = event.rawY
                    // The view's position at DOWN; moves are applied as total offsets from here,
                    // not as per-event deltas, so no error accumulates.
                    startX = v.x; startY = v.y
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - downX
                    val dy = event.rawY - downY
                    // Once the finger passes the slop on either axis, dragging stays true until
                    // the next DOWN. For example, with a 16 px slop, a 20 px move starts the drag
                    // and the view moves the full 20 px.
                    if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) dragging = true
                    if (dragging) {
                        val maxX = (parent.width - v.width).coerceAtLeast(0).toFloat()
                        // Subtracting the bottom view's height keeps the icon above it;
                        // coerceAtLeast(0) keeps the range valid when the parent is too small. For
                        // example, a parent 1000 px high, a bottom view of 120 px and an icon of
                        // 104 px give a maxY of 776.
                        val maxY = (parent.height - (bottomView?.height ?: 0) - v.height).coerceAtLeast(0).toFloat()
                        v.x = (startX + dx).coerceIn(0f, maxX)
                        v.y = (startY + dy).coerceIn(0f, maxY)
                    }
                }
                // Only an UP with no drag counts as a tap, and nothing is reported once the
                // activity is finishing.
                MotionEvent.ACTION_UP -> if (!dragging && !activity.isFinishing) {
                    v.performClick()
                    listener(true)
                }
            }
            // Consuming every event, DOWN included, is what keeps the MOVE and UP events of the
            // gesture coming to this view.
            true
        }
    }
}
