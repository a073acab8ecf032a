/*
 * Runs one of four deferred actions, picked by the kind in c when invoke is called: opening a
 * connection, handing cached settings to a launch screen, storing a page list and opening it, or
 * building a tag post list screen. The three Object fields carry that action's arguments, and each
 * case casts them to the types it expects. A kind that does not match the stored types fails with
 * ClassCastException at the cast.
 */
package androidx.room;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.valnofen.android.network.API;
import app.valnofen.android.network.APIData;
import app.valnofen.android.network.response.GetAllPagesResponseList;
import app.valnofen.android.network.response.settingsResponse.SettingsResponse;

import app.ui.LaunchFragment;
import app.ui.PageListComposeFragment;
import app.ui.PostBlogListFragment;
import app.ui.PostTagsComposeFragment;

import com.obvomex.baselibrary.custompages.AMSPageListValue;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.functions.Function0;

import app.homescreen.NavigationHelper;

import kotlin.Unit;

public final class d implements Function0 {
    /**
     * Kind selector: 0, 1 and 2 pick their own cases, and any other value falls to the default
     * case.
     */
    public final int c;

    public final Object e;

    public final Object f;

    public final Object d;

    public d(final Object first, final Object second, final Object name, final int kind) {
        this.c = kind;
        this.e = first;
        this.f = second;
        this.d = name;
    }

    /**
     * Always kind 2: d is the page key, e the page list and f the fragment that opens it.
     */
    public d(final String name, final GetAllPagesResponseList first, final PageListComposeFragment second) {
        this.c = 2;
        this.d = name;
        this.e = first;
        this.f = second;
    }

    @Override
    public final Object invoke() {
        switch (this.c) {
            case 0: {
                final String it = (String) this.d;
                // The wrapper opens and configures the connection through the manager it belongs to.
                return ((BaseRoomConnectionManager.DriverWrapper) this.f).open(it);
            }
            case 1: {
                final LaunchFragment launchFragment = (LaunchFragment) this.e;
                // The flag is set before the post, so it is already true when the posted task
                // later runs on the main thread.
                launchFragment.settingsCached = true;
                new Handler(Looper.getMainLooper()).post(new androidx.work.impl.d(launchFragment, (SettingsResponse) this.f, (String) this.d, 10));
                return Unit.INSTANCE;
            }
            case 2: {
                final APIData.Companion instance = APIData.Companion;
                HashMap pageListHashMap = instance.getInstance().getPageListHash();
                // An empty shared map is swapped for a new one before the put. Either way the map
                // is stored back through setPageListHash below.
                if (pageListHashMap.size() == 0) {
                    pageListHashMap = new HashMap();
                    pageListHashMap.put((String) this.d, (GetAllPagesResponseList) this.e);
                } else {
                    pageListHashMap.put((String) this.d, (GetAllPagesResponseList) this.e);
                }
                instance.getInstance().setPageListHash(pageListHashMap);
                // Runs only after the map holds the entry, and opens it as a "page" item under the
                // same key d.
                NavigationHelper.openCmsItem((PageListComposeFragment) this.f, (String) this.d, "page", null);
                return Unit.INSTANCE;
            }
            default: {
                final PostBlogListFragment fragment = new PostBlogListFragment();
                final Bundle bundle = new Bundle();
                final API api = API.INSTANCE;
                // e holds the tag ids and f supplies the title. The arguments are set before the
                // fragment is handed to d.
                bundle.putStringArrayList(api.getTAG_ID(), (ArrayList) this.e);
                bundle.putString(api.getPOST_TITLE(), ((AMSPageListValue) this.f).getItemTitle());
                fragment.setArguments(bundle);
                ((PostTagsComposeFragment) this.d).addFragment(fragment);
                return Unit.INSTANCE;
            }
        }
    }
}
