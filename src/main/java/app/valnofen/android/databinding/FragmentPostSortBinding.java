/*
 * Binds a layout with three LinearLayout rows, six TextViews and a title bar under a
 * RelativeLayout root. bind searches for ten views in a fixed order: the three layouts, then the
 * title bar, then the six text views. It builds an instance from them and the root only when every
 * search succeeds. Both inflate overloads produce the tree and go through the same bind, so the
 * inflate path and the bind path share one check.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.titlebar.AMSTitleBar;

public final class FragmentPostSortBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is non-null once an instance exists, because bind passes the
   * constructor only views it actually found.
   */
  @NonNull
  public final LinearLayout layoutFeature;

  @NonNull
  public final LinearLayout layoutLatest;

  @NonNull
  public final LinearLayout layoutOldest;

  @NonNull
  public final AMSTitleBar titleBarSort;

  @NonNull
  public final TextView txtFeat;

  @NonNull
  public final TextView txtLatest;

  @NonNull
  public final TextView txtOldest;

  @NonNull
  public final TextView txtSubFeat;

  @NonNull
  public final TextView txtSubLatest;

  @NonNull
  public final TextView txtSubOldest;

  /**
   * The argument order must match the call in bind. Six parameters share the TextView type, and
   * three share LinearLayout, so swapping two of them would still compile and would silently wire
   * the wrong views.
   */
  private FragmentPostSortBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutFeature, @NonNull LinearLayout layoutLatest,
      @NonNull LinearLayout layoutOldest, @NonNull AMSTitleBar titleBarSort,
      @NonNull TextView txtFeat, @NonNull TextView txtLatest, @NonNull TextView txtOldest,
      @NonNull TextView txtSubFeat, @NonNull TextView txtSubLatest,
      @NonNull TextView txtSubOldest) {
    this.rootView = rootView;
    this.layoutFeature = layoutFeature;
    this.layoutLatest = layoutLatest;
    this.layoutOldest = layoutOldest;
    this.titleBarSort = titleBarSort;
    this.txtFeat = txtFeat;
    this.txtLatest = txtLatest;
    this.txtOldest = txtOldest;
    this.txtSubFeat = txtSubFeat;
    this.txtSubLatest = txtSubLatest;
    this.txtSubOldest = txtSubOldest;
  }

  /**
   * Returns the root that bind cast to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostSortBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached and with no parent, so the root's layout_ attributes have no parent to
    // resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostSortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToRoot is false so the returned view is the
    // layout root that bind expects, not the parent.
    View root = inflater.inflate(R.layout.fragment_post_sort, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostSortBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The first missing view ends the search. For example, a layout lacking both txtLatest and
    // txtSubOldest reports only txtLatest, because the sixth lookup breaks out before the tenth
    // runs.
    missingId: {
      id = R.id.layoutFeature;
      LinearLayout layoutFeature = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeature == null) {
        break missingId;
      }

      id = R.id.layoutLatest;
      LinearLayout layoutLatest = ViewBindings.findChildViewById(rootView, id);
      if (layoutLatest == null) {
        break missingId;
      }

      id = R.id.layoutOldest;
      LinearLayout layoutOldest = ViewBindings.findChildViewById(rootView, id);
      if (layoutOldest == null) {
        break missingId;
      }

      // The title bar is checked between the row layouts and the text views, so a missing
      // titleBarSort is reported ahead of any missing TextView.
      id = R.id.titleBarSort;
      AMSTitleBar titleBarSort = ViewBindings.findChildViewById(rootView, id);
      if (titleBarSort == null) {
        break missingId;
      }

      id = R.id.txtFeat;
      TextView txtFeat = ViewBindings.findChildViewById(rootView, id);
      if (txtFeat == null) {
        break missingId;
      }

      id = R.id.txtLatest;
      TextView txtLatest = ViewBindings.findChildViewById(rootView, id);
      if (txtLatest == null) {
        break missingId;
      }

      id = R.id.txtOldest;
      TextView txtOldest = ViewBindings.findChildViewById(rootView, id);
      if (txtOldest == null) {
        break missingId;
      }

      id = R.id.txtSubFeat;
      TextView txtSubFeat = ViewBindings.findChildViewById(rootView, id);
      if (txtSubFeat == null) {
        break missingId;
      }

      id = R.id.txtSubLatest;
      TextView txtSubLatest = ViewBindings.findChildViewById(rootView, id);
      if (txtSubLatest == null) {
        break missingId;
      }

      id = R.id.txtSubOldest;
      TextView txtSubOldest = ViewBindings.findChildViewById(rootView, id);
      if (txtSubOldest == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after all ten lookups, so a root of another type throws
      // ClassCastException only once every child has been found.
      return new FragmentPostSortBinding((RelativeLayout) rootView, layoutFeature, layoutLatest,
          layoutOldest, titleBarSort, txtFeat, txtLatest, txtOldest, txtSubFeat, txtSubLatest,
          txtSubOldest);
    }
    // Reached only by a break. id names the failed lookup, and getResourceName gives its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
