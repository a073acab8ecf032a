package androidx.room.paging;

import android.content.ContentValues;

import androidx.room.RoomRawQuery;
import androidx.room.support.AutoClosingRoomOpenHelper;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.valnofen.android.dao.CommonDao_Impl;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Function1 holding a string or query in e, a payload in f and an int in d; c selects the target.
 */
public final class a_2 implements Function1
{
    public final int c;
    public final Object e;
    public final Object f;
    public final int d;

    /**
     * Only paging kind 0 is built here, with limit in d.
     */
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
                return LimitOffsetPagingSource.a((RoomRawQuery)this.e, (LimitOffsetPagingSource)this.f, this.d, connection);
            case 1:
                // Kind 1 needs e as table or statement text and f as ContentValues; o must be a
                // SupportSQLiteDatabase.
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.f((String)this.e, this.d, (ContentValues)this.f, (SupportSQLiteDatabase)o);
            default: {
                return CommonDao_Impl.executeWithList((String)this.e, this.d, (ArrayList) this.f, (SQLiteConnection) o);
            }
        }
    }
    /**
     * Argument order differs from field order: text goes to e, argument to f.
     */
    public a_2(final Object argument, final int number, final int kind, final String text) {
        this.c = kind;
        this.e = text;
        this.d = number;
        this.f = argument;
    }

}
