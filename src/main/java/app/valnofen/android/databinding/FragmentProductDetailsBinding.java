/*
 * Binds a layout with a FrameLayout root that holds amsDetailsView, progressBar and the
 * RelativeLayout rlParent. inflate builds the tree, optionally attaches it to a parent, and passes
 * the root to bind. bind checks the three children in order and stops at the first one that is
 * missing, reporting it through a NullPointerException. An instance exists only when every child
 * was found.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.product.AMSProductDetailsComposeView;

public final class FragmentProductDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AMSProductDetailsComposeView amsDetailsView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * rlParent is a child found by id under the root; it is not the FrameLayout that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout rlParent;

  private FragmentProductDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull AMSProductDetailsComposeView amsDetailsView, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlParent) {
    this.rootView = rootView;
    this.amsDetailsView = amsDetailsView;
    this.progressBar = progressBar;
    this.rlParent = rlParent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied and the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root, which bind requires, instead
    // of the parent.
    View root = inflater.inflate(R.layout.fragment_product_details, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductDetailsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // For example, with progressBar absent, the break leaves id at R.id.progressBar, and rlParent
    // is never searched.
    missingId: {
      id = R.id.amsDetailsView;
      // The result is cast to AMSProductDetailsComposeView on assignment; a different view type
      // under this id throws ClassCastException rather than breaking out.
      AMSProductDetailsComposeView amsDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (amsDetailsView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlParent;
      RelativeLayout rlParent = ViewBindings.findChildViewById(rootView, id);
      if (rlParent == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException when the root is of another type.
      return new FragmentProductDetailsBinding((FrameLayout) rootView, amsDetailsView, progressBar,
          rlParent);
    }
    // Reached only after a break; the message carries the package:type/entry name of the failed
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
