/*
 * A card for one purchasable billing product. It shows a spinner until setProduct receives
 * SkuDetails, then shows the price, and shows an error icon when showError is called. Selection
 * appears as a 6dp stroke in the secondary text colour, but only while a product is set. The
 * requested selection is kept in selectedFlag, so setProduct can apply it again once the product
 * arrives. The card starts disabled, takes its initial selection from a styleable boolean
 * attribute, and applies MonetColors again on each theme change.
 */
package com.jalvavik.reddit_sync.ui.views.ultra;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.card.MaterialCardView;
import com.jalvavik.reddit_sync.R;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.content.StyleableIds;
import app.util.ColorUtils;
import themeListeners.ThemeAware;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;

public class UltraPurchaseView extends MaterialCardView implements ThemeAware {

    /**
     * These view fields are package-private so that UltraPurchaseView_ViewBinding can assign them
     * when ButterKnife binds this view.
     */
    @BindView(R.id.view_ultra_purchase_error)
    AppCompatImageView errorImageView;
    @BindView(R.id.view_ultra_purchase_progress_bar)
    CustomProgressBar progressBar;
    @BindView(R.id.view_ultra_purchase_price)
    ProductSansTextView priceTextView;
    @BindView(R.id.view_ultra_purchase_price_duration)
    ProductSansTextView priceDurationTextView;
    @BindView(R.id.view_ultra_purchase_duration_description)
    ProductSansTextView priceDescriptionTextView;

    /**
     * Stays null until setProduct receives a value; setSelected checks it to decide whether to
     * draw the stroke.
     */
    SkuDetails product;

    /**
     * Holds the last requested selection, even when no stroke is shown because the product is
     * missing.
     */
    private boolean selectedFlag;

    public UltraPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before anything else because setSelected and the theme code below use the bound
        // child views.
        initView();

        TypedArray attr = context.obtainStyledAttributes(
                attrs, StyleableIds.ultraPurchaseView);
        // Reads index 0 of the styleable array and defaults to unselected; the TypedArray is
        // recycled right after reading.
        boolean selected = attr.getBoolean(0, false);
        attr.recycle();

        // product is still null at this point, so only the flag is stored and the stroke width
        // stays 0; setProduct applies it later.
        setSelected(selected);
        setEnabled(false);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ultra_purchase, this, true);
        // Must run after inflate so that the ids resolve to the inflated children.
        ButterKnife.bind(this);
        applyTheme();
    }

    public void showPrice(CharSequence price) {
        errorImageView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        priceTextView.setVisibility(VISIBLE);
        priceTextView.setText(price);
    }

    public void setProduct(SkuDetails productDetails) {
        this.product = productDetails;
        // A null product disables the card and shows the spinner again, but leaves the price text
        // as it was.
        if (productDetails != null) {
            setEnabled(true);
            showPrice(productDetails.getPrice());
            progressBar.setVisibility(GONE);
        } else {
            setEnabled(false);
            progressBar.setVisibility(VISIBLE);

        }
        // Applies the stored selection again: a card created with selected true gets its 6dp
        // stroke only here, once a product is set.
        setSelected(selectedFlag);
    }

    public void showError() {
        errorImageView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // INVISIBLE keeps the price's layout space, so the card does not change size when an error
        // is shown.
        priceTextView.setVisibility(INVISIBLE);
        setEnabled(false);
        // Unlike UltraPurchasedView, this clears selectedFlag too, so a later setProduct call will
        // not restore the stroke.
        setSelected(false);
    }

    public void applyTheme() {
        setCardBackgroundColor(MonetColors.cardColor());
        setRadius(DensityUtils.dpToPx(12));
        priceTextView.applyTextColor();
        priceDurationTextView.applyTextColor();
        priceDescriptionTextView.applyTextColor();
        priceDurationTextView.setBackgroundColor(
                MonetColors.secondaryTextColor());
        // Chooses white or black text against the secondary-colour background of the duration
        // label, based on isDarkColorForTheme.
        priceDurationTextView.setTextColor(
                ColorUtils.isDarkColorForTheme(MonetColors.secondaryTextColor())
                        ? Color.WHITE : Color.BLACK);
        progressBar.applyTheme();
        errorImageView.setImageTintList(ColorStateList.valueOf(MonetColors.primaryTextColor()));
    }

    @Override
    public void setSelected(boolean selected) {
        this.selectedFlag = selected;
        // Both conditions are needed; selecting a card with no product only records the flag.
        if (selected && product != null) {
            setStrokeColor(MonetColors.secondaryTextColor());
            setStrokeWidth(DensityUtils.dpToPx(6));
        } else {
            setStrokeWidth(0);
        }
    }

    /**
     * Returns the requested state, which can be true while no stroke is drawn.
     */
    public boolean getSelectedFlag() {
        return selectedFlag;
    }

    public SkuDetails getProduct() {
        return product;
    }

    public void setDescription(String description) {
        priceDescriptionTextView.setText(description);
    }

    public void setDuration(String duration) {
        priceDurationTextView.setText(duration);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
