package com.obvomex.baselibrary.premiumpurchaseview

/** Contract of the Compose-drawn premium purchase view: it reports its buttons to one listener. */
interface AMSComposePremiumPurchase {
    fun setPremiumPurchaseListener(amsListener: AMSPremiumPurchaseViewListener)
}
