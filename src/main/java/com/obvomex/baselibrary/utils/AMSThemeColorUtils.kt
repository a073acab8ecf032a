package com.obvomex.baselibrary.utils

import androidx.compose.ui.graphics.Color
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.model.AMSColorItem

/**
 * Theme colours and images of the library screens. Each value has a light and a dark variant,
 * picked by the colour mode held in [AMSColorUtils]. Colours configured in the app's settings are
 * used as they are in light mode; dark mode replaces them with its own palette so text stays
 * readable on dark backgrounds.
 */
object AMSThemeColorUtils {

    /**
     * A getter, not a stored value, so every colour below follows a change of colorMode or of the
     * system night mode without caching.
     */
    private val dark get() = AMSColorUtils.isDarkMode()

    /**
     * The Longs are 0xAARRGGBB; 0xFF121212 is an opaque near-black.
     */
    private fun pick(light: Long, darkColor: Long) = Color(if (dark) darkColor else light)

    /** The configured item colour in light mode, [darkColor] in dark mode. */
    private fun configured(item: AMSColorItem?, darkColor: Long, lightFallback: Long): Color =
        if (dark) Color(darkColor) else Color(AMSColorUtils.getColorInt(item, lightFallback.toInt()))

    /**
     * Unlike configured(), no alpha is applied and the hex is used in both modes; a null or
     * unparsable hex gives the fallback.
     */
    private fun parsed(hex: String?, fallback: Long): Color =
        Color(AMSColorUtils.parseHex(hex) ?: fallback.toInt())

    /** LIGHT or DARK: DEFAULT is resolved against the system night mode. */
    fun getColorMode(): AMSColorUtils.ColorMode =
        if (dark) AMSColorUtils.ColorMode.DARK else AMSColorUtils.ColorMode.LIGHT

    // Images
    @get:JvmName("placeHolderImageRes")
    val placeHolderImage: Int get() = R.drawable.img_placeholder
    fun getPlaceHolderImage(): Int = placeHolderImage
    val timeOut: Int get() = R.drawable.api_timeout
    val noInternet: Int get() = R.drawable.img_no_internet

    // Screens and search
    val defaultBackgroundColor: Color get() = pick(0xFFFFFFFF, 0xFF121212)
    val defaultSepColor: Color get() = pick(0xFFE0E0E0, 0xFF3A3A3A)
    val searchDefaultBackColor: Color get() = pick(0xFFF5F5F5, 0xFF1E1E1E)
    fun getSearchTextColor(): Color = pick(0xFF1A1A1A, 0xFFF2F2F2)
    fun getSearchCloseImageColor(): Color = pick(0xFF757575, 0xFFBDBDBD)
    fun getSearchLeftImageColor(): Color = pick(0xFF757575, 0xFFBDBDBD)

    // Orders
    @get:JvmName("orderBackColorValue")
    val orderBackColor: Color get() = pick(0xFFF5F5F5, 0xFF121212)
    @get:JvmName("orderBoxBackColorValue")
    val orderBoxBackColor: Color get() = pick(0xFFFFFFFF, 0xFF1E1E1E)
    @get:JvmName("orderBorderColorValue")
    val orderBorderColor: Color get() = pick(0xFFE0E0E0, 0xFF333333)
    @get:JvmName("orderPrimaryColorValue")
    val orderPrimaryColor: Color get() = pick(0xFF1A1A1A, 0xFFF2F2F2)
    @get:JvmName("orderSecondaryColorValue")
    val orderSecondaryColor: Color get() = pick(0xFF757575, 0xFFA0A0A0)
    val orderSecondary2Color: Color get() = pick(0xFF9E9E9E, 0xFF808080)
    fun getOrderBackColor(): Color = orderBackColor
    fun getOrderBoxBackColor(): Color = orderBoxBackColor
    fun getOrderBorderColor(): Color = orderBorderColor
    fun getOrderPrimaryColor(): Color = orderPrimaryColor
    fun getOrderSecondaryColor(): Color = orderSecondaryColor

    // Product lists
    fun getProductItemBackColor(): Color = pick(0xFFFFFFFF, 0xFF1E1E1E)
    fun getProductBackColor(): Color = pick(0xFFFFFFFF, 0xFF121212)
    fun getProductTitleTextColor(): Color = pick(0xFF1A1A1A, 0xFFF2F2F2)
    fun getProductTitleTextGridColor(): Color = pick(0xFF333333, 0xFFE0E0E0)
    fun getProductPricingTextColor(): Color = pick(0xFF9E9E9E, 0xFF8A8A8A)
    fun getProductPricingTextMainColor(): Color = pick(0xFF1A1A1A, 0xFFF2F2F2)
    fun getProductRatingTextColor(): Color = pick(0xFF757575, 0xFFA0A0A0)
    fun getProductAddCartColor(): Color = pick(0xFF1A1A1A, 0xFFF2F2F2)
    fun getProductAddCartTextColor(): Color = pick(0xFF1A1A1A, 0xFFF2F2F2)
    fun getProductBorderColor(): Color = pick(0xFFE0E0E0, 0xFF333333)
    fun getProductDiscBadgeColor(hex: String?): Color = parsed(hex, 0xFFF44336)
    fun getProductDiscountTextColor(hex: String?): Color = parsed(hex, 0xFFFFFFFF)

    /** Red for out of stock, amber for backorder, green otherwise (WooCommerce stock statuses). */
    fun getProductStockTextColor(stockStatus: String?): Color = when (stockStatus?.lowercase()) {
        "outofstock" -> Color(0xFFE53935)
        "onbackorder" -> Color(0xFFFB8C00)
        else -> Color(0xFF43A047)
    }

    fun getProductStockBackColor(stockStatus: String?): Color =
        getProductStockTextColor(stockStatus).copy(alpha = if (dark) 0.25f else 0.12f)

    // Premium purchase / consent content
    fun getContentBackgroundColor(): Color = pick(0xFFFFFFFF, 0xFF121212)
    /**
     * Light fallbacks apply only when the configured hex does not parse; dark mode always uses the
     * first value.
     */
    fun getContentPrimaryColor(item: AMSColorItem?): Color = configured(item, 0xFFF2F2F2, 0xFF000000)
    fun getContentSecondaryColor(item: AMSColorItem?): Color = configured(item, 0xFFA0A0A0, 0xFF000000)
    fun getContentAcceptTextColor(item: AMSColorItem?): Color = configured(item, 0xFF121212, 0xFFFFFFFF)
    fun getContentButtonBackColor(item: AMSColorItem?): Color = configured(item, 0xFFF2F2F2, 0xFF000000)
    fun getContentCloseTextColor(item: AMSColorItem?): Color = configured(item, 0xFFF2F2F2, 0xFF000000)
    fun getContentCloseBackColor(item: AMSColorItem?): Color = configured(item, 0xFF2B2B2B, 0xFFFFFFFF)

    /** Background images are drawn in light mode only; dark mode keeps the plain dark background. */
    fun displayBackgroundImage(): Boolean = !dark
}
