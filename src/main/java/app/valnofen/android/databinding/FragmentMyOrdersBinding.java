/*
 * Wraps the fragment_my_orders layout, whose root is a FrameLayout, together with a ComposeView, a
 * RelativeLayout and an AMSTitleBar looked up by id. Both inflate overloads funnel into bind, so
 * every instance passes the same completeness check. The one-argument form inflates with no parent
 * and leaves the tree detached for the caller to place.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.titlebar.AMSTitleBar;

public final class FragmentMyOrdersBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView ordersComposeView;

  @NonNull
  public final RelativeLayout rlProgressBar;

  @NonNull
  public final AMSTitleBar titleBarOrders;

  private FragmentMyOrdersBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView ordersComposeView, @NonNull RelativeLayout rlProgressBar,
      @NonNull AMSTitleBar titleBarOrders) {
    this.rootView = rootView;
    this.ordersComposeView = ordersComposeView;
    this.rlProgressBar = rlProgressBar;
    this.titleBarOrders = titleBarOrders;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attachToParent is true, and the view is added by
    // hand afterward. This way bind receives the layout's own root; inflating with attach true
    // would return parent instead.
    View root = inflater.inflate(R.layout.fragment_my_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyOrdersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.orders_compose_view;
      // findChildViewById searches below rootView only. The cast to ComposeView is unchecked, so a
      // view of another class under this id fails with ClassCastException here rather than
      // reaching the null check.
      ComposeView ordersComposeView = ViewBindings.findChildViewById(rootView, id);
      if (ordersComposeView == null) {
        break missingId;
      }

      id = R.id.rl_progress_bar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.title_bar_orders;
      AMSTitleBar titleBarOrders = ViewBindings.findChildViewById(rootView, id);
      if (titleBarOrders == null) {
        break missingId;
      }

      return new FragmentMyOrdersBinding((FrameLayout) rootView, ordersComposeView, rlProgressBar,
          titleBarOrders);
    }
    // getResourceName yields the full package:type/entry name of the id that failed. For example,
    // the message ends in id/title_bar_orders when only the title bar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
