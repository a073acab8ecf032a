/*
 * Declares the setters a premium-purchase screen exposes for its heading and description text,
 * purchase and close buttons, background image, description placement and a click listener.
 */
package com.obvomex.baselibrary.premiumpurchaseview

import com.obvomex.baselibrary.model.AMSColorModel

interface AMSPremiumPurchase {

    fun setPurchaseButtonText(title: String, colorType: AMSColorModel)

    fun setPurchaseButtonBackground(colorType: AMSColorModel, isRound: Float)

    fun setCloseButtonBackground(colorType: AMSColorModel, isRound: Float)

    fun setCloseButtonText(title: String, colorType: AMSColorModel, colorBackground: AMSColorModel)

    fun setDescriptionText(msg: String)

    fun setHeadingText(msg: String)

    /**
     * A null colorType sets only the text, and AMSPremiumPurchaseView then keeps the current text
     * color.
     */
    fun setDescriptionText(msg: String, colorType: AMSColorModel?)

    fun setHeadingText(msg: String, colorType: AMSColorModel?)

    fun setDescriptionTextAlignment(align: descriptionTextAlign)

    fun setPremiumPurchaseListener(amsListener: AMSPremiumPurchaseViewListener)

    fun setBackgroundImage(imageUrl: String)

    /**
     * Vertical positions for the description block.
     */
    enum class descriptionTextAlign {
        TOP, CENTER, BOTTOM
    }
}
