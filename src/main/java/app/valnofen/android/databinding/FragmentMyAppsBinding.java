/*
 * Wraps the fragment_my_apps layout as a typed object holding its RelativeLayout root and three
 * child views found by id. The two inflate overloads build the view tree and hand it to bind,
 * which is the only place a binding is constructed. bind can also be called directly on a tree
 * that was inflated elsewhere. Each field is set once in the constructor and never reassigned, so
 * the references stay tied to that one view tree.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.myapp.AMSMyAppsView;

public final class FragmentMyAppsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AMSMyAppsView amsMyApp;

  @NonNull
  public final RelativeLayout rlProgressBar;

  @NonNull
  public final View viewStatus;

  private FragmentMyAppsBinding(@NonNull RelativeLayout rootView, @NonNull AMSMyAppsView amsMyApp,
      @NonNull RelativeLayout rlProgressBar, @NonNull View viewStatus) {
    this.rootView = rootView;
    this.amsMyApp = amsMyApp;
    this.rlProgressBar = rlProgressBar;
    this.viewStatus = viewStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attach false lets the inflater take layout parameters from
    // parent, so the root's layout attributes apply, while the explicit addView below does the
    // attaching. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_my_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyAppsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, so a break leaves id naming the first
    // missing child, checked in the order ams_my_app, rl_progress_bar, viewStatus.
    missingId: {
      id = R.id.ams_my_app;
      AMSMyAppsView amsMyApp = ViewBindings.findChildViewById(rootView, id);
      if (amsMyApp == null) {
        break missingId;
      }

      id = R.id.rl_progress_bar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.viewStatus;
      View viewStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewStatus == null) {
        break missingId;
      }

      return new FragmentMyAppsBinding((RelativeLayout) rootView, amsMyApp, rlProgressBar,
          viewStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
