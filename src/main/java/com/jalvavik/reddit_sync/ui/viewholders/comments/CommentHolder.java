/*
 * Displays one comment Post as a row in a comment list and forwards the row's actions to an
 * optional PostListingView. The private constructor is reached only through create and
 * createHighlighted; it binds views through ButterKnife (CommentHolder_ViewBinding), tints and
 * optionally reorders the action buttons, and attaches row click and long-click handlers. bind()
 * runs per post and reads both the post and the listener's current state (loading-more, filters,
 * search text, cursor) to set indent, the child-count badge, body text, action visibility, vote
 * and save state and an optional Glide-loaded avatar, which recycle() cancels. Every button
 * handler except onSaveLongClicked does nothing when the listener is null.
 */
package com.jalvavik.reddit_sync.ui.viewholders.comments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.activities.BanActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment;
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

import app.comments.PostListingView;
import app.content.ContentHelper;
import app.dialogs.CommentOptionsSheet;
import app.dialogs.ReportReasonsDialog;
import app.viewholder.BasePostHolder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import app.link.LinkHandler;
import androidx.appcompat.widget.PopupMenu;
import app.model2.TimeFilter;
import app.modaction.ApproveRequest;
import app.modaction.RemoveRequest;
import app.net.RequestDispatcher;
import app.post.Post;
import app.richtext.SavePostHelper;
import app.richtext.VoteHelper;
import app.ui.common.PopupMenus;
import app.ui.common.Toasts;
import app.util.ButtonBackgrounds;
import app.util.NightModeHelper;
import app.util.ViewPadding;

import bottomsheet.BottomSheetLauncher;

import org.apache.commons.lang3.StringUtils;

public class CommentHolder extends BasePostHolder {
    @BindView(R.id.comment_row_base)
    public CommentRow mCommentRow;
    @BindView(R.id.comment_row_new)
    NewIndicator mCommentNewIndicator;
    @BindView(R.id.comment_row_indicator)
    HideIndicator mCommentCollapsedIndicator;
    @BindView(R.id.comment_row_info)
    CommentDescriptionTextView mCommentRowInfo;
    @BindView(R.id.comment_row_awards)
    AwardsTextView mCommentRowAwards;
    @BindView(R.id.comment_row_content)
    CommentsHtmlTextView mCommentRowContent;
    @BindView(R.id.comment_row_profile)
    ImageView mCommentRowProfile;
    @BindView(R.id.comment_actions)
    CustomButtonsWrapper mCommentActions;
    @BindView(R.id.comment_actions_upvote)
    UpvoteButton mButtonUpvote;
    @BindView(R.id.comment_actions_downvote)
    DownvoteButton mButtonDownvote;
    @BindView(R.id.comment_actions_save)
    SaveButton mButtonSave;
    @BindView(R.id.comment_actions_mod)
    ModButton mButtonMod;
    @BindView(R.id.comment_actions_more)
    MoreButton mButtonMore;
    @BindView(R.id.comment_actions_reply)
    ReplyButton mButtonReply;
    @BindView(R.id.comment_actions_parent)
    ParentButton mButtonParent;
    @BindView(R.id.comment_actions_profile)
    ProfileButton mButtonProfile;
    @BindView(R.id.search_divider)
    View mSearchDivider;

    /**
     * May be null: the constructor then sets no row listeners, every listener-based condition in
     * bind() evaluates to false, and the action handlers return early.
     */
    PostListingView listener;
    boolean filterEnabled;
    /**
     * highlighted and showFiltered are fixed at construction: both true for createHighlighted,
     * both false for create.
     */
    boolean highlighted;
    boolean rowClickEnabled;
    /**
     * Read once in the constructor, so a holder keeps the setting value that was current when it
     * was created.
     */
    boolean collapseParent;
    boolean showFiltered;

    private CommentHolder(Context context, PostListingView listener, View v, boolean showFiltered, boolean highlight) {
        super(context, v, UiModeSingleton.getInstance().getMode());

        // Must run before anything below touches the @BindView fields, which stay null until it
        // assigns them.
        ButterKnife.bind(this, v);

        this.listener = listener;
        this.showFiltered = showFiltered;
        this.highlighted = highlight;

        if (!NightModeHelper.isNightModeOn()) {
            mButtonUpvote.refreshTint();
            mButtonDownvote.refreshTint();
            mButtonSave.refreshTint();
            mButtonMod.refreshTint();
            mButtonMore.refreshTint();
            mButtonReply.refreshTint();
            mButtonParent.refreshTint();
            mButtonProfile.refreshTint();
        }

        // Rebuilds the action bar in reverse order; removeAllViews also drops any other child of
        // mCommentActions that is not re-added here.
        if (SettingsSingleton.getCurrentSettings().commentsReverseActions) {
            mCommentActions.removeAllViews();
            mCommentActions.addView(mButtonMore);
            mCommentActions.addView(mButtonReply);
            mCommentActions.addView(mButtonParent);
            mCommentActions.addView(mButtonProfile);
            mCommentActions.addView(mButtonMod);
            mCommentActions.addView(mButtonSave);
            mCommentActions.addView(mButtonUpvote);
            mCommentActions.addView(mButtonDownvote);
        }

        collapseParent = SettingsSingleton.getCurrentSettings().collapseParent;

        // Tapping the row hands the post to listener.addPost and resets the listed buttons'
        // backgrounds; enableRowClick() later replaces this listener.
        if (this.listener != null) {
            mCommentRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.addPost(getPost());

                    ButtonBackgrounds.setButtonBackground(getContext(), mButtonUpvote);
                    ButtonBackgrounds.setButtonBackground(getContext(), mButtonDownvote);
                    ButtonBackgrounds.setButtonBackground(getContext(), mButtonSave);
                    ButtonBackgrounds.setButtonBackground(getContext(), mButtonProfile);
                    ButtonBackgrounds.setButtonBackground(getContext(), mButtonReply);
                    ButtonBackgrounds.setButtonBackground(getContext(), mButtonMod);
                    ButtonBackgrounds.setButtonBackground(getContext(), mButtonMore);
                }
            });
        }

        // Returning true consumes the long press, so no click follows it.
        if (this.listener != null) {
            mCommentRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.removeFromList(getPost());
                    return true;
                }
            });
        }

        // Checked only here; bind() never touches mSearchDivider, so it keeps this visibility for
        // the holder's lifetime.
        if (isCollapsed()) {
            mSearchDivider.setVisibility(View.VISIBLE);
        }

        mCommentRow.setForeground(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Fills the row from comment; several steps set a view in both branches because a reused
     * holder would otherwise keep the previous post's state.
     */
    public void bind(Post comment) {
        super.bind(comment, 0);

        mButtonMod.setVisibility(getPost().isMod() ? View.VISIBLE : View.GONE);

        // Runs before the collapseParent block, which may leave the awards visibility this call
        // chose unchanged.
        mCommentRowAwards.bindPostCompact(getPost());

        mCommentRowInfo.bindComment(getPost(), listener, false);

        // rating is the child count. With collapseParent on and 3 children, awards and content are
        // hidden and the badge reads "+2"; with it off, the badge reads "+3". With collapseParent
        // on and 1 child, content is hidden but rating drops to 0, so the badge is hidden too; 0
        // children gives -1 and no badge.
        int rating = getPost().getChildCount();
        // If we're collapsing the parent, hide comment content/awards
        if (collapseParent) {
            // With children the awards are hidden; otherwise bindPostCompact's visibility is kept,
            // while content is forced visible.
            mCommentRowAwards.setVisibility(rating > 0 ? View.GONE : mCommentRowAwards.getVisibility());
            mCommentRowContent.setVisibility(rating > 0 ? View.GONE : View.VISIBLE);
        }

        // Show the collapsed count
        rating -= (collapseParent ? 1 : 0);
        if (rating > 0) {
            mCommentCollapsedIndicator.setText("+" + rating);
            mCommentCollapsedIndicator.setVisibility(View.VISIBLE);
        } else {
            mCommentCollapsedIndicator.setVisibility(View.GONE);
        }

        // Parsed as (listener non-null and isFiltered) or filterEnabled. The result feeds
        // update()'s third argument unless collapsed, and decides action visibility when
        // commentsAlwaysShow is off.
        boolean filterComment = listener != null && listener.isFiltered(getPost()) || filterEnabled;

        // Example: a level-3 comment gets indent 3, but 0 while the listener is loading more or
        // when isParentHighlighted() holds. In the update() call the last argument is true only
        // for the final row of an open cursor, e.g. position 9 of a 10-row cursor; a null or
        // closed cursor gives false.
        int indent = post.getLevel();

        // Collapsed comments are shown without an indent
        indent = (isCollapsed() ? 0 : indent);

        // If this parent is highlighted, hide indents
        indent = (isParentHighlighted() ? 0 : indent);

        // Bind the row position and indent
        mCommentRow.update(getLayoutPosition(),
                indent,
                filterComment && !isCollapsed() || listener != null && listener.isHiddenPost(comment),
                !isCollapsed() && !highlighted,
                listener != null && listener.getCursor() != null && !listener.getCursor().isClosed()
                        && getLayoutPosition() == listener.getCursor().getCount() - 1);

        mCommentRow.setNewBackgroundHighlight(getPost().isNewComment());

        // Checked in order, so a filtered comment shows the placeholder unless showFiltered is
        // set, even while loading more or searching. Search text reaches setComment only when
        // non-empty and the post is hidden; otherwise null is passed.
        if (getPost().isCommentFiltered() && !showFiltered) {
            mCommentRowContent.setSpannedText("[Filtered]");
        } else if (listener != null && listener.isLoadingMore()) {
            mCommentRowContent.setComment(getPost(), listener.getSubreddit());
        } else if (listener != null && StringUtils.isNotEmpty(listener.getSearchText()) && listener.isHiddenPost(getPost())) {
            mCommentRowContent.setComment(getPost(), listener.getSearchText());
        } else {
            mCommentRowContent.setComment(getPost(), null);
        }

        mCommentNewIndicator.setVisibility(
                post.isNewComment() && SettingsSingleton.getInstance().getSettings().commentsHighlightNew ? View.VISIBLE : View.GONE
        );

        // Either always show the actions or show them based on the row's state
        if (SettingsSingleton.getCurrentSettings().commentsAlwaysShow) {
            mCommentActions.setVisibility(View.VISIBLE);
        } else {
            int visibility = filterComment ? View.VISIBLE : View.GONE;
            // Compares first so setVisibility is skipped when the state already matches.
            if (mCommentActions.getVisibility() != visibility) {
                mCommentActions.setVisibility(visibility);
            }
        }

        mButtonUpvote.setUpvoted(getPost().isUpvoted());
        mButtonDownvote.setDownvoted(getPost().isDownvoted());
        mButtonSave.setSaved(getPost().isSaved());

        // While loading more, the parent button is hidden whatever the setting or comment level.
        if (listener != null && listener.isLoadingMore()) {
            mButtonParent.setVisibility(View.GONE);
        } else {
            // Hidden when the setting is 0 or the comment is top-level (level 0).
            mButtonParent.setVisibility(SettingsSingleton.getCurrentSettings().commentsParentButton == 0 || getPost().getLevel() == 0 ? View.GONE : View.VISIBLE);
        }

        // Padding of 26 makes room for the avatar; the else branch resets it to 0 so a reused
        // holder does not keep padding from a post that had a picture.
        if (SettingsSingleton.getCurrentSettings().commentsAuthorProfilePic && StringUtils.isNotEmpty(getPost().getPostAuthorProfilePic())) {
            ViewPadding.setPaddingLeft(mCommentRowInfo, 26);
            mCommentRowProfile.setVisibility(View.VISIBLE);
            // Loaded against the application context, so the request is not tied to an activity's
            // lifecycle; recycle() clears it explicitly.
            Glide.with(RedditApplication.getAppContext()).load(getPost().getPostAuthorProfilePic()).transform(new CircleCrop())
                    .into(mCommentRowProfile);
        } else {
            mCommentRowProfile.setVisibility(View.GONE);
            ViewPadding.setPaddingLeft(mCommentRowInfo, 0);
        }
    }

    /**
     * Replaces the constructor's row click (listener.addPost) with copying the comment text; the
     * long-click handler stays. Works even when no listener was given.
     */
    public void enableRowClick() {
        rowClickEnabled = true;

        mCommentRow.setOnClickListener(this::copyCommentId);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Cancels any pending avatar load and clears the image so a reused row never shows the
        // previous author's picture.
        Glide.with(RedditApplication.getAppContext()).clear(mCommentRowProfile);
    }

    @OnClick
    public void onDownvoteClicked(View v) {
        if (listener == null) return;
        // Same call as onUpvoteClicked except the last argument, -1 instead of 1.
        VoteHelper.submitPostVote(context, 1, getPost(), -1);
        ButtonBackgrounds.setEmptyButtonBackground(v);
    }

    @OnClick
    public void onModClicked(View v) {
        if (listener == null) {
            return;
        }

        PopupMenu popup = PopupMenus.createPopupMenu(v);
        popup.inflate(R.menu.comments_mod_contextual);

        // Report reasons are offered only when the post carries user reports.
        if (TextUtils.isEmpty(getPost().getUserReports())) {
            popup.getMenu().removeItem(R.id.comment_mod_report_reasons);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Approve and remove show their toast before dispatching the request, so it
                // appears whatever the request's outcome. Every item returns true, marking the
                // click handled.
                if (menuItem.getItemId() == R.id.comment_mod_approve) {
                    Toasts.showToastText(context, "Comment approved");
                    RequestDispatcher.requestWithContext(context, new ApproveRequest(context, TimeFilter.formatKind(1), getPost().getId()));
                } else if (menuItem.getItemId() == R.id.comment_mod_remove) {
                    Toasts.showToastText(context, "Comment removed");
                    RequestDispatcher.requestWithContext(context, new RemoveRequest(context, TimeFilter.formatKind(1), getPost().getId(), false));
                } else if (menuItem.getItemId() == R.id.comment_mod_ban) {
                    context.startActivity(BanActivity.newIntent(context, post.getAuthor(), post.getSubreddit()));
                } else if (menuItem.getItemId() == R.id.comment_mod_distinguish) {
                    listener.highlightPost(getPost());
                } else if (menuItem.getItemId() == R.id.comment_mod_report_reasons) {
                    // getUserReports() is comma-separated; StringUtils.split drops empty tokens,
                    // so "a,,b" yields two reasons.
                    BottomSheetLauncher.show(ReportReasonsDialog.class, getFragmentManager(), ReportReasonsDialog.createArguments(StringUtils.split(getPost()
                            .getUserReports(), ",")));
                }
                return true;
            }
        });

        // The distinguish entry is made visible only for the user's own posts. A non-empty
        // distinguished value switches its title to "Undistinguish".
        if (listener.isOwnPost(getPost())) {
            popup.getMenu().findItem(R.id.comment_mod_distinguish).setVisible(true);
            if (!TextUtils.isEmpty(post.getDistinguished())) {
                popup.getMenu().findItem(R.id.comment_mod_distinguish).setTitle("Undistinguish");
            }
        }

        popup.show();

        ButtonBackgrounds.setEmptyButtonBackground(v);
    }

    @OnClick
    public void onMoreClicked(View v) {
        if (listener == null) {
            return;
        }

        BottomSheetLauncher.show(CommentOptionsSheet.class, getFragmentManager(), CommentOptionsSheet.createArgs(getPost(), true));
        listener.setRefreshEnabled(false);
        ButtonBackgrounds.setEmptyButtonBackground(v);
    }

    @OnClick
    public void onParentClicked() {
        if (listener == null) return;
        listener.unvote(getPost());
    }

    @OnLongClick
    public boolean onParentLongClicked() {
        // Returns false without a listener, so the long press is not consumed.
        if (listener == null) {
            return false;
        }
        listener.removePost(getPost());

        return true;
    }

    @OnClick
    public void onProfileClicked(View v) {
        if (listener == null) {
            return;
        }

        LinkHandler.openProfileLink(context, getPost().getAuthor());
        listener.setRefreshEnabled(false);
        ButtonBackgrounds.setEmptyButtonBackground(v);
    }

    @OnClick
    public void onReplyClicked(View v) {
        if (listener == null) return;
        listener.showPostMenu(getPost());
        listener.setRefreshEnabled(false);
        ButtonBackgrounds.setEmptyButtonBackground(v);
    }

    @OnClick
    public void onSaveClicked(View v) {
        if (listener == null) {
            return;
        }

        listener.openLink(getPost());
        listener.setRefreshEnabled(false);

        ButtonBackgrounds.setEmptyButtonBackground(v);
    }

    @OnLongClick
    public boolean onSaveLongClicked() {
        // Toggles directly when isSaved() is set; otherwise the dialog is opened and the change
        // is left to it.
        if (getPost().isSaved()) {
            SavePostHelper.toggleSaved(context, getPost());
        } else {
            // Shown with the tag "saved_fragment"; neither branch updates mButtonSave itself,
            // which bind() does from isSaved().
            SavedFragment.newInstance(getPost()).show(getFragmentManager(), "saved_fragment");
        }
        return true;
    }

    @OnClick
    public void onUpvoteClicked(View v) {
        if (listener == null) return;
        VoteHelper.submitPostVote(context, 1, getPost(), 1);
        ButtonBackgrounds.setEmptyButtonBackground(v);
    }

    private boolean isParentHighlighted() {
        // Needs a listener whose isEmpty() is true and whose getUsername() equals this post's id;
        // StringUtils.equals also treats two nulls as equal, so a null id and null username give
        // true.
        return listener != null && listener.isEmpty() && StringUtils.equals(post.getId(), listener.getUsername());
    }

    private boolean isCollapsed() {
        // Collapsed state is exactly the listener's loading-more state, re-read at each call by
        // bind().
        return listener != null && listener.isLoadingMore();
    }

    private void copyCommentId(View v) {
        // Converts the processed HTML body to plain text and copies it; ContentHelper shows a
        // toast along with the copy.
        ContentHelper.copyToClipboardWithToast(ContentHelper.htmlToText(getPost().getBodyProcessed()).toString(), context);
    }

    public static CommentHolder create(Context context, ViewGroup parent, PostListingView listener) {
        // Inflated with attachToRoot false: the parent only supplies layout parameters, and
        // whoever owns the holder adds the view. Both flags false, so filtered comments show the
        // placeholder.
        return new CommentHolder(context, listener, LayoutInflater.from(context).inflate(R.layout.holder_comment, parent, false), false, false);
    }

    public static CommentHolder createHighlighted(Context context, ViewGroup parent, PostListingView listener) {
        // Same layout, but showFiltered and highlighted are true, so filtered text is shown and
        // bind() passes false as update()'s fourth argument.
        return new CommentHolder(context, listener, LayoutInflater.from(context).inflate(R.layout.holder_comment, parent, false), true, true);
    }

    @OnClick
    public void onRowIndicatorClicked() {
        if (listener == null) return;
        // Same effect as the row's long press: the post is removed from the listener's list.
        listener.removeFromList(getPost());
    }

    @Override
    public void release() {
        super.release();
    }
}
