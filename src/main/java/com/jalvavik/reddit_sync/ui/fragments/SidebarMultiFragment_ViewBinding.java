/*
 * Connects a SidebarMultiFragment to its inflated layout. The constructor looks up five required
 * views by id, assigns them to the fragment's fields, and attaches debounced click handlers that
 * forward to onAddSub and copySubreddit. The two clickable views are also kept in their own fields
 * so that unbind can detach their handlers later. unbind clears every field and listener and can
 * run only once; a second call throws IllegalStateException.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.AddMultiButton;
import com.jalvavik.reddit_sync.ui.views.buttons.CopyButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SidebarMultiFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterwards is the only record that the bindings were already
   * cleared.
   */
  private SidebarMultiFragment target;

  private View addSubView;

  private View copyView;

  @UiThread
  public SidebarMultiFragment_ViewBinding(final SidebarMultiFragment target, View source) {
    this.target = target;

    View view;
    target.mSidebarTop = Utils.findRequiredViewAsType(source, R.id.sidebar_top, "field 'mSidebarTop'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.fragment_multi_sidebar_title, "field 'mTitleView'", CustomTextView.class);
    // This view serves as both the mAddButton field and the click source, so it is fetched once
    // untyped and then cast.
    view = Utils.findRequiredView(source, R.id.fragment_multi_sidebar_add_sub, "field 'mAddButton' and method 'onAddSub'");
    target.mAddButton = Utils.castView(view, R.id.fragment_multi_sidebar_add_sub, "field 'mAddButton'", AddMultiButton.class);
    addSubView = view;
    // DebouncingOnClickListener filters out clicks that arrive in quick succession, so a fast
    // double tap calls onAddSub only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSub();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_multi_sidebar_copy, "field 'mCopyButton' and method 'copySubreddit'");
    target.mCopyButton = Utils.castView(view, R.id.fragment_multi_sidebar_copy, "field 'mCopyButton'", CopyButton.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.copySubreddit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SidebarMultiFragment target = this.target;
    // Reads and clears this.target before touching any field, so a repeated unbind fails fast
    // instead of dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSidebarTop = null;
    target.mListView = null;
    target.mTitleView = null;
    target.mAddButton = null;
    target.mCopyButton = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // fragment through the anonymous handlers.
    addSubView.setOnClickListener(null);
    addSubView = null;
    copyView.setOnClickListener(null);
    copyView = null;
  }
}
