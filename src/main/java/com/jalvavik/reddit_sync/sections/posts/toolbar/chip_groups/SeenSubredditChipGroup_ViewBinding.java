/*
 * Attaches a debounced click listener from the required seen options chip to
 * onSearchOptionsClicked, after the superclass binds the shared views. No field is set, and a
 * layout that lacks the ID fails while binding.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SeenSubredditChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private SeenSubredditChipGroup target;

  private View viewSeenOptions;

  public SeenSubredditChipGroup_ViewBinding(SeenSubredditChipGroup target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chip_seen_options, "method 'onSearchOptionsClicked'");
    viewSeenOptions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchOptionsClicked();
      }
    });
  }
}
