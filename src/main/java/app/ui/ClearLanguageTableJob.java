/*
 * Coroutine body that clears the language table held by AMSLanguageUtils and then finishes with
 * Unit. Invoking it builds a new instance through create and runs the body at once.
 */
package app.ui;

import com.obvomex.baselibrary.utils.AMSLanguageUtils;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ClearLanguageTableJob extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {

   public ClearLanguageTableJob(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      Object suspended = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // A failed previous result is rethrown here, before any clearing is attempted.
      kotlin.ResultKt.throwOnFailure(result);

      try {
         AMSLanguageUtils.INSTANCE.clearLanguageTable();
      } catch (Exception e) {
         // Any exception from the clear is printed and swallowed, so the body still returns Unit.
         e.printStackTrace();
      }

      return kotlin.Unit.INSTANCE;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // The value argument is ignored. Each call makes a fresh instance with arity 2 bound to the
      // given completion.
      return new ClearLanguageTableJob(2, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ClearLanguageTableJob job = (ClearLanguageTableJob) create((CoroutineScope) scope, (Continuation) completion);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      // The body runs straight away on the new instance, and its return value is discarded in
      // favour of Unit.
      job.invokeSuspend(unit);
      return unit;
   }
}
