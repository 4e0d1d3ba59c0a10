/*
 * Attaches a SubredditHolder to its inflated row: each required view is found by id, cast and
 * stored in the holder's field, and the card is wired to onSubClicked. unbind clears all four
 * fields and the card listener, and a second call throws.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class SubredditHolder_ViewBinding implements Unbinder {
  private SubredditHolder target;

  private View cardView;

  @UiThread
  public SubredditHolder_ViewBinding(final SubredditHolder target, View source) {
    this.target = target;

    View view;
    target.mBaseView = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_base, "field 'mBaseView'", LinearLayout.class);
    // The card view is both a field and a click target, so it is found once, cast, and kept in
    // cardView for unbind.
    view = Utils.findRequiredView(source, R.id.holder_subreddit_card, "field 'mCardView' and method 'onSubClicked'");
    target.mCardView = Utils.castView(view, R.id.holder_subreddit_card, "field 'mCardView'", CustomCardView.class);
    cardView = view;
    // Debouncing drops rapid repeat taps, so a burst of taps opens the subreddit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubClicked();
      }
    });
    // Throws IllegalStateException if the title or description id is missing from the layout or
    // has another type.
    target.mSubTextView = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_title, "field 'mSubTextView'", CustomTextView.class);
    target.mDescTextView = Utils.findRequiredViewAsType(source, R.id.holder_subreddit_desc, "field 'mDescTextView'", ActiveTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target doubles as the "still bound" flag; it is nulled last, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBaseView = null;
    target.mCardView = null;
    target.mSubTextView = null;
    target.mDescTextView = null;

    // Detaching the listener stops the card from calling onSubClicked on a holder whose fields are
    // now null.
    cardView.setOnClickListener(null);
    cardView = null;

    target = null;
  }
}
