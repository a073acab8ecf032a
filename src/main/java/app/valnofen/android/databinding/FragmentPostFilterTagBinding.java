/*
 * Keeps typed references to the views of one inflated layout, so callers do not repeat
 * findViewById calls. Either inflate overload builds the view tree with LayoutInflater and hands
 * its root to bind. bind looks up categoryItems, fragmentProgressBar and titleBarFilterCat under
 * that root and creates an instance only when all three are found. Every field is final and set
 * once in the private constructor, so an instance always matches the tree it was bound from.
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

public final class FragmentPostFilterTagBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AMSFilterSubListView categoryItems;

  @NonNull
  public final ProgressBar fragmentProgressBar;

  @NonNull
  public final AMSTitleBar titleBarFilterCat;

  private FragmentPostFilterTagBinding(@NonNull RelativeLayout rootView,
      @NonNull AMSFilterSubListView categoryItems, @NonNull ProgressBar fragmentProgressBar,
      @NonNull AMSTitleBar titleBarFilterCat) {
    this.rootView = rootView;
    this.categoryItems = categoryItems;
    this.fragmentProgressBar = fragmentProgressBar;
    this.titleBarFilterCat = titleBarFilterCat;
  }

  /**
   * Returns the same object bind received, already cast to RelativeLayout there.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostFilterTagBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build layout params from, so the root's
    // layout_ attributes are not applied and the root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostFilterTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // stays false so the call returns the layout root rather than the parent; attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.fragment_post_filter_tag, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostFilterTagBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups run in a fixed order and stop at the first miss. For example, if categoryItems is
    // found but fragmentProgressBar is not, id still holds R.id.fragmentProgressBar at the break,
    // and titleBarFilterCat is never searched.
    missingId: {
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

      id = R.id.titleBarFilterCat;
      AMSTitleBar titleBarFilterCat = ViewBindings.findChildViewById(rootView, id);
      if (titleBarFilterCat == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a RelativeLayout, even after all
      // three children were found.
      return new FragmentPostFilterTagBinding((RelativeLayout) rootView, categoryItems,
          fragmentProgressBar, titleBarFilterCat);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
