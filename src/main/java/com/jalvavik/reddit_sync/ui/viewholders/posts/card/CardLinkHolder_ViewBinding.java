/*
 * Connects a CardLinkHolder to its layout by looking up the thumbnail and selftext views by id.
 * The thumbnail also gets the click and long-click listeners that call the holder's handlers.
 * unbind clears the fields and listeners once and then runs the parent's unbind.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.posts.cards.CardSelftextPreviewTextView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.PostThumbnailView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CardLinkHolder_ViewBinding extends AbstractCardPostHolder_ViewBinding {
  private CardLinkHolder target;

  /**
   * Kept so unbind can detach the listeners from the same view.
   */
  private View viewThumbnail;

  public CardLinkHolder_ViewBinding(CardLinkHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The thumbnail is required, and the failure message lists the field and both handlers that
    // depend on it.
    view = Utils.findRequiredView(source, R.id.thumbnail, "field 'thumbnail', method 'onLinkClicked', and method 'onImageLongClicked'");
    target.thumbnail = Utils.castView(view, R.id.thumbnail, "field 'thumbnail'", PostThumbnailView.class);
    viewThumbnail = view;
    // The debouncing listener ignores a repeat click that arrives before the first is handled, so
    // one tap opens the post once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLinkClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onImageLongClicked();
      }
    });
    target.mSelftext = Utils.findRequiredViewAsType(source, R.id.selftext, "field 'mSelftext'", CardSelftextPreviewTextView.class);
  }

  @Override
  public void unbind() {
    CardLinkHolder target = this.target;
    // Calling unbind twice fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.mSelftext = null;

    viewThumbnail.setOnClickListener(null);
    viewThumbnail.setOnLongClickListener(null);
    viewThumbnail = null;

    super.unbind();
  }
}
