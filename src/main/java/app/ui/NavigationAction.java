/*
 * Menu action for the settings fragment, chosen by variant. It opens the home tab with optional
 * title arguments, the appearance screen or the language screen, or starts the purchase restore.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.valnofen.android.network.API;

import kotlin.jvm.functions.Function0;

public final class NavigationAction implements Function0 {
   // Selects which menu action is performed.
   public final int variant;
   public final SettingsFragment fragment;

   public NavigationAction(SettingsFragment fragment, int variant) {
      this.variant = variant;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      switch (variant) {
         case 0:
            {
               Fragment postListFragment = new HomeTabFragment();
               Bundle bundle = new Bundle();
               API api = API.INSTANCE;
               // The home tab is marked as not opened from the bottom bar.
               bundle.putBoolean(api.getFROM_BOTTOM(), false);
               // The title key is added only for a non-empty label. With an empty label the bundle
               // holds only the bottom-bar flag.
               if (fragment.chatLabel.length() > 0) {
                  bundle.putString(api.getPOST_TITLE(), fragment.chatLabel);
               }
               postListFragment.setArguments(bundle);
               fragment.addFragment(postListFragment);
               return kotlin.Unit.INSTANCE;
            }
         case 1:
            {
               // Each call creates a new appearance fragment without arguments.
               AppearanceFragment menuPageFragment = new AppearanceFragment();
               this.fragment.addFragment(menuPageFragment);
               return kotlin.Unit.INSTANCE;
            }
         case 2:
            {
               LanguageFragment menuItemFragment = new LanguageFragment();
               this.fragment.addFragment(menuItemFragment);
               return kotlin.Unit.INSTANCE;
            }
         default:
            // Any variant above 2 restores purchases instead of opening a screen.
            this.fragment.onRestorePurchaseClicked();
            return kotlin.Unit.INSTANCE;
      }
   }
}
