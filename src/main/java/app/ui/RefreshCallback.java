/*
 * Callback for the bookmark fragment, chosen by variant. Variant 0 reloads paging data on IO and
 * refreshes the view. Variant 1 only flags a pending load. Any other value refreshes the view
 * directly.
 */
package app.ui;

import kotlin.jvm.functions.Function1;

public final class RefreshCallback implements Function1 {
   // Selects the call site this callback was created for.
   public final int variant;
   public final BookmarkFragment fragment;

   public RefreshCallback(BookmarkFragment fragment, int variant) {
      this.variant = variant;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object o) {
      switch (variant) {
         case 0:
            if ((Boolean) o) {
               // The reload starts on the IO dispatcher in a new scope. The refresh call below
               // runs at once without waiting for it.
               kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new LoadPagingDataSuspend(fragment).loadPagingData(continuation));
               fragment.onRefreshButtonClick();
            }
            return kotlin.Unit.INSTANCE;
         case 1:
            {
               Boolean refresh = (Boolean) o;
               // A null or false argument leaves pendingLoad unchanged. Only true sets it.
               if (refresh != null && refresh) {
                  this.fragment.pendingLoad = true;
               }
               return kotlin.Unit.INSTANCE;
            }
         default:
            {
               kotlin.Unit unit = (kotlin.Unit) o;
               // The Unit argument is only cast; the refresh happens whatever it holds.
               this.fragment.onRefreshButtonClick();
               return kotlin.Unit.INSTANCE;
            }
      }
   }
}
