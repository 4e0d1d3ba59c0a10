/*
 * Assigns the two required views of SidebarRecentFragment from its layout and nulls them again on
 * unbind, which throws IllegalStateException if called twice.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;

public class SidebarRecentFragment_ViewBinding implements Unbinder {
  private SidebarRecentFragment target;

  @UiThread
  public SidebarRecentFragment_ViewBinding(SidebarRecentFragment target, View source) {
    this.target = target;

    target.mSidebarTop = Utils.findRequiredViewAsType(source, R.id.sidebar_top, "field 'mSidebarTop'", RelativeLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SidebarRecentFragment target = this.target;
    // A null target means unbind already ran; this.target is cleared before the fields so that a
    // repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSidebarTop = null;
    target.mListView = null;
  }
}
