package app.provider;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import app.valnofen.android.MainActivity;
import app.valnofen.android.dao.CallbackDispatcher;

import com.obvomex.baselibrary.utils.AMSLanguageUtils;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

/** Handles the result of an explicit language download. */
public final class LanguageDownloadCallback implements Function1 {
  public final MainActivity activity;
  public final MutableState downloading;
  public final String language;
  public final Function1 onComplete;
  public final MutableState progress;
  public final CoroutineScope scope;

  public LanguageDownloadCallback(final MainActivity activity, final MutableState downloading, final String language, final Function1 onComplete, final MutableState progress, final CoroutineScope scope) {
    this.activity = activity;
    this.downloading = downloading;
    this.language = language;
    this.onComplete = onComplete;
    this.progress = progress;
    this.scope = scope;
  }

  @Override
  public final Object invoke(final Object p1) {
    // Once the activity has handled a notification, the result is dropped and onComplete is never
    // called.
    if (!this.activity.getNotificationHandled()) {
      // p1 is the download result as a Boolean; a null would throw when unboxed.
      if ((Boolean) p1) {
        // On success, progress shows full and the language is recorded before any model download
        // is requested.
        this.progress.setValue(1.0F);
        this.downloading.setValue(Boolean.TRUE);
        AMSLanguageUtils amsLang = AMSLanguageUtils.INSTANCE;
        amsLang.setDownloadedLanguage(this.language);
        // The model download reports back to onComplete through the captured coroutine scope.
        amsLang.downloadLanguageModelIfNeeded("Success", (Function1) new CallbackDispatcher(2, this.scope, this.onComplete));
      } else {
        // Failure is reported straight to onComplete with false.
        this.onComplete.invoke(false);
      }
    }
    return Unit.INSTANCE;
  }
}
