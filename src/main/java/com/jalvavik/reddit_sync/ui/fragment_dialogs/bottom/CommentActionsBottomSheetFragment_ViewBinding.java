/*
 * Connects CommentActionsBottomSheetFragment's header and recycler fields to views found by id and
 * type in the given layout, and sends debounced clicks on the view-more button to showMore along
 * with the tapped view. unbind clears both fields and the listener, and throws if it is called a
 * second time.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentActionsBottomSheetFragment_ViewBinding implements Unbinder {
  private CommentActionsBottomSheetFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View moreButtonView;

  public CommentActionsBottomSheetFragment_ViewBinding(CommentActionsBottomSheetFragment target,
      View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", SheetHeaderView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    // A missing button makes this throw, with showMore named in the message.
    view = Utils.findRequiredView(source, R.id.section_header_view_more, "method 'showMore'");
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMore(v);
      }
    });
  }

  @Override
  public void unbind() {
    CommentActionsBottomSheetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.recyclerView = null;

    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
  }
}
