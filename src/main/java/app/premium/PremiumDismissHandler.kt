package app.premium

import androidx.fragment.app.Fragment
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Runs when the premium error popup is closed: the dismiss action first, then, in exit-on-cancel
 * mode, the app is closed since the gated feature (e.g. app launch) cannot be used.
 */
class PremiumDismissHandler(
    private val onDismiss: () -> Unit,
    private val closeOnDismiss: Boolean,
    private val fragment: Fragment
) : () -> Unit {
    override fun invoke() {
        // onDismiss runs first, so its work is done before the activity stack is closed.
        onDismiss()
        if (closeOnDismiss) {
            try {
                // requireActivity throws once the fragment is detached. That failure is only
                // logged, and the app then stays open.
                fragment.requireActivity().finishAffinity()
            } catch (e: Exception) {
                SentryLogcatAdapter.e("PremiumAccessHelper", "Unable to close app after premium popup", e)
            }
        }
    }
}
