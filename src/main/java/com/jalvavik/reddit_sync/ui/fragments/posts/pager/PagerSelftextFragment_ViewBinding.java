/*
 * Binds PagerSelftextFragment's scroll view as a required view after the base binding, so a layout
 * without it makes construction throw.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.view.View;
import android.widget.ScrollView;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class PagerSelftextFragment_ViewBinding extends AbstractPagerFragment_ViewBinding {
  private PagerSelftextFragment target;

  public PagerSelftextFragment_ViewBinding(PagerSelftextFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mSelftextWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_swipe_selftext_wrapper, "field 'mSelftextWrapper'", ScrollView.class);
  }
}
