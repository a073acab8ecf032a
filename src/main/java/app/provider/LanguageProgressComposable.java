package app.provider;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.valnofen.android.MainActivity;
import app.valnofen.android.dao.CallbackDispatcher;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable content that shows the language download progress view. */
public final class LanguageProgressComposable implements Function2 {
  public final MainActivity activity;
  public final String language;
  public final Function1 callback;

  public LanguageProgressComposable(final MainActivity activity, final String language, final Function1 callback) {
    this.activity = activity;
    this.language = language;
    this.callback = callback;
  }

  @Override
  public final Object invoke(final Object p1, final Object p2) {
    final Composer composer = (Composer) p1;
    final int changed = ((Number) p2).intValue();
    // Low two bits equal to 2 mean no parameter changed; when skipping is allowed the whole group
    // is skipped.
    if ((changed & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      if (ComposerKt.isTraceInProgress()) {
        // Tracing only runs while a trace is active; the key and label identify this lambda in it.
        ComposerKt.traceEventStart(-1478353054, changed, -1,
            "app.valnofen.android.MainActivity.showLanguageDownloadProgress.<anonymous> (MainActivity.kt:525)");
      }

      // Remembered callbacks are only recreated when the activity or callback changes.
      composer.startReplaceableGroup(-266009012);
      boolean changedInstance = composer.changedInstance(activity);
      boolean invalid = changedInstance | composer.changed(callback);
      Object selectedValue = composer.rememberedValue();
      // A new dispatcher is made on first composition (empty slot) or when the activity or
      // callback changed; otherwise the remembered one is reused, so the view keeps a stable
      // lambda.
      if (invalid || selectedValue == Composer.Companion.getEmpty()) {
        selectedValue = new CallbackDispatcher(3, activity, callback);
        composer.updateRememberedValue(selectedValue);
      }
      Function1 onLanguageSelected = (Function1) selectedValue;
      composer.endReplaceableGroup();

      // A separate group key keeps the retry slot apart from the selection slot.
      composer.startReplaceableGroup(-266003927);
      // Same rule as above, applied to the retry action.
      boolean invalidRetry = composer.changedInstance(activity) | composer.changed(callback);
      Object retryValue = composer.rememberedValue();
      if (invalidRetry || retryValue == Composer.Companion.getEmpty()) {
        retryValue = new MenuActionTask(0, activity, callback);
        composer.updateRememberedValue(retryValue);
      }
      Function0 retry = (Function0) retryValue;
      composer.endReplaceableGroup();

      // Changed flags of 0 leave the view to compare each argument itself.
      activity.LanguageDownloadProgressView(language, onLanguageSelected, retry, composer, 0);
      // Ends the trace section opened above, under the same check.
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    }
    return Unit.INSTANCE;
  }
}
