/*
 * Connects a CardImageHolder to its inflated layout: it looks up each required view by id, casts
 * it and stores it in the holder's field. The preview wrapper also gets the click and long-click
 * listeners that call onImageClicked and onImageLongClicked. unbind reverses this and then lets
 * the parent binding clear its share.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.view.View;
import android.view.ViewGroup;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.posts.cards.AltUrlView;
import com.jalvavik.reddit_sync.ui.views.posts.cards.CardPostPreviewHelper;
import com.jalvavik.reddit_sync.ui.views.posts.cards.CardSelftextPreviewTextView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.IndicatorView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CardImageHolder_ViewBinding extends AbstractCardPostHolder_ViewBinding {
  private CardImageHolder target;

  /**
   * Kept so unbind can remove the listeners from the same view they were set on.
   */
  private View viewImageWrapper;

  public CardImageHolder_ViewBinding(CardImageHolder target, View source) {
    // The parent binding runs first, so fields shared with the base card are filled before this
    // subclass's own ones.
    super(target, source);

    this.target = target;

    View view;
    // A missing wrapper makes this lookup fail at once, and the message names every member that
    // depends on it.
    view = Utils.findRequiredView(source, R.id.holder_card_image_preview_wrapper, "field 'mImageWrapper', method 'onImageClicked', and method 'onImageLongClicked'");
    target.mImageWrapper = Utils.castView(view, R.id.holder_card_image_preview_wrapper, "field 'mImageWrapper'", ViewGroup.class);
    viewImageWrapper = view;
    // The debouncing listener drops a second click that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onImageLongClicked();
      }
    });
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", CardPostPreviewHelper.class);
    target.mIndicatorImage = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicatorImage'", IndicatorView.class);
    target.mUrlLabel = Utils.findRequiredViewAsType(source, R.id.url_label, "field 'mUrlLabel'", AltUrlView.class);
    target.mSelftext = Utils.findRequiredViewAsType(source, R.id.selftext, "field 'mSelftext'", CardSelftextPreviewTextView.class);
  }

  @Override
  public void unbind() {
    CardImageHolder target = this.target;
    // A second unbind fails here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageWrapper = null;
    target.mImageView = null;
    target.mIndicatorImage = null;
    target.mUrlLabel = null;
    target.mSelftext = null;

    // Clearing the listeners drops their references to the holder.
    viewImageWrapper.setOnClickListener(null);
    viewImageWrapper.setOnLongClickListener(null);
    viewImageWrapper = null;

    super.unbind();
  }
}
