package com.obvomex.baselibrary.sidemenu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.obvomex.baselibrary.model.AMSColorItem
import com.obvomex.baselibrary.model.AMSColorModel
import com.obvomex.baselibrary.model.AMSSideMenuItem
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * Shared base of the side menu views: a scrolling column rebuilt by [render] whenever its content
 * changes, with helpers for the header, menu rows, grids and the version footer.
 */
abstract class SideMenuPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    protected var listener: AMSSideMenuListener? = null
    protected var version = ""
    protected var versionText = ""
    protected var titleName = ""
    protected var showClose = true
    protected var showAllApps = false
    protected var haptics = false
    protected val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        addView(ScrollView(context).apply { addView(column) }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setBackgroundColor(if (AMSColorUtils.isDarkMode()) Color.parseColor("#121212") else Color.WHITE)
        isClickable = true
    }

    protected val textColor get() = if (AMSColorUtils.isDarkMode()) Color.WHITE else Color.parseColor("#1A1A1A")

    protected fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

    fun setAMSSideMenuListener(listener: AMSSideMenuListener) { this.listener = listener; render() }
    @JvmName("setVersionValue") fun setVersion(version: String) { this.version = version; render() }
    @JvmName("setVersionTextValue") fun setVersionText(text: String) { versionText = text; render() }
    @JvmName("setTitleNameValue") fun setTitleName(title: String) { titleName = title; render() }
    fun enableClose(enable: Boolean) { showClose = enable; render() }
    fun enableAllApps(enable: Boolean) { showAllApps = enable; render() }

    /** Rebuilds [column] from the current state. */
    abstract fun render()

    protected fun colorOf(item: AMSColorItem?, fallback: Int): Int {
        val base = AMSColorUtils.parseHex(item?.hex) ?: return fallback
        return (base and 0x00FFFFFF) or (((item?.alpha ?: 1f).coerceIn(0f, 1f) * 255).toInt() shl 24)
    }

    protected fun colorOf(model: AMSColorModel?, fallback: Int) = colorOf(model?.colorList?.firstOrNull(), fallback)

    protected fun tap(v: View, action: () -> Unit) = v.setOnClickListener {
        if (haptics) it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        action()
    }

    protected fun text(value: String, size: Float = 15f, color: Int = textColor) = TextView(context).apply {
        text = value
        textSize = size
        setTextColor(color)
    }

    protected fun header(title: String, color: Int = textColor, imageUrl: String? = null, onBack: (() -> Unit)? = null) {
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(16), dp(40), dp(16), dp(12))
        }
        if (onBack != null) row.addView(text("‹", 26f, color).apply { setPadding(0, 0, dp(12), 0); tap(this) { onBack() } })
        if (!imageUrl.isNullOrEmpty()) row.addView(ImageView(context).apply { Glide.with(this).load(imageUrl).into(this) }, LinearLayout.LayoutParams(dp(36), dp(36)))
        row.addView(text(title, 18f, color).apply { setPadding(dp(8), 0, 0, 0) }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        if (showAllApps) row.addView(text("⊞", 22f, color).apply { setPadding(dp(8), 0, dp(8), 0); tap(this) { listener?.onAppMenuClicked() } })
        if (showClose && onBack == null) row.addView(text("✕", 20f, color).apply { tap(this) { listener?.onCloseButtonClicked() } })
        column.addView(row)
    }

    protected fun icon(url: String?, tint: Int?, size: Int = 24) = ImageView(context).apply {
        layoutParams = LinearLayout.LayoutParams(dp(size), dp(size))
        if (tint != null) setColorFilter(tint)
        if (!url.isNullOrEmpty()) Glide.with(this).load(url).into(this)
    }

    /** One list row: icon, name and, for entries with children, an arrow calling [onArrow]. */
    protected fun row(name: String, iconUrl: String?, tint: Int?, color: Int = textColor, showIcon: Boolean = true, showText: Boolean = true,
                      onArrow: (() -> Unit)? = null, onClick: () -> Unit): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(16), dp(12), dp(16), dp(12))
        if (showIcon) addView(icon(iconUrl, tint))
        addView(text(if (showText) name else "", 15f, color).apply { setPadding(dp(12), 0, 0, 0) }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        if (onArrow != null) addView(text("›", 22f, color).apply { setPadding(dp(12), 0, 0, 0); tap(this) { onArrow() } })
        tap(this, onClick)
    }

    /** Entries as tiles in [columns] columns; [shape] "circle" gives round icon backgrounds. */
    protected fun grid(items: List<AMSSideMenuItem>, columns: Int, textColor: Int, iconTint: Int?, iconBg: Int?, border: Int?, shape: String?,
                       showIcon: Boolean, showText: Boolean, onClick: (AMSSideMenuItem) -> Unit): View = GridLayout(context).apply {
        columnCount = columns.coerceAtLeast(1)
        setPadding(dp(8), dp(8), dp(8), dp(8))
        items.forEach { item ->
            val tile = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                setPadding(dp(4), dp(8), dp(4), dp(8))
                if (showIcon) addView(icon(item.itemImageUrl, if (item.isFlatIcon) iconTint else null, 28).apply {
                    setPadding(dp(8), dp(8), dp(8), dp(8))
                    layoutParams = LinearLayout.LayoutParams(dp(48), dp(48))
                    background = GradientDrawable().apply {
                        this.shape = if (shape.equals("circle", true)) GradientDrawable.OVAL else GradientDrawable.RECTANGLE
                        if (shape.equals("rounded", true) || shape.equals("square", true)) cornerRadius = dp(8).toFloat()
                        setColor(iconBg ?: Color.TRANSPARENT)
                        if (border != null) setStroke(dp(1), border)
                    }
                })
                if (showText) addView(text(item.itemName.orEmpty(), 12f, textColor).apply { gravity = Gravity.CENTER })
                tap(this) { onClick(item) }
            }
            addView(tile, GridLayout.LayoutParams().apply { width = 0; columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f) })
        }
    }

    protected fun footer() {
        if (version.isBlank() && versionText.isBlank()) return
        column.addView(text("$versionText $version".trim(), 12f, Color.GRAY).apply {
            gravity = Gravity.CENTER
            setPadding(dp(16), dp(24), dp(16), dp(24))
        }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }
}
