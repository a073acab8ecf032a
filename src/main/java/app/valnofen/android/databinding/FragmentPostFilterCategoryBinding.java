/*
 * Binds the fragment_post_filter_category layout, whose RelativeLayout root contains an
 * AMSFilterSubListView, a ProgressBar and an AMSTitleBar, all three required. Construction happens
 * only in bind, reached either directly or from inflate after the tree is built. bind checks the
 * children one by one and throws a NullPointerException naming the first absent id, so no partly
 * filled binding can exist.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.posts.AMSFilterSubListView;
import com.obvomex.baselibrary.titlebar.AMSTitleBar;

public final class FragmentPostFilterCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AMSFilterSubListView categoryItems;

  @NonNull
  public final ProgressBar fragmentProgressBar;

  @NonNull
  public final AMSTitleBar titleBarFilterCat;

  private FragmentPostFilterCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull AMSFilterSubListView categoryItems, @NonNull ProgressBar fragmentProgressBar,
      @NonNull AMSTitleBar titleBarFilterCat) {
    this.rootView = rootView;
    this.categoryItems = categoryItems;
    this.fragmentProgressBar = fragmentProgressBar;
    this.titleBarFilterCat = titleBarFilterCat;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostFilterCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostFilterCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_post_filter_category, parent, false);
    if (attachToParent) {
      // parent is marked nullable in the signature, but this line needs it non-null whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostFilterCategoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // For example, if categoryItems and title_bar_filter_cat are both missing, the first check
      // breaks at once with id set to R.id.categoryItems, and the later lookups never run.
      id = R.id.categoryItems;
      AMSFilterSubListView categoryItems = ViewBindings.findChildViewById(rootView, id);
      if (categoryItems == null) {
        break missingId;
      }

      id = R.id.fragmentProgressBar;
      ProgressBar fragmentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProgressBar == null) {
        break missingId;
      }

      id = R.id.title_bar_filter_cat;
      AMSTitleBar titleBarFilterCat = ViewBindings.findChildViewById(rootView, id);
      if (titleBarFilterCat == null) {
        break missingId;
      }

      // The argument order must match the constructor: root, category list, progress bar, title
      // bar.
      return new FragmentPostFilterCategoryBinding((RelativeLayout) rootView, categoryItems,
          fragmentProgressBar, titleBarFilterCat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
