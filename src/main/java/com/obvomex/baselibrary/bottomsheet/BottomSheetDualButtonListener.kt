package com.obvomex.baselibrary.bottomsheet

/** Positive / negative button callbacks of a [BottomSheetCommonFragment]. */
interface BottomSheetDualButtonListener {
    fun onPositiveButtonClick()
    fun onNegativeButtonClick()
}
