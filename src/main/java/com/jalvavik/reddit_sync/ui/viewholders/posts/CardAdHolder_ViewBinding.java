/*
 * Fills five view fields of a CardAdHolder from its inflated row and clears them again in unbind.
 * No listeners are attached, so unbind only nulls the fields and the holder reference.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;

public class CardAdHolder_ViewBinding implements Unbinder {
  private CardAdHolder target;

  @UiThread
  public CardAdHolder_ViewBinding(CardAdHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when its id is absent or the view has another type.
    target.mWrapper = Utils.findRequiredViewAsType(source, R.id.holder_card_ad_base, "field 'mWrapper'", LinearLayout.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.holder_card_ad_root, "field 'mCardView'", CustomCardView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.holder_card_ad_container, "field 'mContainer'", FrameLayout.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.holder_card_ad_message, "field 'mMessage'", TextView.class);
    // The indicator is stored as a plain View, so no cast or type check is made; only its presence
    // is required.
    target.mIndicator = Utils.findRequiredView(source, R.id.holder_card_ad_indicator, "field 'mIndicator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWrapper = null;
    target.mCardView = null;
    target.mContainer = null;
    target.mMessage = null;
    target.mIndicator = null;

    target = null;
  }
}
