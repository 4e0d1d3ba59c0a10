/*
 * A card for an item that has already been bought, showing an icon, a price and a description. A
 * spinner and an error icon share its space, and showPrice and showError switch between them.
 * Unlike UltraPurchaseView, the selection stroke does not depend on any product, and an error
 * leaves the enabled and selection states untouched. The card starts unselected and disabled, and
 * applyTheme runs again on each theme change.
 */
package com.jalvavik.reddit_sync.ui.views.ultra;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.card.MaterialCardView;
import com.jalvavik.reddit_sync.R;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import themeListeners.ThemeAware;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;

public class UltraPurchasedView extends MaterialCardView implements ThemeAware {

    /**
     * These view fields are package-private so that UltraPurchasedView_ViewBinding can assign
     * them.
     */
    @BindView(R.id.view_ultra_purchase_error)
    AppCompatImageView errorImageView;
    @BindView(R.id.view_ultra_purchase_progress_bar)
    CustomProgressBar progressBar;
    @BindView(R.id.view_ultra_purchase_icon)
    ImageView icon;
    @BindView(R.id.view_ultra_purchase_price)
    ProductSansTextView priceTextView;
    @BindView(R.id.view_ultra_purchase_duration_description)
    ProductSansTextView priceDescriptionTextView;

    private boolean selectedFlag;

    public UltraPurchasedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // No attributes are read here; selection always starts false.
        setSelected(false);
        setEnabled(false);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ultra_purchased, this, true);
        ButterKnife.bind(this);
        applyTheme();
    }

    public void showPrice(CharSequence price) {
        errorImageView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        priceTextView.setVisibility(VISIBLE);
        priceTextView.setText(price);
    }

    /**
     * Only the visibility of the error icon, spinner and price changes; the enabled state and
     * selectedFlag stay as they were.
     */
    public void showError() {
        errorImageView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // INVISIBLE keeps the price's layout space, so the card keeps its size.
        priceTextView.setVisibility(INVISIBLE);
    }

    public void applyTheme() {
        setCardBackgroundColor(MonetColors.cardColor());
        setRadius(DensityUtils.dpToPx(12));
        priceTextView.applyTextColor();
        priceDescriptionTextView.applyTextColor();
        progressBar.applyTheme();
        errorImageView.setImageTintList(ColorStateList.valueOf(MonetColors.primaryTextColor()));
        // The tint stays on the ImageView, so drawables set later through setIcon use the same
        // primary text colour.
        icon.setImageTintList(ColorStateList.valueOf(MonetColors.primaryTextColor()));
    }

    @Override
    public void setSelected(boolean selected) {
        this.selectedFlag = selected;
        // Draws the stroke whenever selected is true, since this card has no product to check.
        if (selected) {
            setStrokeColor(MonetColors.secondaryTextColor());
            setStrokeWidth(DensityUtils.dpToPx(6));
        } else {
            setStrokeWidth(0);
        }
    }

    public void setDescription(CharSequence description) {
        priceDescriptionTextView.setText(description);
    }

    /**
     * resId is a drawable resource id passed straight to the ImageView.
     */
    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
