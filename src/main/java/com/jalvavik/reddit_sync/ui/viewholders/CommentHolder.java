/*
 * Binds one comment to a list row and turns taps on the row and its action buttons into calls on a
 * CommentActions listener. The factories inflate the comment layout and choose whether filtered
 * bodies are shown. The constructor binds the views and applies button order, text selection and
 * click routing from Settings. bindComment must run for each comment before its actions are used,
 * because every handler reads the current comment through getThing(). With a null listener the row
 * still shows content, but every button except the save long-press does nothing; the More and Mod
 * buttons open popup menus whose items dispatch to the listener, managers or new activities.
 */
package com.jalvavik.reddit_sync.ui.viewholders;

import utils.ThemeUtils;
import utils.UserTags;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import links.LinkOpener;

import app.net.RequestDispatcher;

import helpers.MessageFormatter;
import helpers.SaveManager;
import helpers.VoteManager;

import requests.ApproveCommentRequest;
import requests.RemoveCommentRequest;

import settings.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import themes.Theme;

import comments.Comment;

import listeners.CommentActions;

import app.ui.common.Toasts;

import com.jalvavik.reddit_sync.ClipboardHelper;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BanActivity;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ParentCommentFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedFragment;
import com.jalvavik.reddit_sync.ui.preferences.ThemeBackupPreference;
import com.jalvavik.reddit_sync.ui.viewholders.posts.PostHolder;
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

import org.apache.commons.lang3.StringUtils;

import moderation.ModActions;

import themeimport.ThemeLocalSaver;
import themeimport.ThemeCloudSaver;

public class CommentHolder extends PostHolder {
    /**
     * Passes showFiltered true, so filtered comments keep their real body when bound.
     */
    public static CommentHolder create(Context context, ViewGroup parent, CommentActions listener) {
        return new CommentHolder(context, listener, LayoutInflater.from(context).inflate(R.layout.holder_comment, parent, false), true);
    }

    /**
     * Passes showFiltered false, so bindComment replaces the body of a filtered comment with the
     * "[Filtered]" placeholder.
     */
    public static CommentHolder createWithoutFilter(Context context, ViewGroup parent, CommentActions listener) {
        return new CommentHolder(context, listener, LayoutInflater.from(context).inflate(R.layout.holder_comment, parent, false), false);
    }

    /**
     * Receiver of all row and button events. It may be null; then the constructor attaches no row
     * or link listeners, and each action handler that checks it does nothing.
     */
    CommentActions listener;

    // Row
    @BindView(R.id.comment_row_base)
    public CommentRow mCommentRow;
    @BindView(R.id.comment_row_indicator)
    HideIndicator mCommentCollapsedIndicator;
    @BindView(R.id.comment_row_info)
    ActiveTextView mCommentRowInfo;
    @BindView(R.id.comment_row_content)
    ActiveTextView mCommentRowContent;

    // Buttons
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

    /**
     * showFiltered is fixed by the factory. hasParentRow copies the hideCollapsedContent setting
     * once at construction, so a changed setting only affects holders created afterwards.
     */
    boolean showFiltered, hasParentRow;
    /**
     * forceExpanded makes bindComment treat the comment as selected whatever the listener says;
     * copyListenersBound is set by bindCopyListeners.
     */
    boolean forceExpanded, copyListenersBound;

    private CommentHolder(Context context, CommentActions listener, View view, boolean showFiltered) {
        super(context, view, 6);
        // Field binding has to happen here, before the reorder and listener setup below read the
        // view fields, which stay null until then.
        ButterKnife.bind(this, view);

        // Save the listeners
        this.listener = listener;
        this.showFiltered = showFiltered;

        // Reorder the action buttons if the user has set a preference
        if (Settings.getInstance().alternateButtonOrder) {
            // With the alternate order, the wrapper is emptied and only these eight buttons are
            // added back, in this sequence: More first and Downvote last.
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

        // Force select text
        if (Settings.getInstance().selectableComments) {
            mCommentRowContent.setForceSelectable(true);
        }

        // Whether collapsed comments hide their content
        hasParentRow = Settings.getInstance().hideCollapsedContent;

        // Add the listener, if we have one
        if (this.listener != null) {
            // Create a generic click listener
            ActiveTextView.LinkClickListener mListener = new ActiveTextView.LinkClickListener() {
                @Override
                public void onLinkClicked() {
                    // Link taps inside the text go to the same handler as a tap on the row.
                    // getThing() is evaluated at click time, so the comment bound most recently is
                    // passed, not the one present at construction.
                    CommentHolder.this.listener.onCommentClicked(getThing());
                }
            };

            // Create a generic long click listener
            ActiveTextView.LinkLongClickListener mListener1 = new ActiveTextView.LinkLongClickListener() {
                @Override
                public void onLinkLongClicked() {
                    CommentHolder.this.listener.onCommentLongClicked(getThing());
                }
            };

            // Assign the listeners to the TextViews
            mCommentRowInfo.setLinkListeners(mListener, mListener1);
            mCommentRowContent.setLinkListeners(mListener, mListener1);
        }

        // Give the row a click listener
        if (this.listener != null) {
            mCommentRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentHolder.this.listener.onCommentClicked(getThing());
                }
            });
        }

        // Give the row a long click listener
        if (this.listener != null) {
            mCommentRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommentHolder.this.listener.onCommentLongClicked(getThing());
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire for it.
                    return true;
                }
            });
        }
    }

    /**
     * Registers new link listeners on both text views. A tap or long press on a link then copies
     * the comment's body, converted from HTML to plain text, to the clipboard instead of notifying
     * the listener. The row's own click and long-click listeners are left as they were.
     */
    public void bindCopyListeners() {
        copyListenersBound = true;

        // Create a generic click listener
        ActiveTextView.LinkClickListener mListener = new ActiveTextView.LinkClickListener() {
            @Override
            public void onLinkClicked() {
                ClipboardHelper.copy(ClipboardHelper.parseHtml(getThing().getBodyHtml()).toString(), context);
            }
        };

        // Create a generic long click listener
        ActiveTextView.LinkLongClickListener mListener1 = new ActiveTextView.LinkLongClickListener() {
            @Override
            public void onLinkLongClicked() {
                ClipboardHelper.copy(ClipboardHelper.parseHtml(getThing().getBodyHtml()).toString(), context);
            }
        };

        // Assign the listeners to the TextViews
        mCommentRowInfo.setLinkListeners(mListener, mListener1);
        mCommentRowContent.setLinkListeners(mListener, mListener1);
    }

    /**
     * Refreshes every per-comment part of the row: header, body, collapsed indicator, depth and
     * selection, action-row visibility, vote and save highlights and the parent button. Everything
     * after the super call reads the comment through getThing() or thing.
     */
    public void bindComment(Comment comment) {
        // Bind the thing
        super.bind(comment, 0);

        // Only show the mod button where it applies
        mButtonMod.setVisibility(getThing().canModerate() ? View.VISIBLE : View.GONE);

        // Format the comment header
        if (listener == null || listener.isFlatList()) {
            // Flat lists and rows without a listener format the header with a null post author.
            // Threaded lists pass the listener's post author.
            mCommentRowInfo.setText(MessageFormatter.formatInfo(context, mCommentRowInfo, null, getThing(), false));
        } else {
            mCommentRowInfo.setText(MessageFormatter.formatInfo(context, mCommentRowInfo, listener.getPostAuthor(), getThing(), false));
        }

        // Handle filtered comment actions
        if (getThing().isFiltered() && !showFiltered) {
            // The placeholder is used only by holders from createWithoutFilter. Otherwise, flat
            // lists highlight the body using the listener's highlight value, and threaded lists
            // show it plainly.
            mCommentRowContent.setContent("[Filtered]");
        } else if (listener != null && listener.isFlatList()) {
            mCommentRowContent.setHighlightedContent(getThing().getBodyHtml(), listener.getHighlight());
        } else {
            mCommentRowContent.setContent(getThing().getBodyHtml());
        }

        // Setup the collapsed indicator
        int mp = getThing().getHiddenCount();

        // Hide the content of collapsed comments if the user has set a preference
        if (hasParentRow) {
            // mp is the comment's hidden count. When hideCollapsedContent is on, any positive
            // count hides the body.
            mCommentRowContent.setVisibility(mp > 0 ? View.GONE : View.VISIBLE);
        }

        // Don't include the parent element in the hidden child count
        if (hasParentRow) {
            // Decrement, since we want the count of children to be correct
            mp--;
        }

        // Only show the child count when collapsed
        if (mp > 0) {
            // Example: a hidden count of 4 with hasParentRow set hides the body and shows "+3";
            // without the setting it shows "+4". A count of 1 with the setting hides the body, but
            // mp drops to 0, so the indicator stays gone.
            mCommentCollapsedIndicator.setText("+" + mp);
            mCommentCollapsedIndicator.setVisibility(View.VISIBLE);
        } else {
            mCommentCollapsedIndicator.setVisibility(View.GONE);
        }

        // Selection comes from the listener. A null listener means not selected unless
        // forceExpanded is set.
        boolean isSelected = listener != null && listener.isSelected(getThing());

        // Force the selection if requested
        if (forceExpanded) {
            isSelected = true;
        }

        // Flat lists draw every comment at depth 0, with no nesting. Threaded lists and rows
        // without a listener use the comment's own depth.
        mCommentRow.setRowState((listener == null || !listener.isFlatList()) ? thing.getDepth() : 0, isSelected, thing.isHighlighted());

        // Always show the actions if the user has set a preference, else only for the selected comment.
        // Only touch the visibility when it has changed.
        if (Settings.getInstance().alwaysShowActions) {
            mCommentActions.setVisibility(View.VISIBLE);
        } else {
            int as = isSelected ? View.VISIBLE : View.GONE;
            if (mCommentActions.getVisibility() != as) {
                mCommentActions.setVisibility(as);
            }
        }

        // Highlight the upvote/downvote buttons
        mButtonUpvote.setActive(getThing().isUpvoted());
        mButtonDownvote.setActive(getThing().isDownvoted());

        // Highlight the save button
        mButtonSave.setActive(getThing().isSaved());

        // Show/hide the parent button depending on if the parent is a post
        if (listener == null || !listener.isFlatList()) {
            // The parent button is hidden when parentButtonMode is 0 or the comment is top level
            // (depth 0). Flat lists never show it.
            mButtonParent.setVisibility((Settings.getInstance().parentButtonMode == 0 || getThing().getDepth() == 0) ? View.GONE : View.VISIBLE);
        } else {
            mButtonParent.setVisibility(View.GONE);
        }
    }

    // Actions
    @OnClick(R.id.comment_actions_parent)
    public void onParentClicked() {
        if (listener != null) {
            listener.onParentClicked(getThing());
        }
    }

    @OnLongClick(R.id.comment_actions_parent)
    public boolean onParentLongClicked() {
        // Returns false without a listener, so the long press is not consumed.
        if (listener != null) {
            listener.onParentLongClicked(getThing());
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.comment_actions_upvote)
    public void onUpvoteClicked() {
        if (listener != null) {
            // Acts only when a listener is present. The upvote and downvote handlers differ only
            // in the last argument: 1 here and -1 for downvote.
            VoteManager.vote(context, 1, getThing(), 1);
        }
    }

    @OnClick(R.id.comment_actions_downvote)
    public void onDownvoteClicked() {
        if (listener != null) {
            VoteManager.vote(context, 1, getThing(), -1);
        }
    }

    @OnClick(R.id.comment_actions_profile)
    public void onProfileClicked() {
        if (listener != null) {
            LinkOpener.openProfile(context, getThing().getAuthor());
            // No longer show the actions row
            listener.showActions(false);
        }
    }

    @OnClick(R.id.comment_actions_reply)
    public void onReplyClicked() {
        if (listener != null) {
            listener.onReply(getThing());
            // No longer show the actions row
            listener.showActions(false);
        }
    }


    @OnClick(R.id.comment_actions_save)
    public void onSaveClicked() {
        if (listener != null) {
            listener.onSave(getThing());
            // No longer show the actions row
            listener.showActions(false);
        }
    }

    @OnLongClick(R.id.comment_actions_save)
    public boolean onSaveLongClicked() {
        // Runs without a listener check. A saved comment is unsaved at once. An unsaved one opens
        // SavedFragment through the activity's fragment manager, so context must be a BaseActivity
        // or the cast throws ClassCastException.
        if (getThing().isSaved()) {
            SaveManager.unsave(context, getThing());
        } else {
            SavedFragment fragment = SavedFragment.newInstance(getThing());
            fragment.show(((BaseActivity) context).getSupportFragmentManager(), "saved_fragment");
        }

        // Always consumes the long press, so the plain save click does not follow it.
        return true;
    }


    @OnClick(R.id.comment_actions_more)
    public void onMoreClicked(View view) {
        if (listener != null) {
            // The menu is anchored to the tapped More button and built fresh on every tap, so its
            // items reflect the comment's current state.
            PopupMenu popup = new PopupMenu(context, view);

            popup.inflate(R.menu.comments_contextual);

            // Add theme
            if ("redditsyncthemes".equals(getThing().getSubreddit()) && !TextUtils.isEmpty(getThing().getBody())) {
                // The theme item shows only for comments in the redditsyncthemes subreddit whose
                // plain-text body parses as a theme; a null parse result keeps it hidden.
                Theme theme = ThemeBackupPreference.parseTheme(ClipboardHelper.parseHtml(getThing().getBody()).toString());
                popup.getMenu().findItem(R.id.menu_add_theme).setVisible(theme != null);
            } else {
                popup.getMenu().findItem(R.id.menu_add_theme).setVisible(false);
            }

            // Hide/show filtered menu item
            if (!getThing().isFiltered()) {
                // The view-filtered item is removed entirely for unfiltered comments, so its
                // branch below can only run for filtered ones.
                popup.getMenu().removeItem(R.id.comment_view_filtered);
            }

            // Set the tag title
            if (UserTags.getInstance().hasTag(getThing().getAuthor())) {
                // One tag item serves both cases and only its title changes. Its click handler
                // opens the tag dialog with the author either way.
                popup.getMenu().findItem(R.id.comment_tag_user).setTitle("Remove tag");
            } else {
                popup.getMenu().findItem(R.id.comment_tag_user).setTitle("Tag user");
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Every item click first hides the actions row, before dispatching on the item
                    // id.
                    listener.showActions(false);

                    if (item.getItemId() == R.id.comment_tag_user) {
                        UserTags.showTagDialog(((BaseActivity) context), thing.getAuthor());
                    } else if (item.getItemId() == R.id.comment_view_filtered) {
                        ParentCommentFragment fragment = ParentCommentFragment.newInstance(getThing());
                        fragment.show(((BaseActivity) context).getSupportFragmentManager(), "ParentCommentFragment");
                    } else if (item.getItemId() == R.id.comment_share) {
                        listener.onShare(getThing());
                    } else if (item.getItemId() == R.id.comment_external) {
                        listener.onOpenExternal(getThing());
                    } else if (item.getItemId() == R.id.comment_select_text) {
                        listener.onSelectText(getThing());
                    } else if (item.getItemId() == R.id.comment_copy_text) {
                        listener.onCopyText(getThing());
                    } else if (item.getItemId() == R.id.comment_copy_url) {
                        listener.onCopyUrl(getThing());
                    } else if (item.getItemId() == R.id.comment_report) {
                        listener.onReport(getThing());
                    } else if (item.getItemId() == R.id.comment_edit) {
                        listener.onEdit(getThing());
                    } else if (item.getItemId() == R.id.comment_delete) {
                        listener.onDelete(getThing());
                    } else if (item.getItemId() == R.id.comment_inbox_replies) {
                        listener.onToggleInboxReplies(getThing());
                    } else if (item.getItemId() == R.id.menu_add_theme) {
                        // The body is parsed again at click time rather than reusing the parse
                        // done when the menu was built. ThemeUtils.useLocalThemes picks local or
                        // cloud storage.
                        Theme theme = ThemeBackupPreference.parseTheme(ClipboardHelper.parseHtml(getThing().getBody()).toString());
                        if (ThemeUtils.useLocalThemes()) {
                            ThemeLocalSaver.save(context, theme);
                        } else {
                            ThemeCloudSaver.save(context, theme);
                        }

                        // Show the preferences settings
                        Intent intent = new Intent(context, PreferencesActivity.class);
                        // Opens preferences with the mode extra set to 15; PreferencesActivity
                        // decides what that value selects.
                        intent.putExtra("mode", 15);
                        context.startActivity(intent);
                    }
                    // Returns true for every item, including unmatched ids, so the click is always
                    // reported as handled.
                    return true;
                }
            });

            // Show the owner actions for the user's own comments
            if (listener.isOwnComment(getThing())) {
                // Delete, edit and inbox-reply items are made visible only for the user's own
                // comments, as judged by the listener.
                popup.getMenu().findItem(R.id.comment_delete).setVisible(true);
                popup.getMenu().findItem(R.id.comment_edit).setVisible(true);
                popup.getMenu().findItem(R.id.comment_inbox_replies).setVisible(true);
            }

            // Show the menu
            popup.show();
        }
    }

    @OnClick(R.id.comment_actions_mod)
    public void onModClicked(View view) {
        if (listener != null) {
            PopupMenu popup = new PopupMenu(context, view);

            popup.inflate(R.menu.comments_mod_contextual);

            // The report-reasons item is removed when the comment has no reasons, so the split
            // below can only run on a non-empty string.
            if (TextUtils.isEmpty(getThing().getReportReasons())) {
                popup.getMenu().removeItem(R.id.comment_mod_report_reasons);
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.comment_mod_approve) {
                        // The toast is shown before the request is dispatched, so it appears
                        // whatever the request's outcome.
                        Toasts.showToastText(context, "Comment approved");
                        RequestDispatcher.requestWithContext(context, new ApproveCommentRequest(context, ModActions.createCallback(1), getThing().getId()));
                    } else if (item.getItemId() == R.id.comment_mod_remove) {
                        Toasts.showToastText(context, "Comment removed");
                        RequestDispatcher.requestWithContext(context, new RemoveCommentRequest(context, ModActions.createCallback(1), getThing().getId(), false));
                    } else if (item.getItemId() == R.id.comment_mod_ban) {
                        context.startActivity(BanActivity.createIntent(context, thing.getAuthor(), thing.getSubreddit()));
                    } else if (item.getItemId() == R.id.comment_mod_distinguish) {
                        listener.onDistinguish(getThing());
                    } else if (item.getItemId() == R.id.comment_mod_report_reasons) {
                        // Reasons are split on commas, and empty pieces between adjacent commas
                        // are dropped; for example "spam,,off topic" gives two entries. The items
                        // have no click handler, and the dialog only offers Dismiss.
                        String[] mReasons = StringUtils.split(getThing().getReportReasons(), ",");

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setTitle("Report reasons")
                                .setItems(mReasons, null)
                                .setPositiveButton("Dismiss", null)
                                .show();
                    }
                    return true;
                }
            });

            // Show the distinguish action for the user's own comments
            if (listener.isOwnComment(getThing())) {
                // Distinguish appears only on the user's own comments. It is titled Undistinguish
                // when the comment already has any non-empty distinguished value.
                popup.getMenu().findItem(R.id.comment_mod_distinguish).setVisible(true);
                if (!TextUtils.isEmpty(thing.getDistinguished())) {
                    popup.getMenu().findItem(R.id.comment_mod_distinguish).setTitle("Undistinguish");
                }
            }

            // Show the menu
            popup.show();
        }
    }
}
