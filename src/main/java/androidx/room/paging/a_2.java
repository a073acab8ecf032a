/*
 * Runs one database step on the connection or database passed to invoke, selected by kind c. Kind
 * 0 loads a page of rows for a limit offset paging source. Kind 1 inserts content values. Any
 * other kind binds a number and a list of ids into a statement and steps it once.
 */
package androidx.room.paging;

import android.content.ContentValues;

import androidx.room.RoomRawQuery;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class a_2 implements Function1
{
    public final int c;
    public final Object e;
    public final Object f;
    /**
     * Row count for kind 0, conflict algorithm for kind 1, and first bound value for the default
     * kind.
     */
    public final int d;

    public a_2(final RoomRawQuery roomQuery, final LimitOffsetPagingSource pagingSource, final int limit) {
        this.c = 0;
        this.e = roomQuery;
        this.f = pagingSource;
        this.d = limit;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (this.c) {
            case 0:
                final SQLiteConnection connection = (SQLiteConnection)o;
                // Runs the bound page query and converts its rows; d is the row count of the page.
                final RoomRawQuery rawQuery = (RoomRawQuery)this.e;
                // try-with-resources closes the statement even when binding or row conversion
                // throws.
                try (SQLiteStatement statement = connection.prepare(rawQuery.getSql())) {
                    rawQuery.getBindingFunction().invoke(statement);
                    return ((LimitOffsetPagingSource)this.f).convertRows(new SQLiteStatementCursor(statement, this.d));
                }
            case 1:
                return ((SupportSQLiteDatabase)o).insert((String)this.e, this.d, (ContentValues)this.f);
            default: {
                // e is the SQL, d the value bound first and f the ids bound after it, as in
                // CommonDao.updateBookmark; the statement is stepped once.
                try (SQLiteStatement statement = ((SQLiteConnection) o).prepare((String)this.e)) {
                    statement.bindLong(1, this.d);
                    // Position 1 already holds d, so ids start at 2. For ids ["a", "b"] the
                    // bindings are 1 = d, 2 = "a", 3 = "b".
                    int index = 2;
                    for (Object id : (ArrayList) this.f) {
                        statement.bindText(index++, (String) id);
                    }
                    statement.step();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
    /**
     * Text goes to e and argument to f, so kind 1 expects a table name as text and content values
     * as the argument.
     */
    public a_2(final Object argument, final int number, final int kind, final String text) {
        this.c = kind;
        this.e = text;
        this.d = number;
        this.f = argument;
    }

}
