/*
 * Connects an AbstractChipGroup to its inflated views: it looks up the optional sort chip, stores
 * it in chipSort and sends its debounced clicks to onSort. unbind undoes both.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AbstractChipGroup_ViewBinding implements Unbinder {
  private AbstractChipGroup target;

  private View viewChipSort;

  public AbstractChipGroup_ViewBinding(final AbstractChipGroup target, View source) {
    this.target = target;

    View view;
    // This uses findViewById rather than a required lookup, so a layout without chip_sort leaves
    // chipSort null instead of failing.
    view = source.findViewById(R.id.chip_sort);
    target.chipSort = Utils.castView(view, R.id.chip_sort, "field 'chipSort'", ContentChip.class);
    if (view != null) {
      viewChipSort = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onSort();
        }
      });
    }
  }

  @Override
  public void unbind() {
    AbstractChipGroup target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chipSort = null;

    if (viewChipSort != null) {
      viewChipSort.setOnClickListener(null);
      viewChipSort = null;
    }
  }
}
