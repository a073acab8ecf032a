/*
 * Wraps the fragment_post_category_compose layout: a RelativeLayout root with an
 * AMSCategoryComposeView and an AMSTitleBar, both required. The two inflate methods create the
 * tree and always defer to bind. bind alone constructs the binding, after checking each child, so
 * every instance is fully populated and holds references only to views from that one tree.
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

import com.obvomex.baselibrary.tagsCat.AMSCategoryComposeView;
import com.obvomex.baselibrary.titlebar.AMSTitleBar;

public final class FragmentPostCategoryComposeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AMSCategoryComposeView custAllPagesView;

  @NonNull
  public final AMSTitleBar titleBarPage;

  private FragmentPostCategoryComposeBinding(@NonNull RelativeLayout rootView,
      @NonNull AMSCategoryComposeView custAllPagesView, @NonNull AMSTitleBar titleBarPage) {
    this.rootView = rootView;
    this.custAllPagesView = custAllPagesView;
    this.titleBarPage = titleBarPage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostCategoryComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostCategoryComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout parameters from parent without
    // attaching it. The addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.fragment_post_category_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostCategoryComposeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The two ids are tried in field order. Because id is reassigned before each lookup, a break
    // always leaves it holding the id that just failed.
    missingId: {
      id = R.id.cust_all_pages_view;
      AMSCategoryComposeView custAllPagesView = ViewBindings.findChildViewById(rootView, id);
      if (custAllPagesView == null) {
        break missingId;
      }

      id = R.id.title_bar_page;
      AMSTitleBar titleBarPage = ViewBindings.findChildViewById(rootView, id);
      if (titleBarPage == null) {
        break missingId;
      }

      // Reached only when both lookups returned views. A root that is not a RelativeLayout throws
      // ClassCastException here.
      return new FragmentPostCategoryComposeBinding((RelativeLayout) rootView, custAllPagesView,
          titleBarPage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
