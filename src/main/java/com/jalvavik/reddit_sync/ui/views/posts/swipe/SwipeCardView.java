/*
 * Styles a Material card with the MonetColors card colour, 1dp elevation and an 8dp corner radius,
 * each converted to pixels once at construction.
 */
package com.jalvavik.reddit_sync.ui.views.posts.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

public class SwipeCardView extends MaterialCardView {
    public SwipeCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setCardBackgroundColor(MonetColors.cardColor());
        setCardElevation(DensityUtils.dpToPx(1));
        setRadius(DensityUtils.dpToPx(8));
    }
}
