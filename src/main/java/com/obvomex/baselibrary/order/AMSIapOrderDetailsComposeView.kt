/*
 * Renders the details screen for an in-app purchase order as three stacked bordered cards: the
 * order id, status and date, then one row per product, then a price summary. AMSIapOrderDetails
 * reads theme colors from AMSThemeColorUtils and fonts from AMSFontUtils. It passes the labels
 * through rememberTranslatedStaticText and the status and date values through
 * rememberTranslatedDynamicText, then hands the results to DetailCard, DetailRow and ProductRow.
 * DetailCard draws the shared card frame, and DetailRow sets a label and its value at opposite
 * ends of one line. ProductRow shows either a platform icon or a remote image for each product.
 */
package com.obvomex.baselibrary.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obvomex.baselibrary.R
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import com.obvomex.baselibrary.utils.AMSThemeColorUtils

/**
 * Builds the whole order screen from one AMSIapOrderDetailsValue, with no state of its own beyond
 * the remembered translations.
 */
@Composable
fun AMSIapOrderDetails(value: AMSIapOrderDetailsValue) {
    // The same primary and secondary pair colors every card, so changing these getters recolors
    // the whole screen at once.
    val orderBackground = AMSThemeColorUtils.getOrderBackColor()
    val boxBackColor = AMSThemeColorUtils.getOrderBoxBackColor()
    val boxBorderColor = AMSThemeColorUtils.getOrderBorderColor()
    val primary = AMSThemeColorUtils.getOrderPrimaryColor()
    val secondary = AMSThemeColorUtils.getOrderSecondaryColor()
    // Only labels and the status and date values are translated; orderId, subtotal, total and
    // product data are shown exactly as given.
    val translatedOrderId = rememberTranslatedStaticText(value.orderIdLabel)
    val translatedStatus = rememberTranslatedStaticText(value.statusLabel)
    val translatedDate = rememberTranslatedStaticText(value.dateLabel)
    val translatedSubtotal = rememberTranslatedStaticText(value.subtotalLabel)
    val translatedTotal = rememberTranslatedStaticText(value.totalLabel)
    val translatedPriceSummary = rememberTranslatedStaticText(value.priceSummaryTitle)
    val translatedStatusValue = rememberTranslatedDynamicText(value.status)
    val translatedDateValue = rememberTranslatedDynamicText(value.date)
    // isStatusError changes only the status value's color to a fixed error color, while its label
    // keeps the secondary color like every other label.
    val statusColor = if (value.isStatusError) Color(0xFFE53935) else primary

    // spacedBy puts an 8dp gap between the three cards, and the outer padding keeps them 9dp from
    // the screen's side edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(orderBackground)
            .padding(horizontal = 9.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The first row has topPadding 0dp, so it sits right at the card's 12dp inner padding, and
        // the next two rows follow 13dp apart.
        DetailCard(background = boxBackColor, borderColor = boxBorderColor) {
            DetailRow(
                translatedOrderId,
                value.orderId,
                secondary,
                primary,
                topPadding = 0.dp,
                labelFontSize = 11.sp,
                valueFontSize = 13.sp,
                labelFontFamily = AMSFontUtils.getCurrentParagraphFont(),
                valueFontFamily = AMSFontUtils.getCurrentHeadingFont() ?: AMSFontUtils.getCurrentParagraphFont(),
                labelFontWeight = FontWeight.Medium,
                valueFontWeight = FontWeight.SemiBold
            )
            // The status row is the only row whose value color depends on the data, through
            // statusColor.
            DetailRow(
                translatedStatus,
                translatedStatusValue,
                secondary,
                statusColor,
                topPadding = 13.dp,
                labelFontSize = 11.sp,
                valueFontSize = 13.sp,
                labelFontFamily = AMSFontUtils.getCurrentParagraphFont(),
                valueFontFamily = AMSFontUtils.getCurrentHeadingFont() ?: AMSFontUtils.getCurrentParagraphFont(),
                labelFontWeight = FontWeight.Medium,
                valueFontWeight = FontWeight.SemiBold
            )
            DetailRow(
                translatedDate,
                translatedDateValue,
                secondary,
                primary,
                topPadding = 13.dp,
                labelFontSize = 11.sp,
                valueFontSize = 13.sp,
                labelFontFamily = AMSFontUtils.getCurrentParagraphFont(),
                valueFontFamily = AMSFontUtils.getCurrentHeadingFont() ?: AMSFontUtils.getCurrentParagraphFont(),
                labelFontWeight = FontWeight.Medium,
                valueFontWeight = FontWeight.SemiBold
            )
        }

        // Products appear in list order; an empty list still draws this card, holding nothing but
        // its border and 12dp padding.
        DetailCard(background = boxBackColor, borderColor = boxBorderColor) {
            value.products.forEach { product ->
                ProductRow(product, primary, secondary)
            }
        }

        // The subtotal is 11sp in the secondary color and the total is 15sp in primary, so the
        // total stands out beneath the title.
        DetailCard(background = boxBackColor, borderColor = boxBorderColor) {
            Text(
                text = translatedPriceSummary,
                fontSize = 15.sp,
                fontFamily = AMSFontUtils.getCurrentHeadingFont() ?: AMSFontUtils.getCurrentParagraphFont(),
                fontWeight = FontWeight.SemiBold,
                color = primary
            )
            DetailRow(
                translatedSubtotal,
                value.subtotal,
                secondary,
                secondary,
                topPadding = 20.dp,
                labelFontSize = 11.sp,
                valueFontSize = 11.sp,
                labelFontFamily = AMSFontUtils.getCurrentParagraphFont(),
                valueFontFamily = AMSFontUtils.getCurrentParagraphFont(),
                labelFontWeight = FontWeight.Medium,
                valueFontWeight = FontWeight.Medium
            )
            DetailRow(
                translatedTotal,
                value.total,
                primary,
                primary,
                topPadding = 20.dp,
                labelFontSize = 15.sp,
                valueFontSize = 15.sp,
                labelFontFamily = AMSFontUtils.getCurrentParagraphFont(),
                valueFontFamily = AMSFontUtils.getCurrentHeadingFont() ?: AMSFontUtils.getCurrentParagraphFont(),
                labelFontWeight = FontWeight.SemiBold,
                valueFontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * clip comes first, so the border and background both follow the 10dp rounded corners; padding
 * comes last, so content sits 12dp inside them.
 */
@Composable
private fun DetailCard(
    background: Color,
    borderColor: Color,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .border(1.dp, borderColor, RoundedCornerShape(10.dp))
            .background(background)
            .padding(12.dp),
        content = content
    )
}

/**
 * SpaceBetween pushes the label to the start and the value to the end, and Alignment.Top lines up
 * their tops when sizes differ, such as an 11sp label beside a 13sp value. Every caller passes
 * topPadding, so the 20dp default is never used here.
 */
@Composable
private fun DetailRow(
    label: String,
    value: String,
    labelColor: Color,
    valueColor: Color,
    topPadding: Dp = 20.dp,
    labelFontSize: TextUnit,
    valueFontSize: TextUnit,
    labelFontFamily: FontFamily?,
    valueFontFamily: FontFamily?,
    labelFontWeight: FontWeight,
    valueFontWeight: FontWeight
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = topPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            fontSize = labelFontSize,
            fontFamily = labelFontFamily,
            fontWeight = labelFontWeight,
            color = labelColor
        )
        Text(
            text = value,
            fontSize = valueFontSize,
            fontFamily = valueFontFamily,
            fontWeight = valueFontWeight,
            color = valueColor
        )
    }
}

@Composable
internal fun ProductRow(
    product: AMSOrderProductItem,
    titleColor: Color,
    secondaryColor: Color
) {
    // The context supplies the resources and package name used by the getIdentifier lookups below.
    val context = LocalContext.current
    // A null paymentPlatform becomes an empty string, which contains no "ios", so that product
    // gets the Android icon; lowercasing lets "iOS" or "IOS" match.
    val platform = product.paymentPlatform?.lowercase().orEmpty()
    val fallbackIcon = if (platform.contains("ios")) R.drawable.iap_ios else R.drawable.iap_android
    // A non-null androidIapPlatform is used as the resource name in place of the two bundled
    // names.
    val iconName = product.androidIapPlatform ?: if (platform.contains("ios")) "iap_ios" else "iap_android"
    // An icon provided by the app (mipmap first, then drawable) overrides the bundled platform icon.
    val mipmapId = context.resources.getIdentifier(iconName, "mipmap", context.packageName)
    // getIdentifier returns 0 when the package has no resource of that name and type, and the when
    // below tests for that.
    val drawableId = context.resources.getIdentifier(iconName, "drawable", context.packageName)
    // Example: paymentPlatform "iOS" and androidIapPlatform null give iconName "iap_ios"; if the
    // app has neither a mipmap nor a drawable by that name, both ids are 0 and R.drawable.iap_ios
    // is used. If androidIapPlatform is "my_icon" and only a drawable exists, drawableId wins.
    val iconRes = when {
        mipmapId != 0 -> mipmapId
        drawableId != 0 -> drawableId
        else -> fallbackIcon
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp, bottom = 12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Both branches draw an 87dp rounded square with the same background, so IAP and regular
        // products line up in the text column.
        if (product.isIap) {
            Box(
                modifier = Modifier
                    .size(87.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFFEBEBEB)),
                contentAlignment = Alignment.Center
            ) {
                // The 18dp padding leaves a 51dp area inside the 87dp box, and Fit scales the icon
                // to that area without cropping it.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(18.dp),
                    contentScale = ContentScale.Fit
                )
            }
        } else {
            // Crop fills the whole 87dp square with the loaded image and cuts off whatever falls
            // outside it.
            AsyncImage(
                model = product.imageUrl ?: "",
                contentDescription = "",
                modifier = Modifier
                    .size(87.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFFEBEBEB)),
                contentScale = ContentScale.Crop
            )
        }

        // weight(1f) gives the text column the width left after the image and its 10dp gap, so
        // long titles wrap inside it, up to two lines.
        Column(
            modifier = Modifier
                .padding(start = 10.dp, top = 3.dp)
                .weight(1f)
        ) {
            Text(
                text = product.title,
                fontSize = 15.sp,
                fontFamily = AMSFontUtils.getCurrentHeadingFont() ?: AMSFontUtils.getCurrentParagraphFont(),
                color = titleColor,
                maxLines = 2
            )
            // A blank idText is skipped entirely, so its 4dp top gap is not left behind either.
            if (product.idText.isNotBlank()) {
                Text(
                    text = product.idText,
                    modifier = Modifier.padding(top = 4.dp),
                    fontSize = 11.sp,
                    fontFamily = AMSFontUtils.getCurrentParagraphFont(),
                    color = secondaryColor
                )
            }
            Row(
                modifier = Modifier.padding(top = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Subtotal and status label share one row; a blank subtotal drops its text, and
                // the status label then starts at its own 5dp padding.
                if (product.subtotal.isNotBlank()) {
                    Text(
                        text = product.subtotal,
                        fontSize = 11.sp,
                        fontFamily = AMSFontUtils.getCurrentHeadingFont()
                            ?: AMSFontUtils.getCurrentParagraphFont(),
                        color = titleColor
                    )
                }
                // Because rememberTranslatedStaticText sits inside this branch, it runs only for
                // IAP products, and non-IAP rows show no status label.
                if (product.isIap) {
                    Text(
                        text = rememberTranslatedStaticText(product.orderStatusLabel),
                        modifier = Modifier.padding(start = 5.dp),
                        fontSize = 11.sp,
                        fontFamily = AMSFontUtils.getCurrentParagraphFont(),
                        color = secondaryColor
                    )
                }
            }
        }
    }
}
