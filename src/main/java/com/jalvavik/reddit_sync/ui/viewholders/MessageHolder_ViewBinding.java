/*
 * Connects a MessageHolder to its inflated row. The constructor looks up each required view by id,
 * casts it and stores it in the holder's field, and wires the overflow button to onMoreClicked;
 * unbind reverses this. The button is kept in moreView so unbind can detach its listener.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class MessageHolder_ViewBinding implements Unbinder {
  private MessageHolder target;

  private View moreView;

  @UiThread
  public MessageHolder_ViewBinding(final MessageHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // from the layout or the view has another type.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.holder_message_card, "field 'mCardView'", CustomCardView.class);
    target.mFirstLine = Utils.findRequiredViewAsType(source, R.id.holder_message_first, "field 'mFirstLine'", CustomTextView.class);
    target.mSecondLine = Utils.findRequiredViewAsType(source, R.id.holder_message_second, "field 'mSecondLine'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.holder_message_more, "field 'mMore' and method 'onMoreClicked'");
    target.mMore = Utils.castView(view, R.id.holder_message_more, "field 'mMore'", MoreButton.class);
    moreView = view;
    // A debouncing listener drops rapid repeat taps, so a burst of taps opens one menu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClicked(v);
      }
    });
    target.mBody = Utils.findRequiredViewAsType(source, R.id.holder_message_body, "field 'mBody'", ActiveTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A binding can be cleared once: a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the overflow button gets a listener here; the card and body listeners set in
    // MessageHolder's constructor are not touched.
    target.mCardView = null;
    target.mFirstLine = null;
    target.mSecondLine = null;
    target.mMore = null;
    target.mBody = null;

    moreView.setOnClickListener(null);
    moreView = null;

    target = null;
  }
}
