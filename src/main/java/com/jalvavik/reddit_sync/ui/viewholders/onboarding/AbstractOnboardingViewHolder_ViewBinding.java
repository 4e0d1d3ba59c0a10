/*
 * Sets an AbstractOnboardingViewHolder's view fields from the root view and clears them on unbind.
 * Each lookup is optional, so a missing id leaves the field null instead of throwing, which is why
 * the holder's fields are Nullable and checked before use. unbind may run only once, because the
 * first call clears target and a second call throws.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.chip.ChipGroup;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;
import com.jalvavik.reddit_sync.ui.views.util.ConsumingHorizontalScrollView;

public class AbstractOnboardingViewHolder_ViewBinding implements Unbinder {
  private AbstractOnboardingViewHolder target;

  public AbstractOnboardingViewHolder_ViewBinding(AbstractOnboardingViewHolder target,
      View source) {
    this.target = target;

    // Optional covers only absence: a view that exists but has another type still fails the cast
    // and throws.
    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", ProductSansTextView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", ProductSansTextView.class);
    target.innerLayout = Utils.findOptionalViewAsType(source, R.id.inner, "field 'innerLayout'", LinearLayout.class);
    target.chipScroll = Utils.findOptionalViewAsType(source, R.id.chip_scroll, "field 'chipScroll'", ConsumingHorizontalScrollView.class);
    target.chipGroup = Utils.findOptionalViewAsType(source, R.id.chip_group, "field 'chipGroup'", ChipGroup.class);
  }

  @Override
  public void unbind() {
    AbstractOnboardingViewHolder target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views it was bound to.
    target.icon = null;
    target.title = null;
    target.description = null;
    target.innerLayout = null;
    target.chipScroll = null;
    target.chipGroup = null;
  }
}
