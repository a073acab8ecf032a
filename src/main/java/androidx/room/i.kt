package androidx.room

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.valnofen.android.dao.CommonDao_Impl
import app.font.AppLogger

/**
 * Stateless callback whose behaviour is selected by [kind].
 */
class i(kind: Int) : Function1<Any?, Any?> {

    @JvmField
    val kind: Int

    init {
        this.kind = kind
    }

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> RoomRawQuery.a(input as SQLiteStatement)

            1 -> TransactorKt.a(input as SQLiteStatement)

            2 -> TriggerBasedInvalidationTracker.c(input as SQLiteStatement)

            3 -> CommonDao_Impl.queryAll(input as SQLiteConnection)

            4 -> CommonDao_Impl.deleteAll(input as SQLiteConnection)

            5 -> CommonDao_Impl.queryCount(input as SQLiteConnection)

            6 -> (input as Sequence<*>).iterator()

            // Returns the input unchanged.
            7 -> input

            // Returns true only for null input.
            8 -> input == null

            9 -> {
                // The cast makes a non-Boolean input throw; the value itself is discarded.
                input as Boolean
                Unit
            }

            // Single quotes are doubled so the value stays inside the SQL string literal
            10 -> {
                val value = input as String
                "attributes_data LIKE '%" + value.replace("'", "''") + "%'"
            }

            11 -> {
                val value = input as String
                "categories LIKE '%" + value.replace("'", "''") + "%'"
            }

            12 -> {
                val value = input as String
                "tags LIKE '%" + value.replace("'", "''") + "%'"
            }

            13 -> input as String

            14 -> {
                val screen = input as String
                // Records the current screen name so later log calls can read it.
                AppLogger.currentScreen = screen
                Unit
            }

            else -> {
                input as Boolean
                Unit
            }
        }
    }
}
