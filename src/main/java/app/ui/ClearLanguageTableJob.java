package app.ui;

import com.obvomex.baselibrary.utils.AMSLanguageUtils;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ClearLanguageTableJob extends V0.g implements Function2 {

   public ClearLanguageTableJob(int arity, Continuation completion) {
      super(arity, completion);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      U0.a_2 suspended = U0.a_2.COROUTINE_SUSPENDED;
      // The incoming result is checked first, so a failed resumption rethrows before any work is
      // done.
      d1.a_2.z(result);

      try {
         // A failure while clearing is only printed and not rethrown, so the job always finishes
         // with Unit.
         AMSLanguageUtils.INSTANCE.clearLanguageTable();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return O0.r_2.a;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ClearLanguageTableJob(2, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      ClearLanguageTableJob job = (ClearLanguageTableJob) create((CoroutineScope) scope, (Continuation) completion);
      O0.r_2 unit = O0.r_2.a;
      // The body runs immediately, and Unit is returned whatever happened during clearing.
      job.invokeSuspend(unit);
      return unit;
   }
}
