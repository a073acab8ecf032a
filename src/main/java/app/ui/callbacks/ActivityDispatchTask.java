package app.ui.callbacks;

import android.view.View;

import androidx.room.DispatchingCallback;

import app.valnofen.android.ui.activities.HomeActivity;

import app.ui.LoginFragment;

/**
 * Runnable that dispatches on kind. Kind 0 schedules opening the default home tab, kind 1 asks the
 * login view model to reload, and any other kind invokes a DispatchingCallback.
 */
public final class ActivityDispatchTask implements Runnable {
    public final int kind;
    public final Object value;

    public ActivityDispatchTask(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                HomeActivity homeActivity = (HomeActivity) this.value;
                View view = homeActivity.viewFragment;
                if (view != null) {
                    // Starts attempt 0 of the default-tab retry on the next frame of the view.
                    view.post(new HomeDeferredTask(homeActivity, 0, 1));
                    return;
                }
                return;
            }
            case 1: {
                LoginFragment loginFragment = (LoginFragment) this.value;
                // postValue is used so the reload request can be sent from any thread.
                loginFragment.getSharedViewModel().reloadRequested.postValue(Boolean.TRUE);
                return;
            }
            default:
                ((DispatchingCallback) this.value).invoke();
                return;
        }
    }
}
