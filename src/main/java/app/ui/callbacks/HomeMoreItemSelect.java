/*
 * Callback that opens the More-menu tab at a MoreMenuTarget's position; HomeDeferredTask builds it
 * with kind 1 when the fallback target is a More entry.
 */
package app.ui.callbacks;

import app.valnofen.android.ui.activities.HomeActivity;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class HomeMoreItemSelect implements Function0 {
    public final int kind;
    public final HomeActivity activity;
    public final MoreMenuTarget target;

    public HomeMoreItemSelect(HomeActivity homeActivity, MoreMenuTarget moreMenuTarget, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
        this.target = moreMenuTarget;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unitResult = Unit.INSTANCE;
        HomeActivity homeActivity = this.activity;
        MoreMenuTarget moreMenuTarget = this.target;
        // Both branches call openMoreTab with the same target position, so kind has no effect on
        // what happens.
        switch (this.kind) {
            case 0: {
                homeActivity.openMoreTab(moreMenuTarget.position);
                return unitResult;
            }
            default: {
                homeActivity.openMoreTab(moreMenuTarget.position);
                return unitResult;
            }
        }
    }
}
