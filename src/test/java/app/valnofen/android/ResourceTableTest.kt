/*
 * Checks the numeric resource ids written in the app's code against its resources. Each listed
 * string id must carry the expected entry name and the same text as a lookup by name, one format
 * string must fill in its argument, two drawable ids must load, and R's constant must match its
 * literal.
 */
package app.valnofen.android

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The numeric resource ids written into the app's code reach the resources R names for them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourceTableTest {
    /**
     * Config swaps in a plain Application, so the app's own startup code does not run here.
     */
    private val res = ApplicationProvider.getApplicationContext<Application>().resources

    @Test
    fun numericIdsResolveToTheirNamedResources() {
        val strings = mapOf(
            2131886493 to "some_error_occured", 2131886438 to "order_id_label", 2131886496 to "status_label",
            2131886190 to "date_label", 2131886497 to "subtotal_label", 2131886510 to "total_label",
            2131886454 to "price_summary", 2131886456 to "product_id_label_format", 2131886233 to "iap_purchase_label",
            2131886087 to "_noPurchaseFoundTitle", 2131886086 to "_noPurchaseFoundMessage", 2131886471 to "retry",
            2131886147 to "cancel", 2131886089 to "_purchaseFoundTitle", 2131886088 to "_purchaseFoundMessage",
            2131886433 to "okay", 2131886511 to "user_registration_disabled_message", 2131886440 to "otp_sent_successfully",
        )
        for ((id, name) in strings) {
            assertEquals(name, res.getResourceEntryName(id))
            // getIdentifier looks the name up in package app.valnofen.android; equal strings show
            // that the id and the name reach the same value.
            assertEquals(res.getString(res.getIdentifier(name, "string", "app.valnofen.android")), res.getString(id))
        }
        assertEquals("Product ID: P1", res.getString(2131886456, "P1"))
        for ((id, name) in mapOf(2131165305 to "all_app_img", 2131165421 to "ic_chat_icon")) {
            assertEquals(name, res.getResourceEntryName(id))
            // Beyond the name matching, the drawable itself must load.
            assertNotNull(res.getDrawable(id, null))
        }
        assertEquals(R.string.some_error_occured, 2131886493)
    }
}
