package com.obvomex.baselibrary.sidemenu

import android.content.Context
import android.util.AttributeSet
import com.obvomex.baselibrary.model.AMSSideMenuItem

/** The legacy side menu: a title, a flat list of entries and the contact rows (email, call, share). */
class AMSSideMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SideMenuPanel(context, attrs) {

    private var items: List<AMSSideMenuItem> = emptyList()
    private class Contact(val title: String, val iconUrl: String, val black: Boolean, val action: (AMSSideMenuListener) -> Unit)
    private var email: Contact? = null
    private var call: Contact? = null
    private var share: Contact? = null

    fun createMenuItems(list: ArrayList<AMSSideMenuItem>) { items = list; render() }
    fun enableEmail(title: String, iconUrl: String, isBlack: Boolean) { email = Contact(title, iconUrl, isBlack) { it.onEmailClicked() }; render() }
    fun enableCall(title: String, iconUrl: String, isBlack: Boolean) { call = Contact(title, iconUrl, isBlack) { it.onCallClicked() }; render() }
    fun enableShare(title: String, iconUrl: String, isBlack: Boolean) { share = Contact(title, iconUrl, isBlack) { it.onShareClicked() }; render() }

    override fun render() {
        column.removeAllViews()
        header(titleName)
        items.forEach { item ->
            column.addView(row(item.itemName.orEmpty(), item.itemImageUrl, if (item.isFlatIcon) textColor else null,
                onArrow = if (item.sideMenuSubItemList.isNotEmpty()) ({ listener?.onArrowClicked(item) }) else null) { listener?.onItemClicked(item) })
        }
        listOfNotNull(email, call, share).forEach { c ->
            column.addView(row(c.title, c.iconUrl, if (c.black) textColor else null) { listener?.let(c.action) })
        }
        footer()
    }
}
