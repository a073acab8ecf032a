/*
 * Shows a title bar above a single-choice ListView and connects both to the listener carried by an
 * AMSLanguageValue. createLanguageView marks the saved language, builds the row labels and keeps
 * the index of the checked row in a local variable that the click listener captures. On each tap
 * the listener receives two callbacks: one puts the check back on the previous row, and the other
 * commits the new choice into the language items and the value. Until createLanguageView is
 * called, the list has no adapter and shows nothing.
 */
package com.obvomex.baselibrary.language

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener

/**
 * The language picker: a title bar over a single-choice list of [AMSLanguageValue.allLanguages].
 * Tapping a language only asks the listener; the check moves to it when the listener confirms the
 * change and goes back to the current language when the listener dismisses.
 */
class AMSLanguageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val titleBar = AMSTitleBar(context)
    private val listView = ListView(context)

    init {
        orientation = VERTICAL
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A height of 0 with weight 1 gives the list all the height left below the title bar.
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
    }

    fun createLanguageView(value: AMSLanguageValue) {
        val listener = value.languageListener
        titleBar.setLeftButton(value.titleBarLeftButton)
        titleBar.setTitleBarHeading(value.titleHeading)
        titleBar.setTitleBarListener(object : AMSTitleBarListener {
            override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) {
                listener?.onLeftButtonClicked(leftButton)
            }
        })

        val languages = value.allLanguages
        // Every item's flag is reset from selectedLanguage, so a flag left over from an earlier
        // call cannot mark two rows; if no name matches, no row is checked.
        languages.forEach { it.isChecked = it.name == value.selectedLanguage }
        // For example, title "Français" and name "French" give "Français (French)", while a title
        // equal to its name shows only the name.
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice,
            languages.map { if (it.title == it.name) it.name else "${it.title} (${it.name})" })
        // This is -1 when nothing matched; the click listener captures it, and the commit callback
        // updates it.
        var current = languages.indexOfFirst { it.isChecked }
        if (current >= 0) listView.setItemChecked(current, true)

        listView.setOnItemClickListener { _, _, position, _ ->
            val chosen = languages[position]
            // Tapping the row that is already checked sends nothing to the listener.
            if (position == current) return@setOnItemClickListener
            listener?.onLanguageSelected(chosen.name, chosen.code, chosen.title,
                {
                    // ListView has already moved the check to the tapped row, so this puts it back
                    // on the current row, or clears the tapped row when none was checked before.
                    if (current >= 0) listView.setItemChecked(current, true)
                    else listView.setItemChecked(position, false)
                },
                {
                    // The old flag is cleared before the new one is set, and current moves so that
                    // later taps compare against the new row. selectedLanguage is written back so
                    // a rebuilt view reopens on this choice.
                    if (current >= 0) languages[current].isChecked = false
                    chosen.isChecked = true
                    current = position
                    value.selectedLanguage = chosen.name
                })
        }
    }
}
