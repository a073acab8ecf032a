/*
 * Holds the billing settings' subscription add-ons, which stay null unless supplied.
 */
package app.valnofen.android.network.response.settingsResponse

data class Billing(
    val subscription_add_ons: SubscriptionAddOns? = null
)
