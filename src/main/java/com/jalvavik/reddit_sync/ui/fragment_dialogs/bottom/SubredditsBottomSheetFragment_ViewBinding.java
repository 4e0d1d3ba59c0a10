/*
 * Fills the subreddit sheet fragment's view fields from the inflated layout by id, and routes
 * clicks on the search wrapper to the fragment's onSearchWrapperClicked. The constructor must run
 * once the layout exists, since every lookup is a required one. unbind clears the same fields and
 * removes the click listener, and it can only run once per binding.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.monet.MonetFab;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSearchBoxView;
import com.jalvavik.reddit_sync.ui.views.recycler.SubredditsRecyclerView;
import com.reddit.indicatorfastscroll.FastScrollerThumbView;
import com.reddit.indicatorfastscroll.FastScrollerView;

public class SubredditsBottomSheetFragment_ViewBinding implements Unbinder {
  private SubredditsBottomSheetFragment target;

  /**
   * Kept so that unbind can remove the click listener that was set on it.
   */
  private View clickableView;

  public SubredditsBottomSheetFragment_ViewBinding(final SubredditsBottomSheetFragment target,
      View source) {
    this.target = target;

    View view;
    // The search wrapper is looked up once and used twice: as the searchWrapper field and as the
    // click target. A layout without this id makes the lookup throw instead of returning null.
    view = Utils.findRequiredView(source, R.id.search_wrapper, "field 'searchWrapper' and method 'onSearchWrapperClicked'");
    target.searchWrapper = Utils.castView(view, R.id.search_wrapper, "field 'searchWrapper'", FrameLayout.class);
    clickableView = view;
    // The debouncing listener drops clicks that come in quick succession, so fast repeated taps do
    // not request focus on the search box over and over.
    clickableView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchWrapperClicked();
      }
    });
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.monet_search_box, "field 'searchBox'", MonetSearchBoxView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_subreddits_recyclerview, "field 'mRecyclerView'", SubredditsRecyclerView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", MonetFab.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_subreddits_recyclerview_scroller, "field 'mFastScroller'", FastScrollerView.class);
    target.mFastScrollerThumb = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_subreddits_recyclerview_scroller_thumb, "field 'mFastScrollerThumb'", FastScrollerThumbView.class);
  }

  @Override
  public void unbind() {
    SubredditsBottomSheetFragment target = this.target;
    // target is set to null below, so a second call to unbind fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchWrapper = null;
    target.searchBox = null;
    target.mRecyclerView = null;
    target.mFab = null;
    target.mFastScroller = null;
    target.mFastScrollerThumb = null;

    // Removing the listener drops its reference to the fragment through the captured target.
    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
