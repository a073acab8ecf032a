/*
 * Creates cursors for the platform database as a four-argument factory. It binds the held query's
 * arguments onto the platform SQLiteQuery, then wraps the driver, the SQL and that query in a new
 * SQLiteCursor.
 */
package androidx.sqlite.db.framework;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import androidx.sqlite.db.SupportSQLiteQuery;

import kotlin.jvm.functions.Function4;

public final class b_2 implements Function4
{
    public final SupportSQLiteQuery c;

    public b_2(final SupportSQLiteQuery query) {
        this.c = query;
    }

    @Override
    public final Object invoke(final Object sqLiteDatabase, Object sqLiteCursorDriver, final Object s, final Object sqLiteQuery) {
        final SQLiteDatabase database = (SQLiteDatabase)sqLiteDatabase;
        sqLiteCursorDriver = ((SQLiteCursorDriver)sqLiteCursorDriver);
        final String sql = (String)s;
        final SQLiteQuery query = (SQLiteQuery)sqLiteQuery;
        final SupportSQLiteQuery supportQuery = this.c;
        // Binding comes first so the cursor runs the query with its arguments already set.
        supportQuery.bindTo(new FrameworkSQLiteProgram(query));
        return new SQLiteCursor((SQLiteCursorDriver)sqLiteCursorDriver, sql, query);
    }
}
