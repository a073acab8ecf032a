/*
 * Composable lambda that calls one of four EmptyActivity content functions with the Composer it
 * receives, using the kind and the changed flags stored at construction.
 */
package app.ui.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.valnofen.android.ui.activities.EmptyActivity;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class EmptyActivityComposable implements Function2 {
    public final int kind;
    public final EmptyActivity activity;
    public final int changed;

    public EmptyActivityComposable(EmptyActivity emptyActivity, int changed, int kind) {
        this.kind = kind;
        this.activity = emptyActivity;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unitResult = Unit.INSTANCE;
        EmptyActivity emptyActivity = this.activity;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Mapping: 0 is DownloadContent, 1 is FallbackContent, 2 is SecondaryContent, and any
        // other kind is MainContent. Kind 1 here is FallbackContent, unlike EmptyActivityContent,
        // where 1 is MainContent.
        switch (kind) {
            case 0:
                // OR-ing in 1 sets the lowest bit of the stored flags before updateChangedFlags
                // adjusts them for the call.
                emptyActivity.DownloadContent(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unitResult;
            case 1:
                emptyActivity.FallbackContent(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unitResult;
            case 2:
                emptyActivity.SecondaryContent(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unitResult;
            default:
                emptyActivity.MainContent(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return unitResult;
        }
    }
}
