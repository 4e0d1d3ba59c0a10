/*
 * Connects an AbstractCardPostHolder to its card view. Every field is found by id and stored on
 * the holder, and the card and eight action buttons get debounced click listeners that forward to
 * the holder's handlers. The card, save and share views also get long-click listeners whose return
 * value comes from the holder. unbind can run once: it nulls all seventeen holder fields, then
 * detaches every listener through the view references kept here.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ReplyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ShareButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.cards.CardButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialCardView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards.AwardsTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostStatsTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AbstractCardPostHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private AbstractCardPostHolder target;

  /**
   * The nine view references hold the views that carry listeners, so unbind can still detach them
   * after the holder fields are nulled.
   */
  private View viewBase;

  private View viewReply;

  private View viewUpvote;

  private View viewDownvote;

  private View viewSave;

  private View viewMod;

  private View viewShare;

  private View viewHide;

  private View viewMore;

  public AbstractCardPostHolder_ViewBinding(final AbstractCardPostHolder target, View source) {
    this.target = target;

    View view;
    // Required lookups throw an IllegalStateException naming the field and methods when an id is
    // missing, and castView throws likewise on a wrong view type. So every card layout must
    // contain all these ids.
    view = Utils.findRequiredView(source, R.id.holder_card_generic_wrapper, "field 'mBase', method 'onPostclicked', and method 'onCardLongClicked'");
    target.mBase = Utils.castView(view, R.id.holder_card_generic_wrapper, "field 'mBase'", CustomMaterialCardView.class);
    viewBase = view;
    // The card tap goes to onPostclicked and the long press to onCardLongClicked. That handler
    // always returns true, so a long press never also counts as a tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPostclicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onCardLongClicked();
      }
    });
    // Views without a listener are looked up and cast in one step.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_title, "field 'mTitle'", PostTitleTextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_desc, "field 'mDescription'", PostDescriptionTextView.class);
    target.mExtraWrapper = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_extra_wrapper, "field 'mExtraWrapper'", ViewGroup.class);
    target.mAwards = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_awards, "field 'mAwards'", AwardsTextView.class);
    target.mPostFlair = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_flair, "field 'mPostFlair'", PostFlairTextView.class);
    // mButtonsWrapper and mExpandLayer are typed as plain View, so they need no cast.
    target.mButtonsWrapper = Utils.findRequiredView(source, R.id.holder_card_generic_buttons, "field 'mButtonsWrapper'");
    target.mStats = Utils.findRequiredViewAsType(source, R.id.holder_card_generic_buttons_stats, "field 'mStats'", PostStatsTextView.class);
    target.mExpandLayer = Utils.findRequiredView(source, R.id.holder_card_generic_buttons_expand, "field 'mExpandLayer'");
    view = Utils.findRequiredView(source, R.id.holder_card_buttons_reply, "field 'mReplyButton' and method 'onReplyClicked'");
    target.mReplyButton = Utils.castView(view, R.id.holder_card_buttons_reply, "field 'mReplyButton'", ReplyButton.class);
    viewReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReplyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_buttons_up, "field 'mUpvoteButton' and method 'onUpvoteClicked'");
    target.mUpvoteButton = Utils.castView(view, R.id.holder_card_buttons_up, "field 'mUpvoteButton'", UpvoteButton.class);
    viewUpvote = view;
    // The clicked view itself is passed on, and the holder casts it to ImageButton for the vote
    // animation. Downvote is wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpvoteClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_buttons_down, "field 'mDownvoteButton' and method 'onDownvoteClicked'");
    target.mDownvoteButton = Utils.castView(view, R.id.holder_card_buttons_down, "field 'mDownvoteButton'", DownvoteButton.class);
    viewDownvote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownvoteClicked(v);
      }
    });
    // Save has both a tap, an animated save, and a long press, a toggle or dialog. The long press
    // returns true, so the tap does not follow it.
    view = Utils.findRequiredView(source, R.id.holder_card_buttons_save, "field 'mSaveButton', method 'onSaveClicked', and method 'onSaveLongClicked'");
    target.mSaveButton = Utils.castView(view, R.id.holder_card_buttons_save, "field 'mSaveButton'", SaveButton.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onSaveLongClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_buttons_mod, "field 'mModButton' and method 'onModMenuClicked'");
    target.mModButton = Utils.castView(view, R.id.holder_card_buttons_mod, "field 'mModButton'", ModButton.class);
    viewMod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModMenuClicked();
      }
    });
    // Share is wired like save: a tap and a long press call share with different flags.
    view = Utils.findRequiredView(source, R.id.holder_card_buttons_share, "field 'mShareButton', method 'onShareClickedMaterial', and method 'onShareLongClickedMaterial'");
    target.mShareButton = Utils.castView(view, R.id.holder_card_buttons_share, "field 'mShareButton'", ShareButton.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClickedMaterial();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onShareLongClickedMaterial();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_buttons_hide, "field 'mHideButton' and method 'onHideClicked'");
    target.mHideButton = Utils.castView(view, R.id.holder_card_buttons_hide, "field 'mHideButton'", HideButton.class);
    viewHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.holder_card_buttons_more, "field 'mMoreButton' and method 'onMoreClicked'");
    target.mMoreButton = Utils.castView(view, R.id.holder_card_buttons_more, "field 'mMoreButton'", CardButton.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local so the field can be cleared before the holder is touched. A second
    // call sees null and throws.
    AbstractCardPostHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the holder's view fields are null, so no bind or handler should run on it
    // afterwards.
    target.mBase = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mExtraWrapper = null;
    target.mAwards = null;
    target.mPostFlair = null;
    target.mButtonsWrapper = null;
    target.mStats = null;
    target.mExpandLayer = null;
    target.mReplyButton = null;
    target.mUpvoteButton = null;
    target.mDownvoteButton = null;
    target.mSaveButton = null;
    target.mModButton = null;
    target.mShareButton = null;
    target.mHideButton = null;
    target.mMoreButton = null;

    // Listeners are removed through the saved views because the holder fields are already null.
    // Only the card, save and share views have long-click listeners to clear.
    viewBase.setOnClickListener(null);
    viewBase.setOnLongClickListener(null);
    viewBase = null;
    viewReply.setOnClickListener(null);
    viewReply = null;
    viewUpvote.setOnClickListener(null);
    viewUpvote = null;
    viewDownvote.setOnClickListener(null);
    viewDownvote = null;
    viewSave.setOnClickListener(null);
    viewSave.setOnLongClickListener(null);
    viewSave = null;
    viewMod.setOnClickListener(null);
    viewMod = null;
    viewShare.setOnClickListener(null);
    viewShare.setOnLongClickListener(null);
    viewShare = null;
    viewHide.setOnClickListener(null);
    viewHide = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
