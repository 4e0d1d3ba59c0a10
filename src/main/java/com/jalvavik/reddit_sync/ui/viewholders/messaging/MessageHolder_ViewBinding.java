/*
 * Sets a MessageHolder's view fields from the row's root view and hooks the more button's click to
 * onMoreClicked. The constructor looks up every field as a required view, so a missing id or a
 * view of the wrong type throws straight away. unbind clears the fields and the click listener,
 * and may run only once per binding.
 */
package com.jalvavik.reddit_sync.ui.viewholders.messaging;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimpleLinearLayout;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.messaging.MessagingFirstRowTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.messaging.MessagingSecondRowTextView;

public class MessageHolder_ViewBinding implements Unbinder {
  private MessageHolder target;

  /**
   * Kept so that unbind can remove the click listener it set on this view.
   */
  private View moreView;

  public MessageHolder_ViewBinding(final MessageHolder target, View source) {
    this.target = target;

    target.mCardView = Utils.findRequiredViewAsType(source, R.id.holder_message_card, "field 'mCardView'", SimpleLinearLayout.class);
    target.mFirstLine = Utils.findRequiredViewAsType(source, R.id.holder_message_first, "field 'mFirstLine'", MessagingFirstRowTextView.class);
    target.mSecondLine = Utils.findRequiredViewAsType(source, R.id.holder_message_second, "field 'mSecondLine'", MessagingSecondRowTextView.class);
    View view;
    // One lookup serves both the field and the click hook. The description names both, so an error
    // for a missing view shows everything that depends on it.
    view = Utils.findRequiredView(source, R.id.holder_message_more, "field 'mMore' and method 'onMoreClicked'");
    target.mMore = Utils.castView(view, R.id.holder_message_more, "field 'mMore'", AppCompatImageView.class);
    moreView = view;
    // Overflow clicks reach onMoreClicked through DebouncingOnClickListener, not through the
    // holder's own listener setup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // DebouncingOnClickListener drops further clicks until the current one has been handled, so
      // a quick double tap opens the sheet once.
      @Override
      public void doClick(View v) {
        target.onMoreClicked();
      }
    });
    target.mBody = Utils.findRequiredViewAsType(source, R.id.holder_message_body, "field 'mBody'", HtmlTextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.holder_message_icon, "field 'mIcon'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    MessageHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mFirstLine = null;
    target.mSecondLine = null;
    target.mMore = null;
    target.mBody = null;
    target.mIcon = null;

    // Removing the listener drops the view's reference to the holder, which the anonymous listener
    // captured.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
