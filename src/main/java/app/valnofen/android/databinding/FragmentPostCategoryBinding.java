/*
 * Binds the fragment_post_category layout: a FrameLayout root holding an AMSCustomCategoryListView
 * and a ProgressBar. bind looks up both children by id, and inflate reaches bind right after
 * building the tree. A layout edited to drop either id therefore fails at inflation time with a
 * NullPointerException rather than later with a null field.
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

import com.obvomex.baselibrary.custompages.AMSCustomCategoryListView;

public final class FragmentPostCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The field reuses the cust_all_pages_view id, but its type here is AMSCustomCategoryListView,
   * so the view in this layout must be of that class.
   */
  @NonNull
  public final AMSCustomCategoryListView custAllPagesView;

  @NonNull
  public final ProgressBar fragmentProgressBar;

  private FragmentPostCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull AMSCustomCategoryListView custAllPagesView,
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
  public static FragmentPostCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_post_category, parent, false);
    if (attachToParent) {
      // Attachment happens after inflation and before bind, so a missing id throws only once the
      // view is already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.cust_all_pages_view;
      AMSCustomCategoryListView custAllPagesView = ViewBindings.findChildViewById(rootView, id);
      if (custAllPagesView == null) {
        break missingId;
      }

      id = R.id.fragmentProgressBar;
      ProgressBar fragmentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProgressBar == null) {
        break missingId;
      }

      return new FragmentPostCategoryBinding((FrameLayout) rootView, custAllPagesView,
          fragmentProgressBar);
    }
    // getResourceName resolves the numeric id back to its declared name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
