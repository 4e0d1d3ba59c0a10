/*
 * Settings-style list row with a title, optional secondary text, an optional more button, and a
 * leading slot showing an icon, an image or a SubView. Both constructors run setup, which inflates
 * the row layout into this view and binds the child fields, so every other method relies on setup
 * having run first. The show methods switch which leading view is visible. setIcon and
 * setHighlighted change the icon and the rounded background, and the theme methods recolour the
 * title and icon for day or night.
 */
package com.jalvavik.reddit_sync.ui.views.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.views.buttons.CustomAppCompatButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;

import app.content.StyleableIds;

import app.ui.common.MonetColors;

import text.TextColors;

import androidx.core.graphics.ColorUtils;

import app.util.DensityUtils;
import app.util.NightModeHelper;

public class MaterialRow extends LinearLayout {

    @BindView(R.id.view_material_row_secondary)
    TextView mSecondary;
    @BindView(R.id.view_material_row_sub_view)
    SubView mSubView;
    @BindView(R.id.view_material_row_title)
    TextView mTitle;
    @BindView(R.id.view_material_row_image)
    AppCompatImageView mImage;
    @BindView(R.id.view_material_row_items_wrapper)
    ViewGroup mItemsWrapper;
    @BindView(R.id.view_material_row_icon)
    CustomAppCompatButton mIcon;
    @BindView(R.id.more)
    MoreButton mMoreButton;

    GradientDrawable background;

    public MaterialRow(Context context) {
        super(context);
        setup(context);
    }

    public MaterialRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setup must come first, because it binds mTitle and mIcon, which the attribute reads
        // below write into.
        setup(context);

        // An unset icon yields resource id 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.materialRow);

        String text = ta.getString(R.styleable.MaterialRow_rowTitle);
        mTitle.setText(text);

        int iconResId = ta.getResourceId(R.styleable.MaterialRow_rowIcon, 0);
        mIcon.setImageResource(iconResId);

        // recycle hands the TypedArray back to the framework, so it must not be read after this.
        ta.recycle();
    }

    private void setup(Context context) {
        inflate(context, R.layout.view_material_row, this);

        ButterKnife.bind(this);

        int padding = DensityUtils.dpToPx(8);
        // Only top and bottom padding of 8 dp are set; left and right stay zero.
        setPadding(0, padding, 0, padding);

        setGravity(Gravity.CENTER_VERTICAL);

        setForeground(getResources().getDrawable(R.drawable.button_light));

        // Kept in a field so setHighlighted can recolour it later. No colour is set here, so the
        // background draws nothing until the row is highlighted.
        background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dpToPxFloat(12));
        setBackground(background);

        showIcon();
    }

    public void loadImage(String url) {
        // Using the application context ties the Glide request to the application lifecycle rather
        // than to this view's screen. The image view is not made visible here; callers need
        // showImage for that.
        Glide.with(RedditApplication.getAppContext())
                .load(url)
                .into(mImage);
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        mMoreButton.setOnClickListener(listener);
    }

    public void showIcon() {
        mImage.setVisibility(View.GONE);
        mIcon.setVisibility(View.VISIBLE);
        mSubView.setVisibility(View.GONE);
    }

    public void showImage() {
        mImage.setVisibility(View.VISIBLE);
        mIcon.setVisibility(View.GONE);
        mSubView.setVisibility(View.GONE);
    }

    public void setIcon(int icon) {
        // An icon id of zero hides the whole items wrapper, and any other id shows it.
        mItemsWrapper.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);

        // The launcher icon is swapped for the account outline drawable instead of being shown as
        // is.
        if (icon == R.mipmap.ic_launcher_new_fancy) {
            mIcon.setImageResource(R.drawable.account_details_outline);
        } else {
            mIcon.setImageResource(icon);
        }
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            // A highlighted row gets the link colour at alpha 42 out of 255. setColor(0) makes the
            // background fully transparent again.
            background.setColor(ColorUtils.setAlphaComponent(MonetColors.linkColor(), 42));
        } else {
            background.setColor(0);
        }
    }

    public void setSubViewSubtitle(String text) {
        mSubView.setSubreddit(text);
    }

    public void setSecondaryText(CharSequence text) {
        // Shows the secondary line. Nothing in this class hides it again.
        mSecondary.setText(text);
        mSecondary.setVisibility(View.VISIBLE);
    }

    public void setSubViewText(String text) {
        mSubView.setSubreddit(text);
    }

    public void setTitle(CharSequence text) {
        mTitle.setText(text);
    }

    public void showSubView() {
        mImage.setVisibility(View.GONE);
        mIcon.setVisibility(View.GONE);
        mSubView.setVisibility(View.VISIBLE);
    }

    public void showSubViewAndHideIcon() {
        mImage.setVisibility(View.GONE);
        mIcon.setVisibility(View.GONE);
        mSubView.setVisibility(View.VISIBLE);
    }

    public void showMoreButton() {
        mMoreButton.setVisibility(View.VISIBLE);
    }

    public void applyCurrentTheme() {
        // Same as applyTheme, but reads night mode from NightModeHelper at call time.
        mTitle.setTextColor(TextColors.getTextColor(getContext(), false, NightModeHelper.isNightModeOn()));
        mIcon.tintForTheme(NightModeHelper.isNightModeOn());
    }

    public void applyTheme(boolean nightMode) {
        mTitle.setTextColor(TextColors.getTextColor(getContext(), false, nightMode));
        mIcon.tintForTheme(nightMode);
    }
}
