/*
 * Creates Material snackbars from a string resource or plain text, and gives both the same
 * rounded, theme-dependent look before returning them unshown.
 */
package app.ui.common;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.util.DensityUtils;
import app.util.NightModeHelper;

public final class Snackbars {

    public static Snackbar makeSnackbar(View view, int resId, int length) {
        return styleSnackbar(Snackbar.make(view, resId, length));
    }

    public static Snackbar makeSnackbarText(View view, String text, int length) {
        return styleSnackbar(Snackbar.make(view, text, length));
    }

    /**
     * Swaps the snackbar view's background for a shape with a 25dp corner radius, in the same
     * colour as the tint, and clips the view to that rounded outline. At night the background and
     * text colours come from MonetColors. By day the background is a fixed dark colour with white
     * text and action.
     */
    private static Snackbar styleSnackbar(Snackbar snackbar) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DensityUtils.dpToPxFloat(25));
        if (NightModeHelper.isNightModeOn()) {
            int backgroundColor = MonetColors.backgroundColor();
            int textColor = MonetColors.primaryTextColor();
            snackbar.setBackgroundTint(backgroundColor);
            bg.setColor(backgroundColor);
            snackbar.setTextColor(textColor);
            snackbar.setActionTextColor(textColor);
        } else {
            snackbar.setBackgroundTint(-14671580);
            bg.setColor(-14671580);
            snackbar.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.WHITE);
        }
        snackbar.getView().setBackground(bg);
        snackbar.getView().setClipToOutline(true);
        return snackbar;
    }
}
