/*
 * Connects a SimpleSwipeHolder to its inflated layout. Each view field of the holder is looked up
 * by id and cast to its type. The six bottom-bar buttons each get a debounced click listener that
 * passes the tapped view to onBottomButtonPressed, which tells them apart by id. The button views
 * are also kept here, so unbind() can clear the holder's fields and then remove those listeners.
 * unbind() may run only once.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.simple_swipe;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.CommentButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownloadButton;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.insetted.InsetLinearLayout;
import com.jalvavik.reddit_sync.ui.views.media.SmartMediaView;
import com.jalvavik.reddit_sync.ui.views.posts.simple_swipe.SimpleSwipeVideoContainer;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SimpleSwipeHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind() nulls it, and that null makes any later unbind() call throw.
   */
  private SimpleSwipeHolder target;

  /**
   * The view* fields keep the six buttons that have listeners, so unbind() can reach them after
   * the holder's fields are nulled. No long-click listeners are set by this binding.
   */
  private View viewUpvote;

  private View viewDownvote;

  private View viewSave;

  private View viewComment;

  private View viewDownload;

  private View viewMore;

  /**
   * All lookups are required. A missing id, or a view of another class, makes ButterKnife's Utils
   * throw IllegalStateException with the quoted description, so source must provide all fourteen
   * ids bound below.
   */
  public SimpleSwipeHolder_ViewBinding(final SimpleSwipeHolder target, View source) {
    this.target = target;

    View view;
    target.subView = Utils.findRequiredViewAsType(source, R.id.subview, "field 'subView'", SubView.class);

    target.contentWrapper = Utils.findRequiredViewAsType(source, R.id.contet_wrapper, "field 'contentWrapper'", LinearLayoutCompat.class);

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", PostTitleTextView.class);

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", PostDescriptionTextView.class);

    target.buttonWrapper = Utils.findRequiredViewAsType(source, R.id.button_wrapper, "field 'buttonWrapper'", InsetLinearLayout.class);

    view = Utils.findRequiredView(source, R.id.upvote, "field 'buttonUpvote' and method 'onBottomButtonPressed'");
    target.buttonUpvote = Utils.castView(view, R.id.upvote, "field 'buttonUpvote'", UpvoteButton.class);
    viewUpvote = view;
    // Unlike SimpleHolder's binding, each listener passes its view p0 on, because one handler
    // serves all six buttons and needs the id to choose the action. The listener is debounced, so
    // a quick second tap on any debounced view is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomButtonPressed(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.downvote, "field 'buttonDownvote' and method 'onBottomButtonPressed'");
    target.buttonDownvote = Utils.castView(view, R.id.downvote, "field 'buttonDownvote'", DownvoteButton.class);
    viewDownvote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomButtonPressed(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.save, "field 'buttonSave' and method 'onBottomButtonPressed'");
    target.buttonSave = Utils.castView(view, R.id.save, "field 'buttonSave'", SaveButton.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomButtonPressed(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.comment, "field 'buttonComment' and method 'onBottomButtonPressed'");
    target.buttonComment = Utils.castView(view, R.id.comment, "field 'buttonComment'", CommentButton.class);
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomButtonPressed(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.download, "field 'buttonDownload' and method 'onBottomButtonPressed'");
    target.buttonDownload = Utils.castView(view, R.id.download, "field 'buttonDownload'", DownloadButton.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomButtonPressed(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.more, "field 'buttonMore' and method 'onBottomButtonPressed'");
    target.buttonMore = Utils.castView(view, R.id.more, "field 'buttonMore'", MoreButton.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomButtonPressed(p0);
      }
    });

    // These three views get no listener. Their content is driven from bind(), recycle() and the
    // player methods.
    target.mediaView = Utils.findRequiredViewAsType(source, R.id.mediaview, "field 'mediaView'", SmartMediaView.class);

    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", SimpleSwipeVideoContainer.class);

    target.htmlView = Utils.findRequiredViewAsType(source, R.id.html, "field 'htmlView'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    SimpleSwipeHolder target = this.target;
    // target was read into a local first, so clearing the field below still leaves the holder
    // reachable for the nulling that follows.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subView = null;
    target.contentWrapper = null;
    target.title = null;
    target.description = null;
    target.buttonWrapper = null;
    target.buttonUpvote = null;
    target.buttonDownvote = null;
    target.buttonSave = null;
    target.buttonComment = null;
    target.buttonDownload = null;
    target.buttonMore = null;
    target.mediaView = null;
    target.videoContainer = null;
    target.htmlView = null;

    // The anonymous listeners capture the final target parameter. Removing them keeps a button
    // that outlives this binding from holding the holder.
    viewUpvote.setOnClickListener(null);
    viewUpvote = null;
    viewDownvote.setOnClickListener(null);
    viewDownvote = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
