/*
 * Links the tooltip's card, text, icon and close views to their fields and clears them again. The
 * constructor fills the four fields from the source view. unbind nulls them and may run only once
 * per binding.
 */
package com.jalvavik.reddit_sync.ui.views.tooltips;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.google.android.material.card.MaterialCardView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import butterknife.internal.Utils;

public class TooltipView_ViewBinding implements Unbinder {
    private TooltipView target;

    public TooltipView_ViewBinding(TooltipView target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing or holds another view type,
        // so the tooltip layout must contain all four views.
        target.cardView = Utils.findRequiredViewAsType(source, R.id.tooltip_card, "field 'cardView'", MaterialCardView.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.tooltip_text, "field 'textView'", BaseTextView.class);
        target.tooltipIcon = Utils.findRequiredViewAsType(source, R.id.tooltip_icon, "field 'tooltipIcon'", AppCompatImageView.class);
        target.closeView = Utils.findRequiredViewAsType(source, R.id.tooltip_close, "field 'closeView'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        TooltipView target = this.target;
        // Clearing target before nulling the fields makes a second unbind throw instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardView = null;
        target.textView = null;
        target.tooltipIcon = null;
        target.closeView = null;
    }
}
