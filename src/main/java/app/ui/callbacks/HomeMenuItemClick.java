/*
 * Callback that forwards a bottom-menu click to HomeActivity.onBottomItemSelected, with the view
 * and item captured at construction.
 */
package app.ui.callbacks;

import android.view.View;

import app.valnofen.android.network.response.settingsResponse.BottomMenuItem;
import app.valnofen.android.ui.activities.HomeActivity;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class HomeMenuItemClick implements Function0 {
    public final int kind;
    public final HomeActivity activity;
    public final View view;
    public final BottomMenuItem item;

    /**
     * Kind only picks a switch branch in invoke; it is never passed on to the activity.
     */
    public HomeMenuItemClick(HomeActivity homeActivity, View view, BottomMenuItem bottomMenuItem, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
        this.view = view;
        this.item = bottomMenuItem;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The result is Unit whichever branch runs, because the value returned by
        // onBottomItemSelected is not used.
        Unit unitResult = Unit.INSTANCE;
        BottomMenuItem bottomMenuItem = this.item;
        View view = this.view;
        HomeActivity homeActivity = this.activity;
        // All five branches (kinds 0 to 3, plus the default for any other value) make the same
        // onBottomItemSelected call, so every kind value gives the same result.
        switch (this.kind) {
            case 0: {
                homeActivity.onBottomItemSelected(view, bottomMenuItem);
                return unitResult;
            }
            case 1: {
                homeActivity.onBottomItemSelected(view, bottomMenuItem);
                return unitResult;
            }
            case 2: {
                homeActivity.onBottomItemSelected(view, bottomMenuItem);
                return unitResult;
            }
            case 3: {
                homeActivity.onBottomItemSelected(view, bottomMenuItem);
                return unitResult;
            }
            default: {
                homeActivity.onBottomItemSelected(view, bottomMenuItem);
                return unitResult;
            }
        }
    }
}
