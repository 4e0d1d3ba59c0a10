/*
 * Works out how tall the filler at the bottom of a drawer list must be so the list fills the
 * visible area. The constructor measures sample views once: the search options row, the drawer
 * header with its search box, a section header row and a subreddit row. The caller then sets the
 * visible height, the header and row counts and the footer flag, and getFooterHeight subtracts
 * their measured heights. The visible height stays 0 until setVisibleHeight is called.
 */
package com.jalvavik.reddit_sync.ui.sections.concat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.drawer.DrawerHeaderHolder;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import app.util2.AppLog;

import app.util.DensityUtils;

public final class DrawerSizeCalculator {
    /**
     * In dp; converted to pixels with dpToPx when it is used.
     */
    private static final int DEFAULT_BUTTON_HEIGHT = 92;

    /**
     * Zero at construction; the value logged in measureViews is always that zero.
     */
    int visibleHeight;

    int rowCount;
    int rowHeight;

    int headerCount;
    int headerHeight;
    int headerRowHeight;
    int searchBoxHeight;

    int searchOptionsHeight;

    boolean footerRequired;

    public DrawerSizeCalculator(Context context) {
        measureViews(context);
    }

    private void measureViews(Context context) {
        RecyclerView.ViewHolder searchOptionsHolder = SearchOptionsSection.SearchOptionsHolder.create(context, null);
        // A measure spec of 0 means UNSPECIFIED with size 0, so each view reports its natural,
        // unconstrained height.
        searchOptionsHolder.itemView.measure(0, 0);
        searchOptionsHeight = searchOptionsHolder.itemView.getMeasuredHeight();

        RecyclerView.ViewHolder drawerHeaderHolder = DrawerHeaderHolder.create(context, null);
        drawerHeaderHolder.itemView.measure(0, 0);
        headerHeight = drawerHeaderHolder.itemView.getMeasuredHeight();
        AppLog.logDebugTagged("DRAWER", "Header height: " + headerHeight);

        // No separate measure is needed here: measuring the header above also measured this child.
        searchBoxHeight = ((ViewGroup)drawerHeaderHolder.itemView.findViewById(R.id.search_box_parent)).getMeasuredHeight();
        AppLog.logDebugTagged("DRAWER", "Search box height: " + searchBoxHeight);

        ViewGroup _headerRowholder = (ViewGroup)View.inflate(context, R.layout.holder_subreddit_header, null);
        ((BaseTextView)_headerRowholder.findViewById(R.id.holder_subreddit_header_textview)).setText("Test");
        _headerRowholder.measure(0, 0);
        AppLog.logDebugTagged("DRAWER", "Header row height: " + _headerRowholder.getMeasuredHeight());
        headerRowHeight = _headerRowholder.getMeasuredHeight();

        ViewGroup _holder = (ViewGroup)View.inflate(context, R.layout.holder_subreddit, null);
        _holder.measure(0, 0);
        AppLog.logDebugTagged("DRAWER", "Row height: " + _holder.getMeasuredHeight());
        rowHeight = _holder.getMeasuredHeight();

        AppLog.logDebugTagged("DRAWER", "Visible height: " + visibleHeight);
    }

    /**
     * Example: visible 2000, search box 150, 2 headers of 60, 20 rows of 80 and the footer flag
     * set with 200 gives 2000-150-120-1600-200 = -70, which is clamped to 0 and then replaced by
     * 92dp. With 10 rows the result is 730.
     */
    public int getFooterHeight() {
        int emptyHeight = visibleHeight - searchBoxHeight;
        AppLog.logDebugTagged("DRAWER", "Total headers: " + this.headerCount);
        AppLog.logDebugTagged("DRAWER", "Total rows: " + this.rowCount);
        emptyHeight -= this.headerCount * headerRowHeight;
        emptyHeight -= this.rowCount * rowHeight;

        if (footerRequired) {
            emptyHeight -= searchOptionsHeight;
        }

        emptyHeight = Math.max(0, emptyHeight);

        // When the content fills or overflows the space, the default button height is returned
        // instead of 0.
        if (emptyHeight == 0) {
            AppLog.logDebugTagged("DRAWER", "No footer required");
            emptyHeight = DensityUtils.dpToPx(DEFAULT_BUTTON_HEIGHT);
        }

        return emptyHeight;
    }

    /**
     * The part of the header's height that lies outside its search box.
     */
    public int getHeaderExtraHeight() {
        return headerHeight - searchBoxHeight;
    }

    public void setFooterRequired(boolean footerRequired) {
        this.footerRequired = footerRequired;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setVisibleHeight(int visibleHeight) {
        this.visibleHeight = visibleHeight;
    }
}
