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
               Fragment postListFragment = new PostListFragment();
               Bundle bundle = new Bundle();
               API api = API.INSTANCE;
               // The post list is told it was not opened from the bottom navigation.
               bundle.putBoolean(api.getFROM_BOTTOM(), false);
               SettingsFragment fragment = this.fragment;
               // The title is added to the bundle only when it is not empty, so the post list gets
               // no title argument for an empty string.
               if (fragment.postTitle.length() > 0) {
                  bundle.putString(api.getPOST_TITLE(), fragment.postTitle);
               }
               postListFragment.setArguments(bundle);
               fragment.openFragment(postListFragment);
               return O0.r_2.a;
            }
         case 1:
            {
               MenuPageFragment menuPageFragment = new MenuPageFragment();
               this.fragment.openFragment(menuPageFragment);
               return O0.r_2.a;
            }
         case 2:
            {
               MenuItemFragment menuItemFragment = new MenuItemFragment();
               this.fragment.openFragment(menuItemFragment);
               return O0.r_2.a;
            }
         // Any variant above 2 triggers the restore-purchase action.
         default:
            this.fragment.onRestorePurchaseClicked();
            return O0.r_2.a;
      }
   }
}
