/*
 * Extends the base binding for MultiSubredditChipGroup with a required lookup of chip_manage and
 * sends its debounced clicks to onManageClicked; binding fails if the layout lacks that chip.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MultiSubredditChipGroup_ViewBinding extends AbstractChipGroup_ViewBinding {
  private MultiSubredditChipGroup target;

  private View viewChipManage;

  public MultiSubredditChipGroup_ViewBinding(final MultiSubredditChipGroup target, View source) {
    // The base constructor wires chip_sort before this chip.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chip_manage, "method 'onManageClicked'");
    viewChipManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onManageClicked();
      }
    });
  }
}
