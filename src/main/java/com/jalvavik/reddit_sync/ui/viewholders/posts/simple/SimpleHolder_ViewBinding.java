/*
 * Connects a SimpleHolder to its inflated layout. The constructor looks up each required child
 * view by id, casts it to the field's type and stores it on the holder. For the tappable views it
 * also installs click and, for some, long-click listeners that forward to the holder's handler
 * methods. Views that carry listeners are also kept in this object's own fields, so unbind() can
 * take the listeners off after it has cleared every view field on the holder. unbind() may be
 * called only once per binding.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.simple;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.CommentChip;
import com.jalvavik.reddit_sync.ui.views.posts.simple.ImageFrameLayout;
import com.jalvavik.reddit_sync.ui.views.posts.simple.IndicatorView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.PostThumbnailView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SaveButton;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimpleButton;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimpleLinearLayout;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimplePostPreviewHelper;
import com.jalvavik.reddit_sync.ui.views.posts.simple.SimpleSelftextPreviewTextView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.TwitterEmbedded;
import com.jalvavik.reddit_sync.ui.views.posts.simple.UrlView;
import com.jalvavik.reddit_sync.ui.views.posts.simple.VotingChip;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards.AwardsTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SimpleHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind() sets this to null, and that null is how a second unbind() call is
   * detected.
   */
  private SimpleHolder target;

  /**
   * Each view* field keeps one view that received a listener, so unbind() can still reach it after
   * the holder's own field has been cleared. Views bound without listeners, such as save or title,
   * have no such field here.
   */
  private View viewRoot;

  private View viewSubview;

  private View viewDescription;

  private View viewImage;

  private View viewThumbnail;

  private View viewComments;

  private View viewShare;

  private View viewMod;

  private View viewHide;

  private View viewMore;

  /**
   * Every lookup is required. ButterKnife's Utils throws an IllegalStateException carrying the
   * quoted description when an id is absent from source or its view is not of the expected class,
   * so source must contain all of these ids. The description strings are used only in those error
   * messages.
   */
  public SimpleHolder_ViewBinding(final SimpleHolder target, View source) {
    this.target = target;

    View view;
    // One view backs the root field and two handlers, so it is found once with findRequiredView
    // and then cast, instead of going through findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.root, "field 'root', method 'onRootClicked', and method 'onRootLongClicked'");
    target.root = Utils.castView(view, R.id.root, "field 'root'", SimpleLinearLayout.class);
    viewRoot = view;
    // DebouncingOnClickListener drops a click that arrives before the re-enable it posted after an
    // earlier debounced click has run, so a quick double tap calls onRootClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootClicked();
      }
    });
    // Long clicks are not debounced. The holder's boolean is returned unchanged; when it is true
    // Android treats the gesture as consumed and does not also deliver a click for it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onRootLongClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.subview, "field 'subview' and method 'onSubviewClicked'");
    target.subview = Utils.castView(view, R.id.subview, "field 'subview'", SubView.class);
    viewSubview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubviewClicked();
      }
    });

    // Views with no handler use findRequiredViewAsType, which does the lookup and the cast in one
    // step.
    target.descriptionWrapper = Utils.findRequiredViewAsType(source, R.id.description_wrapper, "field 'descriptionWrapper'", ViewGroup.class);

    view = Utils.findRequiredView(source, R.id.description, "field 'description' and method 'onDescriptionClicked'");
    target.description = Utils.castView(view, R.id.description, "field 'description'", PostDescriptionTextView.class);
    viewDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDescriptionClicked();
      }
    });

    target.titleThumbnailWrapper = Utils.findRequiredViewAsType(source, R.id.title_thumbnail_wrapper, "field 'titleThumbnailWrapper'", ViewGroup.class);

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", PostTitleTextView.class);

    target.titleInnerWrapper = Utils.findRequiredViewAsType(source, R.id.title_inner_wrapper, "field 'titleInnerWrapper'", LinearLayout.class);

    target.imageWrapper = Utils.findRequiredViewAsType(source, R.id.image_wrapper, "field 'imageWrapper'", ImageFrameLayout.class);

    // image follows the same pattern as root: a single view with a debounced click and an
    // undebounced long click, both forwarded to the holder.
    view = Utils.findRequiredView(source, R.id.image, "field 'image', method 'onImageClicked', and method 'onImageLongClicked'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", SimplePostPreviewHelper.class);
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onImageLongClicked();
      }
    });

    target.urlLabel = Utils.findRequiredViewAsType(source, R.id.url_label, "field 'urlLabel'", UrlView.class);

    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", IndicatorView.class);

    // thumbnail repeats the image pattern, with its own pair of click and long-click handlers.
    view = Utils.findRequiredView(source, R.id.thumbnail, "field 'thumbnail', method 'onThumbnailClicked', and method 'onThumbnailLongClicked'");
    target.thumbnail = Utils.castView(view, R.id.thumbnail, "field 'thumbnail'", PostThumbnailView.class);
    viewThumbnail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThumbnailClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onThumbnailLongClicked();
      }
    });

    target.selftext = Utils.findRequiredViewAsType(source, R.id.selftext, "field 'selftext'", SimpleSelftextPreviewTextView.class);

    target.twitterEmbedded = Utils.findRequiredViewAsType(source, R.id.twitter, "field 'twitterEmbedded'", TwitterEmbedded.class);

    target.awardFlairWrapper = Utils.findRequiredViewAsType(source, R.id.flair_award_wrapper, "field 'awardFlairWrapper'", ViewGroup.class);

    target.awards = Utils.findRequiredViewAsType(source, R.id.awards, "field 'awards'", AwardsTextView.class);

    target.flair = Utils.findRequiredViewAsType(source, R.id.flair, "field 'flair'", PostFlairTextView.class);

    target.voting = Utils.findRequiredViewAsType(source, R.id.voting, "field 'voting'", VotingChip.class);

    // comments has a click handler only, so a long press on it gets no listener from this binding.
    view = Utils.findRequiredView(source, R.id.comments, "field 'comments' and method 'onCommentsClicked'");
    target.comments = Utils.castView(view, R.id.comments, "field 'comments'", CommentChip.class);
    viewComments = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentsClicked();
      }
    });

    target.buttonsWrapper = Utils.findRequiredViewAsType(source, R.id.buttons_wrapper, "field 'buttonsWrapper'", ViewGroup.class);

    target.buttonsWrapperLeft = Utils.findRequiredViewAsType(source, R.id.buttons_wrapper_left, "field 'buttonsWrapperLeft'", ViewGroup.class);

    target.buttonsWrapperRight = Utils.findRequiredViewAsType(source, R.id.buttons_wrapper_right, "field 'buttonsWrapperRight'", ViewGroup.class);

    // share is the only button in the bar that also gets a long-click handler.
    view = Utils.findRequiredView(source, R.id.share, "field 'share', method 'onShareClicked', and method 'onShareLongClicked'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", SimpleButton.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onShareLongClicked();
      }
    });

    // mod and hide each have only a debounced click handler.
    view = Utils.findRequiredView(source, R.id.mod, "field 'mod' and method 'onModMenuClicked'");
    target.mod = Utils.castView(view, R.id.mod, "field 'mod'", SimpleButton.class);
    viewMod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onModMenuClicked();
      }
    });

    view = Utils.findRequiredView(source, R.id.hide, "field 'hide' and method 'onHideClicked'");
    target.hide = Utils.castView(view, R.id.hide, "field 'hide'", SimpleButton.class);
    viewHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideClicked();
      }
    });

    // save is bound without any listener, so its taps are not routed through this binding.
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", SaveButton.class);

    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onMoreClicked'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", SimpleButton.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SimpleHolder target = this.target;
    // target is read into a local before the field is nulled, so a repeated call sees null and
    // throws instead of clearing the holder a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Holder fields are cleared first. The views stay reachable through the view* fields, which
    // the listener removal below needs.
    target.root = null;
    target.subview = null;
    target.descriptionWrapper = null;
    target.description = null;
    target.titleThumbnailWrapper = null;
    target.title = null;
    target.titleInnerWrapper = null;
    target.imageWrapper = null;
    target.image = null;
    target.urlLabel = null;
    target.indicator = null;
    target.thumbnail = null;
    target.selftext = null;
    target.twitterEmbedded = null;
    target.awardFlairWrapper = null;
    target.awards = null;
    target.flair = null;
    target.voting = null;
    target.comments = null;
    target.buttonsWrapper = null;
    target.buttonsWrapperLeft = null;
    target.buttonsWrapperRight = null;
    target.share = null;
    target.mod = null;
    target.hide = null;
    target.save = null;
    target.more = null;

    // Each anonymous listener captures the final target parameter, so a view that outlives this
    // binding would otherwise keep the holder reachable. Views that had both kinds of listener
    // lose both.
    viewRoot.setOnClickListener(null);
    viewRoot.setOnLongClickListener(null);
    viewRoot = null;
    viewSubview.setOnClickListener(null);
    viewSubview = null;
    viewDescription.setOnClickListener(null);
    viewDescription = null;
    viewImage.setOnClickListener(null);
    viewImage.setOnLongClickListener(null);
    viewImage = null;
    viewThumbnail.setOnClickListener(null);
    viewThumbnail.setOnLongClickListener(null);
    viewThumbnail = null;
    viewComments.setOnClickListener(null);
    viewComments = null;
    viewShare.setOnClickListener(null);
    viewShare.setOnLongClickListener(null);
    viewShare = null;
    viewMod.setOnClickListener(null);
    viewMod = null;
    viewHide.setOnClickListener(null);
    viewHide = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
