package app.ui.callbacks;

import app.valnofen.android.network.response.settingsResponse.BottomMenuItem;
import app.valnofen.android.ui.activities.HomeActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

/**
 * Menu callback for two cases. Kinds 0 to 4 open the More fragment for a HomeActivity and
 * BottomMenuItem. The Function2 constructor always sets kind 5, which goes to the default branch.
 */
public final class HomeMenuAction implements Function0 {
    public final int kind;
    public final Object target;
    public final int position;
    public final Object item;

    public HomeMenuAction(HomeActivity homeActivity, int position, BottomMenuItem bottomMenuItem, int kind) {
        this.kind = kind;
        this.target = homeActivity;
        this.position = position;
        this.item = bottomMenuItem;
    }

    /**
     * Fixes kind at 5 so invoke calls target with the position and the item String.
     */
    public HomeMenuAction(Function2 target, String item, int position) {
        this.kind = 5;
        this.target = target;
        this.item = item;
        this.position = position;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unitResult = Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                ((HomeActivity) target).openMoreFragment(position, (BottomMenuItem) item);
                return unitResult;
            }
            case 1: {
                ((HomeActivity) target).openMoreFragment(position, (BottomMenuItem) item);
                return unitResult;
            }
            case 2: {
                ((HomeActivity) target).openMoreFragment(position, (BottomMenuItem) item);
                return unitResult;
            }
            case 3: {
                ((HomeActivity) target).openMoreFragment(position, (BottomMenuItem) item);
                return unitResult;
            }
            case 4: {
                ((HomeActivity) target).openMoreFragment(position, (BottomMenuItem) item);
                return unitResult;
            }
            default:
                // Returns whatever target gives back, not UnitResult.
                return ((Function2) target).invoke(position, (String) item);
        }
    }
}
