/*
 * Connects an UltraPurchaseView to its five child views by looking each one up by id in the source
 * view and assigning it to the matching package-private field. unbind follows ButterKnife's
 * Unbinder contract: it nulls those fields and may run only once.
 */
package com.jalvavik.reddit_sync.ui.views.ultra;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import butterknife.internal.Utils;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;

public class UltraPurchaseView_ViewBinding implements Unbinder {
    private UltraPurchaseView target;

    public UltraPurchaseView_ViewBinding(UltraPurchaseView target, View source) {
        this.target = target;

        // Each lookup goes through ButterKnife's findRequiredViewAsType, which fails and names the
        // quoted field when the id is missing or the view has the wrong type.
        target.priceTextView = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_price, "field 'priceTextView'", ProductSansTextView.class);
        target.priceDurationTextView = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_price_duration, "field 'priceDurationTextView'", ProductSansTextView.class);
        target.priceDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_duration_description, "field 'priceDescriptionTextView'", ProductSansTextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_progress_bar, "field 'progressBar'", CustomProgressBar.class);
        target.errorImageView = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_error, "field 'errorImageView'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        UltraPurchaseView target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, using the local copy kept above.
        this.target = null;

        target.priceTextView = null;
        target.priceDurationTextView = null;
        target.priceDescriptionTextView = null;
        target.progressBar = null;
        target.errorImageView = null;
    }
}
