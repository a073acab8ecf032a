package com.obvomex.baselibrary.bottombar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.obvomex.baselibrary.model.AMSBottomBarValue
import com.obvomex.baselibrary.model.AMSBottomMenuList
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * The app's bottom tab bar. With more than five entries the first five are tabs (the fifth being
 * the "more" tab) and the rest are listed on [moreFragment]. Each tab view's id is its position.
 */
class AMSBottomBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var listener: AMSBottomEventListener? = null
    var barValue: AMSBottomBarValue? = null
        private set
    var moreValue: AMSBottomBarValue? = null
        private set
    private var backgroundModel: AMSColorModel? = null
    private val tabs = ArrayList<LinearLayout>()
    private var selected = -1
    private var lastTapId = -1
    private var lastTapTime = 0L

    /** The page showing the entries past the fifth; the host adds it at the "more" tab position. */
    val moreFragment: AMSMoreFragment by lazy { AMSMoreFragment().also { it.bar = this } }

    /** Entries shown on the more page (everything after the first five). */
    val moreItems: List<AMSBottomMenuList>
        get() = barValue?.bottomMenuList?.let { if (it.size > 5) it.subList(5, it.size) else emptyList() } ?: emptyList()

    init {
        orientation = HORIZONTAL
    }

    private fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

    fun setBottomBarEvent(listener: AMSBottomEventListener) { this.listener = listener }
    fun setBottomMenuConfig(value: AMSBottomBarValue) { barValue = value }
    fun setMoreBottomMenuConfig(value: AMSBottomBarValue) { moreValue = value }
    fun setBottomBackgroundColor(model: AMSColorModel?) { backgroundModel = model }
    fun showBottom(show: Boolean) { visibility = if (show) VISIBLE else GONE }
    fun setBottomBarVisibility(visibility: Int) { this.visibility = visibility }

    internal fun haptic(v: View, value: AMSBottomBarValue?) {
        if (value?.enableHaptics == true) v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    internal fun moreItemClicked(item: AMSBottomMenuList, position: Int) {
        listener?.onMoreFragmentClick(item, position)
    }

    /** Builds the tabs from the configs set before; call again after changing them. */
    fun createBottomBar() {
        removeAllViews()
        tabs.clear()
        val value = barValue
        val items = value?.bottomMenuList.orEmpty().let { if (it.size > 5) it.subList(0, 5) else it }
        if (items.isEmpty()) {
            listener?.onErrorReceived("No bottom menu items")
            return
        }
        background = colorDrawable(backgroundModel, if (AMSColorUtils.isDarkMode()) Color.parseColor("#1E1E1E") else Color.WHITE).apply {
            value?.borderColor?.hex?.let { setStroke(dp(1) / 2 + 1, AMSColorUtils.getColorInt(value.borderColor)) }
        }
        items.forEachIndexed { position, item ->
            val tab = LinearLayout(context).apply {
                id = position
                orientation = VERTICAL
                gravity = Gravity.CENTER
                setPadding(0, dp(6), 0, dp(6))
                isClickable = true
                setOnClickListener { onTabClick(it) }
            }
            if (value?.showIcon != false) {
                val icon = ImageView(context)
                tab.addView(icon, LayoutParams(dp(24), dp(24)))
                if (!item.imageUrl.isNullOrEmpty()) Glide.with(icon).load(item.imageUrl).into(icon)
            }
            if (value?.showText == true) {
                tab.addView(TextView(context).apply {
                    text = item.textValue.orEmpty()
                    textSize = 11f
                    maxLines = 1
                    gravity = Gravity.CENTER
                })
            }
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            tabs.add(tab)
        }
        updateButtonUI(if (selected in tabs.indices) selected else 0)
    }

    private fun onTabClick(v: View) {
        haptic(v, barValue)
        val now = SystemClock.uptimeMillis()
        val double = v.id == lastTapId && now - lastTapTime < 300
        lastTapId = v.id
        lastTapTime = now
        if (double && listener?.onBottomBarDoubleClick(v) == true) return
        updateButtonUI(v.id)
        listener?.onBottomBarClick(v)
    }

    /** Highlights the tab at [position]; the more tab stays highlighted for positions past it. */
    fun updateButtonUI(position: Int) {
        selected = position
        val value = barValue
        tabs.forEachIndexed { index, tab ->
            val on = index == position || (index == 4 && position > 4)
            val item = value?.bottomMenuList?.getOrNull(index)
            for (i in 0 until tab.childCount) {
                when (val child = tab.getChildAt(i)) {
                    is ImageView -> child.imageTintList = if (item?.isFlatIcon == true)
                        tint(if (on) value?.imageSelectedColor else value?.imageNormalColor) else null
                    is TextView -> child.setTextColor(colorOf(if (on) value?.textSelectedColor else value?.textNormalColor, if (on) Color.BLACK else Color.GRAY))
                }
            }
        }
    }

    private fun tint(item: AMSColorItem?) = item?.hex?.let { ColorStateList.valueOf(colorOf(item, Color.BLACK)) }

    internal fun colorOf(item: AMSColorItem?, fallback: Int): Int {
        val base = AMSColorUtils.parseHex(item?.hex) ?: return fallback
        val alpha = ((item?.alpha ?: 1f).coerceIn(0f, 1f) * 255).toInt()
        return (base and 0x00FFFFFF) or (alpha shl 24)
    }

    internal fun colorDrawable(model: AMSColorModel?, fallback: Int): GradientDrawable {
        val colors = model?.colorList.orEmpty().map { colorOf(it, fallback) }
        return GradientDrawable().apply {
            when (colors.size) {
                0 -> setColor(fallback)
                1 -> setColor(colors[0])
                else -> { orientation = GradientDrawable.Orientation.LEFT_RIGHT; this.colors = colors.toIntArray() }
            }
        }
    }
}
