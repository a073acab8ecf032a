/*
 * Binds a layout that holds custAllTagsView and fragmentProgressBar under a FrameLayout root. bind
 * checks both children in that order. It either returns an instance holding them plus the root, or
 * throws NullPointerException naming the first one not found. Both inflate overloads build the
 * tree and then go through bind.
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

import com.obvomex.baselibrary.custompages.AMSCustomPageListView;

public final class FragmentPostTagsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AMSCustomPageListView custAllTagsView;

  @NonNull
  public final ProgressBar fragmentProgressBar;

  private FragmentPostTagsBinding(@NonNull FrameLayout rootView,
      @NonNull AMSCustomPageListView custAllTagsView,
      @NonNull ProgressBar fragmentProgressBar) {
    this.rootView = rootView;
    this.custAllTagsView = custAllTagsView;
    this.fragmentProgressBar = fragmentProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not the parent. Attaching is
    // done below, and only when asked.
    View root = inflater.inflate(R.layout.fragment_post_tags, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostTagsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // With both children absent, the break comes after the first lookup, so the message names
    // custAllTagsView and fragmentProgressBar is never searched.
    missingId: {
      id = R.id.custAllTagsView;
      // The assignment casts the found view to AMSCustomPageListView. A view of another type under
      // this id throws ClassCastException rather than breaking to the missing-view path.
      AMSCustomPageListView custAllTagsView = ViewBindings.findChildViewById(rootView, id);
      if (custAllTagsView == null) {
        break missingId;
      }

      id = R.id.fragmentProgressBar;
      ProgressBar fragmentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentProgressBar == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after both children were
      // found.
      return new FragmentPostTagsBinding((FrameLayout) rootView, custAllTagsView,
          fragmentProgressBar);
    }
    // getResourceName expands the id of the failed lookup into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
