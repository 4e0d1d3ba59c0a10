/*
 * Extends the base binding for DefaultSubredditChipGroup. After the superclass wires the optional
 * sort chip, it looks up three required chips and sends their debounced clicks to the matching
 * handlers.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DefaultSubredditChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private DefaultSubredditChipGroup target;

  private View viewChipRandom;

  private View viewChipTopGrowing;

  private View viewChipView;

  public DefaultSubredditChipGroup_ViewBinding(final DefaultSubredditChipGroup target,
      View source) {
    // The superclass binding runs first, so chipSort and onSort are wired before the subclass
    // chips.
    super(target, source);

    this.target = target;

    View view;
    // This is a required lookup: binding throws if the inflated layout lacks chip_random, and the
    // description string names onPreviewsClicked in the error.
    view = Utils.findRequiredView(source, R.id.chip_random, "method 'onPreviewsClicked'");
    viewChipRandom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_top_growing, "method 'onTopGrowingClicked'");
    viewChipTopGrowing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopGrowingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.chip_view, "method 'onChangeViewClicked'");
    viewChipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeViewClicked();
      }
    });
  }
}
