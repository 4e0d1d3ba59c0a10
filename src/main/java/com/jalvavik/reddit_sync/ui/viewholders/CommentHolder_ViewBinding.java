/*
 * Connects a CommentHolder to its inflated row. Each annotated field is looked up by id and cast
 * to its view type. Each action button gets a click listener, and save and parent also get a
 * long-click listener, all forwarding to the holder's handler methods. The constructor keeps the
 * clickable views in private fields so that unbind can later detach those listeners and drop every
 * reference. Click listeners are debounced, long-click listeners are plain, and unbind may run
 * only once per binding.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.ActiveTextView;
import com.jalvavik.reddit_sync.ui.views.CommentRow;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ParentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ProfileButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ReplyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomButtonsWrapper;
import com.jalvavik.reddit_sync.ui.views.responsive.HideIndicator;

public class CommentHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private CommentHolder target;

  /**
   * Each clickable button view is kept here so unbind can remove its listeners after the holder's
   * fields have been cleared.
   */
  private View upvoteView;
  private View downvoteView;
  private View saveView;
  private View modView;
  private View moreView;
  private View replyView;
  private View parentView;
  private View profileView;

  @UiThread
  public CommentHolder_ViewBinding(final CommentHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the layout lacks the id or the view
    // has another type.
    target.mCommentRow = Utils.findRequiredViewAsType(source, R.id.comment_row_base, "field 'mCommentRow'", CommentRow.class);
    target.mCommentCollapsedIndicator = Utils.findRequiredViewAsType(source, R.id.comment_row_indicator, "field 'mCommentCollapsedIndicator'", HideIndicator.class);
    target.mCommentRowInfo = Utils.findRequiredViewAsType(source, R.id.comment_row_info, "field 'mCommentRowInfo'", ActiveTextView.class);
    target.mCommentRowContent = Utils.findRequiredViewAsType(source, R.id.comment_row_content, "field 'mCommentRowContent'", ActiveTextView.class);
    target.mCommentActions = Utils.findRequiredViewAsType(source, R.id.comment_actions, "field 'mCommentActions'", CustomButtonsWrapper.class);
    // Views with handlers are found once, stored both in the holder and in a local field, then
    // given listeners. The description string names the field and every method bound to it, for
    // use in the error message.
    view = Utils.findRequiredView(source, R.id.comment_actions_upvote, "field 'mButtonUpvote' and method 'onUpvoteClicked'");
    target.mButtonUpvote = Utils.castView(view, R.id.comment_actions_upvote, "field 'mButtonUpvote'", UpvoteButton.class);
    upvoteView = view;
    // The debouncing listener filters out rapid repeat taps, so a burst of taps reaches
    // onUpvoteClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpvoteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_downvote, "field 'mButtonDownvote' and method 'onDownvoteClicked'");
    target.mButtonDownvote = Utils.castView(view, R.id.comment_actions_downvote, "field 'mButtonDownvote'", DownvoteButton.class);
    downvoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownvoteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_save, "field 'mButtonSave', method 'onSaveClicked', and method 'onSaveLongClicked'");
    target.mButtonSave = Utils.castView(view, R.id.comment_actions_save, "field 'mButtonSave'", SaveButton.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked();
      }
    });
    // Long clicks bypass debouncing and pass the handler's return value back, so onSaveLongClicked
    // decides whether the press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onSaveLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_mod, "field 'mButtonMod' and method 'onModClicked'");
    target.mButtonMod = Utils.castView(view, R.id.comment_actions_mod, "field 'mButtonMod'", ModButton.class);
    modView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Mod and More pass the tapped view on, since their handlers anchor a popup menu to it.
        target.onModClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_more, "field 'mButtonMore' and method 'onMoreClicked'");
    target.mButtonMore = Utils.castView(view, R.id.comment_actions_more, "field 'mButtonMore'", MoreButton.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_reply, "field 'mButtonReply' and method 'onReplyClicked'");
    target.mButtonReply = Utils.castView(view, R.id.comment_actions_reply, "field 'mButtonReply'", ReplyButton.class);
    replyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_parent, "field 'mButtonParent', method 'onParentClicked', and method 'onParentLongClicked'");
    target.mButtonParent = Utils.castView(view, R.id.comment_actions_parent, "field 'mButtonParent'", ParentButton.class);
    parentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onParentClicked();
      }
    });
    // onParentLongClicked returns false when there is no listener, leaving the long press
    // unconsumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onParentLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_actions_profile, "field 'mButtonProfile' and method 'onProfileClicked'");
    target.mButtonProfile = Utils.castView(view, R.id.comment_actions_profile, "field 'mButtonProfile'", ProfileButton.class);
    profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileClicked();
      }
    });
  }

  public void unbind() {
    CommentHolder target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used before any field is reset.
    this.target = null;

    // Holder fields are nulled so the holder no longer references its views.
    target.mCommentRow = null;
    target.mCommentCollapsedIndicator = null;
    target.mCommentRowInfo = null;
    target.mCommentRowContent = null;
    target.mCommentActions = null;
    target.mButtonUpvote = null;
    target.mButtonDownvote = null;
    target.mButtonSave = null;
    target.mButtonMod = null;
    target.mButtonMore = null;
    target.mButtonReply = null;
    target.mButtonParent = null;
    target.mButtonProfile = null;

    // Only the listeners set in the constructor are removed: click for every button, and long
    // click just for save and parent.
    upvoteView.setOnClickListener(null);
    upvoteView = null;
    downvoteView.setOnClickListener(null);
    downvoteView = null;
    saveView.setOnClickListener(null);
    saveView.setOnLongClickListener(null);
    saveView = null;
    modView.setOnClickListener(null);
    modView = null;
    moreView.setOnClickListener(null);
    moreView = null;
    replyView.setOnClickListener(null);
    replyView = null;
    parentView.setOnClickListener(null);
    parentView.setOnLongClickListener(null);
    parentView = null;
    profileView.setOnClickListener(null);
    profileView = null;
  }
}
