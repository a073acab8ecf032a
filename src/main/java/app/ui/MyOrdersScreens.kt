package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.valnofen.android.R
import app.valnofen.android.network.models.order.OrderListResponse
import app.viewmodel.IapOrderInfo
import com.obvomex.baselibrary.order.AMSOrderList
import com.obvomex.baselibrary.order.AMSOrderListItem
import com.obvomex.baselibrary.utils.AMSFontUtils
import com.obvomex.baselibrary.utils.AMSThemeColorUtils

/** Theme of the orders screens: Material 3 colours and text styles in the app's fonts. */
object AMSComponentsTheme {
    /**
     * Both read the enclosing MaterialTheme, so they reflect AMSComponentsTheme only inside it.
     */
    val colorHub: ColorScheme
        @Composable @ReadOnlyComposable get() = MaterialTheme.colorScheme
    val typography: Typography
        @Composable @ReadOnlyComposable get() = MaterialTheme.typography

    /** Colour set of the kit's default (Josefin Sans) theme, drawn from the current AMS colours. */
    fun josefinSans(): ColorScheme = lightColorScheme(
        primary = AMSThemeColorUtils.orderPrimaryColor,
        onSurface = AMSThemeColorUtils.orderSecondaryColor,
        surface = AMSThemeColorUtils.orderBackColor,
        background = AMSThemeColorUtils.orderBackColor
    )
}

/**
 * In dark mode only the primary colour is carried over. Every other colour is Material's dark
 * default.
 */
@Composable
fun AMSComponentsTheme(colorHub: ColorScheme, darkMode: Boolean, content: @Composable () -> Unit) {
    // Headings use the heading font, then the paragraph font. Body styles use only the paragraph
    // font. With neither font set, Material's default family stays.
    val base = Typography()
    fun TextStyle.app(heading: Boolean) =
        copy(fontFamily = (if (heading) AMSFontUtils.currentHeadingFont else null) ?: AMSFontUtils.currentParagraphFont ?: fontFamily)
    MaterialTheme(
        colorScheme = if (darkMode) darkColorScheme(primary = colorHub.primary) else colorHub,
        typography = base.copy(
            titleSmall = base.titleSmall.app(true),
            bodyLarge = base.bodyLarge.app(false),
            bodyMedium = base.bodyMedium.app(false)
        ),
        content = content
    )
}

/** Texts of the orders list. [iapProductIdTemplate] labels IAP product ids ("%s" gets the id). */
data class AMSOrdersScreenLabels(
    val loadingText: String,
    val orderIdSeparator: String,
    val iapProductIdTemplate: String
)

/** The orders list; a tap reports the order's id. */
@Composable
fun AMSOrdersScreen(
    orders: List<AMSOrderListItem>,
    isLoading: Boolean,
    onOrderClick: (String) -> Unit,
    labels: AMSOrdersScreenLabels
) {
    /**
     * Only the first "#" gets the separator, and an id without one is unchanged. A blank IAP id is
     * filled from the title only when the template holds %s. Example: "ID: %s" with title "Pro"
     * gives "ID: Pro".
     */
    val shown = orders.map { order ->
        order.copy(
            orderId = order.orderId.replaceFirst("#", "#" + labels.orderIdSeparator),
            products = order.products.map { p ->
                if (p.isIap && p.idText.isBlank() && labels.iapProductIdTemplate.contains("%s")) p.copy(idText = labels.iapProductIdTemplate.format(p.title)) else p
            }
        )
    }
    /**
     * While loading, the empty slot shows the loading text instead of the empty-list message.
     */
    AMSOrderList(
        orders = shown,
        isLoading = isLoading,
        emptyMessage = if (isLoading) labels.loadingText else stringResource(R.string.text_orders_list),
        onOrderClick = { onOrderClick(it.id) }
    )
}

/**
 * Downloads tab. The app's backend has no downloadable-files endpoint, so there is nothing to list
 * and the tab says so.
 */
@Composable
fun MyDownloadScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AMSThemeColorUtils.orderBackColor),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "No downloads yet",
            modifier = Modifier.padding(16.dp),
            color = AMSThemeColorUtils.orderSecondary2Color,
            style = AMSComponentsTheme.typography.bodyMedium
        )
    }
}

/** A stored IAP order with the backend's verification state applied; shouldUpdate when it changed. */
data class OrderRecordUpdate(val record: OrderListResponse, val shouldUpdate: Boolean)

/**
 * A null item, a blank status or an unchanged status keeps the record with shouldUpdate false.
 * Example: stored "pending" and backend "verified" give a copy with true.
 */
fun updateOrderRecordFromDataset(record: OrderListResponse, datasetItem: IapOrderInfo?): OrderRecordUpdate {
    val status = datasetItem?.verification_status?.takeIf { it.isNotBlank() }
    return if (status == null || status == record.verificationStatus) OrderRecordUpdate(record, false)
    else OrderRecordUpdate(record.copy(verificationStatus = status), true)
}
