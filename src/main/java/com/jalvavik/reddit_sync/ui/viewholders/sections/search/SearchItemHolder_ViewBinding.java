/*
 * Fills a SearchItemHolder's three view fields from its inflated row and sends taps on the more
 * button to onMoreClicked.
 */
package com.jalvavik.reddit_sync.ui.viewholders.sections.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the three views as fields and routes the more button through DebouncingOnClickListener. The
 * row's own click and long press are set in the holder's constructor.
 */
public class SearchItemHolder_ViewBinding implements Unbinder {
  private SearchItemHolder target;

  /**
   * Holds the more button that received the click listener.
   */
  private View view;

  public SearchItemHolder_ViewBinding(final SearchItemHolder target, View source) {
    this.target = target;

    target.mSubIconView = Utils.findRequiredViewAsType(source, R.id.subreddit_icon, "field 'mSubIconView'", SubView.class);
    target.mSubTextView = Utils.findRequiredViewAsType(source, R.id.subreddit_textview, "field 'mSubTextView'", TextView.class);
    target.mSubscriberTextView = Utils.findRequiredViewAsType(source, R.id.count_textview, "field 'mSubscriberTextView'", TextView.class);

    View view;
    // A missing id fails here, with a message naming onMoreClicked.
    view = Utils.findRequiredView(source, R.id.subreddit_more, "method 'onMoreClicked'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes v, the more button itself, which onMoreClicked gives to
        // PopupMenus.createPopupMenu for the popup menu.
        target.onMoreClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
