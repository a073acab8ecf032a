/*
 * Declares the callbacks a cart view sends to its host, including a product removal that takes a
 * callback accepting a product list.
 */
package com.obvomex.baselibrary.cart

import com.obvomex.baselibrary.model.AMSCartProductItem
import com.obvomex.baselibrary.titlebar.AMSTitleBar

interface AMSCartListener {
    fun openRewardsScreen()
    fun removeProductFromCart(position: Int, updateList: (products: ArrayList<AMSCartProductItem>) -> Unit)
    fun onTitleBarLeftButtonClick(buttonType: AMSTitleBar.LeftButtonType)
}
