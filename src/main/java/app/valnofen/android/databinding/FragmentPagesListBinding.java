/*
 * Wraps the fragment_pages_list layout: a FrameLayout root with an AMSCustomPageListView and a
 * ProgressBar, both of which must be present. Callers either inflate a fresh tree through one of
 * the two inflate methods or bind an existing one. Both routes end in the same checked constructor
 * call.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.custompages.AMSCustomPageListView;

public final class FragmentPagesListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AMSCustomPageListView custAllPagesView;

  @NonNull
  public final ProgressBar fragmentProgressBar;

  private FragmentPagesListBinding(@NonNull FrameLayout rootView,
      @NonNull AMSCustomPageListView custAllPagesView,
      @NonNull ProgressBar fragmentProgressBar) {
    this.rootView = rootView;
    this.custAllPagesView = custAllPagesView;
    this.fragmentProgressBar = fragmentProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPagesListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root gets no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pages_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagesListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cust_all_pages_view;
      AMSCustomPageListView custAllPagesView = ViewBindings.findChildViewById(rootView, id);
      if (custAllPagesView == null) {
        break missingId;
      }

      id = R.id.fragmentProgressBar;
      // The lookup is typed as ProgressBar, so the view with this id must be a ProgressBar or a
      // subclass, or the assignment throws ClassCastException.
      ProgressBar fragmentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProgressBar == null) {
        break missingId;
      }

      return new FragmentPagesListBinding((FrameLayout) rootView, custAllPagesView,
          fragmentProgressBar);
    }
    // The labeled block's only exit besides the return is a break, so on every path to this line
    // id holds a lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
