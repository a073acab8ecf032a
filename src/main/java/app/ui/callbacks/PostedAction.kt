package app.ui.callbacks

/**
 * An action posted to a Handler or view. Kind 28 is the billing-service-disconnected report: the
 * action is an error callback taking a message. Any other kind runs a no-argument action.
 */
class PostedAction(private val action: Function<*>?, private val kind: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // A null action does nothing for any kind. Kind 28 passes the fixed disconnect message.
        when (kind) {
            28 -> (action as ((String) -> Unit)?)?.invoke("Billing service disconnected")
            else -> (action as (() -> Any?)?)?.invoke()
        }
    }
}
