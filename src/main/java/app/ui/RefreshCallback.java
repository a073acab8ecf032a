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
            // A false value does nothing. A true value starts the bookmark reload and also runs
            // the refresh handling.
            if ((Boolean) o) {
               BookmarkFragment fragment = this.fragment;
               // The reload job is launched in a new scope, so it is not tied to the caller's
               // lifetime.
               k1.C_2.n(k1.A_2.a(k1.L_2.c_2), null, 0, new BookmarkLoadJob(fragment, null), 3);
               fragment.onRefreshButtonClick();
            }
            return O0.r_2.a;
         case 1:
            {
               Boolean refresh = (Boolean) o;
               // A null value is treated like false, so only an explicit true sets the flag.
               if (refresh != null && refresh) {
                  this.fragment.refreshRequested = true;
               }
               return O0.r_2.a;
            }
         default:
            {
               // The Unit argument is not used. The call only triggers the refresh.
               O0.r_2 unit = (O0.r_2) o;
               this.fragment.onRefreshButtonClick();
               return O0.r_2.a;
            }
      }
   }
}
