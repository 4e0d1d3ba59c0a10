/*
 * Toolbar that paints its own background and an overlay colour behind its children, with alphas
 * set by the caller, and tints the title, icons and menu items for the current theme. The
 * constructor sets the fixed id, the back icon and the paint colours, and an insets listener adds
 * the status bar height to the top padding. refreshColors picks the paint colours from the
 * accented flag and then calls applyTheme; inflateMenu, setAccented and onThemeChanged all run it.
 * onDraw reads the paints' alphas, so setBackgroundAlpha and setOverlayAlpha control what is seen.
 */
package com.jalvavik.reddit_sync.ui.views.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.ActionsBottomSheetFragment;

import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.TypefaceManager;

import themeListeners.ThemeAware;

import app.util2.AppLog;

import app.ui.common.MonetColors;

public class MaterialYouToolbar extends MaterialToolbar implements ThemeAware {

    /**
     * refreshColors changes these colours while keeping whatever alpha setBackgroundAlpha and
     * setOverlayAlpha have set.
     */
    public Paint backgroundPaint = new Paint();
    public Paint overlayPaint = new Paint();

    private boolean accented;

    private int statusBarInset = 0;

    public MaterialYouToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setId(R.id.toolbar);
        setOutlineProvider(null);
        setNavigationIcon(R.drawable.outline_arrow_back_24);

        AppLog.logDebug("PAINT: " + backgroundPaint);

        refreshColors();

        // The overlay starts fully transparent. onDraw draws it only while the background alpha is
        // 255.
        overlayPaint.setAlpha(0);

        setOnApplyWindowInsetsListener(new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // For a 24 px status bar, top padding becomes 24 px and the minimum height becomes
                // 64 dp plus 24 px, so content sits below the status bar area.
                statusBarInset = insets.getSystemWindowInsetTop();
                setPadding(0, statusBarInset, 0, 0);
                setMinimumHeight(DensityUtils.dpToPx(64) + statusBarInset);

                // Vertically center children
                for (int i = 0; i < getChildCount(); i++) {
                    ((Toolbar.LayoutParams) getChildAt(i).getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
                }

                // The insets are returned unconsumed.
                return insets;
            }
        });
    }

    /**
     * Long-pressing the view with id menu_more runs the first action of
     * ActionsBottomSheetFragment. If no such view exists yet, no listener is attached.
     */
    private void attachMoreLongClick() {
        View view = findViewById(R.id.menu_more);

        if (view != null) {
            view.setOnLongClickListener(v -> onMoreLongClick(v));
        }
    }

    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);

        // Recolours right after inflation so the new menu icons get the tint. The long-click
        // hookup is posted because menu item views may not exist until a later pass.
        refreshColors();

        post(() -> attachMoreLongClick());
    }

    public void setAccented() {
        this.accented = true;
        refreshColors();
    }

    public void setBackgroundAlpha(float alpha) {
        // Converts a fraction from 0 to 1 into an alpha from 0 to 255 by truncation, so 0.5 gives
        // 127. It redraws only when that integer changes.
        if (backgroundPaint.getAlpha() != (int) (alpha * 255)) {
            backgroundPaint.setAlpha((int) (alpha * 255));
            invalidate();
        }
    }

    public void setOverlayAlpha(float alpha) {
        if (overlayPaint.getAlpha() != (int) (alpha * 255)) {
            overlayPaint.setAlpha((int) (alpha * 255));
            invalidate();
        }
    }

    public void refreshColors() {
        // Field initialisers run only after the superclass constructor returns. An overridden
        // method such as inflateMenu, if reached from that constructor, would find both paints
        // null, and these checks cover that case.
        if (backgroundPaint != null) {
            // setColor replaces the paint's alpha with the colour's own alpha, so the current
            // alpha is saved before and restored after.
            int alpha = backgroundPaint.getAlpha();
            if (accented) {
                backgroundPaint.setColor(MonetColors.toolbarColor());
            } else {
                backgroundPaint.setColor(MonetColors.cardColor());
            }
            backgroundPaint.setAlpha(alpha);
        }

        if (overlayPaint != null) {
            int alpha = overlayPaint.getAlpha();
            if (accented) {
                overlayPaint.setColor(MonetColors.tabColor());
            } else {
                overlayPaint.setColor(MonetColors.backgroundColor());
            }
            overlayPaint.setAlpha(alpha);
        }

        applyTheme(NightModeHelper.isNightModeOn());
        invalidate();
    }

    public void applyTheme(boolean nightMode) {
        int color = MonetColors.primaryTextColorFor(nightMode);
        setTitleTextColor(color);
        setSubtitleTextColor(color);

        AppLog.logDebug("Child count: " + getChildCount());

        // Apply theme to direct children
        for (int i = 0; i < getChildCount(); i++) {
            // Image buttons get the tint filter. Text views, such as the title, get the typeface
            // and a text size of 24 dip when the title is centred, or 20 dip otherwise.
            if (getChildAt(i) instanceof AppCompatImageButton) {
                ((AppCompatImageButton) getChildAt(i)).setColorFilter(createTintFilter(color));
            } else if (getChildAt(i) instanceof ImageButton) {
                ((ImageButton) getChildAt(i)).setColorFilter(createTintFilter(color));
            } else if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTypeface(TypefaceManager.getTypeface(11));

                if (isTitleCentered()) {
                    ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                } else {
                    ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
            }
        }

        // Navigation icon props
        Drawable navigationIcon = getNavigationIcon();
        if (navigationIcon != null) {
            // mutate gives this toolbar its own drawable state, so the colour filter does not
            // reach other users of the same icon. Setting the icon again makes the toolbar use the
            // tinted copy.
            navigationIcon.mutate();
            navigationIcon.setColorFilter(createTintFilter(color));
            setNavigationIcon(navigationIcon);
        }

        // Menu item icons props
        tintMenuIcons(getMenu(), color);
    }

    public void tintMenuIcons(Menu menu, int color) {
        // Only top-level items are tinted, and items without an icon are skipped. Each icon is
        // mutated first, for the same reason as the navigation icon.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                Drawable d = item.getIcon().mutate();
                d.setColorFilter(createTintFilter(color));
                item.setIcon(d);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With a transparent status bar, the fill starts at the top edge and covers the status bar
        // area; otherwise it starts below the stored inset. Children are drawn after onDraw, so
        // both rects sit behind the title and icons.
        int yStart = SettingsSingleton.getCurrentSettings().transparentStatus ? 0 : statusBarInset;
        canvas.drawRect(0, yStart, getWidth(), getHeight(), backgroundPaint);
        // The overlay is drawn only over a fully opaque background.
        if (backgroundPaint.getAlpha() == 255) {
            canvas.drawRect(0, yStart, getWidth(), getHeight(), overlayPaint);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Puts the colour into backgroundPaint instead of the View background. The colour's own
        // alpha replaces the paint's current alpha.
        backgroundPaint.setColor(color);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        // With autohide off, scroll flags of 0 stop AppBarLayout from scrolling the toolbar away.
        // With it on, the flags in the params are left as they are.
        if (!SettingsSingleton.getCurrentSettings().autohideToolbar) {
            // Remove scroll flags programmatically if the setting is off
            if (params instanceof AppBarLayout.LayoutParams) {
                ((AppBarLayout.LayoutParams) params).setScrollFlags(0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private PorterDuffColorFilter createTintFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private boolean onMoreLongClick(View v) {
        ActionsBottomSheetFragment.runFirstAction(getContext());
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    public void reapplyTheme() {
        applyTheme(NightModeHelper.isNightModeOn());
    }

    @Override
    public void onThemeChanged() {
        refreshColors();
    }

}
