/*
 * Builds the plain View trees of the form screens in code. screen() clears a host FrameLayout and
 * returns a padded vertical column inside a ScrollView; each other builder creates one widget,
 * adds it to the given column at full width and returns it so callers can keep a reference.
 * Colours come from getters that call AMSColorUtils.isDarkMode() on every access, so widgets built
 * after a mode change use the new colours while existing ones keep theirs. errorLine and showError
 * work as a pair: the first adds a hidden line, the second fills or hides it.
 */
package com.obvomex.baselibrary.login

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.util.Patterns
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * Small builders shared by the library's form screens (login, forgot/change password, edit
 * profile, profile, settings, consent, appearance): a scrolling column of labels, fields, buttons
 * and an inline error line, coloured for the current light/dark mode.
 */
internal object AMSFormKit {
    /**
     * applyDimension multiplies by the display density and toInt truncates, e.g. 20 dp at density
     * 2.625 is 52.5, which becomes 52 px.
     */
    fun dp(c: Context, v: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), c.resources.displayMetrics).toInt()

    /**
     * This is a getter, so dark mode is checked each time a widget is built, not once.
     */
    val textColor: Int get() = if (AMSColorUtils.isDarkMode()) Color.WHITE else Color.parseColor("#1A1A1A")
    val subColor: Int get() = Color.parseColor("#8A8A8A")
    val pageColor: Int get() = if (AMSColorUtils.isDarkMode()) Color.parseColor("#121212") else Color.WHITE

    /**
     * The text is trimmed first, so leading or trailing spaces do not fail the match.
     */
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** Clears [host] and gives it an optional title bar and a scrolling column; returns the column. */
    fun screen(host: FrameLayout, title: String?, left: AMSTitleBar.LeftButtonType?, onLeft: ((AMSTitleBar.LeftButtonType) -> Unit)?): LinearLayout {
        val c = host.context
        // This also drops any background image added earlier by background(), so callers add the
        // background after calling screen().
        host.removeAllViews()
        host.setBackgroundColor(pageColor)
        val outer = LinearLayout(c).apply { orientation = LinearLayout.VERTICAL }
        if (title != null) {
            outer.addView(AMSTitleBar(c).apply {
                setTitleBarHeading(title)
                setLeftButton(left ?: AMSTitleBar.LeftButtonType.NONE)
                setTitleBarListener(object : AMSTitleBarListener {
                    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) { onLeft?.invoke(leftButton) }
                })
            })
        }
        val column = LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(c, 20), dp(c, 16), dp(c, 20), dp(c, 24))
        }
        // isFillViewport stretches the column to at least the visible height, so gravity set on
        // the column can place short content at the top, centre or bottom; height 0 with weight 1
        // fills the space below the optional title bar.
        outer.addView(ScrollView(c).apply { isFillViewport = true; addView(column) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        host.addView(outer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The inner column is returned, not outer, so callers add their widgets to the scrolling
        // part.
        return column
    }

    fun text(parent: LinearLayout, s: CharSequence?, sp: Float = 15f, color: Int = textColor, bold: Boolean = false, gravity: Int = Gravity.START): TextView =
        TextView(parent.context).apply {
            text = s ?: ""
            textSize = sp
            setTextColor(color)
            // Passing the current typeface keeps its family and only adds bold.
            if (bold) setTypeface(typeface, android.graphics.Typeface.BOLD)
            this.gravity = gravity
            setPadding(0, dp(context, 6), 0, dp(context, 6))
            parent.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

    fun link(parent: LinearLayout, s: String?, color: Int = textColor, onClick: () -> Unit): TextView =
        text(parent, s, 14f, color, bold = true).apply { setOnClickListener { onClick() } }

    fun input(parent: LinearLayout, label: String?, hint: String?, value: String?, kind: Int = InputType.TYPE_CLASS_TEXT, color: Int = textColor): EditText {
        // The label is a separate TextView above the field and is added only when it is not empty.
        if (!label.isNullOrEmpty()) text(parent, label, 13f, subColor)
        return EditText(parent.context).apply {
            this.hint = hint ?: ""
            setText(value ?: "")
            inputType = kind
            setTextColor(color)
            setHintTextColor(subColor)
            isSingleLine = true
            parent.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Each constant combines a class flag with a variation flag; PASSWORD masks the typed
     * characters.
     */
    const val EMAIL = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    const val PASSWORD = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    const val NUMBER = InputType.TYPE_CLASS_NUMBER

    fun button(parent: LinearLayout, s: String?, bg: Int = Color.BLACK, fg: Int = Color.WHITE, onClick: () -> Unit): TextView =
        TextView(parent.context).apply {
            text = s ?: ""
            textSize = 15f
            gravity = Gravity.CENTER
            setTextColor(fg)
            // A GradientDrawable with one colour acts as a solid rectangle with 6 dp rounded
            // corners.
            background = GradientDrawable().apply { setColor(bg); cornerRadius = dp(context, 6).toFloat() }
            setPadding(dp(context, 12), dp(context, 12), dp(context, 12), dp(context, 12))
            isClickable = true
            setOnClickListener { onClick() }
            parent.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(context, 12)
            })
        }

    /** A row with a label and a switch-like check box; [onToggle] gets the new state. */
    fun toggle(parent: LinearLayout, label: String?, checked: Boolean, onToggle: (Boolean) -> Unit): CheckBox =
        CheckBox(parent.context).apply {
            text = label ?: ""
            setTextColor(textColor)
            isChecked = checked
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            // The listener is set after isChecked, so the initial state does not call onToggle;
            // later changes made in code do call it.
            setOnCheckedChangeListener { _, b -> onToggle(b) }
            parent.addView(this, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

    /** A hidden red line under a form; [showError] fills and shows it. */
    fun errorLine(parent: LinearLayout): TextView =
        text(parent, "", 13f, Color.parseColor("#D32F2F")).apply { visibility = View.GONE }

    fun showError(line: TextView?, msg: String?) {
        // A null line, such as one on a form that has not been built, makes this a no-op.
        line ?: return
        line.text = msg ?: ""
        // A null or empty message hides the line, so showError(line, null) clears a shown error.
        line.visibility = if (msg.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Loads [url] (if any) into a full-size image behind the content of [host]. */
    fun background(host: FrameLayout, url: String?) {
        // Such URLs add no image view at all.
        if (url.isNullOrEmpty() || url.endsWith("/") || url.endsWith("null")) return
        val image = ImageView(host.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        // Index 0 puts the image below every other child, behind the content.
        host.addView(image, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Any exception thrown while starting the load is swallowed, and the empty image stays in
        // place.
        try { Glide.with(host.context).load(url).into(image) } catch (_: Exception) { }
    }
}
