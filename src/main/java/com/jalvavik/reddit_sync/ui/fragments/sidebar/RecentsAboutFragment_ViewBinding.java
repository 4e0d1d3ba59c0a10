/*
 * Assigns RecentsAboutFragment's header and recycler from the inflated view and fails fast if
 * either id is missing or mistyped; unbind nulls them and throws on a repeat call.
 */
package com.jalvavik.reddit_sync.ui.fragments.sidebar;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;

public class RecentsAboutFragment_ViewBinding implements Unbinder {
  private RecentsAboutFragment target;

  public RecentsAboutFragment_ViewBinding(RecentsAboutFragment target, View source) {
    this.target = target;

    // ButterKnife.bind in onCreateView builds this binding, so both fields are set before
    // onViewCreated calls methods on mHeader.
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", SheetHeaderView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecentsAboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
    target.mHeader = null;
  }
}
