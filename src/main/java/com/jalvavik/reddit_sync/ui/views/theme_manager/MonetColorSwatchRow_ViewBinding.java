/*
 * Links the swatch row's five cell fields to their views and clears them again. The constructor
 * fills the fields from the source view. unbind nulls them and may run only once per binding.
 */
package com.jalvavik.reddit_sync.ui.views.theme_manager;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;

import butterknife.internal.Utils;

public class MonetColorSwatchRow_ViewBinding implements Unbinder {
    private MonetColorSwatchRow target;

    public MonetColorSwatchRow_ViewBinding(MonetColorSwatchRow target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing or holds another view type,
        // so the layout must contain all five cells.
        target.n1 = Utils.findRequiredViewAsType(source, R.id.n1, "field 'n1'", TextView.class);
        target.n2 = Utils.findRequiredViewAsType(source, R.id.n2, "field 'n2'", TextView.class);
        target.a1 = Utils.findRequiredViewAsType(source, R.id.a1, "field 'a1'", TextView.class);
        target.a2 = Utils.findRequiredViewAsType(source, R.id.a2, "field 'a2'", TextView.class);
        target.a3 = Utils.findRequiredViewAsType(source, R.id.a3, "field 'a3'", TextView.class);
    }

    @Override
    public void unbind() {
        MonetColorSwatchRow target = this.target;
        // Clearing target before nulling the fields makes a second unbind throw instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.n1 = null;
        target.n2 = null;
        target.a1 = null;
        target.a2 = null;
        target.a3 = null;
    }
}
