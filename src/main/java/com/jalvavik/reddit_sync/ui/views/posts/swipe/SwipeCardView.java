package com.jalvavik.reddit_sync.ui.views.posts.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

public class SwipeCardView extends MaterialCardView {
    /**
     * Colour and sizes are read once here, and nothing in this class applies them again.
     */
    public SwipeCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        y(MonetColors.cardColor());
        z(DensityUtils.dpToPx(1));
        B(DensityUtils.dpToPx(8));
    }
}
