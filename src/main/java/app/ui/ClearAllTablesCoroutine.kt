package app.ui

import app.valnofen.android.base.AppDatabase
import kotlinx.coroutines.CoroutineScope

// Suspend block that empties every table of the app database.
fun clearAllTables(fragment: LaunchFragment): suspend CoroutineScope.() -> Unit = {
    val context = fragment.requireContext()
    AppDatabase.getInstance(context).clearAllTables()
}
