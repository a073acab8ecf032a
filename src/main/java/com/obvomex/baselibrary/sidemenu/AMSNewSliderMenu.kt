/*
 * A SideMenuPanel subclass that draws its views from an AMSComposeSideMenuValue. createSideMenu
 * stores the value, merges its flags into the panel and renders. setLists replaces the two lists
 * in the stored value and renders again. render clears the column and rebuilds it in a fixed
 * order: background, header, primary section, divider, secondary section, social icons, Settings
 * row, footer.
 */
package com.obvomex.baselibrary.sidemenu

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.obvomex.baselibrary.model.AMSSideMenuItem

/**
 * The new side menu, styled by an [AMSComposeSideMenuValue]: a header with logo and title, the
 * primary and secondary entries as lists or grids, social links and the version.
 */
class AMSNewSliderMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SideMenuPanel(context, attrs) {

    /**
     * Starts as an empty value, so setLists works even before createSideMenu.
     */
    private var value = AMSComposeSideMenuValue()

    fun createSideMenu(menu: AMSComposeSideMenuValue) {
        value = menu
        haptics = menu.enableHaptics
        // Example: showClose true and enableCloseButton false gives false. After that, no later
        // call can set it true again.
        showClose = showClose && menu.enableCloseButton
        // Once true, it stays true for later menus.
        showAllApps = showAllApps || menu.enableAllAppsButton
        render()
    }

    fun setLists(primary: ArrayList<AMSSideMenuItem>, secondary: ArrayList<AMSSideMenuItem>) {
        // Writes into the value passed to createSideMenu, so the caller's object changes too.
        value.primaryList = primary
        value.secondaryList = secondary
        render()
    }

    override fun render() {
        // Clearing first keeps repeated renders from stacking views.
        column.removeAllViews()
        val v = value
        background = GradientDrawable().apply {
            // The fallback background follows the dark mode at render time.
            setColor(colorOf(v.mainBackgroundColor, if (com.obvomex.baselibrary.utils.AMSColorUtils.isDarkMode()) 0xFF121212.toInt() else 0xFFFFFFFF.toInt()))
            v.mainBorderColor?.let { setStroke(dp(1), colorOf(it, textColor)) }
        }
        header(v.titleName ?: titleName, colorOf(v.statusTextColor, textColor), v.statusImage)
        section(v.primaryList, true)
        // The divider depends only on the secondary list, so it still shows when the primary list
        // is empty.
        if (v.secondaryList.isNotEmpty()) column.addView(View(context).apply { setBackgroundColor(0x22000000) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(1)))
        section(v.secondaryList, false)
        if (v.socialList.isNotEmpty()) {
            val social = LinearLayout(context).apply { setPadding(dp(16), dp(12), dp(16), dp(12)) }
            v.socialList.forEach { s ->
                social.addView(icon(s.icon, null, 28).apply {
                    (layoutParams as LinearLayout.LayoutParams).marginEnd = dp(12)
                    // An empty url does nothing. runCatching drops failures such as no app
                    // handling the link. NEW_TASK allows starting from a context that is not an
                    // activity.
                    tap(this) { if (s.url.isNotEmpty()) runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(s.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) } }
                })
            }
            column.addView(social)
        }
        // The label is fixed, and the tap goes to the listener's settings callback.
        if (v.enableSettingsButton) column.addView(row("Settings", null, null) { listener?.onSettingButtonClicked() })
        footer()
    }

    private fun section(items: List<AMSSideMenuItem>, primary: Boolean) {
        // An empty section adds nothing at all.
        if (items.isEmpty()) return
        val v = value
        val text = colorOf(if (primary) v.textColorPrimary else v.textColorSecondary, textColor)
        val tint = (if (primary) v.iconColorPrimary else v.iconColorSecondary)?.let { colorOf(it, textColor) }
        val showText = if (primary) v.primaryShowTextEnabled else v.secondaryShowTextEnabled
        val showIcon = if (primary) v.primaryShowIconsEnabled else v.secondaryShowIconsEnabled
        // Items with sub-items open a submenu, which is told the value and which section it came
        // from. Other items are reported as clicked.
        val open: (AMSSideMenuItem) -> Unit = { item ->
            if (item.sideMenuSubItemList.isNotEmpty()) listener?.openSubMenu(item, v, primary) else listener?.onItemClicked(item)
        }
        if (if (primary) v.primaryGridEnabled else v.secondaryGridEnabled) {
            // Without a column count, the grid uses 3 columns.
            column.addView(grid(items, (if (primary) v.columnsPrimary else v.columnsSecondary) ?: 3, text, tint,
                (if (primary) v.iconBackgroundPrimary else v.iconBackgroundSecondary)?.let { colorOf(it, 0) },
                (if (primary) v.iconBorderColorPrimary else v.iconBorderColorSecondary)?.let { colorOf(it, text) },
                if (primary) v.imageShapePrimary else v.imageShapeSecondary, showIcon, showText, open))
        } else {
            // In list mode only flat icons are tinted: with the icon colour, or else the text
            // colour. Items with sub-items also pass a second action that opens the submenu.
            items.forEach { item ->
                column.addView(row(item.itemName.orEmpty(), item.itemImageUrl, if (item.isFlatIcon) tint ?: text else null, text, showIcon, showText,
                    if (item.sideMenuSubItemList.isNotEmpty()) ({ listener?.openSubMenu(item, v, primary) }) else null) { open(item) })
            }
        }
    }
}
