/*
 * A Material switch whose thumb, thumb check icon and track colors are built as ColorStateLists
 * from MonetColors. They are applied by both constructors and again on each onThemeChanged call.
 */
package com.jalvavik.reddit_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.jalvavik.reddit_sync.R;

import app.ui.common.MonetColors;

import androidx.core.graphics.ColorUtils;

import themeListeners.ThemeAware;

public class MonetSwitch extends MaterialSwitch implements ThemeAware {
    public MonetSwitch(Context context) {
        super(context);

        applyTheme();
    }

    private void applyTheme() {
        int linkColor = MonetColors.linkColor();

        // Each ratio is the text color's weight over the card color: 0.8 gives 80%, 0.7 gives 70%
        // and 0.5 gives half. So the color named darkest sits nearest the text color and medium
        // sits nearest the card color.
        int darkest = ColorUtils.blendARGB(MonetColors.cardColor(), MonetColors.textColor(), 0.8f);
        int medium = ColorUtils.blendARGB(MonetColors.cardColor(), MonetColors.textColor(), 0.5f);
        int lightest = ColorUtils.blendARGB(MonetColors.cardColor(), MonetColors.textColor(), 0.7f);

        // A ColorStateList picks the first state set that matches, so order matters. A disabled
        // switch shows the disabled color even when checked, and the trailing empty set covers an
        // enabled, unchecked switch.
        this.setThumbTintList(
                new ColorStateList(
                        new int[][]{
                                new int[]{ -android.R.attr.state_enabled }, //disabled
                                new int[]{ android.R.attr.state_checked }, //checked
                                new int[]{} // default
                        },
                        new int[]{
                                lightest, //disabled
                                MonetColors.toolbarColor(), //checked
                                darkest //default
                        }
                )
        );

        // The check icon is drawn on the thumb in both states; the tint list below decides how
        // visible it is.
        setThumbIconResource(R.drawable.outline_check_24);

        // An unchecked icon gets the same color as the enabled unchecked thumb, so it blends in
        // and only stands out, in the link color, once checked.
        setThumbIconTintList(
                new ColorStateList(
                        new int[][]{
                                new int[]{ -android.R.attr.state_checked },
                                new int[]{ android.R.attr.state_checked }
                        },
                        new int[]{
                                darkest,
                                linkColor
                        }
                )
        );

        // Uses the same order as the thumb: when checked, the toolbar-colored thumb sits on a
        // link-colored track; when unchecked, it uses the medium blend.
        this.setTrackTintList(
                new ColorStateList(
                        new int[][]{
                                new int[]{ -android.R.attr.state_enabled }, //disabled
                                new int[]{ android.R.attr.state_checked }, //checked
                                new int[]{} // default
                        },
                        new int[]{
                                lightest, //disabled
                                linkColor, //checked
                                medium //default
                        }
                )
        );
    }

    /**
     * Inflation constructor; like the code-only one, it themes right after super, so these tints
     * replace any set in XML.
     */
    public MonetSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTheme();
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
