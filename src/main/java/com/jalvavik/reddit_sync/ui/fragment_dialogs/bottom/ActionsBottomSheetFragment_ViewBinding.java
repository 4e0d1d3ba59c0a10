/*
 * Links ActionsBottomSheetFragment to its layout. The header, contextual chips, recycler and
 * tooltip views are looked up by id and checked against their types, and the view-more header
 * button is wired to showMore through a debounced click listener. unbind reverses this once by
 * nulling the four fields and removing the listener; a second call throws.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.chips.ContextualChipsDropInView;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.tooltips.TooltipView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActionsBottomSheetFragment_ViewBinding implements Unbinder {
  private ActionsBottomSheetFragment target;

  /**
   * Held only so that unbind can detach its click listener.
   */
  private View moreButtonView;

  public ActionsBottomSheetFragment_ViewBinding(ActionsBottomSheetFragment target, View source) {
    this.target = target;

    View view;
    target.headerView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerView'", SheetHeaderView.class);
    target.contextualChipsDropInView = Utils.findRequiredViewAsType(source, R.id.contextual_chips, "field 'contextualChipsDropInView'", ContextualChipsDropInView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.tooltipView = Utils.findRequiredViewAsType(source, R.id.tooltip, "field 'tooltipView'", TooltipView.class);
    view = Utils.findRequiredView(source, R.id.section_header_view_more, "method 'showMore'");
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view itself is passed on to showMore.
        target.showMore(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActionsBottomSheetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call fails the null check above.
    this.target = null;

    target.headerView = null;
    target.contextualChipsDropInView = null;
    target.recyclerView = null;
    target.tooltipView = null;

    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
  }
}
