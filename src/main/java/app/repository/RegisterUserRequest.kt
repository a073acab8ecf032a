/*
 * Registers an account from an email and password, sent with master-token headers and no
 * Authorization header.
 */
package app.repository

class RegisterUserRequest(
    private val repository: ContentRepository,
    private val masterToken: String,
    private val email: String,
    private val password: String
) {
    suspend operator fun invoke() = repository.safeApiCall {
        val headers = repository.buildHeaders("", masterToken)

        // The name, social and phone fields are always empty strings and register_type is always
        // "0". Only email_address and password come from the caller.
        val body = hashMapOf(
            "email_address" to email,
            "password" to password,
            "first_name" to "",
            "last_name" to "",
            "register_type" to "0",
            "social_access_token" to "",
            "social_id" to "",
            "phone" to ""
        )

         repository.api.registerUser(headers, body)
    }
}
