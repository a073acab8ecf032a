package com.obvomex.baselibrary.premiumpurchaseview

/** Button callbacks of the premium purchase (paywall) views. */
interface AMSPremiumPurchaseViewListener {
    fun onPurchaseBtnClick()

    fun onCloseBtnClick()
}
