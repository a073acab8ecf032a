package app.ui

import android.content.Context
import app.valnofen.android.base.AppDatabase
import com.obvomex.baselibrary.utils.AMSLanguageUtils
import kotlinx.coroutines.CoroutineScope

object ClearAllTablesCoroutine {
// Suspend block that empties every table of the app database.
fun clearAllTables(fragment: LaunchFragment): suspend CoroutineScope.() -> Unit = {
    val context = fragment.requireContext()
    AppDatabase.getInstance(context).clearAllTables()
}

    // Empties the app database, which caches the post, page, category and tag lists; call off the main thread.
    fun clearListData(context: Context) = AppDatabase.getInstance(context).clearAllTables()

    // Empties the base library's cache of translated texts shown in the list rows.
    fun clearRecyclerViewData(context: Context) = AMSLanguageUtils.clearLanguageTable()
}
