/*
 * Last onboarding page. It shows a closing title, icon and description above an inner layout that
 * holds two tooltips, and setup sets the top margin of the card inside each tooltip to 0.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;

public class FinallyViewHolder extends AbstractOnboardingViewHolder {
    public FinallyViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public String getDescription() {
        return "Although it might seem like a lot has changed, you can customize nearly every aspect of Sync from the settings.";
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_outline_sync_24;
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_finally;
    }

    @Override
    public String getTitle() {
        return "And finally...";
    }

    /**
     * Both tooltips contain a view with the same card id, so each lookup starts from its own
     * tooltip to reach the right card. The casts assume each card's parent is a FrameLayout, and
     * the new margin applies on the row's next layout pass.
     */
    @Override
    protected void setup() {
        ((FrameLayout.LayoutParams) itemView.findViewById(R.id.tooltip_one).findViewById(R.id.tooltip_card).getLayoutParams()).topMargin = 0;
        ((FrameLayout.LayoutParams) itemView.findViewById(R.id.tooltip_two).findViewById(R.id.tooltip_card).getLayoutParams()).topMargin = 0;
    }
}
