package app.valnofen.android.network.models

/** Body of the admin apps list request; page is 1-based. */
data class AllAppsModel(
    val page: Int,
    val limit: Int,
    val search: String,
    val product_type: String
)

/** One page of admin apps; code mirrors the HTTP status (200, or 401 for a bad token). */
data class AllAppsResponse(
    val code: Int? = null,
    val total: Int = 0,
    val data: List<AllAppsData> = emptyList()
)

/** website_technology: 2 web to app, 3 custom app, 4 WordPress, 5 WooCommerce. */
data class AllAppsData(
    val id: Int = 0,
    val app_name: String? = null,
    val client_id: String? = null,
    val client_secret: String? = null,
    val image: String? = null,
    val website_technology: Int? = null
) {
    /** The library's list value; technology codes become labels (other codes "Unspecified"). */
    fun toAMSAllAppValue() = com.obvomex.baselibrary.myapp.AMSAllAppValue().also {
        // id becomes text. The other fields pass through unchanged, nulls included.
        it.id = id.toString(); it.app_name = app_name; it.client_id = client_id; it.client_secret = client_secret; it.image = image
        // A null code and any code outside 2..5 both give "Unspecified". For example, 1 or a
        // missing value shows "Unspecified".
        it.website_technology = when (website_technology) { 2 -> "Web to App"; 3 -> "Custom App"; 4 -> "WordPress"; 5 -> "WooCommerce"; else -> "Unspecified" }
    }
}
