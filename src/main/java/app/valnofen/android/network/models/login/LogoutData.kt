/*
 * Holds one required message string; unlike LoginData, it has no default value.
 */
package app.valnofen.android.network.models.login

data class LogoutData(
    val message: String
)
