/*
 * Builds the action menu for one comment and carries out the action the user taps. createArgs
 * packs the comment and a show-full flag under the keys that checkArguments reads back, so
 * checkArguments must run before onContentReady, which dereferences the comment. onContentReady
 * adds some rows only when their conditions hold and stores each row in its own field.
 * onItemSelected compares the tapped item against those fields in order, opens a sheet, dialog or
 * request for the match, and always dismisses afterwards.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ParentCommentFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import org.apache.commons.lang3.StringUtils;

import app.ads2.HashUtil;
import app.cache.UserPaintManager;
import app.cache.UserTagManager;
import app.content.ContentHelper;
import app.link.LinkHandler;
import app.network2.RestoreCommentRequest;
import app.net.RequestDispatcher;
import app.post.Post;
import events.PostCursorParser;
import app.translate.TranslatePostSheet;
import app.ui.common.DialogThemes;
import app.ui.common.Toasts;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;
import app.util.ConnectionUtils;
import app.util.CrashlyticsLogger;
import app.util.RemoteConfigHelper;
import app.util2.AppLog;
import bottomsheet.BottomSheetLauncher;
import app.eventbus.Bus;

/**
 * Action sheet for one comment. Which rows appear depends on the comment, the signed-in account
 * and remote flags. Each row is kept in a field so onItemSelected can match the tapped item against
 * it.
 */
public class CommentOptionsSheet extends AbstractSelectionDialogBottomSheet {
    /**
     * Set only from the arguments; every row condition and every action reads it.
     */
    private Post comment;

    AbstractSelectionDialogBottomSheet.SelectionItem filteredOption;
    AbstractSelectionDialogBottomSheet.SelectionItem awardsOption;
    AbstractSelectionDialogBottomSheet.SelectionItem browserOption;
    AbstractSelectionDialogBottomSheet.SelectionItem shareOption;
    AbstractSelectionDialogBottomSheet.SelectionItem editOption;
    AbstractSelectionDialogBottomSheet.SelectionItem deleteOption;
    AbstractSelectionDialogBottomSheet.SelectionItem reportOption;
    AbstractSelectionDialogBottomSheet.SelectionItem inboxRepliesOption;
    AbstractSelectionDialogBottomSheet.SelectionItem tagOption;
    AbstractSelectionDialogBottomSheet.SelectionItem paintOption;
    AbstractSelectionDialogBottomSheet.SelectionItem selectTextOption;
    AbstractSelectionDialogBottomSheet.SelectionItem copyOption;
    AbstractSelectionDialogBottomSheet.SelectionItem restoreOption;
    AbstractSelectionDialogBottomSheet.SelectionItem translateOption;
    AbstractSelectionDialogBottomSheet.SelectionItem readAloudOption;

    /**
     * When true, onContentReady adds the Read aloud row; otherwise that row and its field are
     * absent.
     */
    private boolean showFull;

    /**
     * The keys "comment" and "show_full" must match those read in checkArguments; the comment
     * travels as a Serializable.
     */
    public static Bundle createArgs(Post comment, boolean showFull) {
        Bundle args = new Bundle();
        args.putSerializable("comment", comment);
        args.putBoolean("show_full", showFull);
        return args;
    }

    @Override
    public void onContentReady() {
        if (comment.isCommentFiltered()) {
            filteredOption = addItem(new SelectionItem(R.drawable.ic_filter_list_black_24dp, "View filtered comment"));
        }

        if (comment.hasAwards()) {
            awardsOption = addItem(new SelectionItem(R.drawable.outline_medal, "View awards"));
        }


        shareOption = addItem(new SelectionItem(R.drawable.outline_share_24, "Share"));

        browserOption = addItem(new SelectionItem(R.drawable.outline_open_in_browser_24, "Open in browser"));

        selectTextOption = addItem(new SelectionItem(R.drawable.outline_text_fields_24, "Select text"));

        copyOption = addItem(new SelectionItem(R.drawable.ic_content_copy_black_24dp, "Copy..."));

        reportOption = addItem(new SelectionItem(R.drawable.outline_report_24, "Report"));

        // The label is fixed when the sheet is built: it reads Remove tag if the author already
        // has a tag and Tag user otherwise. On tap, toggleTag flips whichever state is current.
        tagOption = addItem(new SelectionItem(R.drawable.format_text_variant_outline, UserTagManager.getInstance().hasTag(comment.getAuthor()) ? "Remove tag" : "Tag user"));

        // With the remote flag set, painting also needs a stored purchase token containing ".AO-"
        boolean isCommentPaintEnabled;
        // Three outcomes: not Ultra gives false whatever the flag says; Ultra with the purchase
        // check off gives true; Ultra with the check on depends on the token test below.
        if (UltraHelper.isUltra()) {
            if (RemoteConfigHelper.isPurchaseCheckEnabled()) {
                String token = AccountPreferences.getDefaultPreferences().getString(HashUtil.buildPurchaseTokenKey(), null);
                // A missing token (the null default) or an empty one fails isNotEmpty, so the
                // token is enabled only if it is non-empty and also contains the marker, ignoring
                // case.
                isCommentPaintEnabled = StringUtils.isNotEmpty(token) && StringUtils.containsIgnoreCase(token, ".AO-");
            } else {
                isCommentPaintEnabled = true;
            }
        } else {
            isCommentPaintEnabled = false;
        }
        if (isCommentPaintEnabled) {
            paintOption = addItem(new SelectionItem(R.drawable.format_paint, "Paint user"));
        }

        // Edit, delete and inbox replies are only for the user's own comments: the signed-in
        // username must equal the comment's author, ignoring case.
        if (StringUtils.equalsAnyIgnoreCase(AccountSingleton.getInstance().getUsername(), comment.getAuthor())) {
            editOption = addItem(new AbstractSelectionDialogBottomSheet.SelectionItem(R.drawable.outline_edit_24, "Edit"));

            deleteOption = addItem(new AbstractSelectionDialogBottomSheet.SelectionItem(R.drawable.outline_delete_24, "Delete"));

            // The label records the send-replies state at build time, as enabled or disabled.
            // Tapping the row opens InboxRepliesBottomSheet with the whole comment.
            inboxRepliesOption = addItem(new AbstractSelectionDialogBottomSheet.SelectionItem(R.drawable.markunread_mailbox_outline, "Inbox replies (" + (comment.isSendReplies() ? "enabled" : "disabled") + ")"));
        }

        // If the author is [removed] or [deleted], add restore option
        if (UltraHelper.isUltra() && StringUtils.equalsAnyIgnoreCase(comment.getAuthor(), "[removed]", "[deleted]") && RemoteConfigHelper.isUltraRestore()) {
            restoreOption = addItem(new AbstractSelectionDialogBottomSheet.SelectionItem(R.drawable.outline_restore_24, "Restore comment"));
        }

        if (showFull) {
            readAloudOption = addItem(new SelectionItem(R.drawable.text_to_speech, "Read aloud"));
        }

        // An exception while checking the host activity or the flags is logged and swallowed, so
        // the sheet still shows the rows added above.
        try {
            // Translate needs CommentsActivity because onItemSelected later reads the selected
            // post from that activity's comments fragment.
            if (getActivity() instanceof CommentsActivity &&
                    UltraHelper.isUltra() &&
                    RemoteConfigHelper.isUltraTranslate()) {
                translateOption = addItem(new AbstractSelectionDialogBottomSheet.SelectionItem(R.drawable.outline_translate_24, "Translate comment with Google"));
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public void checkArguments() {
        // Both values come from the Bundle built by createArgs; a missing show_full key reads as
        // false.
        comment = (Post) getArguments().getSerializable("comment");
        showFull = getArguments().getBoolean("show_full");
    }

    @Override
    public void onItemSelected(SelectionItem item) {
        // Checks run top to bottom and the first matching field wins. A field for a row that was
        // never added stays null, and by the equals contract it matches nothing.
        if (item.equals(awardsOption)) {
            // The awards sheet receives only the comment id, not the Post.
            BottomSheetLauncher.showWithPostId(CommentAwardsDialog.class, getParentFragmentManager(), comment.getId());
        } else if (item.equals(tagOption)) {
            UserTagManager.toggleTag(getActivity(), comment.getAuthor());
            Toasts.showToastText(getActivity(), item.toString());
        } else if (item.equals(filteredOption)) {
            ParentCommentFragment.newInstance(comment).show(getParentFragmentManager(), "ParentCommentFragment");
        } else if (item.equals(shareOption)) {
            // The comment's title is the share subject, and the URL built from the permalink is
            // the shared text.
            ContentHelper.shareTextWithSubject(getActivity(), comment.getTitle(), getPostUrl());
        } else if (item.equals(browserOption)) {
            LinkHandler.openInExternalApp(getActivity(), getPostUrl());
        } else if (item.equals(selectTextOption)) {
            // The raw body goes into a selectable TextView so the user can pick a substring to
            // copy.
            final View inflate = View.inflate(getActivity(), R.layout.dialog_copy, null);
            final TextView textView = (TextView) inflate.findViewById(R.id.select);
            textView.setText(comment.getBodyRaw());

            DialogThemes.createThemedBuilder(getContext())
                    .setTitle("Select text...")
                    .setView(inflate)
                    .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Start and end are ordered with min and max because a backwards
                            // selection puts start after end. For example, start 12 and end 5
                            // copies substring(5, 12), which is characters 5 to 11.
                            final int min = Math.min(textView.getSelectionStart(), textView.getSelectionEnd());
                            final int max = Math.max(textView.getSelectionStart(), textView.getSelectionEnd());

                            // Equal bounds mean nothing is selected, including the case where both
                            // are -1 because there is no selection, so nothing is copied.
                            if (min != max) {
                                String text = textView.getText().toString().substring(min, max);
                                ContentHelper.copyToClipboard(getContext(), text, false);
                                Toasts.showToastText(getContext(), "Text copied: " + text);
                            } else {
                                Toasts.showToastText(getContext(), "No text copied");
                            }
                        }
                    })
                    .create()
                    .show();
        } else if (item.equals(reportOption)) {
            // Report comment
            if (AccountSingleton.getInstance().isLoggedIn()) {
                BottomSheetLauncher.showWithPostId(ReportCommentDialog.class, getParentFragmentManager(), comment.getId());
            } else {
                // The Report row is added whether or not anyone is signed in, so signed-out users
                // get this error toast instead of the report dialog.
                Toasts.showToastResource(getActivity(), R.string.common_generic_error_logged_out);
            }
        } else if (item.equals(copyOption)) {
            // Copy opens a further sheet built from the whole comment rather than copying anything
            // directly.
            BottomSheetLauncher.show(CommentCopyDialog.class, getParentFragmentManager(), CommentCopyDialog.newInstance(comment));
        } else if (item.equals(editOption)) {
            try {
                // Any exception while creating or showing the edit dialog goes to both
                // CrashlyticsLogger and AppLog; the tap then just ends with the dismiss below.
                EditFragment.newCommentInstance(null, comment, comment).show(getParentFragmentManager(), "EditFragment");
            } catch (Exception e) {
                CrashlyticsLogger.logException(e);
                AppLog.logError(e);
            }
        } else if (item.equals(deleteOption)) {
            // Connectivity is checked only at tap time; an offline tap shows a toast and never
            // opens DeleteCommentDialog.
            if (ConnectionUtils.isOnline(getContext())) {
                BottomSheetLauncher.showWithPostId(DeleteCommentDialog.class, getParentFragmentManager(), comment.getId());
            } else {
                Toasts.showToastResource(getContext(), R.string.common_generic_error_offline);
            }
        } else if (item.equals(inboxRepliesOption)) {
            BottomSheetLauncher.showWithPost(InboxRepliesBottomSheet.class, getParentFragmentManager(), comment);
        } else if (item.equals(restoreOption)) {
            // The restore request is queued and the sheet closes at once, without waiting for a
            // result.
            RequestDispatcher.enqueue(new RestoreCommentRequest(comment));
        } else if (item.equals(paintOption)) {
            // This branch can only be reached when isCommentPaintEnabled held at build time; the
            // author name is the only input.
            UserPaintManager.getInstance().showRemovePaintDialog(getActivity(), comment.getAuthor());
        } else if (item.equals(translateOption)) {
            if (getActivity() instanceof CommentsActivity) {
                final CommentsActivity commentsActivity = (CommentsActivity) getActivity();
                // If there is no comments fragment, the tap does nothing beyond the final dismiss.
                if (commentsActivity.getCommentsFragment() != null) {
                    final Post post = commentsActivity.getCommentsFragment().getPresenter().getSelectedPost();
                    // The NSFW check reads the post selected in the presenter, not the comment, so
                    // translate is blocked for every comment under an over-18 post.
                    if (!post.isOver18()) {
                        BottomSheetLauncher.show(TranslatePostSheet.class, getParentFragmentManager(), TranslatePostSheet.newInstance(comment, null));
                    } else {
                        Toasts.showToast("Translate is not available on NSFW posts");
                    }
                }
            }
        } else if (item.equals(readAloudOption)) {
            // Read aloud only posts a PostCursorParser event carrying the comment; a subscriber on
            // the bus acts on it.
            Bus.getInstance().post(new PostCursorParser(comment));
        }
        // Dismiss runs after every branch, including taps that only showed a toast or matched no
        // row.
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public String getTitle() {
        return "Comment options ";
    }

    /**
     * Share and open-in-browser both use this URL: the fixed host followed by the value from
     * getPermalink.
     */
    private String getPostUrl() {
        return "https://www.reddit.com" + comment.getPermalink();
    }
}
