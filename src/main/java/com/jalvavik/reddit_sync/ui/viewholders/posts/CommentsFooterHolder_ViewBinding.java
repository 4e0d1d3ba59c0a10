/*
 * Fills the wrapper and text fields of a CommentsFooterHolder from its row and nulls them in
 * unbind; no listeners are involved.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class CommentsFooterHolder_ViewBinding implements Unbinder {
  private CommentsFooterHolder target;

  @UiThread
  public CommentsFooterHolder_ViewBinding(CommentsFooterHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException when an id is missing from the layout or the view has another
    // type.
    target.mWrapper = Utils.findRequiredViewAsType(source, R.id.holder_list_root, "field 'mWrapper'", FrameLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.holder_comments_footer_text, "field 'mTextView'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWrapper = null;
    target.mTextView = null;

    target = null;
  }
}
