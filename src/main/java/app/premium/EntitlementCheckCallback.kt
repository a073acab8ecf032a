/*
 * Reworks an access check result before handing it to a ResultPostHandler, which posts it to the
 * main thread. The constructor used decides how an allowed result is treated. It either becomes
 * PurchaseOnOtherAccount or is relabelled with source "Google Play". Other results are passed on,
 * and in mode 0 a not-allowed result is rebuilt with a new reason.
 */
package app.premium

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter

class EntitlementCheckCallback private constructor(
    private val mode: Int,
    private val onResult: ResultPostHandler,
    private val entitlementId: String
) : (AccessResult) -> Unit {
    /**
     * Argument order picks the mode: entitlement ID first gives mode 0, where an allowed result is
     * turned into a purchase held by another account.
     */
    constructor(
        entitlementId: String,
        onResult: ResultPostHandler
    ) : this(0, onResult, entitlementId)

    /**
     * Handler first gives mode 1, which keeps an allowed result allowed but rebuilds it with this
     * entitlement ID and source "Google Play".
     */
    constructor(
        onResult: ResultPostHandler,
        entitlementId: String
    ) : this(1, onResult, entitlementId)

    override fun invoke(result: AccessResult) {
        if (mode == 0) {
            val googlePlayResult = result
            val entitlementId = entitlementId
            val onResult = onResult

            if (googlePlayResult is AccessAllowed) {
                SentryLogcatAdapter.w(
                    "PremiumAccessHelper",
                    "Google Play entitlement found but NOT in backend. Purchase is on different account. Restricting access: $entitlementId"
                )
                onResult(PurchaseOnOtherAccount(entitlementId))
            } else if (googlePlayResult is AccessNotAllowed) {
                Log.d(
                    "PremiumAccessHelper",
                    "Entitlement not found in backend or Google Play: $entitlementId"
                )
                // The reason is replaced by one naming both sources, and the entitlement ID is
                // this callback's own.
                val r1 = AccessNotAllowed(entitlementId, "No purchase found in both")
                onResult(r1)
            } else {
                onResult(googlePlayResult)
            }
        } else {
            if (result is AccessAllowed) {
                val entitlementId = entitlementId
                val onResult = onResult

                val r1 = AccessAllowed(entitlementId, "Google Play")
                onResult(r1)
            } else {
                val onResult = onResult

                onResult(result)
            }
        }
    }
}
