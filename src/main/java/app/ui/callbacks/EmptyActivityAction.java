/*
 * Zero-argument callback that applies one of four actions to an EmptyActivity, chosen by kind, and
 * always returns Unit.
 */
package app.ui.callbacks;

import app.valnofen.android.ui.activities.EmptyActivity;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class EmptyActivityAction implements Function0 {
    public final int kind;
    public final EmptyActivity activity;

    public EmptyActivityAction(EmptyActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unitResult = Unit.INSTANCE;
        EmptyActivity emptyActivity = this.activity;
        switch (this.kind) {
            // Kind 0 proceeds without setting actionTaken; kind 2 makes the same proceed call but
            // sets the flag first, so the two differ only in that flag.
            case 0: {
                emptyActivity.proceed();
                return unitResult;
            }
            case 1:
                emptyActivity.actionTaken = true;
                emptyActivity.finish();
                return unitResult;
            case 2:
                emptyActivity.actionTaken = true;
                emptyActivity.proceed();
                return unitResult;
            // Any kind above 2, or a negative one, marks actionTaken and retries.
            default:
                emptyActivity.actionTaken = true;
                emptyActivity.retry();
                return unitResult;
        }
    }
}
