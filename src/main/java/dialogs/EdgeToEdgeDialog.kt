package dialogs

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.WindowCompat

/** A dialog that, when [edgeToEdgeEnabled], draws its window behind the system bars. */
class EdgeToEdgeDialog(context: Context, theme: Int) : AppCompatDialog(context, theme) {
    /**
     * Read only in onCreate, so it must be set before the dialog is first shown.
     */
    var edgeToEdgeEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // false lets the window draw behind the system bars, and the content must handle insets
        // itself.
        window?.let { WindowCompat.setDecorFitsSystemWindows(it, !edgeToEdgeEnabled) }
    }
}
