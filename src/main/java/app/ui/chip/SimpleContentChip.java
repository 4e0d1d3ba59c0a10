/*
 * Subclasses ContentChip only to answer false from shouldTintIcon; the constructor passes the
 * context straight to the base chip.
 */
package app.ui.chip;

import android.content.Context;

import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

public class SimpleContentChip extends ContentChip {
    public SimpleContentChip(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldTintIcon() {
        return false;
    }
}
