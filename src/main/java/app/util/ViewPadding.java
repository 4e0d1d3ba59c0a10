/*
 * Sets a view's padding from dp values, converting each given side with DensityUtils.dpToPx. Sides
 * that are not given keep the view's current pixel padding. The methods differ only in which of
 * the four sides take new values.
 */
package app.util;

import android.view.View;

public final class ViewPadding {
    public static void setPaddingBottom(View view, int bottom) {
        // Only the bottom value is converted. The current left, top and right are read back in
        // pixels and passed through unchanged, so they must not be converted again.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), DensityUtils.dpToPx(bottom));
    }

    public static void setPaddingLeft(View view, int left) {
        view.setPadding(DensityUtils.dpToPx(left), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * One conversion is reused for all four sides.
     */
    public static void setPaddingAll(View view, int size) {
        int converted = DensityUtils.dpToPx(size);
        view.setPadding(converted, converted, converted, converted);
    }

    public static void setPaddingHorizontal(View view, int left, int right) {
        // These methods set the absolute left and right sides, not start and end, so in a
        // right-to-left layout the left value still goes on the left.
        view.setPadding(DensityUtils.dpToPx(left), view.getPaddingTop(), DensityUtils.dpToPx(right), view.getPaddingBottom());
    }

    public static void setPaddingLeftRightBottom(View view, int left, int right, int bottom) {
        view.setPadding(DensityUtils.dpToPx(left), view.getPaddingTop(), DensityUtils.dpToPx(right), DensityUtils.dpToPx(bottom));
    }

    public static void setPaddingLeftTopRight(View view, int left, int top, int right) {
        view.setPadding(DensityUtils.dpToPx(left), DensityUtils.dpToPx(top), DensityUtils.dpToPx(right), view.getPaddingBottom());
    }

    public static void setPaddingEach(View view, int left, int top, int right, int bottom) {
        view.setPadding(DensityUtils.dpToPx(left), DensityUtils.dpToPx(top), DensityUtils.dpToPx(right), DensityUtils.dpToPx(bottom));
    }

    public static void setPaddingRight(View view, int right) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), DensityUtils.dpToPx(right), view.getPaddingBottom());
    }

    public static void setPaddingTopBottom(View view, int top, int bottom) {
        view.setPadding(view.getPaddingLeft(), DensityUtils.dpToPx(top), view.getPaddingRight(), DensityUtils.dpToPx(bottom));
    }

    public static void setPaddingTop(View view, int top) {
        view.setPadding(view.getPaddingLeft(), DensityUtils.dpToPx(top), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void clearPadding(View view) {
        // Writes raw zeros without conversion, since 0 dp is 0 px.
        view.setPadding(0, 0, 0, 0);
    }
}
