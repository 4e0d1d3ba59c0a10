package com.jalvavik.reddit_sync.ui.viewholders.posts;

import android.view.View;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.comments.CommentDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards.AwardsTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import q2.b_2;
import q2.c_2;

/**
 * Sets the views and listeners on a PostCommentHolder. unbind may run only once per instance.
 */
public class PostCommentHolder_ViewBinding implements Unbinder {
  private PostCommentHolder target;

  private View viewRoot;

  private View viewTitle;

  public PostCommentHolder_ViewBinding(final PostCommentHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the root field and its two listeners. The view is also kept in
    // viewRoot so unbind can clear them after target.root is nulled.
    view = c_2.c(source, R.id.root, "method 'onRootClicked' and method 'onRootLongClicked'");
    target.root = view;
    viewRoot = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onRootClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onRootLongClicked();
      }
    });
    // The title is the only other view with a listener. description, awards and content are plain
    // fields.
    view = c_2.c(source, R.id.title, "field 'title' and method 'onTitleClicked'");
    target.title = c_2.a(view, R.id.title, "field 'title'", PostTitleTextView.class);
    viewTitle = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void b(View v) {
        target.onTitleClicked();
      }
    });
    target.description = c_2.d(source, R.id.description, "field 'description'", CommentDescriptionTextView.class);
    target.awards = c_2.d(source, R.id.awards, "field 'awards'", AwardsTextView.class);
    target.content = c_2.d(source, R.id.content, "field 'content'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    PostCommentHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.title = null;
    target.description = null;
    target.awards = null;
    target.content = null;

    // Listeners are removed through the saved references, because the target fields were nulled
    // just above.
    viewRoot.setOnClickListener(null);
    viewRoot.setOnLongClickListener(null);
    viewRoot = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
  }
}
