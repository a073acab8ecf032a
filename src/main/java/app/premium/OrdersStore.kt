/*
 * Reads the user's Google Play purchases, caches them as Gson JSON in private SharedPreferences
 * and maps them to OrderListResponse rows. syncPurchases queries in-app and subscription purchases
 * through suspend wrappers around the async BillingClient calls, looks up each product's title and
 * price, rewrites the whole cache and returns the mapped list. loadRecords serves the cache when
 * billing is not ready. upsertOrder writes a verification status back onto the cached record whose
 * token hash equals the order id.
 */
package app.premium

import android.content.Context
import app.valnofen.android.network.models.order.OrderListResponse
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * OrdersStore keeps Google Play Billing orders locally and maps them to the OrderListResponse API model.
 */
object OrdersStore {
    /**
     * Every read and write here uses this file and key, and the value holds the full record list.
     * Changing either one leaves previously cached orders unread.
     */
    private const val IAP_PREFS = "ams_local_iap_orders_v1"
    private const val KEY_RECORDS = "records_json"
    private val gson = Gson()
    private val dateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    /** Extract title and formatted price from a [ProductDetails] for the given billing [productType]. */
    fun extractProductInfo(details: ProductDetails, productType: String): Pair<String, String> {
        val t = details.title?.trim().orEmpty()
        val priceStr =
            if (productType == "inapp") {
                details.oneTimePurchaseOfferDetails?.formattedPrice?.trim() ?: ""
            } else {
                // Any type other than inapp reads the first pricing phase of the first
                // subscription offer; missing offers or phases give an empty price.
                details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
                    ?.formattedPrice?.trim() ?: ""
            }
        return Pair(t, priceStr)
    }

    suspend fun queryPurchases(
        billingClient: BillingClient,
        productId: String,
        productType: String
    ): Any? {
        // Suspends until BillingCallback resumes with the single requested ProductDetails, or with
        // null when the query fails or finds nothing.
        return suspendCancellableCoroutine { continuation ->
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
            val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
            billingClient.queryProductDetailsAsync(params, BillingCallback(continuation))
        }
    }

    /**
     * Resumes with every purchase of productType, or with an empty list when the query fails.
     */
    suspend fun queryProductDetails(billingClient: BillingClient, productType: String): Any? {
        return suspendCancellableCoroutine { continuation ->
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build()
            billingClient.queryPurchasesAsync(params, BillingCallback(continuation))
        }
    }

    /**
     * Sorts the records newest first. The id is the token's hashCode, which upsertOrder relies on.
     * A Play order id is kept only if it is non-blank after trimming and at most 20 chars.
     * Otherwise the id is A followed by the absolute hash in uppercase base 36, so a hash of -1295
     * gives AZZ. A null status is shown as verified.
     */
    private fun toOrderList(list: List<CachedRecord>): ArrayList<OrderListResponse> =
        ArrayList(
            list.sortedByDescending { it.purchaseTimeMillis }
                .map { r ->
                    OrderListResponse(
                        id = r.purchaseToken.hashCode().toLong(),
                        iapOrderId = r.playOrderId?.trim()?.takeIf { it.isNotEmpty() && it.length <= 20 }
                            ?: ("A${java.lang.Long.toString(kotlin.math.abs(r.purchaseToken.hashCode().toLong()), 36).uppercase(Locale.US)}"),
                        iapProductId = r.productId,
                        iapCreatedAt = dateFormat.format(Date(r.purchaseTimeMillis)),
                        iapProductPrice = r.price,
                        verificationStatus = r.verificationStatus ?: "verified",
                        paymentPlatform = "android",
                        productTitle = r.title,
                        isIapOrder = true
                    )
                }
        )

    suspend fun fetchProductDetails(billingClient: BillingClient, productId: String): Serializable {
        // Tries the id as a one-time product first and only then as a subscription, so one lookup
        // can cost two queries. The Pair comes back as Serializable and callers cast it.
        val inappDetails = queryPurchases(billingClient, productId, "inapp") as ProductDetails?
        if (inappDetails != null) return extractProductInfo(inappDetails, "inapp")

        val subsDetails = queryPurchases(billingClient, productId, "subs") as ProductDetails?
        if (subsDetails != null) return extractProductInfo(subsDetails, "subs")

        return Pair("", "")
    }

    /** Query current purchases from Google Play, persist the purchased records and map them to API orders. */
    suspend fun syncPurchases(context: Context, billingClient: BillingClient): Serializable {
        // Without a ready client the cached list is returned and the cache is left untouched.
        if (!billingClient.isReady) return loadRecords(context)

        // Keyed by purchase token, so a purchase returned by both queries is kept once.
        val map = LinkedHashMap<String, Purchase>()
        for (item in queryProductDetails(billingClient, "inapp") as List<*>) {
            val purchase = item as Purchase
            // Only PurchaseState.PURCHASED (1) entries are kept, so pending purchases never reach
            // the cache.
            if (purchase.purchaseState != 1) continue
            map[purchase.purchaseToken] = purchase
        }
        for (item in queryProductDetails(billingClient, "subs") as List<*>) {
            val purchase = item as Purchase
            if (purchase.purchaseState != 1) continue
            map[purchase.purchaseToken] = purchase
        }

        val records = ArrayList<CachedRecord>()
        for (purchase in map.values) {
            // Purchases with no product id are skipped. Only the first product of a multi-product
            // purchase is recorded.
            val firstSku = purchase.products.firstOrNull() ?: continue
            @Suppress("UNCHECKED_CAST")
            val productInfo = fetchProductDetails(billingClient, firstSku) as Pair<String, String>
            val title = productInfo.first.takeIf { it.isNotBlank() } ?: "Unknown"
            val price = productInfo.second.takeIf { it.isNotBlank() } ?: "Unknown"

            val purchaseToken = purchase.purchaseToken
            val purchaseTime = purchase.purchaseTime
            val orderId = purchase.orderId?.takeIf { it.isNotBlank() }

            // New records start with a null verificationStatus, so a status stored earlier by
            // upsertOrder does not survive this rewrite.
            records.add(CachedRecord(purchaseToken, firstSku, title, price, purchaseTime, orderId))
        }
        records.sortByDescending { it.purchaseTimeMillis }
        // The cache is replaced by this list, so purchases Play no longer returns drop out of it.
        context.applicationContext
            .getSharedPreferences(IAP_PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_RECORDS, gson.toJson(records))
            .apply()
        return toOrderList(records)
    }

    /** Stores [order]'s verification state on the cached purchase it was built from (matched by id). */
    fun upsertOrder(order: OrderListResponse, context: Context) {
        val prefs = context.applicationContext.getSharedPreferences(IAP_PREFS, Context.MODE_PRIVATE)
        val records = readRecords(prefs.getString(KEY_RECORDS, null))
        // Matches on the same hashCode-derived id that toOrderList assigns. When nothing matches,
        // no record is added.
        val updated = records.map { r ->
            if (r.purchaseToken.hashCode().toLong() == order.id) r.copy(verificationStatus = order.verificationStatus) else r
        }
        // Data-class equality means the write happens only when some status actually changed.
        if (updated != records) prefs.edit().putString(KEY_RECORDS, gson.toJson(updated)).apply()
    }

    /** Load persisted active records and map them to API orders. */
    fun loadRecords(context: Context): ArrayList<OrderListResponse> {
        val json =
            context
                .applicationContext
                .getSharedPreferences(IAP_PREFS, Context.MODE_PRIVATE)
                .getString(KEY_RECORDS, null)
        return toOrderList(readRecords(json))
    }

    private fun readRecords(json: String?): List<CachedRecord> {
        // A missing value, a JSON null and unparseable JSON all yield an empty list rather than an
        // error.
        return if (json == null) {
                arrayListOf()
            } else {
                try {
                    val type = object : TypeToken<List<CachedRecord>>() {}.type
                    gson.fromJson<List<CachedRecord>>(json, type) ?: arrayListOf()
                } catch (e: Exception) {
                    arrayListOf()
                }
            }
    }
}
