/*
 * Binds a layout with a FrameLayout root that holds a background ImageView, an
 * AMSPremiumPurchaseComposeView and the RelativeLayout rlBackgroundOpacity. Both inflate overloads
 * create the tree and hand its root to bind. bind looks up the three children in a fixed order,
 * and returns an instance only when all of them are present. Otherwise it throws
 * NullPointerException with the first missing id's resource name. All references are final and set
 * once by the private constructor.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.premiumpurchaseview.AMSPremiumPurchaseComposeView;

public final class FragmentPremiumPurchaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final AMSPremiumPurchaseComposeView premiumPurchaseView;

  /**
   * Found by lookup under the root, so it is a separate view from rootView, even though it is also
   * a layout container.
   */
  @NonNull
  public final RelativeLayout rlBackgroundOpacity;

  private FragmentPremiumPurchaseBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivBackground,
      @NonNull AMSPremiumPurchaseComposeView premiumPurchaseView,
      @NonNull RelativeLayout rlBackgroundOpacity) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.premiumPurchaseView = premiumPurchaseView;
    this.rlBackgroundOpacity = rlBackgroundOpacity;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPremiumPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root for bind. The parent still
    // supplies layout params for that root.
    View root = inflater.inflate(R.layout.fragment_premium_purchase, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPremiumPurchaseBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Search order is ivBackground, premiumPurchaseView, then rlBackgroundOpacity. If the first
    // two are found and the third is not, the message names rlBackgroundOpacity.
    missingId: {
      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.premiumPurchaseView;
      // The result is cast to AMSPremiumPurchaseComposeView on assignment, so a view of another
      // type under this id throws ClassCastException.
      AMSPremiumPurchaseComposeView premiumPurchaseView = ViewBindings.findChildViewById(rootView, id);
      if (premiumPurchaseView == null) {
        break missingId;
      }

      id = R.id.rlBackgroundOpacity;
      RelativeLayout rlBackgroundOpacity = ViewBindings.findChildViewById(rootView, id);
      if (rlBackgroundOpacity == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException when the root is of another type, after all
      // three lookups succeeded.
      return new FragmentPremiumPurchaseBinding((FrameLayout) rootView, ivBackground,
          premiumPurchaseView, rlBackgroundOpacity);
    }
    // id holds the lookup that broke out; getResourceName expands it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
