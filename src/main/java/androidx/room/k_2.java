/*
 * Returns one of several fixed results chosen by the kind passed at construction. The results are
 * a true flag, a no-op unit, reflective handles to hidden SQLiteDatabase transaction methods, a
 * log line, or a new view model factory. Any kind not listed shares the factory result of kind 9.
 */
package androidx.room;

import kotlin.Unit;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import app.valnofen.android.network.ApiInterface;
import app.valnofen.android.network.RemoteDataSource;
import app.valnofen.android.ui.activities.HomeActivity;

import app.repository.PostRepository;
import app.ui.base.ViewModelFactory;

import com.obvomex.baselibrary.utils.CommonUtils;

import kotlin.jvm.functions.Function0;

public final class k_2 implements Function0
{
    public final int c;

    public k_2(final int kind) {
        this.c = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.c) {
            case 0:
                // Invalidation refresh is always allowed; kinds 1 to 4 are its no-op callbacks.
                return Boolean.TRUE;
            case 1:
            case 2:
            case 3:
            case 4:
                return Unit.INSTANCE;
            case 5:
                // The hidden SQLiteDatabase.getThreadSession method, or null where it is missing.
                try {
                    final java.lang.reflect.Method method = SQLiteDatabase.class.getDeclaredMethod("getThreadSession");
                    // Needed because the method is not public. Any lookup or access failure falls
                    // into the catch and yields null.
                    method.setAccessible(true);
                    return method;
                } catch (Throwable t) {
                    return null;
                }
            case 6:
                // The session's beginTransaction(int, listener, int, CancellationSignal), or null.
                try {
                    // The session type is not named directly; it is taken from getThreadSession's
                    // return type before beginTransaction is looked up on it.
                    return SQLiteDatabase.class.getDeclaredMethod("getThreadSession").getReturnType()
                            .getDeclaredMethod("beginTransaction", int.class, SQLiteTransactionListener.class, int.class, CancellationSignal.class);
                } catch (Throwable t) {
                    return null;
                }
            case 7:
                CommonUtils.INSTANCE.showLogs("[IAP Feature] Purchase flow initiated");
                return Unit.INSTANCE;
            case 8:
                final int callbackCounter = HomeActivity.callbackCounter;
                return Unit.INSTANCE;
            case 9:
                // Each call builds a new API client, repository and factory, and nothing is cached
                // between calls.
                return new ViewModelFactory(new PostRepository(new RemoteDataSource().buildApi(ApiInterface.class), null, null));
            default:
                return new ViewModelFactory(new PostRepository(new RemoteDataSource().buildApi(ApiInterface.class), null, null));

        }
    }
}
