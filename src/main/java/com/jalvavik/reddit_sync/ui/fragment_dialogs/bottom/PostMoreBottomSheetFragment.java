/*
 * Shows a bottom sheet of actions for one post, passed in through the bundle from createArguments
 * together with an integer layout mode. checkArguments reads both back into fields. onViewCreated
 * then binds the rows and sets their visibility and titles from the post's flags, the signed-in
 * account, the settings and that mode. Every row click goes to onItemClicked, which picks the
 * action by view id, opens a further sheet, calls a helper or opens a link, and then dismisses
 * this sheet. The share row also has a secondary button, which shares with true instead of false.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair.ModPostPickFlairRadioSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;

import app.cache.WatchedPostStore;

import app.dialogs.AddToMultiredditDialog;
import dialogs.CopyPostDialog;
import app.dialogs.DeletePostDialog;
import app.dialogs.FilterDialog;
import app.dialogs.InboxRepliesDialog;
import app.dialogs.PostAwardsDialog;
import app.dialogs.ReportPostDialog;

import app.link.LinkHandler;
import app.link.LinkOpener;

import app.post.Post;

import app.richtext.HidePostHelper;
import app.richtext.SavePostHelper;
import app.richtext.VoteHelper;

import app.translate.TranslatePostSheet;

import app.ui.common.Toasts;

import app.ultra.UltraHelper;

import app.util.PostsHelper;
import app.util.RemoteConfigHelper;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import bottomsheet.BaseBottomSheetFragment;
import bottomsheet.BottomSheetLauncher;

import app.eventbus.Bus;

import events.PeekEvent;

import org.apache.commons.lang3.StringUtils;

public final class PostMoreBottomSheetFragment extends BaseBottomSheetFragment {
    /**
     * Post read from the "Post" argument in checkArguments. onViewCreated and onItemClicked use
     * this field directly in some steps and through getPost() in others; both give the same
     * object.
     */
    private Post post;

    /**
     * Layout mode from the "ui_mode" argument. Values 3, 4 and 5, and 7 when isCompactLayout
     * holds, let settings flags hide the save and vote rows in onViewCreated; any other value
     * hides both vote rows outright.
     */
    private int uiMode;

    @BindView(R.id.more_crosspost)
    MaterialRow mCrossPost;

    @BindView(R.id.more_awards)
    MaterialRow mAwards;

    @BindView(R.id.more_upvote)
    MaterialRow mUpvote;

    @BindView(R.id.more_downvote)
    MaterialRow mDownvote;

    @BindView(R.id.more_save)
    MaterialRow mSave;

    @BindView(R.id.more_edit)
    MaterialRow mEdit;

    @BindView(R.id.more_delete)
    MaterialRow mDelete;

    @BindView(R.id.more_hide)
    MaterialRow mHide;

    @BindView(R.id.more_replies)
    MaterialRow mReplies;

    @BindView(R.id.more_flair)
    MaterialRow mFlair;

    @BindView(R.id.more_mark_as_read)
    MaterialRow mMarkAsRead;

    @BindView(R.id.more_watch)
    MaterialRow mWatch;

    @BindView(R.id.more_profile)
    MaterialRow mProfile;

    @BindView(R.id.more_subreddit)
    MaterialRow mSubreddit;

    @BindView(R.id.more_explore)
    MaterialRow mExplore;

    @BindView(R.id.more_share)
    MaterialRow mShare;

    @BindView(R.id.more_translate)
    MaterialRow mTranslate;

    /**
     * The keys "Post" and "ui_mode" must match the ones checkArguments reads back.
     */
    public static Bundle createArguments(Post post, int ui) {
        Bundle args = new Bundle();

        args.putSerializable("Post", post);
        args.putInt("ui_mode", ui);

        return args;
    }

    /**
     * True only when uiMode is 7 and the global UI mode is 0, 2, 3 or 4. With uiMode 7 and global
     * mode 1 it is false, so onViewCreated takes its last branch and hides both vote rows.
     */
    private boolean isCompactLayout() {
        return uiMode == 7 && (UiModeSingleton.getInstance().getMode() == 0
                || UiModeSingleton.getInstance().getMode() == 2 || UiModeSingleton.getInstance().getMode() == 3
                || UiModeSingleton.getInstance().getMode() == 4);
    }

    /**
     * Listener for the share row's secondary button, set at the end of onViewCreated. It passes
     * true to share, while a tap on the row itself in onItemClicked passes false. The sheet closes
     * afterwards.
     */
    private void onShareClicked(View view) {
        getPost().share(getActivity(), true);
        dismiss();
    }

    @Override
    public void checkArguments() {
        // post must come back non-null: onViewCreated calls methods on it from its first step.
        post = (Post) getArguments().getSerializable("Post");
        uiMode = getArguments().getInt("ui_mode");
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Must run before any row field is used; it fills every @BindView field and routes each
        // row's click to onItemClicked.
        ButterKnife.bind(this, rootView);

        // Awards row shows only for a post that has awards; otherwise it is GONE.
        mAwards.setVisibility(post.hasAwards() ? View.VISIBLE : View.GONE);

        // The translate row becomes visible only when the host is a CommentsActivity with a
        // comments fragment, the post selected in that fragment's presenter is not over 18,
        // UltraHelper.isUltra and the remote translate flag both hold, and this post is type 2
        // with non-empty selftext. Any exception along the chain is logged, and the row keeps
        // whatever visibility the layout gave it.
        try {
            if (getActivity() instanceof CommentsActivity) {
                if (((CommentsActivity) getActivity()).getCommentsFragment() != null) {
                    if (!((CommentsActivity) getActivity()).getCommentsFragment().getPresenter().getSelectedPost().isOver18()) {
                        if (UltraHelper.isUltra() && RemoteConfigHelper.isUltraTranslate()) {
                            if (post.getPostType() == 2 && StringUtils.isNotEmpty(post.getSelftext())) {
                                mTranslate.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }

        // Only the title changes here; the click in onItemClicked toggles through SavePostHelper
        // either way.
        if (post.isSaved()) {
            mSave.setTitle("Unsave");
        }

        // Which settings flags can hide rows depends on uiMode: 4 or compact 7 checks
        // card_buttons_save, 5 checks slide_buttons_save, and 3 checks the three small_card flags
        // for upvote, downvote and save. Any other mode hides upvote and downvote and leaves save
        // as the layout set it.
        if (uiMode == 4 || isCompactLayout()) {
            if (SettingsSingleton.getCurrentSettings().card_buttons_save) {
                mSave.setVisibility(View.GONE);
            }
        } else if (uiMode == 5) {
            if (SettingsSingleton.getCurrentSettings().slide_buttons_save) {
                mSave.setVisibility(View.GONE);
            }
        } else if (uiMode == 3) {
            if (SettingsSingleton.getCurrentSettings().small_card_buttons_upvote) {
                mUpvote.setVisibility(View.GONE);
            }
            if (SettingsSingleton.getCurrentSettings().small_card_buttons_downvote) {
                mDownvote.setVisibility(View.GONE);
            }
            if (SettingsSingleton.getCurrentSettings().small_card_buttons_save) {
                mSave.setVisibility(View.GONE);
            }
        } else {
            mUpvote.setVisibility(View.GONE);
            mDownvote.setVisibility(View.GONE);
        }

        // A hidden post forces the row visible with the title "Unhide"; for other posts the layout
        // decides its visibility.
        if (post.isHidden()) {
            mHide.setTitle("Unhide");
            mHide.setVisibility(View.VISIBLE);
        }

        // Delete, flair and inbox replies are shown only when the account name equals
        // post.getAuthor(), ignoring case. Edit also needs post type 2. Otherwise all four
        // rows are hidden.
        if (AccountSingleton.getInstance().getUsername().equalsIgnoreCase(post.getAuthor())) {
            mDelete.setVisibility(View.VISIBLE);
            mFlair.setVisibility(View.VISIBLE);
            mReplies.setVisibility(View.VISIBLE);
            // The title shows the current send-replies state, e.g. "Inbox replies (disabled)" when
            // isSendReplies is false.
            mReplies.setTitle("Inbox replies (" + (post.isSendReplies() ? "enabled" : "disabled") + ")");

            // Edit needs both authorship and post type 2; an author's post of another type shows
            // delete, flair and replies but no edit.
            if (post.getPostType() == 2) {
                mEdit.setVisibility(View.VISIBLE);
            }
        } else {
            mDelete.setVisibility(View.GONE);
            mFlair.setVisibility(View.GONE);
            mReplies.setVisibility(View.GONE);
            mEdit.setVisibility(View.GONE);
        }

        // A post already viewed loses the mark-as-read row.
        if (post.isViewed()) {
            mMarkAsRead.setVisibility(View.GONE);
        }

        // Watching needs a signed-in account. When signed in, the title says "Unwatch" if
        // WatchedPostStore already watches this post, matching the toggle in onItemClicked.
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            mWatch.setVisibility(View.GONE);
        } else {
            if (WatchedPostStore.isWatching(post)) {
                mWatch.setTitle("Unwatch");
            }
        }

        // Explore stays only for post types 1, 3, 4, 6, 7, 9 and 10; type 2 or 5, for example,
        // hides it.
        if (post.getPostType() != 1 && post.getPostType() != 3 && post.getPostType() != 4 && post.getPostType() != 7
                && post.getPostType() != 9 && post.getPostType() != 10 && post.getPostType() != 6) {
            mExplore.setVisibility(View.GONE);
        }

        // Hidden when getCrossPost is null or empty; a click passes the same value to
        // LinkOpener.openCrossPost.
        if (StringUtils.isEmpty(getPost().getCrossPost())) {
            mCrossPost.setVisibility(View.GONE);
        }

        mProfile.setTitle("/u/" + post.getAuthor());
        // The title is set first. The row is then hidden for the "[deleted]" author, compared
        // ignoring case.
        if (StringUtils.equalsIgnoreCase(post.getAuthor(), "[deleted]")) {
            mProfile.setVisibility(View.GONE);
        }

        // Titles are built from the raw values, e.g. subreddit "pics" gives "/r/pics".
        mSubreddit.setTitle("/r/" + post.getSubreddit());
        mExplore.setTitle("Explore domain (" + post.getDomain() + ")");

        // Adds the secondary button and routes it to onShareClicked rather than onItemClicked.
        mShare.showMoreButton();
        mShare.setMoreClickListener(this::onShareClicked);
    }

    /**
     * One handler for every bound row, chosen by view id. The id tests are separate if chains, but
     * the ids differ, so at most one action runs. dismiss() runs after every click, even one
     * that matches no id.
     */
    @OnClick({R.id.more_crosspost, R.id.more_awards, R.id.more_upvote, R.id.more_downvote, R.id.more_hide, R.id.more_share, R.id.more_edit, R.id.more_delete, R.id.more_replies, R.id.more_flair, R.id.more_mark_as_read, R.id.more_watch, R.id.more_profile, R.id.more_subreddit, R.id.more_explore, R.id.more_save, R.id.more_translate, R.id.more_report, R.id.more_external, R.id.more_copy, R.id.more_filter, R.id.more_add_multi})
    public void onItemClicked(View view) {
        int id = view.getId();

        // These three open another sheet through getFragmentManager before the dismiss at the end
        // runs.
        if (id == R.id.more_replies) {
            BottomSheetLauncher.showWithPost(InboxRepliesDialog.class, getFragmentManager(), post);
        } else if (id == R.id.more_translate) {
            BottomSheetLauncher.show(TranslatePostSheet.class, getFragmentManager(), TranslatePostSheet.newInstance(post, null));
        } else if (id == R.id.more_awards) {
            BottomSheetLauncher.showWithPostId(PostAwardsDialog.class, getFragmentManager(), post.getId());
        }

        // Votes pass 1 for up and -1 for down as the last argument; save toggles from the post's
        // current state.
        if (id == R.id.more_upvote) {
            VoteHelper.submitPostVote(getActivity(), 0, post, 1);
        } else if (id == R.id.more_downvote) {
            VoteHelper.submitPostVote(getActivity(), 0, post, -1);
        } else if (id == R.id.more_save) {
            SavePostHelper.toggleSaved(getActivity(), post);
        }

        // A PeekEvent goes on the bus before the hide call; which call runs depends on the post's
        // current hidden flag.
        if (id == R.id.more_hide) {
            Bus.getInstance().post(new PeekEvent());

            if (getPost().isHidden()) {
                HidePostHelper.unhidePost(getActivity(), getPost());
            } else {
                HidePostHelper.hidePost(getActivity(), getPost());
            }
        } else if (id == R.id.more_edit) {
            // Edit is shown through the activity's support fragment manager under the tag
            // "EditFragment", not through getFragmentManager like the other sheets.
            EditFragment.newPostInstance(getPost()).show(getActivity().getSupportFragmentManager(), "EditFragment");
        } else if (id == R.id.more_delete) {
            BottomSheetLauncher.showWithPostId(DeletePostDialog.class, getFragmentManager(), getPost().getId());
        } else if (id == R.id.more_flair) {
            BottomSheetLauncher.showWithPost(ModPostPickFlairRadioSelectionDialogBottomSheet.class, getFragmentManager(), getPost());
        }

        if (id == R.id.more_mark_as_read) {
            PostsHelper.markPostAsRead(getActivity(), getPost());
        } else if (id == R.id.more_share) {
            getPost().share(getActivity(), false);
        } else if (id == R.id.more_watch) {
            // Toggles from the store's current state; only starting to watch shows a toast.
            if (WatchedPostStore.isWatching(getPost())) {
                WatchedPostStore.unwatchPost(getActivity(), getPost());
            } else {
                WatchedPostStore.watchPost(getPost());
                Toasts.showToastText(getActivity(), "Watching post!");
            }
        } else if (id == R.id.more_report) {
            // Reporting needs a signed-in account; otherwise a logged-out error toast appears and
            // no sheet opens.
            if (AccountSingleton.getInstance().isLoggedIn()) {
                BottomSheetLauncher.showWithPostId(ReportPostDialog.class, getFragmentManager(), getPost().getId());
            } else {
                Toasts.showToastResource(getActivity(), R.string.common_generic_error_logged_out);
            }
        }

        if (id == R.id.more_profile) {
            LinkHandler.openProfileLink(getActivity(), post.getAuthor());
        } else if (id == R.id.more_subreddit) {
            LinkHandler.openSubredditLink(getActivity(), post.getSubreddit());
        } else if (id == R.id.more_explore) {
            CasualActivity.openPost(getActivity(), getPost());
        } else if (id == R.id.more_external) {
            // With a null or empty URL, the link is the comments path built from subreddit and id,
            // in the form /r/<subreddit>/comments/<id>; otherwise the post's own URL is opened.
            if (CharSequenceUtils.isNullOrEmpty(getPost().getUrl())) {
                String postUrl = "https://www.reddit.com/r/" + getPost().getSubreddit() + "/comments/" + getPost().getId();
                LinkHandler.openInExternalApp(getActivity(), postUrl);
            } else {
                LinkHandler.openInExternalApp(getActivity(), getPost().getUrl());
            }
        } else if (id == R.id.more_copy) {
            BottomSheetLauncher.show(CopyPostDialog.class, getFragmentManager(), CopyPostDialog.createArgs(getPost()));
        } else if (id == R.id.more_filter) {
            BottomSheetLauncher.show(FilterDialog.class, getFragmentManager(), FilterDialog.createArgs(getPost()));
        } else if (id == R.id.more_add_multi) {
            BottomSheetLauncher.showWithSubreddit(AddToMultiredditDialog.class, getFragmentManager(), getPost().getSubreddit());
            dismiss();
        } else if (id == R.id.more_crosspost) {
            // Uses getContext rather than getActivity; the value is the same string checked in
            // onViewCreated.
            LinkOpener.openCrossPost(getContext(), getPost().getCrossPost());
        }

        // Runs for every id, so any sheet opened above appears as this one closes.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Post getPost() {
        return post;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_post_more;
    }
}
