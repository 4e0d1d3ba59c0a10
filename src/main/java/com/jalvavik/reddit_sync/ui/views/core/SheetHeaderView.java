/*
 * Header for a sheet that shows a title, an optional subreddit avatar with a banner image, a more
 * button, a drag button and a divider. The constructor only reads the XML attributes into fields.
 * The child views are inflated and bound in onFinishInflate, which then applies the title and the
 * two visibility flags and rounds the banner. Every other method uses bound children, so none may
 * run before inflation from XML has finished.
 */
package com.jalvavik.reddit_sync.ui.views.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.DragButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSubtleDividerView;

import app.content.StyleableIds;

import text.TextColors;

import org.apache.commons.lang3.StringUtils;

import app.util.DensityUtils;

import app.model4.StoredItem;

import app.util2.AppLog;

import app.ui.common.MonetColors;

public class SheetHeaderView extends RelativeLayout {

    String title;

    boolean showMoreButton, showDivider;

    @BindView(R.id.section_header_view_drag_button)
    DragButton dragButton;
    @BindView(R.id.section_header_view_more)
    MoreButton moreButton;
    @BindView(R.id.section_header_view_textview)
    TextView textView;
    @BindView(R.id.section_header_view_divider)
    CustomSubtleDividerView dividerView;
    @BindView(R.id.section_header_view_subview)
    SubView subView;
    @BindView(R.id.section_header_view_subview_wrapper)
    RelativeLayout subViewWrapper;
    @BindView(R.id.section_header_view_text_wrapper)
    LinearLayoutCompat textWrapper;
    @BindView(R.id.section_header_view_banner)
    CustomImageView bannerView;

    public SheetHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both flags default to false.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.sheetHeaderView);

        // title stays null when the attribute is absent, and onFinishInflate then leaves the
        // layout's text unchanged.
        if (attributes.hasValue(R.styleable.SheetHeaderView_headerTitle))
            title = attributes.getString(R.styleable.SheetHeaderView_headerTitle);

        showMoreButton = attributes.getBoolean(R.styleable.SheetHeaderView_showMoreButton, false);
        showDivider = attributes.getBoolean(R.styleable.SheetHeaderView_showDivider, false);

        attributes.recycle();
    }

    public void clearBannerOutline() {
        // Undoes the rounded clip that onFinishInflate sets on the banner.
        bannerView.setOutlineProvider(null);
        bannerView.setClipToOutline(false);
    }

    public void showSubViewText(String text) {
        // Null or empty text changes nothing. Otherwise the subview wrapper is shown, and the text
        // wrapper and more button get top margins of 4 dp and 80 dp. The casts require both views
        // to sit inside RelativeLayouts.
        if (StringUtils.isNotEmpty(text)) {
            subViewWrapper.setVisibility(View.VISIBLE);

            subView.setSubreddit(text);
            subView.setCircleOutline();

            ((RelativeLayout.LayoutParams) textWrapper.getLayoutParams()).topMargin = DensityUtils.dpToPx(4);
            ((RelativeLayout.LayoutParams) moreButton.getLayoutParams()).topMargin = DensityUtils.dpToPx(80);
        }
    }

    public void setSubreddit(StoredItem sub) {
        AppLog.logDebug("SUB: " + sub);
        // A null item does nothing. A missing or empty banner URL keeps the current banner, but
        // the subview still gets 1 dp of elevation.
        if (sub != null) {
            String bannerUrl = sub.details.bannerImage;
            if (StringUtils.isNotEmpty(bannerUrl)) {
                bannerView.loadUrl(bannerUrl);
            }

            subView.setElevation(DensityUtils.dpToPx(1));
        }
    }

    public void showSubViewDetail(String text) {
        // Same steps as showSubViewText.
        if (StringUtils.isNotEmpty(text)) {
            subViewWrapper.setVisibility(View.VISIBLE);

            subView.setSubreddit(text);
            subView.setCircleOutline();

            ((RelativeLayout.LayoutParams) textWrapper.getLayoutParams()).topMargin = DensityUtils.dpToPx(4);
            ((RelativeLayout.LayoutParams) moreButton.getLayoutParams()).topMargin = DensityUtils.dpToPx(80);
        }
    }

    public void applyTheme(boolean nightModeOn) {
        textView.setTextColor(TextColors.getTextColor(getContext(), false, nightModeOn));
        moreButton.updateTint(nightModeOn);
        dividerView.setDividerColor(nightModeOn);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflation happens here rather than in the constructor. ButterKnife.bind must follow it,
        // because the bound ids exist only in the inflated layout.
        inflate(getContext(), R.layout.view_section_header, this);

        ButterKnife.bind(this);

        if (StringUtils.isNotEmpty(title)) {
            textView.setText(title);
        }

        moreButton.setVisibility(showMoreButton ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is 12 dp taller than the view, so its bottom corners fall outside
                // the view. Only the top two corners appear rounded, with a 12 dp radius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + DensityUtils.dpToPx(12), DensityUtils.dpToPx(12));
            }
        };

        bannerView.setOutlineProvider(viewOutlineProvider);
        bannerView.setClipToOutline(true);
        bannerView.setBackgroundColor(MonetColors.backgroundColor());
    }

    public void setMoreClickListener(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public void addHeaderView(View view) {
        // Inserts the view after the text wrapper's first child. addView throws if the wrapper has
        // no children.
        textWrapper.addView(view, 1);
    }

    public void clearBanner() {
        // Only the bitmap is cleared; the outline and background colour set in onFinishInflate
        // remain.
        bannerView.setImageBitmap(null);
    }

    public void setMoreButtonVisible(boolean visible) {
        moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDragButtonVisible(boolean visible) {
        dragButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}
