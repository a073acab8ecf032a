/*
 * Action that opens one of two screens from the profile fragment, chosen by variant. Variant 0
 * opens the home tab, and any other value opens the bookmarks.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class FragmentNavigator implements Function0 {
   // Selects which fragment is opened.
   public final int variant;
   public final ProfileFragment fragment;

   public FragmentNavigator(ProfileFragment fragment, int variant) {
      this.variant = variant;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      switch (variant) {
         case 0:
            {
               // A new fragment is built on each call, so repeated taps each add a separate
               // instance.
               HomeTabFragment postListFragment = new HomeTabFragment();
               fragment.addFragment(postListFragment);
               return kotlin.Unit.INSTANCE;
            }
         default:
            {
               BookmarkFragment bookmarkFragment = new BookmarkFragment();
               fragment.addFragment(bookmarkFragment);
               return kotlin.Unit.INSTANCE;
            }
      }
   }
}
