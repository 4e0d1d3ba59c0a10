/*
 * Shows one post as a row in one of three layouts picked by mode, and turns taps on that row into
 * votes, saves, sheets and navigation. createHolder inflates the layout, and the constructor
 * applies settings that hold for the holder's whole life: which side the thumbnail sits on, button
 * tints, background and title truncation. bind then fills the views for each post and sets the
 * title padding around the thumbnail and type indicator. recycle collapses the expandable button
 * row so that a reused holder starts closed. CompactHolder_ViewBinding attaches the annotated
 * click and long-click methods to views, and each of them reads the current post through
 * getPost().
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.compact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment;
import com.jalvavik.reddit_sync.ui.util.animation.recycler.helper.AnimationHelper;
import com.jalvavik.reddit_sync.ui.views.buttons.DownvoteButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ExpandButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ModButton;
import com.jalvavik.reddit_sync.ui.views.buttons.MoreButton;
import com.jalvavik.reddit_sync.ui.views.buttons.ProfileButton;
import com.jalvavik.reddit_sync.ui.views.buttons.SaveButton;
import com.jalvavik.reddit_sync.ui.views.buttons.TypeButton;
import com.jalvavik.reddit_sync.ui.views.buttons.UpvoteButton;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomButtonsWrapper;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.awards.AwardsTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostDescriptionTextView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.posts.PostTitleTextView;

import app.ui.common.MonetColors;
import app.ui.common.Toasts;

import androidx.core.graphics.ColorUtils;

import app.util.ButtonBackgrounds;
import app.util.ConnectionUtils;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.PostModSheetLauncher;
import app.util.PostMoreLauncher;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import app.richtext.SavePostHelper;

import app.link.LinkHandler;

import app.comments.PostListView;

import app.viewholder.BasePostHolder;

import app.post.Post;

public class CompactHolder extends BasePostHolder {
    @BindView(R.id.holder_list_generic_awards)
    AwardsTextView mAwards;
    @BindView(R.id.holder_list_description)
    PostDescriptionTextView mDescription;
    @BindView(R.id.holder_list_downupvote)
    DownvoteButton mDownvote;
    @BindView(R.id.holder_list_expand)
    ExpandButton mExpand;
    /**
     * Row of action buttons toggled between VISIBLE and GONE by the expand button, by a long press
     * on the text area and by most action buttons; GONE means collapsed.
     */
    @BindView(R.id.holder_list_expanded_wrapper)
    CustomButtonsWrapper mExpandedWrapper;
    @BindView(R.id.holder_list_generic_extra_wrapper)
    ViewGroup mExtraWrapper;
    @BindView(R.id.holder_list_hide)
    HideButton mHide;
    @BindView(R.id.holder_list_mod)
    ModButton mMod;
    @BindView(R.id.holder_list_more)
    MoreButton mMore;
    /**
     * Strip whose background bind tints by vote state, and whose right margin bind moves clear of
     * a right-aligned thumbnail.
     */
    @BindView(R.id.holder_list_more_wrapper)
    LinearLayout mMoreWrapper;
    @BindView(R.id.holder_list_generic_flair)
    PostFlairTextView mPostFlair;
    @BindView(R.id.holder_list_profile)
    ProfileButton mProfile;
    @BindView(R.id.holder_list_save)
    SaveButton mSave;
    @BindView(R.id.holder_list_preview)
    CustomImageView mThumbnail;
    @BindView(R.id.holder_list_preview_wrapper)
    FrameLayout mThumbnailWrapper;
    @BindView(R.id.holder_list_title)
    PostTitleTextView mTitle;
    @BindView(R.id.holder_list_text_wrapper)
    LinearLayout mTitleWrapper;
    @BindView(R.id.holder_list_type)
    TypeButton mType;
    @BindView(R.id.holder_list_upvote)
    UpvoteButton mUpvote;

    /**
     * Private, so a holder is only made through createHolder, which picks the layout that has to
     * match mode. The steps below use the view fields, so those must already be bound by the time
     * super returns.
     */
    private CompactHolder(Context context, PostListView listener, View v, int mode) {
        super(context, v, mode);

        // Set the click listeners
        setListener(listener);

        // Set the more button's background
        ButtonBackgrounds.setButtonBackground(context, mMore);

        // Remove the type indicator?
        if (!SettingsSingleton.getCurrentSettings().typeIndicators) {
            // Hiding the indicator here also changes bind, because getTypeIndicatorOffset reads
            // this visibility and the title padding then loses its 38dp allowance.
            mType.setVisibility(View.GONE);
        }

        // Right aligned the thumbnails?
        if (SettingsSingleton.getCurrentSettings().alignThumbnailsRight) {
            ((FrameLayout.LayoutParams) mThumbnailWrapper.getLayoutParams()).gravity = Gravity.RIGHT;
            // The gravity is edited in place on the existing LayoutParams, so requestLayout is
            // needed for the change to take effect.
            mThumbnailWrapper.requestLayout();
        }

        // Tint the buttons based on theme
        if (!NightModeHelper.isNightModeOn()) {
            // In night mode the buttons keep the tint they were inflated with, and only the light
            // theme refreshes all seven.
            mUpvote.refreshTint();
            mDownvote.refreshTint();
            mSave.refreshTint();
            mHide.refreshTint();
            mMod.refreshTint();
            mProfile.refreshTint();
            mMore.refreshTint();
        }

        // Set the background
        if (mode == 2) {
            // Only the smaller-cards layout (mode 2) has a CardView with this id, so the colour
            // goes through the card's own setter there; the other two layouts colour their root
            // view directly.
            CardView cardView = v.findViewById(R.id.holder_list_root);
            cardView.setCardBackgroundColor(MonetColors.cardColor());
        } else {
            v.setBackgroundColor(MonetColors.cardColor());
        }

        // Truncate the title into a single line
        if (SettingsSingleton.getCurrentSettings().compactSingleLine) {
            // With this setting a title of any length takes one line and ends in an ellipsis.
            mTitle.setEllipsize(TextUtils.TruncateAt.END);
            mTitle.setSingleLine();
        }
    }

    /**
     * Mode 0 inflates holder_list, 1 holder_compact and 2 holder_smaller_cards, and any other
     * value throws before a holder is built. attachToRoot is false, so the parent only supplies
     * layout parameters and the caller adds the view.
     */
    public static CompactHolder createHolder(Context context, ViewGroup parent, PostListView listener, int mode) {
        View root;
        if (mode == 0) {
            root = LayoutInflater.from(context).inflate(R.layout.holder_list, parent, false);
        } else if (mode == 1) {
            root = LayoutInflater.from(context).inflate(R.layout.holder_compact, parent, false);
        } else if (mode == 2) {
            root = LayoutInflater.from(context).inflate(R.layout.holder_smaller_cards, parent, false);
        } else {
            throw new RuntimeException("Unsupported mode: " + mode);
        }

        return new CompactHolder(context, listener, root, mode);
    }

    /**
     * Disables the row first, then tints the thumbnail with the link colour at alpha 63 of 255,
     * about 25% opacity.
     */
    public void resetThumbnailTint() {
        disable();

        mThumbnail.setImageTintList(ColorStateList.valueOf(ColorUtils.setAlphaComponent(MonetColors.linkColor(), 63)));
    }

    @Override
    public void recycle() {
        super.recycle();
        // A recycled holder may have been expanded for its previous post, so the button row and
        // the expand arrow are reset to collapsed together.
        mExpandedWrapper.setVisibility(View.GONE);
        mExpand.setExpanded(false);
    }

    @Override
    public void bind(Post post, int position) {
        super.bind(post, position);

        // Set buttons
        mMod.setVisibility(getPost().isMod() ? View.VISIBLE : View.GONE);
        // The mod button is shown only when the post reports isMod, and it is hidden again for a
        // post that does not, since holders are reused.
        mType.setPost(getPost());

        // Thumbnails
        AppLog.logDebug("Thumbnail: " + getPost().getPlaceholder(context));
        // A thumbnail shows only when the post has a non-empty placeholder and compact thumbnails
        // are on. Each branch sets every padding and margin it depends on, because a recycled
        // holder may still carry values from a post of the other kind.
        if (!CharSequenceUtils.isNullOrEmpty(getPost().getPlaceholder(context)) && SettingsSingleton.getCurrentSettings().compactThumbnails) {
            mThumbnailWrapper.setVisibility(View.VISIBLE);

            if (SettingsSingleton.getCurrentSettings().alignThumbnailsRight) {
                // The right padding reserves room for the thumbnail plus the type indicator: in
                // mode 0 with the indicator visible it is 108 + 38 = 146dp, otherwise 108dp.
                mTitleWrapper.setPadding(mTitleWrapper.getPaddingLeft(), mTitleWrapper.getPaddingTop(), DensityUtils.dpToPx(108 + getTypeIndicatorOffset()), mTitleWrapper.getPaddingBottom());

                ((FrameLayout.LayoutParams) mMoreWrapper.getLayoutParams()).rightMargin = DensityUtils.dpToPx(70);
                // A 70dp right margin keeps the strip to the left of the right-aligned thumbnail,
                // and requestLayout applies the edited LayoutParams.
                mMoreWrapper.requestLayout();
            } else {
                // With the thumbnail on the left, 78dp of left padding keeps the text off its
                // column, and the right side keeps 38dp plus the indicator offset (76dp in mode 0
                // with the indicator shown).
                mTitleWrapper.setPadding(DensityUtils.dpToPx(78), mTitleWrapper.getPaddingTop(), DensityUtils.dpToPx(38 + getTypeIndicatorOffset()), mTitleWrapper.getPaddingBottom());
            }

            mThumbnail.loadUrlWithOptions(getPost().getPlaceholder(context), getPost().isViewed(), false);
        } else {
            mThumbnailWrapper.setVisibility(View.GONE);

            if (SettingsSingleton.getCurrentSettings().alignThumbnailsRight) {
                mTitleWrapper.setPadding(mTitleWrapper.getPaddingLeft(), mTitleWrapper.getPaddingTop(), DensityUtils.dpToPx(38 + getTypeIndicatorOffset()), mTitleWrapper.getPaddingBottom());

                ((FrameLayout.LayoutParams) mMoreWrapper.getLayoutParams()).rightMargin = 0;
                // Setting the margin back to 0 undoes the 70dp that a post with a thumbnail may
                // have left on this reused holder.
                mMoreWrapper.requestLayout();
            } else {
                // Without a thumbnail the text starts only 8dp from the left.
                mTitleWrapper.setPadding(DensityUtils.dpToPx(8), mTitleWrapper.getPaddingTop(), DensityUtils.dpToPx(38 + getTypeIndicatorOffset()), mTitleWrapper.getPaddingBottom());
            }
        }

        mTitle.bindTitle(this.post);
        mDescription.bindDescription(getPost(), getMode(), isDescriptionExpanded(), false, true);
        mAwards.bindPostCompact(getPost());
        mPostFlair.bindPost(getPost());
        // The extra row is kept only if flair or awards became visible during their binds above,
        // so this line has to run after those binds.
        mExtraWrapper.setVisibility(mPostFlair.getVisibility() == View.VISIBLE || mAwards.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // Refresh the buttons colour states
        mUpvote.setUpvoted(getPost().isUpvoted());
        mDownvote.setDownvoted(getPost().isDownvoted());
        mSave.setSaved(getPost().isSaved());

        // Colour the wrapper
        if (getPost().isDownvoted()) {
            // The colours are ARGB with alpha 0x66 (102 of 255, about 40%). Downvote is checked
            // first, so a post reporting both states gets the downvote colour.
            mMoreWrapper.setBackgroundColor(0x669494FF);
        } else if (getPost().isUpvoted()) {
            mMoreWrapper.setBackgroundColor(0x66FF8B60);
        } else {
            mMoreWrapper.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Shared click handler for upvote, downvote, save, hide, profile and more, told apart by view
     * id. The more button opens the post's sheet and leaves the row as it is, while every other id
     * first toggles the expanded row through onMoreClicked and then acts.
     */
    @OnClick
    protected void onExpandedButtonPressed(View v) {
        if (v.getId() == R.id.holder_list_more) {
            PostMoreLauncher.showPostMoreSheet(context, getMode(), (getPost()));
        } else {
            onMoreClicked();
            if (v.getId() == R.id.holder_list_hide) {
                if (getPost().isHidden()) {
                    getListener().sharePost(getPost());
                } else {
                    getListener().openAuthorProfile(getPost());
                }
            } else if (v.getId() == R.id.holder_list_upvote) {
                // Voting and saving need a connection. When offline, a toast is shown and no
                // action is started for the post.
                if (!ConnectionUtils.isOnline(context)) {
                    Toasts.showToastText(context, "You must be online to perform post actions");
                } else {
                    AnimationHelper.performAction(context, getPost(), AnimationHelper.MODE_UPVOTE);
                }
            } else if (v.getId() == R.id.holder_list_downupvote) {
                if (!ConnectionUtils.isOnline(context)) {
                    Toasts.showToastText(context, "You must be online to perform post actions");
                } else {
                    AnimationHelper.performAction(context, getPost(), AnimationHelper.MODE_DOWNVOTE);
                }
            } else if (v.getId() == R.id.holder_list_save) {
                if (!ConnectionUtils.isOnline(context)) {
                    Toasts.showToastText(context, "You must be online to perform post actions");
                } else {
                    AnimationHelper.performAction(context, getPost(), AnimationHelper.MODE_SAVE);
                }
            } else if (v.getId() == R.id.holder_list_profile) {
                LinkHandler.openProfileLink(context, getPost().getAuthor());
            } else if (v.getId() == R.id.holder_list_more) {
                PostMoreLauncher.showPostMoreSheet(context, getMode(), (getPost()));
            }
        }
    }

    /**
     * Toggles the button row and keeps the expand arrow in step with it; it is bound to the expand
     * button and is also called by the action handlers.
     */
    @OnClick
    protected void onMoreClicked() {
        if (mExpandedWrapper.getVisibility() == View.GONE) {
            mExpandedWrapper.setVisibility(View.VISIBLE);
            mExpand.setExpanded(true);
        } else {
            mExpandedWrapper.setVisibility(View.GONE);
            mExpand.setExpanded(false);
        }
    }

    /**
     * A long press on the text area does the same toggle, and returning true consumes the press so
     * no click follows it.
     */
    @OnLongClick
    protected boolean onPostLongClicked() {
        if (mExpandedWrapper.getVisibility() == View.GONE) {
            mExpandedWrapper.setVisibility(View.VISIBLE);
            mExpand.setExpanded(true);
        } else {
            mExpandedWrapper.setVisibility(View.GONE);
            mExpand.setExpanded(false);
        }
        return true;
    }

    @OnLongClick
    public boolean onSaveLongClicked() {
        onMoreClicked();
        if (getPost().isSaved()) {
            SavePostHelper.toggleSaved(context, getPost());
        } else {
            SavedFragment.newInstance(getPost()).show(((BaseActivity) context).getSupportFragmentManager(), "saved_fragment");
        }
        return true;
    }

    @OnClick
    protected void onTypeClicked() {
        if (getListener() != null) {
            getListener().openPostWithTransition(null, getPost());
        }
    }

    /**
     * Without a listener it returns false, so the long press is left unconsumed; with a listener
     * it opens the image peek.
     */
    @OnLongClick
    protected boolean onTypeLongClicked() {
        if (getListener() != null) {
            ImagePeekDialogFragment.show(context, getPost());
            return true;
        }
        return false;
    }

    /**
     * Extends the base disable to this layout's own tappable views; resetThumbnailTint calls it
     * before fading the thumbnail.
     */
    @Override
    public void disable() {
        super.disable();
        mTitleWrapper.setEnabled(false);
        mDescription.setEnabled(false);
        mExpand.setEnabled(false);
        mType.setEnabled(false);
        mThumbnailWrapper.setEnabled(false);
    }

    /**
     * 38dp only in mode 0 with the type indicator visible, otherwise 0; bind adds it to the
     * title's right padding in every branch.
     */
    private int getTypeIndicatorOffset() {
        return getMode() == 0 && mType.getVisibility() == View.VISIBLE ? 38 : 0;
    }

    /**
     * A long press on the thumbnail opens the peek dialog and always consumes the press.
     */
    @OnLongClick
    protected boolean onImageLongClicked() {
        ImagePeekDialogFragment.show(context, getPost());
        return true;
    }

    @OnClick
    public void onModMenuClicked(View v) {
        PostModSheetLauncher.showPostModSheet(context, getPost());
    }

    @OnClick
    protected void onRowClicked() {
        getListener().replyToPost(getPost());
    }

    /**
     * Opens the post from the thumbnail. Unlike onTypeClicked it does not check for a null
     * listener, so it needs one to be set.
     */
    @OnClick
    protected void onThumbnailClicked() {
        getListener().openPostWithTransition(null, getPost());
    }
}
