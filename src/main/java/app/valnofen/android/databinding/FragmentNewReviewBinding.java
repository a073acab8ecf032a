/*
 * Binds the fragment_new_review layout: a RelativeLayout root holding one required
 * AMSNewReviewView. inflate builds the tree and delegates to bind, which confirms the child exists
 * and wraps both views. A tree without that id is rejected with a NullPointerException naming the
 * id.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.review.AMSNewReviewView;

public final class FragmentNewReviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AMSNewReviewView amsNewReviewView;

  private FragmentNewReviewBinding(@NonNull RelativeLayout rootView,
      @NonNull AMSNewReviewView amsNewReviewView) {
    this.rootView = rootView;
    this.amsNewReviewView = amsNewReviewView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_review, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewReviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ams_new_review_view;
      AMSNewReviewView amsNewReviewView = ViewBindings.findChildViewById(rootView, id);
      if (amsNewReviewView == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout. A tree bound from some
      // other root type fails here with ClassCastException after the child lookup has already
      // succeeded.
      return new FragmentNewReviewBinding((RelativeLayout) rootView, amsNewReviewView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
