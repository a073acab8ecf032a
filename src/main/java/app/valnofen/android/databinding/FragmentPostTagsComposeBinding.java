/*
 * Binds a layout with a RelativeLayout root that holds custAllTagsView, the Compose host custView
 * and titleBarPage. The inflate overloads build the tree and pass its root to bind. bind searches
 * for the three children in that order, and either builds the instance or throws
 * NullPointerException naming the first view it could not find. All fields are final and fixed at
 * construction.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.tagsCat.AMSTagComposeView;
import com.obvomex.baselibrary.titlebar.AMSTitleBar;

public final class FragmentPostTagsComposeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same id name is bound with a different view type elsewhere; here the lookup result is cast
   * to AMSTagComposeView, so this layout must place that type under the id.
   */
  @NonNull
  public final AMSTagComposeView custAllTagsView;

  @NonNull
  public final ComposeView custView;

  @NonNull
  public final AMSTitleBar titleBarPage;

  private FragmentPostTagsComposeBinding(@NonNull RelativeLayout rootView,
      @NonNull AMSTagComposeView custAllTagsView, @NonNull ComposeView custView,
      @NonNull AMSTitleBar titleBarPage) {
    this.rootView = rootView;
    this.custAllTagsView = custAllTagsView;
    this.custView = custView;
    this.titleBarPage = titleBarPage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostTagsComposeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached, with no parent to resolve the root's layout_ attributes against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostTagsComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params for the
    // root, while still returning the root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_post_tags_compose, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostTagsComposeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // For example, if custAllTagsView is found but custView is not, id holds R.id.custView at the
    // break, and titleBarPage is never searched.
    missingId: {
      id = R.id.custAllTagsView;
      AMSTagComposeView custAllTagsView = ViewBindings.findChildViewById(rootView, id);
      if (custAllTagsView == null) {
        break missingId;
      }

      id = R.id.custView;
      // The assignment casts to ComposeView. A different view type under this id throws
      // ClassCastException instead of taking the missing-view path.
      ComposeView custView = ViewBindings.findChildViewById(rootView, id);
      if (custView == null) {
        break missingId;
      }

      id = R.id.titleBarPage;
      AMSTitleBar titleBarPage = ViewBindings.findChildViewById(rootView, id);
      if (titleBarPage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException for any root that is not a RelativeLayout.
      return new FragmentPostTagsComposeBinding((RelativeLayout) rootView, custAllTagsView, custView,
          titleBarPage);
    }
    // Reached only after a break; getResourceName gives the id's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
