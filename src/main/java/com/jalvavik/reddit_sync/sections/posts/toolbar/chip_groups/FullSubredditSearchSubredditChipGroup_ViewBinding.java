/*
 * Extends the base binding for FullSubredditSearchSubredditChipGroup with a required lookup of
 * chip_search_options and sends its debounced clicks to onSearchOptionsClicked; binding fails if
 * the layout lacks that chip.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FullSubredditSearchSubredditChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private FullSubredditSearchSubredditChipGroup target;

  private View viewChipSearchOptions;

  public FullSubredditSearchSubredditChipGroup_ViewBinding(
      final FullSubredditSearchSubredditChipGroup target, View source) {
    // The superclass wires the optional sort chip before this one.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chip_search_options, "method 'onSearchOptionsClicked'");
    viewChipSearchOptions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchOptionsClicked();
      }
    });
  }
}
