/*
 * Attaches a TrendingFragment to its layout. Seven required views are found by id and stored in
 * the fragment's fields. The trending title view gets a debounced click handler that calls
 * onTrendingClicked. That title view is held separately because no fragment field refers to it,
 * and unbind needs it to remove the handler. unbind nulls all of these and throws
 * IllegalStateException on a second call.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;

public class TrendingFragment_ViewBinding implements Unbinder {
  private TrendingFragment target;

  private View trendingTitleView;

  @UiThread
  public TrendingFragment_ViewBinding(final TrendingFragment target, View source) {
    this.target = target;

    View view;
    target.mSearchTop = Utils.findRequiredViewAsType(source, R.id.search_top, "field 'mSearchTop'", LinearLayout.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search_input, "field 'mSearch'", EditText.class);
    target.mSearchCheckbox = Utils.findRequiredViewAsType(source, R.id.search_checkbox, "field 'mSearchCheckbox'", CheckBox.class);
    target.mSidebarTop = Utils.findRequiredViewAsType(source, R.id.sidebar_top, "field 'mSidebarTop'", LinearLayout.class);
    target.mTrendingWrapper = Utils.findRequiredViewAsType(source, R.id.trending_wrapper, "field 'mTrendingWrapper'", LinearLayout.class);
    target.mRecsWrapper = Utils.findRequiredViewAsType(source, R.id.recs_wrapper, "field 'mRecsWrapper'", LinearLayout.class);
    target.mRecsWrapperHeader = Utils.findRequiredViewAsType(source, R.id.recs_wrapper_header, "field 'mRecsWrapperHeader'", LinearLayout.class);
    // Only a method is bound to this id, so the view is looked up without a type cast.
    view = Utils.findRequiredView(source, R.id.sidebar_trending_title, "method 'onTrendingClicked'");
    trendingTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTrendingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TrendingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchTop = null;
    target.mSearch = null;
    target.mSearchCheckbox = null;
    target.mSidebarTop = null;
    target.mTrendingWrapper = null;
    target.mRecsWrapper = null;
    target.mRecsWrapperHeader = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // fragment through the anonymous handler.
    trendingTitleView.setOnClickListener(null);
    trendingTitleView = null;
  }
}
