/*
 * Sets up the thumbnail, its wrapper and the text column of a SmallCardHolder from the inflated
 * view, after the base binding has filled its own fields. It also routes thumbnail taps and long
 * presses to the holder's handlers. unbind clears these fields and both listeners, then lets the
 * base class unbind.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.small_cards;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.AbstractCardPostHolder_ViewBinding;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SmallCardHolder_ViewBinding extends AbstractCardPostHolder_ViewBinding {
  private SmallCardHolder target;

  /**
   * Kept so that unbind can detach both listeners from the thumbnail.
   */
  private View view;

  public SmallCardHolder_ViewBinding(final SmallCardHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One required lookup serves the field and both handlers, so if the id is missing, the error
    // message names all three.
    view = Utils.findRequiredView(source, R.id.holder_card_link_thumbnail, "field 'mLinkThumbnail', method 'onPreviewClicked', and method 'onImageLongClicked'");
    target.mLinkThumbnail = Utils.castView(view, R.id.holder_card_link_thumbnail, "field 'mLinkThumbnail'", CustomImageView.class);
    this.view = view;
    // Taps pass through DebouncingOnClickListener before reaching onPreviewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviewClicked();
      }
    });
    // The long-press result is passed through, so it is consumed only when onImageLongClicked
    // returns true.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onImageLongClicked();
      }
    });
    target.mLinkThumbnailWrapper = Utils.findRequiredViewAsType(source, R.id.holder_card_link_thumbnail_wrapper, "field 'mLinkThumbnailWrapper'", FrameLayout.class);
    target.mTextWrapper = Utils.findRequiredViewAsType(source, R.id.holder_small_card_text_wrapper, "field 'mTextWrapper'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SmallCardHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinkThumbnail = null;
    target.mLinkThumbnailWrapper = null;
    target.mTextWrapper = null;

    view.setOnClickListener(null);
    view.setOnLongClickListener(null);
    view = null;

    // The base class unbinds last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
