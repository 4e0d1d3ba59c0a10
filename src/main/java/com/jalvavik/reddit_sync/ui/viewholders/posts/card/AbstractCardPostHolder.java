/*
 * Base for post holders drawn as material cards. The constructor decides which action buttons
 * show, from the mode, per-mode settings, orientation and column count. It also gives full-width
 * cards a flat, padded look; reset repeats both steps for a recycled holder, and disable switches
 * the card and every button off. bind fills title, description, awards, flair and stats from the
 * post and syncs the vote, save and mod button state. Button handlers route actions to
 * AnimationHelper, the PostListView callback, bottom sheets, a dialog or the event bus, most of
 * them reading the post held by the base class.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.helper.AnimationHelper;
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

import app.comments.PostListView;
import events.ReplyRequestEvent;
import app.viewholder.BasePostHolder;
import app.post.Post;
import app.richtext.SavePostHelper;
import app.eventbus.Bus;
import app.util.CrashlyticsLogger;
import app.util.PostModSheetLauncher;
import app.util.PostMoreLauncher;
import app.util.ViewPadding;

public abstract class AbstractCardPostHolder extends BasePostHolder {

    /**
     * The card root. It receives the post tap and long press, and reset clears its stroke colour.
     */
    @BindView(R.id.holder_card_generic_wrapper)
    CustomMaterialCardView mBase;
    @BindView(R.id.holder_card_generic_title)
    PostTitleTextView mTitle;
    @BindView(R.id.holder_card_generic_desc)
    PostDescriptionTextView mDescription;
    /**
     * Shown only while flair or awards are visible; see bind.
     */
    @BindView(R.id.holder_card_generic_extra_wrapper)
    ViewGroup mExtraWrapper;
    @BindView(R.id.holder_card_generic_awards)
    AwardsTextView mAwards;
    @BindView(R.id.holder_card_generic_flair)
    PostFlairTextView mPostFlair;
    /**
     * The row holding the action buttons. Only its right padding changes for full-width cards.
     */
    @BindView(R.id.holder_card_generic_buttons)
    View mButtonsWrapper;
    @BindView(R.id.holder_card_generic_buttons_stats)
    PostStatsTextView mStats;
    /**
     * Passed to each AnimationHelper call together with the pressed button.
     */
    @BindView(R.id.holder_card_generic_buttons_expand)
    View mExpandLayer;

    @BindView(R.id.holder_card_buttons_reply)
    ReplyButton mReplyButton;
    @BindView(R.id.holder_card_buttons_up)
    UpvoteButton mUpvoteButton;
    @BindView(R.id.holder_card_buttons_down)
    DownvoteButton mDownvoteButton;
    @BindView(R.id.holder_card_buttons_save)
    SaveButton mSaveButton;
    @BindView(R.id.holder_card_buttons_mod)
    ModButton mModButton;
    @BindView(R.id.holder_card_buttons_share)
    ShareButton mShareButton;
    @BindView(R.id.holder_card_buttons_hide)
    HideButton mHideButton;
    @BindView(R.id.holder_card_buttons_more)
    CardButton mMoreButton;

    public AbstractCardPostHolder(Context context, PostListView callback, View v, int mode) {
        super(context, v, mode);
        setPostListView(callback);

        // Sets button visibility from scratch. reset calls it again so a recycled holder gets the
        // same result.
        setupButtons();

        // Tapping the description opens the post
        mDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPost();
            }
        });

        // Full-width cards drop the shadow and take extra padding. reset applies the same padding
        // under the same check.
        if (UiModeSingleton.isFullWidth(getMode())) {
            applyCardPadding();
        }
    }

    /**
     * Starts with every optional button visible, so values left from an earlier recycle do not
     * carry over. It then applies the per-mode settings, then the column rule, which overrides
     * both. The reply and more buttons are never changed here.
     */
    private void setupButtons() {
        mUpvoteButton.setVisibility(View.VISIBLE);
        mDownvoteButton.setVisibility(View.VISIBLE);
        mSaveButton.setVisible(true);
        mModButton.setVisibility(View.VISIBLE);
        mShareButton.setVisibility(View.VISIBLE);
        mHideButton.setVisibility(View.VISIBLE);

        boolean landscape = context.getResources().getBoolean(R.bool.landscape);
        // The column count depends on orientation, so one mode can hide buttons in portrait but
        // not in landscape. Worked cases on a non-tablet, non-compact holder: portrait with 2
        // columns hides all of them (2 > 1), landscape with 2 keeps them, and landscape with 3
        // hides them. Tablets and compact holders never take the hiding branch.
        int columns = UiModeSingleton.getColumns(getMode(), landscape);

        // Only modes 4 and 3 read settings. Other modes keep save, hide and share visible unless
        // the column rule hides them.
        if (getMode() == 4) {
            mSaveButton.setVisible(SettingsSingleton.getCurrentSettings().card_buttons_save);
            mHideButton.setVisibility(SettingsSingleton.getCurrentSettings().card_buttons_hide ? View.VISIBLE : View.GONE);
            mShareButton.setVisibility(SettingsSingleton.getCurrentSettings().card_buttons_share ? View.VISIBLE : View.GONE);
        } else if (getMode() == 3) {
            mSaveButton.setVisible(SettingsSingleton.getCurrentSettings().small_card_buttons_save);
            mHideButton.setVisibility(SettingsSingleton.getCurrentSettings().small_card_buttons_hide ? View.VISIBLE : View.GONE);
            mShareButton.setVisibility(SettingsSingleton.getCurrentSettings().small_card_buttons_share ? View.VISIBLE : View.GONE);
        }

        // Hide buttons
        if (!isCompact() && !context.getResources().getBoolean(R.bool.tablet) &&
                ((landscape && columns > 2) || (!landscape && columns > 1))) {

            mUpvoteButton.setVisibility(View.GONE);
            mDownvoteButton.setVisibility(View.GONE);
            mSaveButton.setVisible(false);
            mModButton.setVisibility(View.GONE);
            mShareButton.setVisibility(View.GONE);
            mHideButton.setVisibility(View.GONE);
        }
    }

    /**
     * Flattens the card and pads the title, description, stats and extra rows by 16 on each side,
     * plus 6 on the right of the buttons row. The constructor and reset call it under the same
     * full-width check.
     */
    protected void applyCardPadding() {
        mBase.setCardElevation(0);
        ViewPadding.setPaddingHorizontal(mTitle, 16, 16);
        ViewPadding.setPaddingHorizontal(mDescription, 16, 16);
        ViewPadding.setPaddingHorizontal(mStats, 16, 16);
        ViewPadding.setPaddingHorizontal(mExtraWrapper, 16, 16);
        ViewPadding.setPaddingRight(mButtonsWrapper, 6);
    }

    @Override
    public void bind(Post post, int position) {
        // The base binding runs first. Everything below reads the post back through getPost()
        // rather than the argument.
        super.bind(post, position);

        // Show the mod button? Mode 3 reads small_card_buttons_mod, as setupButtons reads the
        // small_card_buttons_* settings for the other buttons.
        mModButton.setVisibility((getMode() == 3 ? SettingsSingleton.getCurrentSettings().small_card_buttons_mod
                : SettingsSingleton.getCurrentSettings().card_buttons_mod) && getPost().isMod() ? View.VISIBLE : View.GONE);
        // Save, vote and mod state are pushed on every bind. This replaces whatever state a
        // recycled holder still shows from an earlier post, including the mod visibility set in
        // setupButtons.
        mSaveButton.setSaved(getPost().isSaved());

        // Populate content
        mTitle.bindTitle(getPost());
        mDescription.bindDescription(getPost(), getMode(), isExpanded(), isCompact(), false);
        mAwards.bindPost(getPost(), isCompact());
        mPostFlair.bindPost(getPost());

        // Must follow the awards and flair bind calls, which set their own visibility. The wrapper
        // shows when either one is visible, for example flair gone but awards shown, and collapses
        // only when both are gone.
        mExtraWrapper.setVisibility(mPostFlair.getVisibility() == View.VISIBLE ||
                mAwards.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        if (mStats != null) {
            mStats.bindStats(getPostListView(), getPost(), isCompact());
        }

        // Both vote flags are set on each bind, so an up or down state left by a previous post is
        // cleared.
        if (mUpvoteButton != null) {
            mUpvoteButton.setUpvoted(getPost().isUpvoted());
        }

        if (mDownvoteButton != null) {
            mDownvoteButton.setDownvoted(getPost().isDownvoted());
        }
    }

    /**
     * With no PostListView the press is still consumed but does nothing. Otherwise the
     * postsCommentsNewActivity setting chooses between marking the post read and opening the more
     * sheet. Returns true in every case so the card tap does not also fire.
     */
    @OnLongClick
    protected boolean onCardLongClicked() {
        if (getPostListView() != null) {
            if (SettingsSingleton.getCurrentSettings().postsCommentsNewActivity) {
                getPostListView().markAsRead(getPost());
            } else {
                showMenu();
            }
        }
        return true;
    }

    /**
     * Does nothing when no PostListView is attached.
     */
    @OnClick
    public void onHideClicked() {
        if (getPostListView() != null) {
            if (getPost().isHidden()) {
                getPostListView().sharePost(getPost());
            } else {
                getPostListView().openAuthorProfile(getPost());
            }
        }
    }

    /**
     * Save goes through AnimationHelper with the expand layer and the save button, the same way
     * the vote buttons do.
     */
    @OnClick
    public void onSaveClicked() {
        AnimationHelper.performAnimatedPostAction(context, getPost(), AnimationHelper.MODE_SAVE,
                mExpandLayer, mSaveButton);
    }

    /**
     * A saved post is toggled directly, while an unsaved one opens the SavedFragment dialog. The
     * dialog path casts context to BaseActivity, and any exception there, a failed cast included,
     * is logged instead of thrown.
     */
    @OnLongClick
    public boolean onSaveLongClicked() {
        if (getPost().isSaved()) {
            SavePostHelper.toggleSaved(context, getPost());
        } else {
            try {
                SavedFragment dialogFragment = SavedFragment.newInstance(getPost());
                dialogFragment.show(((BaseActivity) context)
                        .getSupportFragmentManager(), "saved_fragment");
            } catch (Exception e) {
                CrashlyticsLogger.logException(e);
            }
        }
        return true;
    }

    /**
     * Restores the defaults a recycled holder may have lost: styled title, transparent stroke,
     * full-width card padding and recomputed buttons.
     */
    @Override
    public void reset() {
        super.reset();
        mTitle.setStyled(true);
        mBase.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT));
        if (UiModeSingleton.isFullWidth(getMode())) {
            applyCardPadding();
        }

        setupButtons();
    }

    /**
     * Disables the card and all eight action buttons. Visibility is left as it is, so hidden
     * buttons stay hidden.
     */
    @Override
    public void disable() {
        super.disable();
        mTitle.setStyled(true);
        mBase.setEnabled(false);
        mUpvoteButton.setEnabled(false);
        mDownvoteButton.setEnabled(false);
        mSaveButton.setEnabled(false);
        mModButton.setEnabled(false);
        mShareButton.setEnabled(false);
        mHideButton.setEnabled(false);
        mMoreButton.setEnabled(false);
        mReplyButton.setEnabled(false);
    }

    /**
     * Shared by the card tap and the description tap. It hands the post to the list view's
     * replyToPost only when the holder is enabled, not compact and has a callback.
     */
    protected void openPost() {
        // These responses take priority
        if (isDisabled()) {
            return;
        }
        if (isCompact()) {
            return;
        }
        if (!hasCallback()) {
            return;
        }

        getPostListView().replyToPost(getPost());
    }

    /**
     * Used by the more button and, when postsCommentsNewActivity is off, by the card long press.
     */
    protected void showMenu() {
        PostMoreLauncher.showPostMoreSheet(context, getMode(), getPost());
    }

    @OnClick
    public void onDownvoteClicked(View v) {
        // v is the clicked view passed on by the binding, cast to ImageButton for the animation.
        AnimationHelper.performAnimatedPostAction(context, getPost(), AnimationHelper.MODE_DOWNVOTE, mExpandLayer, (ImageButton) v);
    }

    @OnClick
    public void onModMenuClicked() {
        PostModSheetLauncher.showPostModSheet(context, getPost());
    }

    @OnClick
    public void onMoreClicked() {
        showMenu();
    }

    @OnClick
    protected void onPostclicked() {
        openPost();
    }

    @OnClick
    public void onReplyClicked() {
        // Reply goes through the event bus instead of the post list view, so it does not need a
        // callback. The event asks for a reply to the thread being shown, so only the card above
        // that thread sends it, not a feed card beside a comments pane.
        if (isInComments()) {
            Bus.getInstance().post(new ReplyRequestEvent());
        }
    }

    @OnClick
    public void onShareClickedMaterial() {
        getPost().share(getContext(), true);
    }

    /**
     * The tap passes true and the long press passes false to share. Returning true here keeps the
     * tap from following the long press.
     */
    @OnLongClick
    public boolean onShareLongClickedMaterial() {
        getPost().share(getContext(), false);
        return true;
    }

    @OnClick
    public void onUpvoteClicked(View v) {
        AnimationHelper.performAnimatedPostAction(context, getPost(), AnimationHelper.MODE_UPVOTE,
                mExpandLayer, (ImageButton) v);
    }

    /**
     * Only a PostListView set through setPostListView counts. openPost returns early without one.
     */
    protected boolean hasCallback() {
        return getPostListView() != null;
    }
}
