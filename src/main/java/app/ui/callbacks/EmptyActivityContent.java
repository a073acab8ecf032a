/*
 * Composable content lambdas for EmptyActivity. Kind picks the content function to draw, and each
 * branch follows the same steps: a skip check, an optional trace start, a content call with zero
 * flags, and a matching trace end. Kind 0 draws DownloadContent, kind 2 draws SecondaryContent and
 * any other kind draws FallbackContent. Kinds 1 and 3 both draw MainContent and differ only in
 * their trace key and label.
 */
package app.ui.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.valnofen.android.ui.activities.EmptyActivity;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

public final class EmptyActivityContent implements Function2 {
    public final int kind;
    public final EmptyActivity activity;

    public EmptyActivityContent(EmptyActivity emptyActivity, int kind) {
        this.kind = kind;
        this.activity = emptyActivity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Unit unitResult = Unit.INSTANCE;
        EmptyActivity emptyActivity = this.activity;
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                // The changed flags arrive boxed as a Number, and only their low two bits are
                // inspected below.
                int intValue = ((Number) changedArg).intValue();
                // Low bits equal to 2 mean the inputs are known to be unchanged, so if the
                // Composer is also skipping, the whole group is skipped and nothing is drawn. For
                // example, flags 6 give 6 & 3 = 2.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Tracing runs only while a trace is in progress, and this start must pair
                    // with the end below so that events stay balanced.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(871188478, intValue, -1, "app.valnofen.android.ui.activities.EmptyActivity.CreateView.startDownload.<anonymous>.<anonymous> (EmptyActivity.kt:161)");
                    }
                    // Zero flags give DownloadContent no information about its inputs, so it works
                    // out for itself whether to recompose.
                    emptyActivity.DownloadContent(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unitResult;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // Same skip rule as kind 0: flags whose low bits are 2 on a skipping Composer
                // produce no content.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-713527912, intValue, -1, "app.valnofen.android.ui.activities.EmptyActivity.onCreate.<anonymous>.<anonymous> (EmptyActivity.kt:75)");
                    }
                    // Draws the same MainContent as kind 3; only the trace identifiers differ.
                    emptyActivity.MainContent(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unitResult;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-153542998, intValue, -1, "app.valnofen.android.ui.activities.EmptyActivity.onCreate.<anonymous>.<anonymous> (EmptyActivity.kt:80)");
                    }
                    // Kind 2 draws SecondaryContent with the same skip and trace handling.
                    emptyActivity.SecondaryContent(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unitResult;
            }
            case 3: {
                Composer composer = (Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1908508681, intValue, -1, "app.valnofen.android.ui.activities.EmptyActivity.onCreate.<anonymous> (EmptyActivity.kt:89)");
                    }
                    // Kind 3 draws MainContent, as kind 1 does.
                    emptyActivity.MainContent(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unitResult;
            }
            // Every kind outside 0 to 3, including negative ones, lands here and draws
            // FallbackContent.
            default: {
                Composer composer = (Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(349593704, intValue, -1, "app.valnofen.android.ui.activities.EmptyActivity.onCreate.<anonymous> (EmptyActivity.kt:101)");
                    }
                    emptyActivity.FallbackContent(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return unitResult;
            }
        }
    }
}
