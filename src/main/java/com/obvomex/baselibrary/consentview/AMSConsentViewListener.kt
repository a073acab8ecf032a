package com.obvomex.baselibrary.consentview

/** Buttons of [AMSConsentView]: accept, dismiss (only when offered) and the close cross. */
interface AMSConsentViewListener {
    fun onAcceptBtnClick()
    /**
     * This is called only when the dismiss button was offered. The close cross calls
     * onCloseBtnClick instead.
     */
    fun onDismissBtnClick()
    fun onCloseBtnClick()
}
