/*
 * Terms onboarding page showing a tooltip card that opens the privacy policy in a browser when
 * tapped.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;

import app.link.LinkHandler;

public class TermsViewHolder extends AbstractOnboardingViewHolder {
    public TermsViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_terms;
    }

    @Override
    public String getTitle() {
        return "Terms & Conditions";
    }

    @Override
    public String getDescription() {
        return "Before we go any further you must agree to our privacy policy and app terms before proceeding.";
    }

    @Override
    public int getIconRes() {
        return R.drawable.outline_privacy_tip_24;
    }

    /**
     * Zeroes the top margin of the card inside the first tooltip. The cast requires that card's
     * parent to be a FrameLayout; otherwise setup throws ClassCastException.
     */
    @Override
    protected void setup() {
        ((FrameLayout.LayoutParams) itemView.findViewById(R.id.tooltip_one).findViewById(R.id.tooltip_card).getLayoutParams()).topMargin = 0;
        // The listener sits on the whole tooltip rather than the inner card, so a tap anywhere on
        // it opens the policy page through LinkHandler.
        itemView.findViewById(R.id.tooltip_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHandler.openLinkInBrowser(v.getContext(), "https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID");
            }
        });
    }
}
