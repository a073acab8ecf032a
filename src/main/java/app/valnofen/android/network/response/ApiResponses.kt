package app.valnofen.android.network.response

import com.google.gson.annotations.SerializedName

/** GET master-token. */
data class MasterTokenResponse(
    val access_token: String = "",
    val token_type: String? = null,
    val expires_in: Long? = null,
    val message: String? = null,
)

/** GET get-latest-timestamp: settings id and the time its content last changed. */
data class InitApiResponse(
    val _id: String? = null,
    val init_updated_at: String? = null,
    val updated_at: String? = null,
)

/** Error body of a failed call: {status:false, code, message} and optional field errors. */
data class ErrorBody(
    val status: Boolean? = null,
    val code: Int? = null,
    val message: String = "",
    val errors: List<FieldError>? = null,
) {
    /**
     * A validation failure for one request field. Either key may be missing from the JSON, leaving
     * it null.
     */
    data class FieldError(
        @SerializedName("field") val field: String? = null,
        @SerializedName("message") val message: String? = null,
    )
}
