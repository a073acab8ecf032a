package com.obvomex.baselibrary.sidemenu

import android.content.Context
import android.util.AttributeSet
import com.obvomex.baselibrary.model.AMSSideMenuItem

/** The children of one side menu entry, over the menu, with a back arrow that closes it. */
class AMSSubSideMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SideMenuPanel(context, attrs) {

    private var parentItem: AMSSideMenuItem? = null
    private var menu: AMSComposeSideMenuValue? = null
    private var primary = true

    init {
        // Hidden until an entry's children are opened.
        visibility = GONE
    }

    fun setAMSSideSubMenuListener(listener: AMSSideMenuListener) = setAMSSideMenuListener(listener)

    fun createSubMenuItems(item: AMSSideMenuItem, menu: AMSComposeSideMenuValue, isPrimary: Boolean) {
        parentItem = item
        this.menu = menu
        primary = isPrimary
        haptics = menu.enableHaptics
        render()
    }

    override fun render() {
        column.removeAllViews()
        val menu = menu ?: AMSComposeSideMenuValue()
        setBackgroundColor(colorOf(menu.mainBackgroundColor, if (com.obvomex.baselibrary.utils.AMSColorUtils.isDarkMode()) 0xFF121212.toInt() else 0xFFFFFFFF.toInt()))
        val text = colorOf(if (primary) menu.textColorPrimary else menu.textColorSecondary, textColor)
        val tint = (if (primary) menu.iconColorPrimary else menu.iconColorSecondary)?.let { colorOf(it, text) }
        header(titleName, text, onBack = { listener?.removeSubMenu() })
        parentItem?.sideMenuSubItemList.orEmpty().forEach { child ->
            val hasChildren = child.sideMenuSubItemList.isNotEmpty()
            column.addView(row(child.itemName.orEmpty(), child.itemImageUrl, if (child.isFlatIcon) tint ?: text else null, text,
                onArrow = if (hasChildren) ({ listener?.openSubMenu(child, menu, primary) }) else null) {
                if (hasChildren) listener?.openSubMenu(child, menu, primary) else listener?.onItemClicked(child)
            })
        }
        footer()
    }
}
