package com.obvomex.baselibrary.custompost

/** Forwards the wishlist result to [isSuccess]. */
internal class WishlistClickedCallback(
    private val isSuccess: (Boolean) -> Unit
) : (Boolean) -> Unit {

    /**
     * Passes the result through unchanged, with no retry or mapping.
     */
    override operator fun invoke(success: Boolean) {
        isSuccess(success)
    }
}
