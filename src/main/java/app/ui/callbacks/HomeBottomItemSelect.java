/*
 * Callback that switches the HomeActivity to the bottom tab named by a BottomMenuTarget;
 * HomeDeferredTask builds it with kind 1 when the fallback target is a bottom slot.
 */
package app.ui.callbacks;

import app.valnofen.android.ui.activities.HomeActivity;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class HomeBottomItemSelect implements Function0 {
    public final int kind;
    public final HomeActivity activity;
    public final BottomMenuTarget target;

    public HomeBottomItemSelect(HomeActivity homeActivity, BottomMenuTarget bottomMenuTarget, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
        this.target = bottomMenuTarget;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unitResult = Unit.INSTANCE;
        HomeActivity homeActivity = this.activity;
        BottomMenuTarget bottomMenuTarget = this.target;
        // Both branches make the same switchToTab call with the target's position, so every kind
        // value gives the same result.
        switch (this.kind) {
            case 0: {
                homeActivity.switchToTab(bottomMenuTarget.position);
                return unitResult;
            }
            default: {
                homeActivity.switchToTab(bottomMenuTarget.position);
                return unitResult;
            }
        }
    }
}
