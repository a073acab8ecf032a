package premium

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.premium.PremiumAccessHelper
import app.valnofen.android.MainApplication

/**
 * Buys one product (extra "product_id") straight away, without the paywall screen. It closes once
 * Play's purchase sheet is up (the result reaches MainApplication's purchase listener) or after
 * an error was shown through invoke(title, message).
 */
class InstantPurchaseActivity : AppCompatActivity(), (String, String) -> Unit {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val productId = intent.getStringExtra("product_id").orEmpty()
        val billingClient = (application as? MainApplication)?.billingClient
        // A missing product, client, or unready client shows the error dialog instead.
        if (productId.isEmpty() || billingClient == null || !billingClient.isReady) {
            invoke("Purchase unavailable", "Billing not available")
            // Returns so the purchase is never started.
            return
        }
        // Success finishes at once. Errors may arrive off the main thread, hence runOnUiThread.
        PremiumAccessHelper.purchaseProduct(this, billingClient, productId, { finish() }) { message ->
            runOnUiThread {
                PremiumAccessHelper.notifyPurchaseInProgress()
                invoke("Purchase unavailable", message)
            }
        }
    }

    /**
     * Both OK and cancel finish the activity.
     */
    override fun invoke(title: String, message: String) {
        // No dialog is shown once the activity is finishing.
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .setOnCancelListener { finish() }
            .show()
    }
}
