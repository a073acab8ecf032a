/*
 * Binds the fragment_pages_detail layout: a RelativeLayout root with an AMSPageDetailView and a
 * RelativeLayout, both required. Every instance is created through bind, either directly or after
 * inflate. The resulting object only caches view references and holds no other state.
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

import com.obvomex.baselibrary.custompages.AMSPageDetailView;

public final class FragmentPagesDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AMSPageDetailView custPagesView;

  @NonNull
  public final RelativeLayout rlProgressBar;

  private FragmentPagesDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull AMSPageDetailView custPagesView, @NonNull RelativeLayout rlProgressBar) {
    this.rootView = rootView;
    this.custPagesView = custPagesView;
    this.rlProgressBar = rlProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPagesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pages_detail, parent, false);
    // If attachToParent is true with a null parent, addView throws NullPointerException after
    // inflation has already happened.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagesDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cust_pages_view;
      // findChildViewById looks among the descendants of rootView, not rootView itself, so putting
      // cust_pages_view on the root element would not satisfy this check.
      AMSPageDetailView custPagesView = ViewBindings.findChildViewById(rootView, id);
      if (custPagesView == null) {
        break missingId;
      }

      id = R.id.rl_progress_bar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      // Both children were confirmed non-null above, which backs the @NonNull marks on the
      // constructor's parameters.
      return new FragmentPagesDetailBinding((RelativeLayout) rootView, custPagesView,
          rlProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
