/*
 * Extends the base binding for FriendsSubredditChipGroup with a required lookup of chip_friends
 * and sends its debounced clicks to onFriendsClicked; binding fails if the layout lacks that chip.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FriendsSubredditChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private FriendsSubredditChipGroup target;

  private View viewChipFriends;

  public FriendsSubredditChipGroup_ViewBinding(final FriendsSubredditChipGroup target,
      View source) {
    // The base constructor wires chip_sort before this chip.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chip_friends, "method 'onFriendsClicked'");
    viewChipFriends = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendsClicked();
      }
    });
  }
}
