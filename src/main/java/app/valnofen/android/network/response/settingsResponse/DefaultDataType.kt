/*
 * Tagged union wrapping a string, boolean or integer default value.
 */
package app.valnofen.android.network.response.settingsResponse

/**
 * `when` over this sealed class can be exhaustive without an else.
 */
sealed class DefaultDataType {
    /**
     * Inside this class String, Boolean and Int name nested subclasses, so payload types need the
     * kotlin. prefix.
     */
    class String(val value: kotlin.String) : DefaultDataType()
    class Boolean(val value: kotlin.Boolean) : DefaultDataType()
    class Int(val value: kotlin.Int) : DefaultDataType()
}
