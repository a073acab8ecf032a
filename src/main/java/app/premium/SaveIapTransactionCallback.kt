/*
 * Fills an IAPTransactionModel from the Play purchase and, when given, its product details, then
 * posts it as JSON to the backend on an IO coroutine. The outcome only goes to the log: the caller
 * gets nothing back, and a failed save is not retried here.
 */
package app.premium

import android.util.Log
import app.valnofen.android.network.models.iap.IAPTransactionModel
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/** Sends POST iap/save-transaction for a purchase once Play has answered with its product details. */
class SaveIapTransactionCallback(
    private val purchase: Purchase,
    private val deviceId: String,
    private val productId: String,
    private val apiEndpoint: String,
    private val authorizationHeader: String,
    private val masterToken: String
) : (ProductDetails?) -> Unit {
    override fun invoke(details: ProductDetails?) {
        // The price is the one-time offer's, else the first pricing phase of the first
        // subscription offer; it is null when neither exists or details are null.
        val transaction = IAPTransactionModel(
            platform = "android",
            payment_platform = "android",
            device_uuid = deviceId,
            product_id = productId,
            purchase_token = purchase.purchaseToken,
            order_id = purchase.orderId,
            package_name = purchase.packageName,
            purchase_date = purchase.purchaseTime,
            is_acknowledged = purchase.isAcknowledged,
            is_auto_renewing = purchase.isAutoRenewing,
            signature = purchase.signature,
            original_json = purchase.originalJson,
            obfuscated_account_id = purchase.accountIdentifiers?.obfuscatedAccountId,
            product_type = PremiumAccessHelper.getPurchaseType(purchase, details?.productType),
            product_title = details?.title,
            product_price = details?.oneTimePurchaseOfferDetails?.formattedPrice
                ?: details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
        )
        // makeHttpCall blocks, so it runs on IO; the new scope is tied to no screen, so leaving
        // the screen does not cancel the save.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = ApiHttpClient.makeHttpCall(apiEndpoint, "POST", Gson().toJson(transaction), authorizationHeader,
                    masterToken.ifEmpty { null }, "application/json")
                // An empty reply (HTTP error or empty body) maps to -1, a failure. A JSON reply
                // without status counts as 0, a success, so {"status":422} is logged as failed but
                // {} as saved.
                val status = if (response.isEmpty()) -1 else JSONObject(response).optInt("status", 0)
                if (status == 200 || status == 0) Log.d("PremiumAccessHelper", "Transaction saved successfully")
                else SentryLogcatAdapter.e("PremiumAccessHelper", "Failed to save transaction: $response")
            } catch (e: Exception) {
                // A network error or a reply that is not a JSON object lands here.
                SentryLogcatAdapter.e("PremiumAccessHelper", "Error calling save transaction API", e)
            }
        }
    }
}
