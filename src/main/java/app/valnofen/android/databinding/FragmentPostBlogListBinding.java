/*
 * Holds the fragment_post_blog_list layout's FrameLayout root plus three required children: an
 * AMSPostListComposeView, a RelativeLayout and an AMSTitleBar. The inflate overloads create the
 * hierarchy and hand it to bind. bind checks the three ids in order and throws on the first one
 * missing, so a constructed binding has all four references non-null.
 */
package app.valnofen.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.valnofen.android.R;

import com.obvomex.baselibrary.custompost.AMSPostListComposeView;
import com.obvomex.baselibrary.titlebar.AMSTitleBar;

public final class FragmentPostBlogListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AMSPostListComposeView postView;

  @NonNull
  public final RelativeLayout rlProgressBar;

  @NonNull
  public final AMSTitleBar titleBarPosts;

  private FragmentPostBlogListBinding(@NonNull FrameLayout rootView,
      @NonNull AMSPostListComposeView postView, @NonNull RelativeLayout rlProgressBar,
      @NonNull AMSTitleBar titleBarPosts) {
    this.rootView = rootView;
    this.postView = postView;
    this.rlProgressBar = rlProgressBar;
    this.titleBarPosts = titleBarPosts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostBlogListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostBlogListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root, which bind needs. Attaching here
    // would return parent instead.
    View root = inflater.inflate(R.layout.fragment_post_blog_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostBlogListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, a layout lacking only title_bar_posts passes the first two lookups and then
    // breaks with id equal to R.id.title_bar_posts, so the exception names that resource.
    missingId: {
      id = R.id.postView;
      AMSPostListComposeView postView = ViewBindings.findChildViewById(rootView, id);
      if (postView == null) {
        break missingId;
      }

      id = R.id.rl_progress_bar;
      RelativeLayout rlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (rlProgressBar == null) {
        break missingId;
      }

      id = R.id.title_bar_posts;
      AMSTitleBar titleBarPosts = ViewBindings.findChildViewById(rootView, id);
      if (titleBarPosts == null) {
        break missingId;
      }

      // The root cast relies on the layout's top element being a FrameLayout.
      return new FragmentPostBlogListBinding((FrameLayout) rootView, postView, rlProgressBar,
          titleBarPosts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
