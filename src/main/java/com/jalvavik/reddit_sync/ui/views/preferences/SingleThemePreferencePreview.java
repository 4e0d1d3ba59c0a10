/*
 * Renders a miniature mock screen (toolbar, three content cards, a floating button and a bottom
 * bar) coloured with either the light or the dark MonetColors palette. The palette is chosen once
 * from the previewDark XML attribute and kept in the final field dark, so the preview shows that
 * palette whatever theme the app uses. The constructor inflates the layout, reads the attribute,
 * binds the child views and only then colours them, because applyTheme touches the bound fields.
 * onThemeChanged reruns applyTheme so the colours follow palette updates.
 */
package com.jalvavik.reddit_sync.ui.views.preferences;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;

import app.content.StyleableIds;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.TypefaceManager;

import themeListeners.ThemeAware;

public class SingleThemePreferencePreview extends RelativeLayout implements ThemeAware {
    /**
     * False when previewDark is absent from the XML.
     */
    final boolean dark;
    @BindView(R.id.view_toolbar)
    TextView toolbar;
    @BindView(R.id.view_bottom_nav_item_one)
    ImageView bottomNavItemOne;
    @BindView(R.id.view_bottom_nav_item_two)
    ImageView bottomNavItemTwo;
    @BindView(R.id.view_bottom_nav_item_three)
    ImageView bottomNavItemThree;
    @BindView(R.id.view_bottom_nav)
    View bottomNav;
    @BindView(R.id.content_one)
    View contentOne;
    @BindView(R.id.content_one_title)
    TextView contentOneTitle;
    @BindView(R.id.content_one_link)
    TextView contentOneLink;
    @BindView(R.id.content_one_selftext)
    TextView contentOneSelftext;
    @BindView(R.id.content_two_title)
    TextView contentTwoTitle;
    @BindView(R.id.content_two_link)
    TextView contentTwoLink;
    @BindView(R.id.content_two_selftext)
    TextView contentTwoSelftext;
    @BindView(R.id.content_three_title)
    TextView contentThreeTitle;
    @BindView(R.id.content_three_link)
    TextView contentThreeLink;
    @BindView(R.id.content_three_selftext)
    TextView contentThreeSelftext;
    @BindView(R.id.content_two)
    View contentTwo;
    @BindView(R.id.content_three)
    View contentThree;
    @BindView(R.id.fab)
    View fab;

    public SingleThemePreferencePreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated into this view before binding, since the bound ids live in this layout.
        LayoutInflater.from(context).inflate(R.layout.view_single_theme_preference_preview, this, true);

        // The typed array is recycled as soon as dark is read; dark is final, so it can only be
        // set here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.singleThemePreferencePreview);
        dark = typedArray.getBoolean(R.styleable.SingleThemePreferencePreview_previewDark, false);
        typedArray.recycle();

        ButterKnife.bind(this);

        applyTheme();
    }

    /**
     * The outline is computed from the view's current size, so the rounded corners follow later
     * resizes, and clipping trims child content at those corners.
     */
    private void applyRoundedOutline(View view, int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Runs again on each theme change; every call resets each colour and replaces the outline
     * providers.
     */
    public void applyTheme() {
        setBackgroundColor(MonetColors.toolbarColorFor(dark));
        applyRoundedOutline(this, DensityUtils.dpToPx(12));

        // These three text colours are shared by all three cards.
        int primaryTextColor = MonetColors.primaryTextColorFor(dark);
        int linkColor = MonetColors.linkColorFor(dark);
        int secondaryTextColor = MonetColors.secondaryTextColorFor(dark);

        contentOne.setBackgroundColor(MonetColors.cardColorFor(dark));
        applyRoundedOutline(contentOne, DensityUtils.dpToPx(8));
        contentOneTitle.setTextColor(primaryTextColor);
        contentOneLink.setTextColor(linkColor);
        contentOneSelftext.setTextColor(secondaryTextColor);

        contentTwo.setBackgroundColor(MonetColors.cardColorFor(dark));
        applyRoundedOutline(contentTwo, DensityUtils.dpToPx(8));
        contentTwoTitle.setTextColor(primaryTextColor);
        contentTwoLink.setTextColor(linkColor);
        contentTwoSelftext.setTextColor(secondaryTextColor);

        contentThree.setBackgroundColor(MonetColors.cardColorFor(dark));
        applyRoundedOutline(contentThree, DensityUtils.dpToPx(8));
        contentThreeTitle.setTextColor(primaryTextColor);
        contentThreeLink.setTextColor(linkColor);
        contentThreeSelftext.setTextColor(secondaryTextColor);

        contentThree.setBackgroundColor(MonetColors.cardColorFor(dark));

        toolbar.setTextColor(primaryTextColor);
        toolbar.setTypeface(TypefaceManager.getTypeface(11));

        // The floating button is clipped to an oval filling its bounds, which is a circle when the
        // button is square.
        fab.setBackgroundColor(MonetColors.headerColorFor(dark));
        fab.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        fab.setClipToOutline(true);

        // The bottom bar uses the palette background colour, and its three icons are tinted with
        // the primary text colour.
        bottomNav.setBackgroundColor(MonetColors.backgroundColorFor(dark));
        bottomNavItemOne.setImageTintList(ColorStateList.valueOf(primaryTextColor));
        bottomNavItemTwo.setImageTintList(ColorStateList.valueOf(primaryTextColor));
        bottomNavItemThree.setImageTintList(ColorStateList.valueOf(primaryTextColor));
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
