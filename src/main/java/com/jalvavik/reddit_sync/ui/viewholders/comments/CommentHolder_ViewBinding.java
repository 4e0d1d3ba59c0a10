/*
 * Connects CommentHolder's annotated fields and handler methods to the views of its layout, under
 * the Target_ViewBinding name ButterKnife.bind looks for. The constructor finds each view by id,
 * casts it to the field's type and assigns it; for views that carry handlers it also keeps the
 * view and attaches listeners that call back into the holder. unbind() reverses this once: it
 * nulls the holder's fields, detaches every listener it added and drops its own references, and a
 * second call throws.
 */
package com.jalvavik.reddit_sync.ui.viewholders.comments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ParentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ProfileButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ReplyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.comments.CommentRow;
import com.jalvavik.reddit_sync.ui.views.comments.CommentsHtmlTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomButtonsWrapper;
import com.jalvavik.reddit_sync.ui.views.responsive.HideIndicator;
import com.jalvavik.reddit_sync.ui.views.responsive.NewIndicator;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.comments.CommentDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards.AwardsTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommentHolder_ViewBinding implements Unbinder {
  /**
   * Nulled first in unbind(), which is how a repeated unbind() is detected.
   */
  private CommentHolder target;

  /**
   * Each view field below holds a view this class gave a listener, so unbind() can still reach it
   * after the holder's own fields are nulled.
   */
  private View viewRowIndicator;

  private View viewUpvote;

  private View viewDownvote;

  private View viewSave;

  private View viewMod;

  private View viewMore;

  private View viewReply;

  private View viewParent;

  private View viewProfile;

  /**
   * Must complete before CommentHolder's constructor reads any bound field; a missing id makes
   * Utils.findRequiredView throw, with the quoted description naming the field and methods in the
   * message.
   */
  public CommentHolder_ViewBinding(final CommentHolder target, View source) {
    this.target = target;

    View view;
    // Fields without handlers are found and cast in one step; a view of the wrong class fails the
    // cast with the same kind of descriptive error.
    target.mCommentRow = Utils.findRequiredViewAsType(source, R.id.comment_row_base, "field 'mCommentRow'", CommentRow.class);
    target.mCommentNewIndicator = Utils.findRequiredViewAsType(source, R.id.comment_row_new, "field 'mCommentNewIndicator'", NewIndicator.class);
    // Views with handlers are fetched as plain View first, so one reference can be cast into the
    // field, stored for unbind() and given listeners.
    view = Utils.findRequiredView(source, R.id.comment_row_indicator, "field 'mCommentCollapsedIndicator' and method 'onRowIndicatorClicked'");
    target.mCommentCollapsedIndicator = Utils.castView(view, R.id.comment_row_indicator, "field 'mCommentCollapsedIndicator'", HideIndicator.class);
    viewRowIndicator = view;
    // Click handlers are wrapped in DebouncingOnClickListener, while long-click handlers use plain
    // View.OnLongClickListener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      // ButterKnife's debouncer drops clicks on any debounced view until the re-enable task posted
      // after the previous click has run, so a rapid double tap reaches the holder once.
      @Override
      public void doClick(View p0) {
        // onRowIndicatorClicked takes no arguments, so the clicked view is not passed on.
        target.onRowIndicatorClicked();
      }
    });
    target.mCommentRowInfo = Utils.findRequiredViewAsType(source, R.id.comment_row_info, "field 'mCommentRowInfo'", CommentDescriptionTextView.class);
    target.mCommentRowAwards = Utils.findRequiredViewAsType(source, R.id.comment_row_awards, "field 'mCommentRowAwards'", AwardsTextView.class);
    target.mCommentRowContent = Utils.findRequiredViewAsType(source, R.id.comment_row_content, "field 'mCommentRowContent'", CommentsHtmlTextView.class);
    target.mCommentRowProfile = Utils.findRequiredViewAsType(source, R.id.comment_row_profile, "field 'mCommentRowProfile'", ImageView.class);
    target.mCommentActions = Utils.findRequiredViewAsType(source, R.id.comment_actions, "field 'mCommentActions'", CustomButtonsWrapper.class);
    view = Utils.findRequiredView(source, R.id.comment_actions_upvote, "field 'mButtonUpvote' and method 'onUpvoteClicked'");
    target.mButtonUpvote = Utils.castView(view, R.id.comment_actions_upvote, "field 'mButtonUpvote'", UpvoteButton.class);
    viewUpvote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through; the holder uses it to reset that button's
        // background.
        target.onUpvoteClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_downvote, "field 'mButtonDownvote' and method 'onDownvoteClicked'");
    target.mButtonDownvote = Utils.castView(view, R.id.comment_actions_downvote, "field 'mButtonDownvote'", DownvoteButton.class);
    viewDownvote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownvoteClicked(p0);
      }
    });
    // Save carries both a click and a long-click handler, so unbind() has to clear both.
    view = Utils.findRequiredView(source, R.id.comment_actions_save, "field 'mButtonSave', method 'onSaveClicked', and method 'onSaveLongClicked'");
    target.mButtonSave = Utils.castView(view, R.id.comment_actions_save, "field 'mButtonSave'", SaveButton.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The holder's result is returned as is; onSaveLongClicked always returns true, so a long
        // press here never also fires the click.
        return target.onSaveLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_mod, "field 'mButtonMod' and method 'onModClicked'");
    target.mButtonMod = Utils.castView(view, R.id.comment_actions_mod, "field 'mButtonMod'", ModButton.class);
    viewMod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_more, "field 'mButtonMore' and method 'onMoreClicked'");
    target.mButtonMore = Utils.castView(view, R.id.comment_actions_more, "field 'mButtonMore'", MoreButton.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_reply, "field 'mButtonReply' and method 'onReplyClicked'");
    target.mButtonReply = Utils.castView(view, R.id.comment_actions_reply, "field 'mButtonReply'", ReplyButton.class);
    viewReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyClicked(p0);
      }
    });
    // Parent likewise gets both listeners; its long-click result depends on whether the holder has
    // a listener.
    view = Utils.findRequiredView(source, R.id.comment_actions_parent, "field 'mButtonParent', method 'onParentClicked', and method 'onParentLongClicked'");
    target.mButtonParent = Utils.castView(view, R.id.comment_actions_parent, "field 'mButtonParent'", ParentButton.class);
    viewParent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // False when the holder has no listener, leaving the long press unconsumed.
        return target.onParentLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_profile, "field 'mButtonProfile' and method 'onProfileClicked'");
    target.mButtonProfile = Utils.castView(view, R.id.comment_actions_profile, "field 'mButtonProfile'", ProfileButton.class);
    viewProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileClicked(p0);
      }
    });
    // Field binding only: findRequiredView already returns View, so no cast or listener is needed
    // and unbind() has nothing to detach.
    target.mSearchDivider = Utils.findRequiredView(source, R.id.search_divider, "field 'mSearchDivider'");
  }

  @Override
  public void unbind() {
    CommentHolder target = this.target;
    // Guards against a second call; target is nulled right after, before any other cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, holder code that touches a bound view fails with a NullPointerException.
    target.mCommentRow = null;
    target.mCommentNewIndicator = null;
    target.mCommentCollapsedIndicator = null;
    target.mCommentRowInfo = null;
    target.mCommentRowAwards = null;
    target.mCommentRowContent = null;
    target.mCommentRowProfile = null;
    target.mCommentActions = null;
    target.mButtonUpvote = null;
    target.mButtonDownvote = null;
    target.mButtonSave = null;
    target.mButtonMod = null;
    target.mButtonMore = null;
    target.mButtonReply = null;
    target.mButtonParent = null;
    target.mButtonProfile = null;
    target.mSearchDivider = null;

    // Listeners are detached before the references are dropped so the views stop calling into the
    // holder; save and parent also lose their long-click listeners.
    viewRowIndicator.setOnClickListener(null);
    viewRowIndicator = null;
    viewUpvote.setOnClickListener(null);
    viewUpvote = null;
    viewDownvote.setOnClickListener(null);
    viewDownvote = null;
    viewSave.setOnClickListener(null);
    viewSave.setOnLongClickListener(null);
    viewSave = null;
    viewMod.setOnClickListener(null);
    viewMod = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewReply.setOnClickListener(null);
    viewReply = null;
    viewParent.setOnClickListener(null);
    viewParent.setOnLongClickListener(null);
    viewParent = null;
    viewProfile.setOnClickListener(null);
    viewProfile = null;
  }
}
