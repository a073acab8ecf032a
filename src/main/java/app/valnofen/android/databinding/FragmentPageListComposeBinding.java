/*
 * Exposes the fragment_page_list_compose layout through two required children, an
 * AMSPageListComposeView and a plain ComposeView, under a FrameLayout root. The inflate overloads
 * build the tree without attaching it during inflation and pass it to bind. bind looks up each id
 * in turn and constructs the binding only once both are present; otherwise it throws before any
 * object is made.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.custompages.AMSPageListComposeView;

public final class FragmentPageListComposeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AMSPageListComposeView custAllPagesView;

  @NonNull
  public final ComposeView pagePagingComposeView;

  private FragmentPageListComposeBinding(@NonNull FrameLayout rootView,
      @NonNull AMSPageListComposeView custAllPagesView,
      @NonNull ComposeView pagePagingComposeView) {
    this.rootView = rootView;
    this.custAllPagesView = custAllPagesView;
    this.pagePagingComposeView = pagePagingComposeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageListComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageListComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Root layout parameters come from parent when one is given, even though attachment is left to
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_page_list_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageListComposeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, so if both ids are absent the error reports cust_all_pages_view,
    // the first one tried.
    missingId: {
      id = R.id.cust_all_pages_view;
      AMSPageListComposeView custAllPagesView = ViewBindings.findChildViewById(rootView, id);
      if (custAllPagesView == null) {
        break missingId;
      }

      id = R.id.page_paging_compose_view;
      ComposeView pagePagingComposeView = ViewBindings.findChildViewById(rootView, id);
      if (pagePagingComposeView == null) {
        break missingId;
      }

      return new FragmentPageListComposeBinding((FrameLayout) rootView, custAllPagesView,
          pagePagingComposeView);
    }
    // Reaching this line means id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
