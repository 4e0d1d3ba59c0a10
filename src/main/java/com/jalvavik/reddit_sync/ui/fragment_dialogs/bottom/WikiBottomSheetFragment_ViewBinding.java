/*
 * Fills the wiki fragment's five view fields from the layout by id and clears them all again in
 * unbind. A missing id makes the constructor throw instead of leaving a field null. A second call
 * to unbind throws because target is already cleared. There is no click wiring here, so unbind
 * only clears fields.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTableView;

public class WikiBottomSheetFragment_ViewBinding implements Unbinder {
  private WikiBottomSheetFragment target;

  public WikiBottomSheetFragment_ViewBinding(WikiBottomSheetFragment target, View source) {
    this.target = target;

    target.mRootWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_main_root_wrapper, "field 'mRootWrapper'", RelativeLayout.class);
    target.mMainWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_main_wrapper, "field 'mMainWrapper'", RelativeLayout.class);
    target.mAsyncWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_async_wrapper, "field 'mAsyncWrapper'", RelativeLayout.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", SheetHeaderView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.fragment_wiki_content, "field 'mContent'", HtmlTableView.class);
  }

  @Override
  public void unbind() {
    WikiBottomSheetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second call fail at the check above.
    this.target = null;

    target.mRootWrapper = null;
    target.mMainWrapper = null;
    target.mAsyncWrapper = null;
    target.mHeader = null;
    target.mContent = null;
  }
}
