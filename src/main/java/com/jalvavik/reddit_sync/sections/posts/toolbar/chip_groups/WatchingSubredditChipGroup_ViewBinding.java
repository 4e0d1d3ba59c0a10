/*
 * Attaches a debounced click listener from the required chip_remote_watching view to
 * onRemoveWatchingClicked, after the superclass binds the shared views. No field is set, and a
 * layout that lacks the ID fails while binding.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WatchingSubredditChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private WatchingSubredditChipGroup target;

  private View viewRemoveWatching;

  public WatchingSubredditChipGroup_ViewBinding(WatchingSubredditChipGroup target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chip_remote_watching, "method 'onRemoveWatchingClicked'");
    viewRemoveWatching = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveWatchingClicked();
      }
    });
  }
}
