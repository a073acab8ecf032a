package app.provider;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.valnofen.android.MainActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Re-runs the language download progress view when its recompose scope is invalidated. */
public final class ProgressViewScopeUpdater implements Function2 {
  public final MainActivity activity;
  public final String title;
  public final Function1 onLanguageSelected;
  public final Function0 retry;
  public final int flags;

  public ProgressViewScopeUpdater(
      final MainActivity activity,
      final String title,
      final Function1 onLanguageSelected,
      final Function0 retry,
      final int flags) {
    this.activity = activity;
    this.title = title;
    this.onLanguageSelected = onLanguageSelected;
    this.retry = retry;
    this.flags = flags;
  }

  @Override
  public final Object invoke(final Object p1, final Object p2) {
    // The second argument must be an Integer; its value is ignored and the stored flags are used
    // instead.
    final Composer composer = (Composer) p1;
    ((Integer) p2).intValue();
    // Recomposition repeats the call with the captured arguments; setting bit 0 of the flags
    // forces the view to recompose.
    this.activity.LanguageDownloadProgressView(
        this.title,
        this.onLanguageSelected,
        this.retry,
        composer,
        RecomposeScopeImplKt.updateChangedFlags((this.flags | 1)));
    return Unit.INSTANCE;
  }
}
