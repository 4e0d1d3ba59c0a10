/*
 * Binds HorizontalPostsFragment's views from the fragment's view hierarchy, extending the base
 * posts binding so the inherited fields are bound first.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import androidx.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.hacky.HackyViewPager;

public class HorizontalPostsFragment_ViewBinding extends BasePostsFragment_ViewBinding {
  private HorizontalPostsFragment target;

  @UiThread
  public HorizontalPostsFragment_ViewBinding(HorizontalPostsFragment target, View source) {
    // The parent constructor binds the BasePostsFragment fields, so those are set before this
    // class looks up its own views.
    super(target, source);

    this.target = target;

    Utils.findRequiredView(source, R.id.fragment_posts_horizontal_root, "field 'mRoot'");
    // Throws if the view pager id is absent or is not a HackyViewPager, so the layout must provide
    // one.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_posts_horizontal_viewpager, "field 'mViewPager'", HackyViewPager.class);
  }
}
