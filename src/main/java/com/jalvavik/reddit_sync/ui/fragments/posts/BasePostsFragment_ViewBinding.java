/*
 * ButterKnife binding for BasePostsFragment: the constructor finds the required SwipeRefreshLayout
 * by id in the inflated view and stores it in the fragment, and unbind clears that field once,
 * throwing if it is called again.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;

public class BasePostsFragment_ViewBinding implements Unbinder {
  private BasePostsFragment target;

  public BasePostsFragment_ViewBinding(BasePostsFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BasePostsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
  }
}
