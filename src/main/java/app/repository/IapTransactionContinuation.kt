/*
 * Sends an in-app purchase transaction to the endpoint named by transactionId. The tokens are
 * trimmed first, so a token of only whitespace becomes empty and its header is left out by
 * createHeaders.
 */
package app.repository

import app.valnofen.android.network.models.iap.IAPTransactionModel

class IapTransactionContinuation(
    private val repository: PostRepository,
    private val authorizationToken: String,
    private val masterToken: String,
    private val transactionId: String,
    private val transactionModel: IAPTransactionModel,
) {

    suspend operator fun invoke() = repository.api.iapTransaction(
        transactionId,
        repository.createHeaders(
            authorizationToken.trim(),
            masterToken.trim()
        ),
        transactionModel,
    )
}
