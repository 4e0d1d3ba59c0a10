package com.jalvavik.reddit_sync.ui.viewholders.sections.search;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

/**
 * Binds the three views as fields and routes the more button through DebouncingClickListener. The
 * row's own click and long press are set in the holder's constructor.
 */
public class SearchItemHolder_ViewBinding implements Unbinder {
  private SearchItemHolder target;

  private View view;

  public SearchItemHolder_ViewBinding(final SearchItemHolder target, View source) {
    this.target = target;

    target.mSubIconView = ViewFinder.findRequiredViewAsType(source, R.id.subreddit_icon, "field 'mSubIconView'", SubView.class);
    target.mSubTextView = ViewFinder.findRequiredViewAsType(source, R.id.subreddit_textview, "field 'mSubTextView'", TextView.class);
    target.mSubscriberTextView = ViewFinder.findRequiredViewAsType(source, R.id.count_textview, "field 'mSubscriberTextView'", TextView.class);

    View view;
    view = ViewFinder.findRequiredView(source, R.id.subreddit_more, "method 'onMoreClicked'");
    this.view = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClicked(v);
      }
    });
  }

  /**
   * Nothing is cleared, so the target keeps its view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
