/*
 * Sends a completed in-app purchase to the backend and records the outcome in the Android log and
 * through CommonUtils. Each call builds a new API service and repository, runs the repository
 * request inside coroutineScope, and branches on the returned Resource. Any exception is caught
 * and logged, so the caller gets neither a result nor an error.
 */
package app.premium

import android.util.Log

import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.iap.IAPTransactionModel

import com.obvomex.baselibrary.utils.CommonUtils

import kotlinx.coroutines.coroutineScope

import app.repository.PostRepository

internal suspend fun sendIapTransactionWithDetails(
    orderId: String,
    transaction: IAPTransactionModel,
    purchaseToken: String,
    productId: String
) {
    try {
        val apiService = RemoteDataSource().buildApi(ApiInterface::class.java)
        val repository = PostRepository(apiService, null, null)
        
        val result = coroutineScope {
            repository.iapTransaction(purchaseToken, productId, orderId, transaction)
        }
        when (result) {
            is Resource.Success -> {
                Log.d("PremiumAccessHelper", "\u2705 IAP transaction sent to backend successfully")
                CommonUtils.showLogs("[IAP Feature] Transaction sent to backend successfully")
            }
            is Resource.Failure -> {
                // If the failure carries no error body, or the body has no message, the fixed
                // fallback text is logged instead.
                val errorMessage = (result).errorBody?.message ?: "Something went wrong"
                Log.e("PremiumAccessHelper", "\u274c Failed to send IAP transaction to backend: $errorMessage")
                CommonUtils.showLogsError("[IAP Feature] Failed to send transaction: $errorMessage")
            }
        }
    } catch (e: Exception) {
        // The exception object is passed as the third argument so its stack trace is logged, while
        // CommonUtils receives only the message.
        Log.e("PremiumAccessHelper", "Exception while sending IAP transaction: ${e.message}", e)
        CommonUtils.showLogsError("[IAP Feature] Exception: ${e.message}")
    }
}
