/*
 * Hosts two SingleThemePreferencePreview children, bound from the inflated layout as lightView and
 * darkView, on a card-coloured frame clipped to 12dp rounded corners. onThemeChanged recolours
 * only this frame, while refreshThemes also has both children reapply their palettes.
 */
package com.jalvavik.reddit_sync.ui.views.preferences;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import themeListeners.ThemeAware;

public class ThemePreferencePreview extends FrameLayout implements ThemeAware {
    @BindView(R.id.light_view)
    SingleThemePreferencePreview lightView;
    @BindView(R.id.dark_view)
    SingleThemePreferencePreview darkView;

    public ThemePreferencePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip drawing their own content by default; this clears that flag.
        setWillNotDraw(false);

        LayoutInflater.from(context).inflate(R.layout.view_theme_preference_preview, this, true);
        // Must follow the inflate, since both ids come from that layout.
        ButterKnife.bind(this);

        applyBackground();

        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(12));
            }
        });
        setClipToOutline(true);
    }

    /**
     * Reapplies every colour: this frame's background plus each child's palette.
     */
    public void refreshThemes() {
        applyBackground();

        lightView.applyTheme();
        darkView.applyTheme();
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.cardColor());
    }

    @Override
    public void onThemeChanged() {
        applyBackground();
    }
}
