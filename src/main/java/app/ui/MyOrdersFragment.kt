/*
 * Shows the user's order list in a Compose view hosted by a fragment, drawing the orders from one
 * of two sources. When the settings disable the login module, locally stored in-app-purchase
 * records are shown at once and then checked against the server through the shared orders view
 * model, with changed records written back and the list redrawn. Otherwise a logged-in user's
 * orders are requested through the fragment's own view model. Every list goes through
 * buildOrderItem for display and buildOrderMap for lookup, and orderMap has to stay keyed the same
 * way as the shown ids so that openOrderDetail can find the clicked order.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.font.AppLogger
import app.premium.OrdersStore
import app.repository.MyOrdersRepository
import app.valnofen.android.MainApplication
import app.valnofen.android.R
import app.valnofen.android.databinding.FragmentMyOrdersBinding
import app.valnofen.android.network.API
import app.valnofen.android.network.APIData
import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.models.order.OrderListResponse
import app.valnofen.android.ui.activities.HomeActivity
import app.ui.base.BaseFragment
import app.ui.callbacks.LiveDataObserver
import app.viewmodel.BookmarkViewModel3
import app.viewmodel.MyOrdersViewModel
import com.obvomex.baselibrary.order.AMSOrderListItem
import com.obvomex.baselibrary.order.AMSOrderProductItem
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBarListener
import kotlinx.coroutines.launch
import app.repository.BaseRepository

/**
 * Draws a header row and, below it, either the downloads screen or the orders list. The
 * hide_download_button resource decides whether the header offers the My Downloads toggle at all.
 */
@Composable
fun MyOrdersComposable(
    items: List<AMSOrderListItem>,
    isLoading: Boolean,
    fragment: MyOrdersFragment
) {
    AMSComponentsTheme(
        colorHub = AMSComponentsTheme.josefinSans(),
        darkMode = false
    ) {

        // Held with remember so it survives recomposition; tapping My Downloads flips it and swaps
        // the content of the Box below.
        var showMyDownloads by remember { mutableStateOf(false) }
        val context = LocalContext.current
        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 10.dp, top = 4.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                if(!context.resources.getBoolean( R.bool.hide_download_button))
                {
                    // weight(1f) lets the title take the row's free space, which pushes the toggle
                    // to the far end.
                    Text(
                        text = "Orders",
                        style = AMSComponentsTheme.typography.titleSmall.copy(
                            color = AMSComponentsTheme.colorHub.onSurface
                        ),
                        modifier = Modifier.weight(1f)
                    )
                    Text(
                        text = "My Downloads",
                        style = AMSComponentsTheme.typography.bodyLarge.copy(
                            color =
                                if (showMyDownloads) AMSComponentsTheme.colorHub.primary
                                else AMSComponentsTheme.colorHub.onSurface
                        ),
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = false),
                            onClick = { showMyDownloads = !showMyDownloads }
                        )
                    )
                }
                else{
                    Text(
                        text = "Orders",
                        style = AMSComponentsTheme.typography.titleSmall.copy(
                            color = AMSComponentsTheme.colorHub.onSurface
                        ),
                        modifier = Modifier.weight(1f)
                    )
                }
            }
            // Weighted so the list or the downloads screen fills the column height left under the
            // header.
            Box(modifier = Modifier.weight(1f)) {
                if (showMyDownloads ) {
                    MyDownloadScreen()
                } else {
                    // Clicks go back to the fragment, which resolves the id through orderMap; the
                    // labels come from the fragment's string resources.
                    AMSOrdersScreen(
                        orders = items,
                        isLoading = isLoading,
                        onOrderClick = { orderId -> fragment.openOrderDetail(orderId) },
                        labels = AMSOrdersScreenLabels(
                            loadingText = fragment.getString(R.string.loading_),
                            orderIdSeparator = "",
                            iapProductIdTemplate = fragment.getString(R.string.iap_product_id_label)
                        )
                    )
                }
            }
        }
    }
}

/**
 * Uses two view models: the base one (BookmarkViewModel3) loads logged-in orders, while viewModel5
 * is scoped to the activity, so the selected order it holds outlives this fragment.
 */
class MyOrdersFragment : BaseFragment<BookmarkViewModel3, FragmentMyOrdersBinding, MyOrdersRepository>(),
    AMSTitleBarListener {

    internal val viewModel5 by activityViewModels<MyOrdersViewModel>()
    /**
     * Maps the ids shown in the list to the full orders. It stays empty until a list is built, so
     * a click before then finds nothing, and it is replaced each time a new list is shown.
     */
    internal var orderMap: Map<String, OrderListResponse> = emptyMap()

    override fun inflateBinding(inflater: LayoutInflater, viewGroup: ViewGroup?): FragmentMyOrdersBinding =
        FragmentMyOrdersBinding.inflate(inflater, viewGroup, false)

    override fun getRepository(): MyOrdersRepository =
        MyOrdersRepository(remoteDataSource.buildApi(ApiInterface::class.java))

    override fun getViewModelClass() = BookmarkViewModel3::class.java

    override fun onLeftButtonClick(leftButton: AMSTitleBar.LeftButtonType) { handleLeftButton(leftButton, this) } 

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleBarOrders.setTitleBarListener(this)
        binding.titleBarOrders.setTitleBarHeading(getString(R.string.orders))
        // The left button is a menu only when the fragment is opened from the bottom bar inside a
        // HomeActivity whose side menu is enabled; every other case gets a back button.
        if (arguments?.getBoolean(API.FROM_BOTTOM) == true && requireActivity() is HomeActivity) {
            if ((requireActivity() as HomeActivity).isSideMenuEnabled) {
                binding.titleBarOrders.setLeftButton(AMSTitleBar.LeftButtonType.MENU)
            } else {
                binding.titleBarOrders.setLeftButton(AMSTitleBar.LeftButtonType.BACK)
            }
        } else {
            binding.titleBarOrders.setLeftButton(AMSTitleBar.LeftButtonType.BACK)
        }

        // The server response (GET orders) for logged-in users arrives here; OrdersLambda keys
        // the orders for clicks and shows them.
        viewModel.bookmarkStatus.observe(viewLifecycleOwner, LiveDataObserver({ bookmarkStatus ->
            if (bookmarkStatus != null) OrdersLambda(this, 0)(bookmarkStatus)
        }))

        val settingsData = APIData.getInstance().getSettingsData(requireContext())
        val disableLoginSignup = settingsData?.general1?.login_settings?.disable_login_signup_module
        // A value of 1 selects the purchase-record path and returns before any login check. Any
        // other value, including a missing setting, falls through to the login path.
        if (disableLoginSignup == 1) {
            // Login module disabled: load orders from IAP store and verify with server
            val iapRecords = OrdersStore.loadRecords(requireContext())
            val orderItems = iapRecords.map { buildOrderItem(it) }
            orderMap = buildOrderMap(iapRecords)
            // With no stored records, the list shows as loading until the server check answers.
            showOrders(orderItems, isLoading = iapRecords.isEmpty())

            val application = requireContext().applicationContext as MainApplication
            // The coroutine is tied to the view's lifecycle, while the application scope is handed
            // to the verification itself.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel5.verifyIapOrdersForNonLoggedInUser(
                    applicationScope = application.applicationScope,
                    datasetUpdateCallback = { datasetResponse ->
                        val updated = ArrayList<AMSOrderListItem>(iapRecords.size)
                        for (record in iapRecords) {
                            val id = record.id
                            // Builds the same key that buildOrderMap uses: the numeric id when
                            // present, otherwise "#" plus the purchase order id. For example, id
                            // null and iapOrderId "abc" gives "#abc", and that is the key looked
                            // up in order_info.
                            val key = if (id != null) id.toString() else "#${record.iapOrderId}"
                            val datasetItem = datasetResponse.order_info?.get(key)
                            val nr = updateOrderRecordFromDataset(record, datasetItem)
                            // Records that the dataset does not change are shown as stored. This
                            // list is only returned to the view model, and nothing is persisted
                            // here.
                            updated.add(buildOrderItem(if (nr.shouldUpdate) nr.record else record))
                        }
                        updated
                    },
                    onDatasetReady = { datasetResponse ->
                        datasetResponse?.let { dr ->
                            var updated = false
                            // Unlike the dataset callback above, this pass writes each changed
                            // record to the store.
                            for (record in iapRecords) {
                                val id = record.id
                                val key = if (id != null) id.toString() else "#${record.iapOrderId}"
                                val datasetItem = dr.order_info?.get(key)
                                val nr = updateOrderRecordFromDataset(record, datasetItem)
                                if (nr.shouldUpdate) {
                                    updated = true
                                    OrdersStore.upsertOrder(nr.record, requireContext())
                                }
                            }
                            // After any write, the records are reloaded from the store so that
                            // orderMap and the list match what was saved. A null response skips
                            // this block and leaves the screen as it was.
                            if (updated) {
                                val refreshedRecords = OrdersStore.loadRecords(requireContext())
                                orderMap = buildOrderMap(refreshedRecords)
                                val refreshed = refreshedRecords.map { buildOrderItem(it) }
                                showOrders(refreshed, isLoading = false)
                            } else {
                                // Nothing changed, so the first list is shown again with loading
                                // turned off.
                                showOrders(orderItems, isLoading = false)
                            }
                        }
                    },
                    nativeOrders = emptyList()
                )
            }
            // Keeps the login path below from running in this mode.
            return
        }

        val loginData = APIData.getInstance().getLoginData(requireContext())
        // Sent as "<token type> <access token>"; whether the user is logged in depends only on a
        // non-empty access token, not on this string.
        val bearerToken = "${loginData?.token_type} ${loginData?.access_token}".trim()
        val isLoggedIn = loginData?.access_token?.isNotEmpty() == true
        if (!isLoggedIn) {
            // When not logged in, an empty list that is not loading is all the user sees.
            showOrders(emptyList(), isLoading = false)
        } else {
            // Logged in: show an empty loading list and request the orders from the server
            showOrders(emptyList(), isLoading = true)
            // The response is delivered to the bookmarkStatus observer registered above.
            viewModel.loadBookmarkStatus(bearerToken, API.amsMasterToken)
        }
    }

    /**
     * The order reaches the detail screen through the shared view model; the screen itself gets
     * only a fixed title and the from-order flag. runOnUiThread allows a call from any thread.
     */
    fun openOrderDetail(orderId: String) {
        requireActivity().runOnUiThread {
            // An id that is not in orderMap stores null as the selected order.
            viewModel5.selectedOrder.value = orderMap[orderId]
            addFragment(IapOrderDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString("order_detailed_title", "Order Details")
                    putBoolean("from_order_screen", true)
                }
            })
        }
    }

    /**
     * Turns one order into a list row. isIapOrder true selects the purchase fields for id, date,
     * price, status and product; otherwise the regular order fields and line items are used.
     */
    fun buildOrderItem(order: OrderListResponse): AMSOrderListItem {
        val isNonLoggedIn = order.isIapOrder == true
        // For example, an IAP order with iapOrderId "abc" gives "#abc", a regular order with id
        // 1234 gives "#1234", and one with no id gives just "#".
        val orderId = if (isNonLoggedIn && !order.iapOrderId.isNullOrBlank()) {
            "#${order.iapOrderId}"
        } else {
            "#${order.id ?: ""}"
        }
        val date = if (isNonLoggedIn) {
            AppLogger.formatDate(order.iapCreatedAt) ?: ""
        } else {
            AppLogger.formatDate(order.dateCreated) ?: ""
        }
        // For a regular order the currency symbol goes in front of the total, so "$" and "25.00"
        // give "$25.00". An IAP order with a blank price also falls back to this.
        val price = buildString {
            if (isNonLoggedIn && !order.iapProductPrice.isNullOrBlank()) {
                append(order.iapProductPrice)
            } else {
                append(order.currencySymbol ?: "")
                append(order.total ?: "")
            }
        }
        // IAP orders show their verification status instead of the order status.
        val rawStatus = if (isNonLoggedIn) order.verificationStatus else order.status

        // Both branches drop products whose title and id text are both blank, so a row can end up
        // with no products.
        val products = if (isNonLoggedIn) {
            val productId = order.iapProductId?.takeIf { it.isNotBlank() }
            listOf(
                AMSOrderProductItem(
                    idText = if (productId != null) getString(R.string.product_id_label, productId) else "",
                    title = order.productTitle ?: "",
                    imageUrl = null,
                    subtotal = order.iapProductPrice ?: "",
                    isIap = true,
                    paymentPlatform = order.paymentPlatform,
                    androidIapPlatform = run {
                        // The check ignores case, so "iOS" and "ios_store" both map to iap_ios; a
                        // null or any other platform counts as Android.
                        val platform = order.paymentPlatform ?: ""
                        if (platform.lowercase().startsWith("ios")) "iap_ios" else "iap_android"
                    },
                    orderStatusLabel = getString(R.string.orderstatus)
                )
            ).filterNot { it.title.isBlank() && it.idText.isBlank() }
        } else {
            (order.lineItems ?: emptyList()).map { lineItem ->
                val subtotal      = lineItem.subtotal?.takeIf { it.isNotBlank() } ?: lineItem.total?.takeIf { it.isNotBlank() }
                val productId     = lineItem.productId?.takeIf { it.isNotBlank() }
                // The subtotal falls back to the line's total when blank, and the image falls back
                // to the order thumbnail when the image src is blank or missing.
                AMSOrderProductItem(
                    idText   = if (productId != null) getString(R.string.product_id_label, productId) else "",
                    title    = lineItem.name ?: "",
                    imageUrl = lineItem.image?.src?.takeIf { it.isNotBlank() } ?: lineItem.amsOrderThumbnail,
                    subtotal = if (subtotal != null) "${order.currencySymbol ?: ""}$subtotal" else "",
                    isIap    = false,
                    paymentPlatform = null,
                    androidIapPlatform = null,
                    orderStatusLabel = ""
                )
            }.filterNot { it.title.isBlank() && it.idText.isBlank() }
        }

        // id reuses the numeric id or, failing that, the display id, which for an IAP order equals
        // buildOrderMap's "#" key. status gets its first letter capitalised, so "completed" shows
        // as "Completed".
        return AMSOrderListItem(
            id        = order.id?.toString() ?: orderId,
            orderId   = orderId,
            date      = date,
            status    = rawStatus?.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() } ?: "",
            totalText = price,
            products  = products,
            isIap     = isNonLoggedIn
        )
    }

    // Maps both the numeric order id and "#<iap order id>" to the order, skipping blank keys.
    private fun buildOrderMap(orders: List<OrderListResponse>): Map<String, OrderListResponse> {
        // LinkedHashMap keeps the list's order. When a later order repeats a key, it overwrites
        // the earlier entry.
        val map = LinkedHashMap<String, OrderListResponse>()
        for (order in orders) {
            order.id?.toString()?.takeIf { it.isNotBlank() }?.let { map[it] = order }
            order.iapOrderId?.takeIf { it.isNotBlank() }?.let { map["#$it"] = order }
        }
        return map
    }

    /**
     * Each call replaces the Compose content with the given list and loading flag.
     */
    fun showOrders(items: List<AMSOrderListItem>, isLoading: Boolean) {
        binding.ordersComposeView.setContent { MyOrdersComposable(items, isLoading,this@MyOrdersFragment) }
    }
}
