/*
 * Gives ViewPager pages a depth effect: a page at or left of centre stays fully opaque and
 * unscaled, while a page entering from the right fades and shrinks toward 75% size.
 */
package app.ui.common;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer with depth/slide effect for ViewPager.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        final int pageWidth = page.getWidth();

        if (position < -1) {
            // Off-screen left
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Current screen
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // Moving to right
            page.setAlpha(1 - position);
            // Shifting by -position times the width cancels the pager's own slide. At position 0.5
            // the page moves back half its width and so stays in place while fading, and its scale
            // is 0.75 + 0.5 × 0.25 = 0.875.
            page.setTranslationX(pageWidth * -position);
            final float scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f;
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // Off-screen right
            page.setAlpha(0f);
        }
    }
}
