package app.provider;

import kotlin.Unit;

import androidx.compose.runtime.MutableState;

import app.valnofen.android.MainActivity;

import com.obvomex.baselibrary.utils.AMSLanguageUtils;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

/** Coroutine body that starts the explicit download of a language. */
public final class ProgressEffectBlock extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
  public final String language;
  public final MainActivity activity;
  public final MutableState downloading;
  public final Function1 onComplete;
  public final MutableState progress;
  public final CoroutineScope scope;

  public ProgressEffectBlock(final String language, final MainActivity activity, final MutableState downloading, final Function1 onComplete, final MutableState progress, final CoroutineScope scope, final Continuation continuation) {
    super(2, continuation);
    this.language = language;
    this.activity = activity;
    this.downloading = downloading;
    this.onComplete = onComplete;
    this.progress = progress;
    this.scope = scope;
  }

  @Override
  public final Continuation create(final Object value, final Continuation completion) {
    // Each start gets a fresh block bound to the new completion; the captured activity, states and
    // callbacks are shared.
    return new ProgressEffectBlock(this.language, this.activity, this.downloading, this.onComplete, this.progress, this.scope, completion);
  }

  @Override
  public final Object invoke(final Object p1, final Object p2) {
    // Builds a fresh block and runs its body at once; the body never suspends, so Unit is returned
    // directly.
    ProgressEffectBlock block = (ProgressEffectBlock) create((CoroutineScope) p1, (Continuation) p2);
    Unit unit = Unit.INSTANCE;
    block.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    // Runs before the download, so a throw from it means no request is made.
    ResultKt.throwOnFailure(result);
    AMSLanguageUtils amsLang = AMSLanguageUtils.INSTANCE;
    // This only starts the download; its outcome arrives later through LanguageDownloadCallback.
    amsLang.downloadExplicitly(this.language, (Function1) new LanguageDownloadCallback(this.activity, this.downloading, this.language, this.onComplete, this.progress, this.scope));
    return Unit.INSTANCE;
  }
}
