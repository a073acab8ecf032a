/*
 * Deletes all rows from every table of the database obtained with the fragment's context.
 */
package app.ui

import app.valnofen.android.base.AppDatabase

class DatabaseClearer(private val fragment: SettingsFragment) {
    suspend fun clear() {
        val context = fragment.requireContext()
        val database = AppDatabase.getInstance(context)
        database.clearAllTables()
    }
}
