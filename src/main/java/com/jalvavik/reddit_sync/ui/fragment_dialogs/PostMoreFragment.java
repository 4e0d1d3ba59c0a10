/*
 * Shows a bottom-sheet menu of actions for one post and runs the chosen action. newInstance packs
 * the post and a UI mode into the fragment arguments, and onCreate reads them back. setupDialog
 * inflates the sheet and binds its views with ButterKnife. It then hides or relabels rows
 * according to the post's state, the signed-in account, the UI mode and user settings. Every row
 * click lands in onItemClicked, which dispatches on the view id to vote, save, share, report,
 * filter and theme helpers, then dismisses the sheet. The hide row works only through a
 * CommentActionListener, which must be set with setHideCallback before the dialog is set up.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import helpers.FilterManager;
import helpers.FlairHelper;
import helpers.MenuItemHelper;
import helpers.MultiHelper;
import app.util.NightModeHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import watch.WatchHelper;

import actions.SaveManager;
import actions.VoteManager;

import themeimport.DayThemeImporter;
import themeimport.NightThemeImporter;

import requests.DeletePostRequest;
import requests.ReportRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import prefs.Accounts;
import prefs.Settings;

import themes.Theme;

import models.Comment;

import listeners.CommentActionListener;

import app.ui.common.Toasts;

import org.apache.commons.lang3.StringUtils;

import com.jalvavik.reddit_sync.ClipboardHelper;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.DomainActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.preferences.ThemeBackupPreference;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import links.LinkOpener;

import app.net.RequestDispatcher;

public class PostMoreFragment extends BottomSheetDialogFragment {
    public static final String TAG = PostMoreFragment.class.getSimpleName();

    /**
     * Cached in onCreate from getActivity() and used as the context and fragment manager for every
     * follow-up dialog and request.
     */
    private AppCompatActivity activity;
    /**
     * Deserialized from the "Post" argument in onCreate; every visibility rule and every action
     * reads it, so it must be non-null before setupDialog runs.
     */
    private Comment post;

    /**
     * Chooses which set of hide-option settings applies in setupDialog: modes 0, 1 and 6 use the
     * primary settings, mode 2 uses the "Secondary" ones, and any other value strips the vote and
     * save rows outright.
     */
    private int uiMode;

    @BindView(R.id.title)
    CustomTextView mTitle;

    @BindView(R.id.more_upvote)
    LinearLayout mUpvoteWrapper;

    @BindView(R.id.more_downvote)
    LinearLayout mDownvoteWrapper;

    @BindView(R.id.more_save)
    LinearLayout mSaveWrapper;

    @BindView(R.id.more_hide)
    LinearLayout mHideWrapper;

    @BindView(R.id.more_edit)
    LinearLayout mEditWrapper;

    @BindView(R.id.more_delete)
    LinearLayout mDeleteWrapper;

    @BindView(R.id.more_flair)
    LinearLayout mFlairWrapper;

    @BindView(R.id.more_mark_as_read)
    LinearLayout mMarkAsReadWrapper;

    @BindView(R.id.more_share)
    LinearLayout mShareWrapper;

    @BindView(R.id.more_watch)
    LinearLayout mWatchWrapper;

    @BindView(R.id.more_explore)
    LinearLayout mExploreWrapper;

    @BindView(R.id.more_add_theme)
    LinearLayout mAddTheme;

    @BindView(R.id.save_textview)
    CustomTextView mSaveTextView;

    @BindView(R.id.hide_textview)
    CustomTextView mHideTextView;

    @BindView(R.id.watch_textview)
    CustomTextView mWatchTextView;

    @BindView(R.id.user_textview)
    CustomTextView mUserTextView;

    @BindView(R.id.subreddit_textview)
    CustomTextView mSubredditTextView;

    @BindView(R.id.explore_textview)
    CustomTextView mExploreTextView;

    /**
     * Optional. When it is still null at setupDialog time, the hide row is removed, because the
     * hide branch of onItemClicked calls it with no null check.
     */
    private CommentActionListener hideCallback;

    /**
     * Stores both values in the arguments Bundle rather than in fields, so they survive the
     * framework recreating the fragment. The post therefore has to be Serializable.
     */
    public static PostMoreFragment newInstance(int uiMode, Comment post) {
        PostMoreFragment f = new PostMoreFragment();
        Bundle b = new Bundle();
        b.putSerializable("Post", post);
        b.putInt("ui_mode", uiMode);
        f.setArguments(b);
        return f;
    }

    /**
     * Must be called before the dialog is set up. Setting it later leaves the hide row already
     * hidden.
     */
    public void setHideCallback(CommentActionListener hideCallback) {
        this.hideCallback = hideCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        // getArguments() is only populated when the fragment was built through newInstance; a bare
        // constructor call would fail here.
        post = (Comment) getArguments().getSerializable("Post");
        uiMode = getArguments().getInt("ui_mode");
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        final View contentView = View.inflate(getContext(), R.layout.dialog_bottom_post_more, null);
        // Binding has to come before setContentView and before any field access below, since all
        // the view fields are assigned here.
        ButterKnife.bind(this, contentView);
        dialog.setContentView(contentView);

        if (post.isSaved()) {
            mSaveTextView.setText("Unsave");
        }

        // The hideHideOptionAlways check is repeated in both configurable branches so that it
        // applies whichever setting set is active. The final else ignores the settings entirely.
        if (uiMode == 1 || uiMode == 0 || uiMode == 6) {
            if (Settings.getInstance().hideUpvoteOption) {
                mUpvoteWrapper.setVisibility(View.GONE);
            }
            if (Settings.getInstance().hideDownvoteOption) {
                mDownvoteWrapper.setVisibility(View.GONE);
            }
            if (Settings.getInstance().hideSaveOption) {
                mSaveWrapper.setVisibility(View.GONE);
            }
            if (Settings.getInstance().hideHideOption) {
                mHideWrapper.setVisibility(View.GONE);
            }
            if (Settings.getInstance().hideHideOptionAlways) {
                mHideWrapper.setVisibility(View.GONE);
            }
        } else if (uiMode == 2) {
            if (Settings.getInstance().hideUpvoteOptionSecondary) {
                mUpvoteWrapper.setVisibility(View.GONE);
            }
            if (Settings.getInstance().hideDownvoteOptionSecondary) {
                mDownvoteWrapper.setVisibility(View.GONE);
            }
            if (Settings.getInstance().hideSaveOptionSecondary) {
                mSaveWrapper.setVisibility(View.GONE);
            }
            if (Settings.getInstance().hideHideOptionSecondary) {
                mHideWrapper.setVisibility(View.GONE);
            }
            if (Settings.getInstance().hideHideOptionAlways) {
                mHideWrapper.setVisibility(View.GONE);
            }
        } else {
            mUpvoteWrapper.setVisibility(View.GONE);
            mDownvoteWrapper.setVisibility(View.GONE);
            mSaveWrapper.setVisibility(View.GONE);
        }

        // The label only flips the text; the click handler reads isHidden() again to decide
        // between onHide and onUnhide.
        if (post.isHidden()) {
            mHideTextView.setText("Unhide");
        }

        // This check overrides any visibility the settings left, so without a callback the row
        // never appears.
        if (hideCallback == null) {
            mHideWrapper.setVisibility(View.GONE);
        }

        // Compares case-insensitively, so "Bob" and "bob" both count as the author. Delete and
        // flair are offered only on the user's own posts, and edit only when the type is also 2.
        if (Accounts.getInstance().getUsername().equalsIgnoreCase(post.getAuthor())) {
            mDeleteWrapper.setVisibility(View.VISIBLE);
            mFlairWrapper.setVisibility(View.VISIBLE);
            // Only allow self posts to be edited
            if (post.getType() == 2) {
                mEditWrapper.setVisibility(View.VISIBLE);
            }
        } else {
            mDeleteWrapper.setVisibility(View.GONE);
            mFlairWrapper.setVisibility(View.GONE);
            mEditWrapper.setVisibility(View.GONE);
        }

        // An already-read post loses the mark-as-read row; unread posts keep whatever visibility
        // the layout gives it.
        if (post.isRead()) {
            mMarkAsReadWrapper.setVisibility(View.GONE);
        }

        // Show theme import option
        if ("redditsyncthemes".equals(post.getSubreddit()) && !TextUtils.isEmpty(post.getSelfText())) {
            // The same parse runs again when the row is clicked, so the row is shown only when
            // parsing succeeds now. That keeps the click path from receiving a null theme at setup
            // time.
            Theme t = ThemeBackupPreference.parseTheme(ClipboardHelper.parseHtml(post.getSelfText()).toString());
            mAddTheme.setVisibility(t == null ? View.GONE : View.VISIBLE);
        } else {
            mAddTheme.setVisibility(View.GONE);
        }

        // Watching needs an account: logged-out users lose the row, and logged-in users see
        // "Unwatch" when the post is already watched.
        if (!Accounts.getInstance().isLoggedIn()) {
            mWatchWrapper.setVisibility(View.GONE);
        } else {
            if (WatchHelper.isWatched(post)) {
                mWatchTextView.setText("Unwatch");
            }
        }

        // Explore is kept only for type values 1, 3, 4, 6, 7, 9 and 10; every other type hides it.
        if (post.getType() != 1 && post.getType() != 3 && post.getType() != 4 && post.getType() != 7 && post.getType() != 9
                && post.getType() != 10 && post.getType() != 6) {
            mExploreWrapper.setVisibility(View.GONE);
        }

        mTitle.setText(post.getTitle());
        mUserTextView.setText("/u/" + post.getAuthor());
        mSubredditTextView.setText("/r/" + post.getSubreddit());
        // For a domain of example.com, the label reads "Explore domain (example.com)".
        mExploreTextView.setText("Explore domain (" + post.getDomain() + ")");

        // The content view's parent is the sheet container created by the dialog, and its
        // CoordinatorLayout params hold the sheet behavior. The parent exists only after
        // setContentView above.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            final BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) behavior;

            // Paints the sheet container, not the content, in the day or night background color
            // from settings, whichever matches the current mode.
            int color = NightModeHelper.isNightModeOn() ? Settings.getInstance().nightBackgroundColor : Settings.getInstance().dayBackgroundColor;
            ((View) contentView.getParent()).setBackgroundDrawable(new ColorDrawable(color));

            // Open the sheet at the full height of its content once measured
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed first so the peek height is set only once;
                            // later layout passes would otherwise reset it.
                            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            int height = contentView.getMeasuredHeight();
                            // Using the measured content height as the peek height opens the sheet
                            // fully: content measured at 900 px gives a 900 px peek, so nothing is
                            // cut off.
                            sheetBehavior.setPeekHeight(height);
                        }
                    }
            );
        }
    }

    public Comment getPost() {
        return post;
    }

    /**
     * Single handler for every row id listed here. Exactly one branch matches, because the ids are
     * distinct, and every path ends in dismiss(), so the sheet closes after any action.
     */
    @OnClick({R.id.more_upvote, R.id.more_downvote, R.id.more_save, R.id.more_hide, R.id.more_edit, R.id.more_delete, R.id.more_flair, R.id.more_mark_as_read,
            R.id.more_report, R.id.more_share, R.id.more_watch, R.id.more_profile, R.id.more_subreddit, R.id.more_explore, R.id.more_external, R.id.more_copy, R.id.more_filter,
            R.id.more_add_multi, R.id.more_add_theme})
    public void onItemClicked(View view) {
        int id = view.getId();
        if (id == R.id.more_upvote) {
            // Vote direction is 1 for up and -1 for down; the other arguments are the same for
            // both.
            VoteManager.vote(getActivity(), 0, post, 1);
        } else if (id == R.id.more_downvote) {
            VoteManager.vote(getActivity(), 0, post, -1);
        } else if (id == R.id.more_save) {
            SaveManager.save(getActivity(), post);
        }

        // A separate if-chain from the vote/save one above; since a save id cannot match here, the
        // two chains never both act.
        if (id == R.id.more_hide) {
            if (getPost().isHidden()) {
                hideCallback.onUnhide(getPost());
            } else {
                hideCallback.onHide(getPost());
            }
        } else if (id == R.id.more_edit) {
            // Shown on the activity's fragment manager so the edit dialog outlives this sheet,
            // which is dismissed at the end of this method.
            EditFragment.newInstance(getPost()).show(activity.getSupportFragmentManager(), "EditFragment");
        } else if (id == R.id.more_delete) {
            // One listener serves both buttons, so it checks which; only the positive button sends
            // the delete. The toast appears right after dispatch and does not wait for the request
            // to finish.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        RequestDispatcher.requestWithContext(activity, new DeletePostRequest(activity, getPost().getId()));
                        Toasts.showToastLegacy("Post deleted", activity);
                    }
                }
            };

            new AlertDialog.Builder(activity)
                    .setTitle("Delete?")
                    .setPositiveButton("Yes", listener)
                    .setNegativeButton("No", listener)
                    .show();
        } else if (id == R.id.more_flair) {
            FlairHelper.editFlair(activity, getPost());
        } else if (id == R.id.more_mark_as_read) {
            MenuItemHelper.markAsRead(activity, getPost());
        } else if (id == R.id.more_share) {
            // With no URL, a permalink is built from the subreddit and post id and shared
            // directly. Otherwise ShareFragment is opened to offer its own choices.
            if (TextUtils.isEmpty(post.getUrl())) {
                String link = "https://www.reddit.com/r/" + post.getSubreddit() + "/comments/" + post.getId() + "/_/";
                ClipboardHelper.share(activity, post.getTitle(), link);
            } else {
                ShareFragment.newInstance(post).show(activity.getSupportFragmentManager(), ShareFragment.TAG);
            }
        } else if (id == R.id.more_watch) {
            if (WatchHelper.isWatched(getPost())) {
                WatchHelper.unwatch(activity, getPost());
            } else {
                WatchHelper.watch(getPost());
                Toasts.showToastText(activity, "Watching post!");
            }
        } else if (id == R.id.more_report) {
            // Report requires login. The reason typed into the dialog is read only when Report is
            // pressed, so an empty field sends an empty reason.
            if (Accounts.getInstance().isLoggedIn()) {
                View dialogView = View.inflate(activity, R.layout.dialog_report, null);
                final EditText reportInput = (EditText) dialogView.findViewById(R.id.report);
                new AlertDialog.Builder(activity)
                        .setTitle("Report?")
                        .setPositiveButton("Report", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestDispatcher.requestWithContext(activity, new ReportRequest(activity, 3, getPost().getId(), reportInput.getText().toString()));
                                Toasts.showToastLegacy("Post reported", activity);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .setView(dialogView)
                        .create()
                        .show();
            } else {
                Toasts.showToastResource(activity, R.string.common_generic_error_logged_out);
            }
        } else if (id == R.id.more_profile) {
            LinkOpener.openUser(activity, post.getAuthor());
        } else if (id == R.id.more_subreddit) {
            LinkOpener.openSubreddit(activity, post.getSubreddit());
        } else if (id == R.id.more_explore) {
            DomainActivity.openPostDomain(activity, getPost());
        } else if (id == R.id.more_external) {
            // Uses the same permalink form as share when the post has no URL, and the post's own
            // URL otherwise.
            if (StringUtils.isEmpty(getPost().getUrl())) {
                String link = "https://www.reddit.com/r/" + getPost().getSubreddit() + "/comments/" + getPost().getId() + "/_/";
                LinkOpener.openUrl(activity, link);
            } else {
                LinkOpener.openUrl(activity, getPost().getUrl());
            }
        } else if (id == R.id.more_copy) {
            final Comment copyPost = getPost();
            // Item order is fixed: index 2 means self text for type 2 posts and the link for all
            // others. The click handler repeats the type check to pick between them.
            String[] items = copyPost.getType() == 2 ? new String[]{"Copy title", "Copy permalink", "Copy selftext"} : new String[]{"Copy title", "Copy permalink", "Copy link"};
            new AlertDialog.Builder(activity)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                ClipboardHelper.copy(copyPost.getTitle(), activity);
                            } else if (which == 1) {
                                // The copied permalink ends at the post id, without the trailing
                                // "/_/" segment used by share and external.
                                ClipboardHelper.copy("https://www.reddit.com/r/" + copyPost.getSubreddit() + "/comments/" + copyPost.getId(), activity);
                            } else if (which == 2 && copyPost.getType() == 2) {
                                ClipboardHelper.copy(ClipboardHelper.parseHtml(copyPost.getSelfText()).toString(), activity);
                            } else if (which == 2) {
                                ClipboardHelper.copy(copyPost.getUrl(), activity);
                            }
                        }
                    })
                    .setTitle("Copy")
                    .show();
        } else if (id == R.id.more_filter) {
            // The domain entry is added only when the subreddit differs from the domain, so index
            // 2 can only be chosen in that case.
            String[] filterItems = !(getPost().getSubreddit().equals(getPost().getDomain())) ? new String[]{"Filter /r/" + getPost().getSubreddit(), "Filter /u/" + getPost().getAuthor(), "Filter " + getPost().getDomain()} : new String[]{"Filter /r/" + getPost().getSubreddit(), "Filter /u/" + getPost().getAuthor()};
            new AlertDialog.Builder(activity)
                    .setTitle("Filters")
                    .setItems(filterItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // Filter kinds pair 2 with subreddit, 3 with user and 1 with
                                // domain. The toasts say a refresh is needed because the filter
                                // does not touch the list already shown.
                                FilterManager.getInstance().addFilter(2, getPost().getSubreddit());
                                Toasts.showToastText(activity, "Filtered subreddit, refresh to apply.");
                            } else if (which == 1) {
                                FilterManager.getInstance().addFilter(3, getPost().getAuthor());
                                Toasts.showToastText(activity, "Filtered user, refresh to apply.");
                            } else if (which == 2) {
                                FilterManager.getInstance().addFilter(1, getPost().getDomain());
                                Toasts.showToastText(activity, "Filtered domain, refresh to apply.");
                            }
                        }
                    })
                    .show();
        } else if (id == R.id.more_add_multi) {
            MultiHelper.addToMulti(activity, getPost().getSubreddit());
        } else if (id == R.id.more_add_theme) {
            // Parses the self text again. The row is visible only if this parse succeeded in
            // setupDialog, so a theme is expected here.
            Theme theme = ThemeBackupPreference.parseTheme(ClipboardHelper.parseHtml(post.getSelfText()).toString());
            if (NightModeHelper.isNightModeOn()) {
                NightThemeImporter.importTheme(getActivity(), theme);
            } else {
                DayThemeImporter.importTheme(getActivity(), theme);
            }

            // After the import, opens PreferencesActivity with mode extra 15.
            Intent intent = new Intent(getActivity(), PreferencesActivity.class);
            intent.putExtra("mode", 15);
            getActivity().startActivity(intent);
        }

        // Runs after every branch, including those that only open another dialog; those dialogs
        // are attached to the activity, so closing the sheet leaves them up.
        dismiss();
    }
}
