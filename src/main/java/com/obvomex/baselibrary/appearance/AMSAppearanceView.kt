package com.obvomex.baselibrary.appearance

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.obvomex.baselibrary.login.AMSFormKit as K
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.utils.AMSColorUtils

/**
 * Colour-mode picker: one radio row per item (labelled by the label at the same index). Picking a
 * mode other than the selected one calls [onSelectionChanged] with it.
 */
class AMSAppearanceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun createAppearanceView(
        value: AMSAppearanceValue,
        items: List<AMSColorUtils.ColorMode>,
        labels: List<String>,
        onSelectionChanged: (AMSColorUtils.ColorMode) -> Unit,
        onLeftButtonClick: (AMSTitleBar.LeftButtonType) -> Unit
    ) {
        val col = K.screen(this, value.titleHeading, value.titleBarLeftButton, onLeftButtonClick)
        val group = RadioGroup(context)
        items.forEachIndexed { i, mode ->
            group.addView(RadioButton(context).apply {
                id = i + 1
                text = labels.getOrElse(i) { mode.name }
                setTextColor(K.textColor)
                isChecked = mode == value.selectedAppearance
            })
        }
        group.setOnCheckedChangeListener { _, id ->
            val mode = items.getOrNull(id - 1) ?: return@setOnCheckedChangeListener
            if (mode != value.selectedAppearance) { value.selectedAppearance = mode; onSelectionChanged(mode) }
        }
        col.addView(group)
        K.text(col, value.version, 12f, K.subColor, gravity = Gravity.CENTER)
    }
}
