/*
 * Connects a PostCommentHolder to its inflated view. Each field is looked up by id and stored on
 * the holder, and the root and title views get listeners that forward to the holder's click and
 * long-click methods. The required lookups throw when an id is missing or holds the wrong view
 * type, so any layout this holder uses must contain every one of these ids. unbind reverses this
 * once, nulling the holder fields and detaching the listeners.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.comments.CommentDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards.AwardsTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PostCommentHolder_ViewBinding implements Unbinder {
  private PostCommentHolder target;

  /**
   * Kept separate from the holder fields so unbind can still detach listeners after those fields
   * are nulled.
   */
  private View viewRoot;

  private View viewTitle;

  public PostCommentHolder_ViewBinding(final PostCommentHolder target, View source) {
    this.target = target;

    View view;
    // The root carries both a click and a long-click listener. When the long-click handler returns
    // true, the click does not fire as well.
    view = Utils.findRequiredView(source, R.id.root, "method 'onRootClicked' and method 'onRootLongClicked'");
    target.root = view;
    viewRoot = view;
    // A debounced listener, so rapid repeat taps are filtered out instead of each starting a
    // reply.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onRootLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onTitleClicked'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", PostTitleTextView.class);
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleClicked();
      }
    });
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", CommentDescriptionTextView.class);
    target.awards = Utils.findRequiredViewAsType(source, R.id.awards, "field 'awards'", AwardsTextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    PostCommentHolder target = this.target;
    // A second unbind finds target already null and throws instead of detaching the listeners
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.title = null;
    target.description = null;
    target.awards = null;
    target.content = null;

    viewRoot.setOnClickListener(null);
    viewRoot.setOnLongClickListener(null);
    viewRoot = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
  }
}
