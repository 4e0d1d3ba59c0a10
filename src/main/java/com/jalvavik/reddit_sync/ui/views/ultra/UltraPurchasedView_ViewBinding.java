/*
 * Connects an UltraPurchasedView to its five child views by looking each one up by id in the
 * source view and assigning it to the matching package-private field. unbind follows ButterKnife's
 * Unbinder contract: it nulls those same fields and throws if it is called twice.
 */
package com.jalvavik.reddit_sync.ui.views.ultra;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import butterknife.internal.Utils;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;
import com.jalvavik.reddit_sync.ui.views.text.basic.ProductSansTextView;

public class UltraPurchasedView_ViewBinding implements Unbinder {
    private UltraPurchasedView target;

    public UltraPurchasedView_ViewBinding(UltraPurchasedView target, View source) {
        this.target = target;

        // Each lookup uses findRequiredViewAsType, which fails and names the quoted field when the
        // view is missing or has the wrong type; the lookups are independent, so their order does
        // not matter.
        target.icon = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_icon, "field 'icon'", ImageView.class);
        target.priceTextView = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_price, "field 'priceTextView'", ProductSansTextView.class);
        target.priceDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_duration_description, "field 'priceDescriptionTextView'", ProductSansTextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_progress_bar, "field 'progressBar'", CustomProgressBar.class);
        target.errorImageView = Utils.findRequiredViewAsType(source, R.id.view_ultra_purchase_error, "field 'errorImageView'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        UltraPurchasedView target = this.target;
        // A second unbind throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared first; the local copy above is then used to null each
        // field.
        this.target = null;

        target.icon = null;
        target.priceTextView = null;
        target.priceDescriptionTextView = null;
        target.progressBar = null;
        target.errorImageView = null;
    }
}
