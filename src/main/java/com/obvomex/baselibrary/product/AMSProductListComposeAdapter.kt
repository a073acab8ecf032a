/*
 * Shows paged product items in a RecyclerView, where each row is a ComposeView whose content is
 * rebuilt from one AMSPostListValue on every bind. IsProductComposeCreate draws either a grid card
 * or a list row, chosen by the isGrid flag given at construction. Small helper methods turn item
 * fields into display decisions: a price pair, a discount triple, a stock label, rating text and
 * whether the cart control shows. Both layouts read these helpers in the same way. Opening
 * details, wishlist toggles, cart quantity changes and the in-app-purchase check are forwarded to
 * the AMSProductListener, while the wishlist heart and cart counter keep local Compose state
 * seeded from the item. Theme colours are read once when the adapter is built, and fonts are
 * looked up again each time a style is requested.
 */
package com.obvomex.baselibrary.product

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.Spanned
import android.view.HapticFeedbackConstants
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.custompost.AMSPostListValue
import com.obvomex.baselibrary.custompost.AMSProductListener
import com.obvomex.baselibrary.shimmerCompose.AMSShimmerCompose
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.AMSThemeColorUtils
import com.obvomex.baselibrary.utils.AMSViewUtils
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState

/**
 * isGrid picks the layout for every cell, and nothing in this class reassigns it after
 * construction. DataDifferentiator drives Paging's diffing, and amsProductListener receives every
 * click and cart action made in the cells.
 */
class AMSProductListComposeAdapter(
    var context: Context,
    private var isGrid: Boolean,
    private var amsProductListener: AMSProductListener
) : PagingDataAdapter<AMSPostListValue, AMSProductListComposeAdapter.CustomViewHolder>(DataDifferentiator) {


    /**
     * Read from AMSThemeColorUtils once, when the adapter is constructed, like the colour fields
     * below; no code in this class refreshes them afterwards.
     */
    private var itemBackColor = AMSThemeColorUtils.getProductItemBackColor()

    /**
     * Builds a new Typography on each call, so every Text that asks for a style gets the fonts
     * AMSFontUtils reports at that moment. With dynamic fonts on, h1 and h6 use the heading font
     * and fall back to the paragraph font when none is set, and the other styles use the paragraph
     * font. A null family leaves that Text on the default font. With dynamic fonts off, every
     * style uses getFontName().
     */
    private fun getFontStyle(): Typography {
        val headingFont = if (AMSFontUtils.hasDynamicFonts) {
            AMSFontUtils.getCurrentHeadingFont() ?: AMSFontUtils.getCurrentParagraphFont()
        } else getFontName()

        // Roles of the styles in this file: h1 is the price the shopper pays, h2 is the rating and
        // review numbers, h3 is the cart quantity, h4 is the struck price, discount and stock
        // labels, and h6 is the product title. Sizes run from 9sp for h4 to 12sp for h3 and h6.
        return Typography(
            h1 = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = headingFont
            ),
            h2 = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = if (AMSFontUtils.hasDynamicFonts) AMSFontUtils.getCurrentParagraphFont() else getFontName()
            ),
            h3 = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = if (AMSFontUtils.hasDynamicFonts) AMSFontUtils.getCurrentParagraphFont() else getFontName()
            ),
            h4 = TextStyle(
                fontSize = 9.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = if (AMSFontUtils.hasDynamicFonts) AMSFontUtils.getCurrentParagraphFont() else getFontName()
            ),
            h5 = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = if (AMSFontUtils.hasDynamicFonts) AMSFontUtils.getCurrentParagraphFont() else getFontName()
            ),
            h6 = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = if (AMSFontUtils.hasDynamicFonts) AMSFontUtils.getCurrentHeadingFont() ?: AMSFontUtils.getCurrentParagraphFont() else getFontName()
            ))
    }
    /**
     * Title colours differ by layout: list rows use titleTextColor and grid cells use
     * titleTextGridColor.
     */
    private var titleTextColor = AMSThemeColorUtils.getProductTitleTextColor()
    private var titleTextGridColor = AMSThemeColorUtils.getProductTitleTextGridColor()
    /**
     * pricingTextMainColor colours the price the shopper pays; pricingTextColor colours the
     * struck-through original shown next to it or under it.
     */
    private var pricingTextColor = AMSThemeColorUtils.getProductPricingTextColor()
    private var pricingTextMainColor = AMSThemeColorUtils.getProductPricingTextMainColor()
    private var ratingTextColor = AMSThemeColorUtils.getProductRatingTextColor()
    /**
     * productBackColor fills only the list row's outer box; itemBackColor fills grid cells and the
     * list row's inner row and image area.
     */
    private var productBackColor = AMSThemeColorUtils.getProductBackColor()
    /**
     * cartBorderColor both outlines the cart controls and tints their plus and minus icons;
     * cartTextColor is used only for the quantity digits.
     */
    private var cartBorderColor = AMSThemeColorUtils.getProductAddCartColor()
    private var cartTextColor = AMSThemeColorUtils.getProductAddCartTextColor()
    /**
     * Outlines list rows only; grid cards are drawn without a border.
     */
    private var borderColor = AMSThemeColorUtils.getProductBorderColor()

    /**
     * Cells take the ratio and corner shape from each item's own imageRatio and imageShape fields,
     * not from these two properties.
     */
    var imageRatio: String = "1F"
    var imageShape: String = "soft_corner"

    /**
     * Each bind replaces the holder's content with a lambda that captures this item. The state
     * inside IsProductComposeCreate that is remembered with itemId as a key is what separates one
     * product from the previous product in a recycled holder.
     */
    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val item = getItem(position) as AMSPostListValue
        holder.compView.setContent {
            IsProductComposeCreate(value = item)
        }
    }

    /**
     * The holder starts as a bare ComposeView built with the parent's context; it has no content
     * until onBindViewHolder sets it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val context = parent.context
        val view = ComposeView(context)

        return CustomViewHolder(view)
    }


    /**
     * Renders one item as a grid card or a list row, chosen by isGrid. Both branches parse the
     * image ratio, seed a local cart counter and wishlist flag from the item, and draw a discount
     * badge and a cart control over the main content. Both call the helper methods for price,
     * rating, stock and cart visibility. The opt-in is needed for the accompanist HorizontalPager
     * used by the grid branch.
     */
    @OptIn(ExperimentalPagerApi::class)
    @Composable
    fun IsProductComposeCreate(value : AMSPostListValue){
        if (isGrid) {
            val haptic = LocalHapticFeedback.current
            val view = LocalView.current

            var width = "1"
            var height = "1"

            // imageRatio is read as "width:height". For "3:4" the parts are "3" and "4", so the
            // aspect ratio below is 3/4 = 0.75 and images are taller than they are wide. An empty
            // ratio keeps the 1:1 default, which gives a square.
            if (value.imageRatio.isNotEmpty()) {
                width = value.imageRatio.split(":")[0]
                height = value.imageRatio.split(":")[1]
            }

            // Keyed on the product and its cartQuantity, so a recycled cell or a new quantity from
            // the data resets the local counter; taps in between change only this copy.
            val tempCartQuantity = remember(value.itemId, value.cartQuantity) { mutableIntStateOf(value.cartQuantity) }

            // Only the exact value "soft_corner" rounds corners, by 10dp. Any other shape gives
            // 0dp, so the clips and backgrounds that use curveSize become square.
            val curveSize: Dp = if (value.imageShape == "soft_corner") 10.dp else 0.dp

            // The clip comes before clickable, so the click ripple stays inside the rounded shape.
            // The open-details call runs only when AMSViewUtils.preventMultipleClicks() returns
            // true.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(shape = RoundedCornerShape(curveSize))
                    .clickable {
                        if (AMSViewUtils.preventMultipleClicks()) {
                            onClick(value)
                        }
                    }
                    .background(itemBackColor, RoundedCornerShape(curveSize)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Stacks the whole card. The image-and-text column is drawn first. Then the
                // discount badge (top-start, the Box default), the stock label (top-end) and the
                // cart control (bottom-end) are drawn over it, in that order.
                Box {

                    Column {

                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .background(itemBackColor, RoundedCornerShape(curveSize))
                        ) {

                            // The pager starts on the item's currentImageIndex. Nothing here
                            // writes the page the user swipes to back into
                            // value.currentImageIndex.
                            val pagerState = rememberPagerState(initialPage = value.currentImageIndex)

                            // With at least one image, each pager page loads its URL through Coil.
                            // With none, a placeholder fills a box of the same aspect ratio, so
                            // the card height does not depend on whether images exist.
                            if (value.images.size > 0) {
                                val image = remember {
                                    mutableStateOf<String>(value.images[0])
                                }

                                HorizontalPager(count = value.images.size, state = pagerState) { page ->
                                    val scaling = if (value.showCenterCropImages) ContentScale.Crop else ContentScale.Fit
                                    Image(
                                        painter = rememberAsyncImagePainter(model = value.images[page]),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(width.toFloat() / height.toFloat())
                                            .clip(shape = RoundedCornerShape(curveSize)),
                                        contentScale = scaling
                                    )
                                }

                            } else {
                                // When not cropping, the placeholder uses Inside rather than Fit,
                                // so it can be scaled down to fit but is never enlarged beyond its
                                // own size.
                                val imageScaling = if (value.showCenterCropImages) ContentScale.Crop else ContentScale.Inside
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .aspectRatio((width.toFloat() / height.toFloat()))
                                        .clip(shape = RoundedCornerShape(curveSize))
                                ) {
                                    Image(
                                        painter = rememberAsyncImagePainter(AMSThemeColorUtils.getPlaceHolderImage()),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .align(Alignment.TopCenter),
                                        contentScale = imageScaling
                                    )
                                }
                            }

                            // The heart is drawn only when the item allows a wishlist. It sits at
                            // the image's bottom-end in a 42dp box whose 6dp padding surrounds a
                            // 22dp icon.
                            if (value.showWishList) {
                                // Keyed on itemId, so a different product in a recycled cell gets
                                // its own flag, seeded from its isWishListed.
                                var wishcontainId by remember(value.itemId) {
                                    mutableStateOf(value.isWishListed)
                                }

                                // When a refreshed item for the same itemId arrives with a
                                // different isWishListed, this effect copies the new value into
                                // the local flag and replaces any local toggle.
                                LaunchedEffect(value.isWishListed) {
                                    wishcontainId = value.isWishListed
                                }

                                // Maps the flag to a drawable: the red heart when wishlisted, the
                                // outline heart otherwise.
                                val wishlistDrawable by remember(wishcontainId) {
                                    derivedStateOf {
                                        if (wishcontainId)
                                            R.drawable.ic_heart_red
                                        else
                                            R.drawable.ic_heart
                                    }
                                }
                                Box(modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .size(42.dp)
                                    .padding(6.dp)
                                    .clickable {
                                        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                        // Sends the state the user wants, not the current one:
                                        // tapping a red heart sends false, which asks for removal.
                                        // The flag flips only when the listener reports success,
                                        // so a failed request leaves the heart unchanged. A null
                                        // itemId is sent as an empty string.
                                        wishlistClicked(value.itemId ?: "", !wishcontainId) { isSuccess ->
                                            if (isSuccess) {
                                                wishcontainId = !wishcontainId
                                            }
                                        }
                                    }) {
                                    Image(
                                        painter = painterResource(id = wishlistDrawable),
                                        contentDescription = "",
                                        modifier = Modifier.size(22.dp)
                                    )
                                }
                            }

                            // The dots are drawn over the bottom of the image area, 10dp above its
                            // edge. With no images, totalDots is 0 and the row is empty.
                            Box(modifier = Modifier
                                .fillMaxWidth()
                                .align(Alignment.BottomCenter)
                                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)) {
                                DotsIndicator(
                                    totalDots = value.images.size,
                                    selectedIndex = pagerState.currentPage,
                                    selectedColor = Color(255, 255, 255),
                                    unSelectedColor = Color(207, 207, 207)
                                )
                            }
                        }

                        // Prefers a stored translation, then the HTML-decoded title, then an empty
                        // string; keyed on itemId, so a rebind to another product starts from
                        // that product's title.
                        var htmlText by remember(value.itemId) {
                            mutableStateOf(
                                value.itemTitleTrans
                                    ?: value.itemTitle?.let { AMSViewUtils.asHtmlString(it) }
                                    ?: ""
                            )
                        }

                        // With no stored translation, the decoded title is passed to
                        // downloadLanguageModel, and its callback replaces htmlText. The call is
                        // in the composable body rather than in an effect, so it is made again
                        // each time this part recomposes. An itemTitleTrans of "" counts as
                        // missing here, even though the elvis chain above starts htmlText from
                        // that empty value.
                        if (value.itemTitleTrans.isNullOrEmpty()) {
                            AMSLanguageUtils.downloadLanguageModel(
                                value.itemTitle?.let { AMSViewUtils.asHtmlString(it) } ?: ""
                            ) { translated ->
                                htmlText = translated
                            }
                        }

                        // minLines and maxLines are both 2, so every grid title takes exactly two
                        // lines of height and cards side by side line up. Longer titles end with
                        // an ellipsis.
                        Text(
                            text = htmlText,
                            modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 0.dp),
                            color = titleTextGridColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            minLines = 2,
                            style = getFontStyle().h6
                        )

                        // This row is filled only when reviews are enabled. It shows a star if
                        // enableRating is set, then the average unless it is zero, then the
                        // "(count)" text from getRatingVisibility, which is empty when rating is
                        // off.
                        Row(modifier = Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)) {
                            val ratingVisibility = getRatingVisibility(value)
                            val reviews = getReviews(value)
                            if (value.enableReviews) {
                                if (value.enableRating) {
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_star),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .width(14.dp)
                                            .height(14.dp)
                                    )
                                }
                                // getReviews returns a Float, and a zero Float prints as "0.0", so
                                // an empty or zero reviews field hides the average. A value of
                                // "4.5" prints as 4.5.
                                if (reviews.toString() != "0.0" && reviews.toString() != "0") {
                                    Text(
                                        text = reviews.toString(),
                                        modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                        color = ratingTextColor,
                                        style = getFontStyle().h2
                                    )
                                }
                                Text(
                                    text = ratingVisibility.second,
                                    modifier = Modifier
                                        .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                        .align(Alignment.CenterVertically),
                                    color = ratingTextColor,
                                    style = getFontStyle().h2
                                )
                            }
                        }

                        // getPrice returns a pair (first, second). When second is non-empty the
                        // item is on sale: second, the sale price, is the large h1 line, and
                        // first, the original price, is struck through under it. Otherwise first
                        // is the only price, and an empty struck line keeps the same bottom
                        // spacing so grid cards stay the same height.
                        val pricing = getPrice(value)
                        if (pricing.second.isNotEmpty()) {
                            Text(
                                text = pricing.second,
                                modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                                color = pricingTextMainColor,
                                style = getFontStyle().h1
                            )
                            Text(
                                text = pricing.first,
                                modifier = Modifier.padding(start = 10.dp, top = 1.3.dp, end = 0.dp, bottom = 10.dp),
                                color = pricingTextColor,
                                textDecoration = TextDecoration.LineThrough,
                                style = getFontStyle().h4
                            )
                        } else {
                            Text(
                                text = pricing.first,
                                modifier = Modifier.padding(start = 10.dp, top = 8.dp, end = 0.dp, bottom = 0.dp),
                                color = pricingTextMainColor,
                                style = getFontStyle().h1
                            )
                            Text(
                                text = "",
                                modifier = Modifier.padding(start = 10.dp, top = 1.3.dp, end = 0.dp, bottom = 10.dp),
                                color = pricingTextColor,
                                textDecoration = TextDecoration.LineThrough,
                                style = getFontStyle().h4
                            )
                        }
                    }

                    // getDiscountPercentage is evaluated three times to get one Triple of (badge
                    // colour, text colour, label). The badge shows only when all three are
                    // non-empty, which means enableDiscount is on and both of the item's colour
                    // strings are set.
                    val discountText = getDiscountPercentage(value).third
                    val discountColor = getDiscountPercentage(value).first
                    val discountTextColor = getDiscountPercentage(value).second
                    if (discountText.isNotEmpty() and discountColor.isNotEmpty() and discountTextColor.isNotEmpty()) {
                        val badgeWidth: Dp
                        val badgeHeight: Dp
                        // A bare "%" label, with no usable percentage, gets a 20dp-wide badge; a
                        // label such as "25%" gets 30dp. The height is 27dp in both cases.
                        if (discountText == "%") {
                            badgeWidth = 20.dp
                            badgeHeight = 27.dp
                        } else {
                            badgeWidth = 30.dp
                            badgeHeight = 27.dp
                        }
                        // AMSThemeColorUtils converts the item's colour string into the Color used
                        // to tint the badge drawable. FillBounds stretches the drawable to the
                        // exact badge size.
                        val badgeColor = AMSThemeColorUtils.getProductDiscBadgeColor(discountColor)
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 13.dp, vertical = 0.dp)
                                .height(badgeHeight)
                                .width(badgeWidth)
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_discount_background),
                                contentDescription = "",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds,
                                colorFilter = ColorFilter.tint(badgeColor)
                            )
                            // The 7.3dp top padding moves the one-line label down into the body of
                            // the badge. Labels too wide for the 21.4dp left between the side
                            // paddings (30 − 2 × 4.3) end in an ellipsis.
                            Text(
                                text = discountText,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(start = 4.3.dp, top = 7.3.dp, end = 4.3.dp, bottom = 0.dp),
                                color = AMSThemeColorUtils.getProductDiscountTextColor(discountTextColor),
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = getFontStyle().h4
                            )
                        }
                    }

                    // The label is the item's stockString, with colours taken from stockStatus. It
                    // starts untranslated, and the callback from downloadLanguageModel swaps in
                    // the translation. As with the title, this call is repeated on each
                    // recomposition.
                    val stockString = getStockString(value)
                    var stockText by remember { mutableStateOf(stockString) }
                    AMSLanguageUtils.downloadLanguageModel(stockString) { translated ->
                        stockText = translated
                    }
                    val stockTextColor = AMSThemeColorUtils.getProductStockTextColor(value.stockStatus)
                    val stockBackColor = AMSThemeColorUtils.getProductStockBackColor(value.stockStatus)
                    // The check uses the untranslated string, so an empty source label draws
                    // nothing even if a translation callback fires.
                    if (stockString.isNotEmpty()) {
                        // The first padding places the chip 6dp from the top-end corner. The
                        // background is applied after that padding, so only the inner area is
                        // coloured, and the second padding then spaces the text inside the chip.
                        Text(
                            text = stockText,
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .padding(horizontal = 6.dp, vertical = 6.dp)
                                .background(stockBackColor, RoundedCornerShape(3.dp))
                                .padding(start = 4.dp, top = 0.7.dp, end = 4.dp, bottom = 0.dp),
                            color = stockTextColor,
                            style = getFontStyle().h4
                        )
                    }

                    // The local counter decides which control is shown: 0 shows a single plus
                    // button, and anything above 0 shows a minus, count and plus stepper. The box
                    // is 37dp, but the 10dp end and bottom padding comes before the border, so the
                    // visible button is a 27dp square set 10dp in from the corner. The 82dp
                    // stepper likewise leaves a 72dp by 27dp outline.
                    val cartVisibility = getAddToCartVisibility(value)
                    if (cartVisibility) {
                        if (tempCartQuantity.intValue == 0) {
                            Box(modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .height(37.dp)
                                .width(37.dp)
                                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                .border(1.dp, cartBorderColor, RoundedCornerShape(6.dp))
                                .clickable {
                                    // The first add waits for the listener's in-app-purchase
                                    // check. Only a product that is not an in-app purchase gets
                                    // haptic feedback, a counter of 1 and addToCart(value, 1); for
                                    // an in-app-purchase product nothing changes here.
                                    isIAP(value.itemId!!) { isIapProduct ->
                                        if (!isIapProduct) {
                                            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                            tempCartQuantity.intValue += 1
                                            addToCart(value, tempCartQuantity.intValue)
                                        }
                                    }
                                }
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_plus),
                                    contentDescription = "",
                                    modifier = Modifier.padding(9.dp),
                                    colorFilter = ColorFilter.tint(cartBorderColor)
                                )
                            }
                        } else {
                            // This clickable only gives haptic feedback. It takes taps on the
                            // stepper's frame, so those taps do not reach the card's open-details
                            // click.
                            Box(modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .height(37.dp)
                                .width(82.dp)
                                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                .border(1.dp, cartBorderColor, RoundedCornerShape(6.dp))
                                .clickable {
                                    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                }
                            ) {
                                Row(modifier = Modifier.fillMaxSize()) {
                                    // The three children have equal weight, so they split the 72dp
                                    // inner width into thirds of 24dp each: minus, count and plus.
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_minus),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = 9.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                                            .align(Alignment.CenterVertically)
                                            .size(8.dp)
                                            .clickable {
                                                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                                // As in the list branch, the decrement changes the
                                                // local counter and passes the new quantity to
                                                // addToCart.
                                                if (tempCartQuantity.intValue > 0) {
                                                    tempCartQuantity.intValue -= 1
                                                    addToCart(value, tempCartQuantity.intValue)
                                                }
                                            },
                                        colorFilter = ColorFilter.tint(cartBorderColor)
                                    )
                                    Text(
                                        text = tempCartQuantity.intValue.toString(),
                                        modifier = Modifier
                                            .weight(1f)
                                            .align(Alignment.CenterVertically),
                                        color = cartTextColor,
                                        textAlign = TextAlign.Center,
                                        style = getFontStyle().h3
                                    )
                                    // Later adds skip the in-app-purchase check that the first add
                                    // makes. Each tap sends the new total, so going from 2 to 3
                                    // calls addToCart(value, 3).
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_plus),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .weight(1f)
                                            .size(8.dp)
                                            .align(Alignment.CenterVertically)
                                            .clickable {
                                                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                                tempCartQuantity.intValue += 1
                                                addToCart(value, tempCartQuantity.intValue)
                                            },
                                        colorFilter = ColorFilter.tint(cartBorderColor)
                                    )
                                }
                            }
                        }
                    }
                }

                // The weighted spacer at the end of the card column takes any height left over
                // when the cell is taller than its content, keeping the content at the top.
                Spacer(modifier = Modifier.weight(1f))
            }

            } else {
                // The list row puts the image on the left in a 124dp box and the text column to
                // its right, with the discount badge and cart control drawn over the whole row.
                val haptic = LocalHapticFeedback.current
                val view = LocalView.current

                var width = "1"
                var height = "1"

                // Parsed in the same way as in the grid branch: an empty ratio gives 1:1, and
                // "16:9" gives about 1.78, a wide image.
                if (value.imageRatio.isNotEmpty()) {
                    width = value.imageRatio.split(":")[0]
                    height = value.imageRatio.split(":")[1]
                }

                // Keyed on the product and its cart quantity, so a recycled row or a quantity
                // that changes in the data resets the local counter.
                val tempCartQuantity = remember(value.itemId, value.cartQuantity) {
                    mutableIntStateOf(value.cartQuantity)
                }

                val curveSize: Dp = if (value.imageShape == "soft_corner") 10.dp else 0.dp

                // Uses the same wishlist pattern as the grid. The flag is keyed on itemId, the
                // effect below re-syncs it when the data's isWishListed changes, and a tap flips
                // it only after a successful listener call.
                var isWishListed by remember(value.itemId) {
                    mutableStateOf(value.isWishListed)
                }

                LaunchedEffect(value.isWishListed) {
                    isWishListed = value.isWishListed
                }

                val drawable = if (isWishListed)
                    R.drawable.ic_heart_red
                else
                    R.drawable.ic_heart

                val density = LocalDensity.current

                // These values measure the title after layout: startChar holds the number of lines
                // the title took, and dotWidth holds its height in dp. The spacer at the bottom of
                // the text column reads both.
                var dotWidth by remember { mutableStateOf(0.dp) }
                var startChar by remember {
                    mutableIntStateOf(1)
                }

                // Modifier order matters here. Padding comes first, leaving a 10dp gap below each
                // row outside the border. The border, clip and background then follow the same
                // curveSize, and the clickable comes last, opening details when
                // preventMultipleClicks() returns true.
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)
                    .border(1.dp, borderColor, RoundedCornerShape(curveSize))
                    .clip(RoundedCornerShape(curveSize))
                    .background(productBackColor)
                    .clickable {
                        if (AMSViewUtils.preventMultipleClicks()) {
                            onClick(value)
                        }
                    }
                ) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .background(itemBackColor, RoundedCornerShape(10.dp))) {
                        Row(modifier = Modifier.align(Alignment.CenterVertically)) {
                            Box(modifier = Modifier
                                .width(124.dp)
                                .wrapContentHeight()
                                .align(Alignment.CenterVertically)
                                .background(itemBackColor, RoundedCornerShape(curveSize))
                            ) {

                                if (value.images.size > 0) {

                                    val scaling =  if (value.showCenterCropImages) ContentScale.Crop else ContentScale.Fit
                                    // A Coil painter for the first image only. Both placeholder
                                    // and error show the theme's placeholder drawable, while
                                    // loading and after a failure.
                                    val image = rememberAsyncImagePainter(
                                        model = value.images.first(),
                                        placeholder = painterResource(id = AMSThemeColorUtils.getPlaceHolderImage()),
                                        error = painterResource(id = AMSThemeColorUtils.getPlaceHolderImage())
                                    )

                                    Column(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clip(RoundedCornerShape(curveSize)),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // An empty first URL bypasses the Coil painter and
                                            // draws the placeholder resource at the same ratio
                                            // instead.
                                            if (value.images.first().isNotEmpty()) {
                                                Image(
                                                    painter = image,
                                                    contentDescription = "",
                                                    modifier = Modifier
                                                        .fillMaxWidth()
                                                        .aspectRatio(ratio = (width.toFloat() / height.toFloat())),
                                                    contentScale = scaling
                                                )
                                            } else {
                                                Image(
                                                    painter = painterResource(id = AMSThemeColorUtils.getPlaceHolderImage()),
                                                    contentDescription = null,
                                                    modifier = Modifier
                                                        .fillMaxWidth()
                                                        .aspectRatio(ratio = (width.toFloat() / height.toFloat())),
                                                    contentScale = scaling
                                                )
                                            }

                                            // While Coil reports Loading, a shimmer box covers
                                            // exactly the image area through matchParentSize. The
                                            // with block brings AMSViewUtils'
                                            // shimmerLoadingAnimation extension into scope.
                                            if (image.state is AsyncImagePainter.State.Loading) {
                                                Box(
                                                    modifier = with(AMSViewUtils) {
                                                        Modifier
                                                            .matchParentSize()
                                                            .background(AMSShimmerCompose.getShimmerColor())
                                                            .clip(RoundedCornerShape(curveSize))
                                                            .shimmerLoadingAnimation()
                                                    }
                                                )
                                            }
                                        }
                                    }

                                } else {
                                    // Items with no images show the placeholder at the parsed
                                    // ratio. When not cropping, Inside keeps it from being
                                    // enlarged.
                                    val imageScaling = if (value.showCenterCropImages) ContentScale.Crop else ContentScale.Inside
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Image(
                                            painter = rememberAsyncImagePainter(AMSThemeColorUtils.getPlaceHolderImage()),
                                            contentDescription = "",
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .aspectRatio(width.toFloat() / height.toFloat())
                                                .clip(RoundedCornerShape(curveSize))
                                                .align(Alignment.CenterHorizontally),
                                            contentScale = imageScaling
                                        )
                                    }
                                }


                                // In list rows the heart sits at the image's top-end corner, not
                                // at the bottom-end as in the grid.
                                if (value.showWishList) {
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(6.dp)
                                            .clickable {
                                                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                                // As in the grid, the request carries the wanted
                                                // state (!isWishListed), and the flag flips only on
                                                // success.
                                                wishlistClicked(value.itemId ?: "", !isWishListed) { isSuccess ->
                                                    if (isSuccess) {
                                                        isWishListed = !isWishListed
                                                    }
                                                }
                                            }
                                    ) {
                                        Image(
                                            painter = painterResource(id = drawable),
                                            contentDescription = "",
                                            modifier = Modifier.size(22.dp)
                                        )
                                    }
                                }
                            }
                        }

                        Column(modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)) {

                            var htmlText by remember(value.itemId) {
                                mutableStateOf(
                                    value.itemTitleTrans
                                        ?: value.itemTitle?.let { AMSViewUtils.asHtmlString(it) }
                                        ?: ""
                                )
                            }

                            if (value.itemTitleTrans.isNullOrEmpty()) {
                                AMSLanguageUtils.downloadLanguageModel(
                                    value.itemTitle?.let { AMSViewUtils.asHtmlString(it) } ?: ""
                                ) { translated ->
                                    htmlText = translated
                                }
                            }

                            // Allows up to two lines but, unlike the grid, has no minLines.
                            // onTextLayout records the line count and measured height after each
                            // layout. Writing those states starts another composition, which adds
                            // or removes the spacer at the bottom.
                            Text(
                                text = htmlText,
                                modifier = Modifier.padding(start = 10.dp, top = 13.dp, end = 30.dp),
                                color = titleTextColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                                onTextLayout = { textLayoutResult ->
                                    startChar = textLayoutResult.lineCount
                                    dotWidth = with(density) { textLayoutResult.size.height.toDp() }
                                },
                                style = getFontStyle().h6
                            )

                            Row(modifier = Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)) {
                                val ratingVisibility = getRatingVisibility(value)
                                val reviews = getReviews(value)
                                if (value.enableReviews) {
                                    if (value.enableRating) {
                                        Image(
                                            painter = painterResource(id = R.drawable.ic_star),
                                            contentDescription = "",
                                            modifier = Modifier
                                                .width(14.dp)
                                                .height(14.dp)
                                        )
                                    }
                                    if (reviews.toString() != "0.0" && reviews.toString() != "0") {
                                        Text(
                                            text = reviews.toString(),
                                            modifier = Modifier.padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                            color = ratingTextColor,
                                            style = getFontStyle().h2
                                        )
                                    }
                                    Text(
                                        text = ratingVisibility.second,
                                        modifier = Modifier
                                            .padding(start = 4.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                            .align(Alignment.CenterVertically),
                                        color = ratingTextColor,
                                        style = getFontStyle().h2
                                    )
                                }
                            }

                            // The sale price and the struck original sit side by side on one line
                            // here. With no sale only the single price is shown, without the empty
                            // placeholder line the grid uses.
                            Row(modifier = Modifier.padding(start = 10.dp, top = 5.7.dp, end = 10.dp, bottom = 0.dp)) {
                                val pricing = getPrice(value)
                                if (pricing.second.isNotEmpty()) {
                                    Text(
                                        text = pricing.second,
                                        style = getFontStyle().h1,
                                        color = pricingTextMainColor
                                    )
                                    Text(
                                        text = pricing.first,
                                        modifier = Modifier
                                            .align(Alignment.CenterVertically)
                                            .padding(start = 5.3.dp, top = 0.dp, end = 0.dp, bottom = 0.dp),
                                        style = getFontStyle().h4,
                                        textDecoration = TextDecoration.LineThrough,
                                        color = pricingTextColor
                                    )
                                } else {
                                    Text(
                                        text = pricing.first,
                                        style = getFontStyle().h1,
                                        color = pricingTextMainColor
                                    )
                                }
                            }

                            // The label source and translation flow are the same as in the grid.
                            // Here, however, the label is always laid out.
                            val stockString = getStockString(value)
                            var stockText by remember { mutableStateOf(stockString) }
                            AMSLanguageUtils.downloadLanguageModel(stockString) { translated ->
                                stockText = translated
                            }
                            val stockTextColor = AMSThemeColorUtils.getProductStockTextColor(value.stockStatus)
                            // An empty label is hidden with alpha 0 instead of being left out, so
                            // rows keep the same height whether or not they have a label. Unlike
                            // the grid, this emptiness test uses the translated text.
                            Text(
                                text = stockText,
                                modifier = Modifier
                                    .padding(horizontal = 6.dp, vertical = 6.dp)
                                    .padding(start = 4.dp, top = 0.7.dp, end = 4.dp, bottom = 0.dp)
                                    .alpha(if (stockText.isEmpty()) 0f else 1f),
                                color = stockTextColor,
                                style = getFontStyle().h4
                            )

                            // When the title fits on one line, this adds a spacer as tall as that
                            // line, so a one-line row roughly matches a two-line row; a 16dp
                            // single line adds 16dp. The spacer has no width, so its background
                            // never shows. Before the first layout, startChar is 1 and dotWidth is
                            // 0dp, which gives an empty spacer.
                            if (startChar < 2) {
                                Spacer(
                                    modifier = Modifier
                                        .height(dotWidth)
                                        .background(Color.Red)
                                )
                            }
                        }
                    }

                    // Follows the same badge rules as the grid. Here the badge is drawn over the
                    // row's top-start corner, on top of the image.
                    val discountText = getDiscountPercentage(value).third
                    val discountColor = getDiscountPercentage(value).first
                    val discountTextColor = getDiscountPercentage(value).second
                    if (discountText.isNotEmpty() and discountColor.isNotEmpty() and discountTextColor.isNotEmpty()) {
                        val badgeWidth: Dp
                        val badgeHeight: Dp
                        if (discountText == "%") {
                            badgeWidth = 20.dp
                            badgeHeight = 27.dp
                        } else {
                            badgeWidth = 30.dp
                            badgeHeight = 27.dp
                        }
                        Box(
                            modifier = Modifier
                                .padding(horizontal = 13.dp, vertical = 0.dp)
                                .height(badgeHeight)
                                .width(badgeWidth)
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_discount_background),
                                contentDescription = "",
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds,
                                colorFilter = ColorFilter.tint(AMSThemeColorUtils.getProductDiscBadgeColor(discountColor))
                            )
                            Text(
                                text = discountText,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(start = 4.3.dp, top = 7.3.dp, end = 4.3.dp, bottom = 0.dp),
                                color = AMSThemeColorUtils.getProductDiscountTextColor(discountTextColor),
                                textAlign = TextAlign.Center,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = getFontStyle().h4
                            )
                        }
                    }

                    // Follows the same cart rules as the grid, with the control at the row's
                    // bottom-end. The stepper icons are 10dp here, compared with 8dp in the grid.
                    val cartVisibility = getAddToCartVisibility(value)
                    if (cartVisibility) {
                        if (tempCartQuantity.intValue == 0) {
                            Box(modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .height(37.dp)
                                .width(37.dp)
                                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                .border(1.dp, cartBorderColor, RoundedCornerShape(6.dp))
                                .clickable {
                                    // As in the grid, only the first add waits for the
                                    // in-app-purchase check.
                                    isIAP(value.itemId!!) { isIapProduct ->
                                        if (!isIapProduct) {
                                            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                            tempCartQuantity.intValue += 1
                                            addToCart(value, tempCartQuantity.intValue)
                                        }
                                    }
                                }
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_plus),
                                    contentDescription = "",
                                    modifier = Modifier.padding(9.dp),
                                    colorFilter = ColorFilter.tint(cartBorderColor)
                                )
                            }
                        } else {
                            Box(modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .height(37.dp)
                                .width(82.dp)
                                .padding(start = 0.dp, top = 0.dp, end = 10.dp, bottom = 10.dp)
                                .border(1.dp, cartBorderColor, RoundedCornerShape(6.dp))
                                .clickable {
                                    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                }
                            ) {
                                Row(modifier = Modifier.fillMaxSize()) {
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_minus),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .weight(1f)
                                            .padding(start = 9.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
                                            .align(Alignment.CenterVertically)
                                            .size(10.dp)
                                            .clickable {
                                                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                                // A decrement from 1 sends quantity 0. Because the
                                                // counter is then 0, the next composition shows the
                                                // single plus button again.
                                                if (tempCartQuantity.intValue > 0) {
                                                    tempCartQuantity.intValue -= 1
                                                    addToCart(value, tempCartQuantity.intValue)
                                                }
                                            },
                                        colorFilter = ColorFilter.tint(cartBorderColor)
                                    )
                                    Text(
                                        text = tempCartQuantity.intValue.toString(),
                                        modifier = Modifier
                                            .weight(1f)
                                            .align(Alignment.CenterVertically),
                                        color = cartTextColor,
                                        textAlign = TextAlign.Center,
                                        style = getFontStyle().h3
                                    )
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_plus),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .weight(1f)
                                            .align(Alignment.CenterVertically)
                                            .size(10.dp)
                                            .clickable {
                                                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                                tempCartQuantity.intValue += 1
                                                addToCart(value, tempCartQuantity.intValue)
                                            },
                                        colorFilter = ColorFilter.tint(cartBorderColor)
                                    )
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * Forwards the new total quantity, not the change: going from 2 to 3 passes 3, and removing
     * the last unit passes 0.
     */
    fun addToCart(item : AMSPostListValue, cartQuantyty : Int){
        amsProductListener.addToCart(item,quantity = cartQuantyty)
    }

    /**
     * The cart control shows only for an in-stock item of type "simple" that has enableAddToCart
     * set. Out of stock means a stockQuantity of 0 or a stockString that is exactly "Out of
     * stock". For example, a "variable" product or an item with stockQuantity 0 gets false.
     */
    private fun getAddToCartVisibility(item : AMSPostListValue): Boolean {
        val stockQuantity = item.stockQuantity
        val stockString = item.stockString
        val type = item.type

        var addToCartVisibility = false
        if (!(stockQuantity == 0 || stockString == "Out of stock")) {
            if (type.isNotEmpty()) {
                if ((type == "simple")) {
                    addToCartVisibility = item.enableAddToCart
                }
            }
        }

        // Checked last, so a web-view item never shows the cart control, whatever the checks above
        // decided.
        if (item.renderAsWebView) {
            addToCartVisibility = false
        }
        return addToCartVisibility
    }

    /**
     * Returns (badge colour, text colour, label). With enableDiscount off, all three are empty and
     * no badge is drawn. With it on, the label starts as "%". It becomes the number plus "%" only
     * when showDiscountPercentage is non-zero and discountPercentage is a non-empty, non-zero
     * integer string: "25" becomes "25%", while "0" stays "%".
     */
    private fun getDiscountPercentage(item : AMSPostListValue): Triple<String, String, String> {


        var discountColor = ""
        var discountTextColor = ""
        var discounPersentage = ""

        if (item.enableDiscount) {
            discountColor = item.discountBadgeColor
            discounPersentage = "%"

            if (item.showDiscountPercentage == 0)
                discountTextColor = item.discountTextColor
            else {
                discountTextColor = item.discountTextColor

                if (item.discountPercentage.isNotEmpty() && item.discountPercentage.toInt() != 0) {
                    discounPersentage = item.discountPercentage + "%"
                }
            }
        }

        return Triple(discountColor,discountTextColor,discounPersentage)
    }

    /**
     * getFontStyle calls this only when hasDynamicFonts is false, so on that path the family built
     * in the else branch below is returned. The two bundled families differ: the one in the run
     * block maps Light, Normal and Medium to the regular file and adds a Bold file.
     */
    private fun getFontName(): FontFamily {
        val currentTypeface: FontFamily

        // Check if dynamic fonts are available
        if (AMSFontUtils.hasDynamicFonts) {
            // Try to get dynamic font from AMSFontUtils
            currentTypeface = AMSFontUtils.getCurrentParagraphFont() ?: run {
                // Fallback to the bundled Outfit fonts if no paragraph font is set

                FontFamily(
                    Font(R.font.outfit_regular, FontWeight.Light),
                    Font(R.font.outfit_regular, FontWeight.Normal),
                    Font(R.font.outfit_regular, FontWeight.Medium),
                    Font(R.font.outfit_bold, FontWeight.Bold)
                )
            }
        } else {
            // Uses separate light, regular, medium and semi-bold files and has no Bold entry, so
            // the Bold styles h1 and h6 are resolved by Compose's weight matching from these four.
            val defaultTypeface = FontFamily(
                Font(R.font.outfit_regular, FontWeight.Normal),
                Font(R.font.outfit_light, FontWeight.Light),
                Font(R.font.outfit_medium, FontWeight.Medium),
                Font(R.font.outfit_semi_bold, FontWeight.SemiBold)
            )
            currentTypeface = defaultTypeface
        }

        return currentTypeface
    }

    /**
     * Returns the item's stockString only when showOutOfStock is exactly 1. Any other value gives
     * "", which the grid treats as no label and the list as an invisible one.
     */
    private fun getStockString(item : AMSPostListValue): String {

        var stock = ""
        if (item.showOutOfStock == 1) {
            val stockString = item.stockString

            if (stockString.isNotEmpty()) {
                stock = stockString
            }
        }
        return stock
    }

    /**
     * Relays the listener's answer for this product id to the caller. The cart code changes state
     * only inside the callback, so it works whether the answer arrives at once or later.
     */
    private fun isIAP(productId: String, isIAP:(Boolean)-> Unit) {
        amsProductListener.isIAP(productId) {
            isIAP(it)
        }
    }

    /**
     * An empty reviews field gives 0f, which the rating rows hide; otherwise the string is parsed
     * as a Float, so "4.5" becomes 4.5f.
     */
    private fun getReviews(item : AMSPostListValue): Float {
        var rating = 0.0f
        if (item.reviews.isNotEmpty()) {
            val reviews = item.reviews
            rating = reviews.toFloat()
        }
        return rating
    }

    /**
     * Both layouts call this from their whole-item click, after preventMultipleClicks() has
     * returned true.
     */
    private fun onClick(data: AMSPostListValue) {
        amsProductListener.openProductDetails(data)
    }

    /**
     * Passes the wanted state (true to add, false to remove) to the listener and relays its
     * success flag. Callers toggle their heart only when that flag is true.
     */
    fun wishlistClicked(
        itemId: String,
        isAdded: Boolean,
        isSuccess: (Boolean) -> Unit
    ) {
        amsProductListener.wishlistClicked(
            itemId, isAdded
        ) { status: Boolean ->
            isSuccess(status)
        }
    }

    /**
     * Returns (first, second). first comes from price or salePrice; second comes from salePrice
     * and is filled only for an item that is on sale with a non-zero priceNum. For example, with
     * salePrice 80, priceNum 100 and onSale, first is built from price and second from 80. When
     * not on sale, or when priceNum is 0, first is built from salePrice and second is empty. With
     * no salePrice, first comes from price, or is empty if price is empty too.
     */
    private fun getPrice(data: AMSPostListValue): Pair<String, String> {
        val priceNum = data.priceNum
        var priceNumf = 0F
        if (priceNum.isNotEmpty()){
            // An empty or unparseable priceNum counts as 0, so a sale price then appears as the
            // only price.
            priceNumf = priceNum.toFloatOrNull() ?: 0f
        }

        val price = data.price
        val salePrice = data.salePrice
        // Both values start as empty Spanned, so any branch that does not assign one leaves that
        // string empty.
        var mainPrice: Spanned = Html.fromHtml("", Html.FROM_HTML_MODE_COMPACT)
        var salesPrice: Spanned = Html.fromHtml("", Html.FROM_HTML_MODE_COMPACT)

        if (data.salePrice.isNotEmpty()) {
            if (priceNumf != 0F) {

                // This is the only case that fills salesPrice, which is what the layouts test to
                // show the two-price form.
                if (data.onSale) {
                    mainPrice = Html.fromHtml(
                        "<s><font color='#a1a1a1'>$price</font></s>",
                        Html.FROM_HTML_MODE_COMPACT
                    )
                    salesPrice = Html.fromHtml(
                        "<font color='#000000'> $salePrice</font>",
                        Html.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    mainPrice = Html.fromHtml(
                        "<font color='#000000'> $salePrice</font>",
                        Html.FROM_HTML_MODE_COMPACT
                    )
                }

            } else {
                mainPrice = Html.fromHtml(
                    "<font color='#000000'> $salePrice</font>",
                    Html.FROM_HTML_MODE_COMPACT
                )
            }
        } else {
            if (data.price.isNotEmpty())
                mainPrice = Html.fromHtml(
                    "<font color='#000000'>$price</font>",
                    Html.FROM_HTML_MODE_COMPACT
                )
        }

        // The string templates call Spanned.toString(), which keeps the characters but drops the
        // spans, so the colour and strike markup above does not reach the screen. The composables
        // apply their own colours and line-through. The text is then passed through
        // AMSViewUtils.asHtmlString2.
        return Pair(
            AMSViewUtils.asHtmlString2("$mainPrice"),
            AMSViewUtils.asHtmlString2("$salesPrice")
        )
    }

    /**
     * Returns (enabled, text). With enableRating on, the text is ratingCount in parentheses, so 12
     * becomes "(12)"; with it off, the result is (false, ""). The rating rows read only the text.
     */
    private fun getRatingVisibility(item : AMSPostListValue): Pair<Boolean, String> {
        var ratingVisibility = false
        var ratingText = ""

        if (item.enableRating) {
            ratingText = ""
            if ("${item.ratingCount}".isNotEmpty())
                ratingText = "(${item.ratingCount})"

            ratingVisibility = true
        } else {
            ratingVisibility = false
        }
        return Pair(ratingVisibility,ratingText)
    }

    /**
     * Draws one dot per image, centred in a lazy row. The current page is a 12dp dot in
     * selectedColor and the others are 10dp dots in unSelectedColor, each with 2dp padding. A
     * totalDots of 0 draws nothing, and a selectedIndex outside 0 until totalDots highlights no
     * dot.
     */
    @Composable
    fun DotsIndicator(
        totalDots: Int,
        selectedIndex: Int,
        selectedColor: Color,
        unSelectedColor: Color
    ) {

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Center
        ) {
            // items(totalDots) creates one entry per index from 0 to totalDots − 1, and each entry
            // is compared with selectedIndex.
            items(totalDots) { index ->
                if (index == selectedIndex) {
                    Box(
                        modifier = Modifier
                            .padding(2.dp)
                            .clip(CircleShape)
                            .size(12.dp)
                            .background(selectedColor)
                    ) {

                    }
                } else {
                    Box(
                        modifier = Modifier
                            .padding(2.dp)
                            .clip(CircleShape)
                            .size(10.dp)
                            .background(unSelectedColor)
                    ) {

                    }
                }
            }
        }
    }

    /**
     * Helpers that read and write a MutableState<Boolean> supplied by the caller; the companion
     * holds no state of its own.
     */
    companion object {
        /** Wishlist status of a row, held in Compose state so the heart redraws on change. */
        fun getWishListState(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

        /**
         * Writing value goes through Compose state, so any composable that reads this state
         * recomposes.
         */
        fun setWishListState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }

    /**
     * Paging's diff callback: items are first matched by itemId, and matched items are then
     * compared with equals to decide whether the cell is rebound.
     */
    object DataDifferentiator : DiffUtil.ItemCallback<AMSPostListValue>() {
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(
            oldItem: AMSPostListValue,
            newItem: AMSPostListValue
        ): Boolean {
            // Whether a change to fields such as cartQuantity or isWishListed triggers a rebind
            // depends on how AMSPostListValue implements equals.
            return oldItem == newItem
        }

        /**
         * Two items that both have a null itemId also count as the same item.
         */
        override fun areItemsTheSame(
            oldItem: AMSPostListValue,
            newItem: AMSPostListValue
        ): Boolean {
            // Items are the same product when their ids match.
            return oldItem.itemId == newItem.itemId
        }
    }



    /**
     * Holds only the ComposeView; all per-item state lives in the composition that
     * onBindViewHolder sets.
     */
    class CustomViewHolder(val compView: ComposeView) : RecyclerView.ViewHolder(compView)
}
