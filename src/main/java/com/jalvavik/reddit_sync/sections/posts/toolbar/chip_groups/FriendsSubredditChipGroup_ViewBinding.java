package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class FriendsSubredditChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private FriendsSubredditChipGroup target;

  private View viewChipFriends;

  public FriendsSubredditChipGroup_ViewBinding(final FriendsSubredditChipGroup target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // chip_friends is a required view in the friends layout. The superclass has already bound the
    // optional sort chip.
    view = ViewFinder.findRequiredView(source, R.id.chip_friends, "method 'onFriendsClicked'");
    viewChipFriends = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendsClicked();
      }
    });
  }
}
