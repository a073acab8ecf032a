/*
 * Sends a completed in-app purchase to the backend with the same repository call as
 * sendIapTransactionWithDetails, but writes the outcome only to the Android log. A new API service
 * and repository are built on every call, and the request runs inside coroutineScope.
 */
package app.premium

import android.util.Log

import app.valnofen.android.network.ApiInterface
import app.valnofen.android.network.RemoteDataSource
import app.valnofen.android.network.Resource
import app.valnofen.android.network.models.iap.IAPTransactionModel

import kotlinx.coroutines.coroutineScope

import app.repository.PostRepository

internal suspend fun sendIapTransactionWithoutDetails(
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
                Log.d("PremiumAccessHelper", "\u2705 IAP transaction sent to backend successfully (without product details)")
            }
            is Resource.Failure -> {
                // A missing error body or message falls back to the fixed text.
                val errorMessage = (result).errorBody?.message ?: "Something went wrong"
                Log.e("PremiumAccessHelper", "\u274c Failed to send IAP transaction to backend: $errorMessage")
            }
        }
    } catch (e: Exception) {
        // Exceptions raised while building the service or sending the request stop here and are
        // only logged, so they do not reach the caller.
        Log.e("PremiumAccessHelper", "Exception while sending IAP transaction: ${e.message}", e)
    }
}
