package androidx.room;

import kotlin.Unit;

import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import app.valnofen.android.network.ApiInterface;
import app.valnofen.android.network.RemoteDataSource;
import app.valnofen.android.ui.activities.HomeActivity;

import app.repository.PostRepository;
import app.ui.base.ViewModelFactory;

import com.obvomex.baselibrary.utils.CommonUtils;

import kotlin.jvm.functions.Function0;

/**
 * Stateless Function0 that only dispatches on c.
 */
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
                return TriggerBasedInvalidationTracker.e();
            case 1:
                return TriggerBasedInvalidationTracker.b();
            case 2:
                return TriggerBasedInvalidationTracker.a();
            case 3:
                return TriggerBasedInvalidationTracker.f();
            case 4:
                return TriggerBasedInvalidationTracker.d();
            case 5:
                return FrameworkSQLiteDatabase.n();
            case 6:
                return FrameworkSQLiteDatabase.a();
            case 7:
                // Kind 7 only logs and returns Unit.
                CommonUtils.INSTANCE.showLogs("[IAP Feature] Purchase flow initiated");
                return Unit.INSTANCE;
            case 8:
                // Kind 8 reads the counter without using it and returns Unit.
                final int callbackCounter = HomeActivity.callbackCounter;
                return Unit.INSTANCE;
            case 9:
                // Each call builds a new factory, repository and API client, so callers receive no
                // shared instance; kind 9 and the default are identical.
                return new ViewModelFactory(new PostRepository(new RemoteDataSource().buildApi(ApiInterface.class), null, null));
            default:
                return new ViewModelFactory(new PostRepository(new RemoteDataSource().buildApi(ApiInterface.class), null, null));

        }
    }
}
