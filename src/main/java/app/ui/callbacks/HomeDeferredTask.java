/*
 * Runnable posted on the home view that either opens a More-menu entry (kind 0) or opens the
 * default bottom tab (any other kind). In the default path, position serves as an attempt counter.
 * While the tab's fragment exists but isn't attached, the task reposts itself with the count
 * raised by one, up to five times, and then goes ahead. It then builds a fallback callback from
 * findFallbackFragment and hands the item to the first HomeActivity opener whose check matches.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.room.k_2;

import app.valnofen.android.network.response.settingsResponse.BottomMenuItem;
import app.valnofen.android.ui.activities.HomeActivity;

import com.obvomex.baselibrary.viewFragment.AMSViewFragment;

import kotlin.jvm.functions.Function0;

import kotlin.NoWhenBranchMatchedException;

import menu.MenuTarget;

public final class HomeDeferredTask implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final int position;

    public HomeDeferredTask(HomeActivity homeActivity, int position, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                HomeActivity homeActivity = this.activity;
                int position = this.position;
                // Kind 0 treats position as a More-menu index: it is both the lookup key for the
                // item and the argument to openMoreFragment.
                homeActivity.openMoreFragment(position, (BottomMenuItem) homeActivity.moreMenuItemsByPosition.get(position));
                return;
            }
            default: {
                HomeActivity homeActivity = this.activity;
                Integer defaultPosition = homeActivity.defaultPosition;
                int index = 0;
                // A null or negative defaultPosition falls back to index 0; for example, -1 gives
                // 0 and 3 gives 3.
                if (defaultPosition != null) {
                    if (defaultPosition.intValue() < 0) {
                        defaultPosition = null;
                    }
                    if (defaultPosition != null) {
                        index = defaultPosition.intValue();
                    }
                }
                AMSViewFragment viewFragment = homeActivity.viewFragment;
                // With no viewFragment, currentFragment stays null and the retry check below is
                // skipped.
                Fragment currentFragment = viewFragment != null ? viewFragment.getCurrentFragment(index) : null;
                BottomMenuItem bottomMenuItem = (BottomMenuItem) homeActivity.bottomMenuItemsByPosition.get(index);
                // If there is no bottom item at this index, the task ends without opening
                // anything.
                if (bottomMenuItem != null) {
                    MenuTarget menuTarget = homeActivity.findFallbackFragment(index);
                    boolean noFallback = homeActivity.findFallbackFragment(index) == null;
                    // A BottomMenuTarget yields HomeBottomItemSelect, a MoreMenuTarget yields
                    // HomeMoreItemSelect, and a null target leaves the callback null; any other
                    // target type throws below.
                    Function0 homeBottomItemSelect = menuTarget instanceof BottomMenuTarget ? new HomeBottomItemSelect(homeActivity, (BottomMenuTarget) menuTarget, 1) : menuTarget instanceof MoreMenuTarget ? new HomeMoreItemSelect(homeActivity, (MoreMenuTarget) menuTarget, 1) : null;
                    if (menuTarget != null && homeBottomItemSelect == null) {
                        throw new NoWhenBranchMatchedException();
                    }
                    Function0 function0 = homeBottomItemSelect;
                    // The fragment is not attached yet: retry a few times on the next frame.
                    if (currentFragment != null ? !currentFragment.isAdded() : false) {
                        // Starting from ActivityDispatchTask's first post at 0, runs 0 to 4 repost
                        // with counts 1 to 5. The run at 5 skips the repost and opens the tab even
                        // if the fragment is still detached.
                        int attempt = this.position;
                        if (attempt < 5) {
                            int nextAttempt = attempt + 1;
                            View view = homeActivity.viewFragment;
                            // If viewFragment is gone, the task stops without retrying or opening
                            // anything.
                            if (view != null) {
                                view.post(new HomeDeferredTask(homeActivity, nextAttempt, 1));
                                return;
                            }
                            return;
                        }
                    }
                    // Openers are tried in a fixed order: home type, a setting for the item type,
                    // a non-empty external URL, a bottom-menu setting, then dynamic options. Only
                    // the first match runs.
                    if (homeActivity.isHomeType(bottomMenuItem.getItem_type())) {
                        homeActivity.openHomeScreen(currentFragment, noFallback, function0, new k_2(8));
                        return;
                    }
                    if (homeActivity.hasSettingForType(bottomMenuItem.getItem_type())) {
                        homeActivity.openBottomType(bottomMenuItem.getItem_type(), currentFragment, noFallback, function0, new k_2(8));
                        return;
                    }
                    String externalWebUrl = homeActivity.getExternalWebUrl(bottomMenuItem);
                    boolean hasUrl = !(externalWebUrl == null || externalWebUrl.length() == 0);
                    if (hasUrl) {
                        homeActivity.openWebView(externalWebUrl, currentFragment, noFallback, function0, new k_2(8));
                        return;
                    } else if (homeActivity.hasBottomMenuSetting(bottomMenuItem)) {
                        homeActivity.openBottomMenuItem(bottomMenuItem, currentFragment, noFallback, function0, new k_2(8));
                        return;
                    } else {
                        // An item that matches none of the checks opens nothing.
                        if (homeActivity.hasDynamicOptions(bottomMenuItem)) {
                            homeActivity.openDynamicOptions(bottomMenuItem, currentFragment, noFallback, function0, new k_2(8));
                            return;
                        }
                        return;
                    }
                }
                return;
            }
        }
    }
}
