/*
 * Coroutine body that syncs the locally stored purchase orders with the application's billing
 * client. Any exception is logged and swallowed, so a failed refresh never reaches the scope that
 * launched it.
 */
package app.premium

import android.content.Context
import app.valnofen.android.MainApplication
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineScope

class LocalOrdersRefreshCoroutine(
    val context: Context,
    val mainApp: MainApplication
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            OrdersStore.syncPurchases(context, mainApp.billingClient)
        } catch (exception: Exception) {
            SentryLogcatAdapter.e("PremiumAccessHelper", "Local IAP orders refresh failed", exception)
        }
    }
}
