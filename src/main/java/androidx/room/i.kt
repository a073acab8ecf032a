package androidx.room

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.execSQL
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
            // A raw query without arguments binds nothing.
            0 -> { input as SQLiteStatement; Unit }

            1 -> (input as SQLiteStatement).step()

            // Ids of the tables the tracker saw invalidated.
            2 -> (input as SQLiteStatement).let { statement -> buildSet { while (statement.step()) add(statement.getInt(0)) } }

            // The kapt-generated CommonDao_Impl maps its rows in private code and never builds
            // this kind; nothing is read here.
            3 -> { input as SQLiteConnection; Unit }

            4 -> (input as SQLiteConnection).execSQL("DELETE FROM pages")

            5 -> (input as SQLiteConnection).prepare("SELECT count(*) FROM posts").use { if (it.step()) it.getInt(0) else 0 }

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
