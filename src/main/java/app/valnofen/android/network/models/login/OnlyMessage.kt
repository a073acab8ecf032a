/*
 * Holds just one required message string, with data-class equality and copy.
 */
package app.valnofen.android.network.models.login

data class OnlyMessage(
    val message: String
)
