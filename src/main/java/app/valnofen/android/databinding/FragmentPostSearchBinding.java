/*
 * Binds the views of a layout whose root is a FrameLayout. inflate builds the tree and passes its
 * root to bind. bind exposes that root twice, as rootView and as searchFrame, and looks up
 * searchListRecycler and titleBarPosts beneath it. A missing child ends binding with a
 * NullPointerException that names the child's id.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.titlebar.AMSTitleBar;

public final class FragmentPostSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout searchFrame;

  @NonNull
  public final RecyclerView searchListRecycler;

  @NonNull
  public final AMSTitleBar titleBarPosts;

  private FragmentPostSearchBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout searchFrame, @NonNull RecyclerView searchListRecycler,
      @NonNull AMSTitleBar titleBarPosts) {
    this.rootView = rootView;
    this.searchFrame = searchFrame;
    this.searchListRecycler = searchListRecycler;
    this.titleBarPosts = titleBarPosts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes get no parent to resolve
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root itself, which bind needs.
    // Attaching happens separately below, and only on request.
    View root = inflater.inflate(R.layout.fragment_post_search, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // searchFrame comes from the root itself, not from a lookup, so it can never be reported
      // missing. The cast throws ClassCastException before any search if the root is not a
      // FrameLayout.
      FrameLayout searchFrame = (FrameLayout) rootView;

      // searchListRecycler is searched first, so when both children are absent the message names
      // it and not titleBarPosts.
      id = R.id.searchListRecycler;
      RecyclerView searchListRecycler = ViewBindings.findChildViewById(rootView, id);
      if (searchListRecycler == null) {
        break missingId;
      }

      id = R.id.titleBarPosts;
      AMSTitleBar titleBarPosts = ViewBindings.findChildViewById(rootView, id);
      if (titleBarPosts == null) {
        break missingId;
      }

      // rootView and searchFrame refer to one object, so changes made through either field affect
      // the same view.
      return new FragmentPostSearchBinding((FrameLayout) rootView, searchFrame, searchListRecycler,
          titleBarPosts);
    }
    // id holds whichever lookup broke out; getResourceName expands it to the package:type/entry
    // form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
