/*
 * Shows a menu of actions for one subreddit. onContentReady adds seven rows and keeps each one in
 * a field. onItemSelected compares the tapped row against those fields and opens the matching
 * sheet, share chooser, message editor or sort dialog, then always closes this sheet. The sort
 * branch builds themed alert dialogs that stay open after this sheet closes, and they write or
 * remove a per-subreddit sort override in SubredditSortStore.
 */
package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.SubredditRulesBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair.UserPickFlairRadioSelectionDialogBottomSheet;

import app.content.ContentHelper;
import app.prefcache.SubredditSortStore;
import app.ui.common.DialogThemes;
import app.ui.common.Toasts;
import bottomsheet.BottomSheetLauncher;

public class SubredditOptionsDialog extends AbstractSelectionDialogBottomSheet {
    /**
     * These fields are set in onContentReady and compared in onItemSelected, so they are null
     * until onContentReady has run.
     */
    SelectionItem rulesItem;
    SelectionItem shareItem;
    SelectionItem messageModsItem;
    SelectionItem viewModsItem;
    SelectionItem flairItem;
    SelectionItem addToMultiItem;
    SelectionItem updateSortItem;

    @Override
    public void onContentReady() {
        // Each field keeps what addItem returns, which is what onItemSelected compares against.
        // The order of these calls sets the row order.
        rulesItem = addItem(new SelectionItem(R.drawable.outline_rule_24, "Rules"));
        shareItem = addItem(new SelectionItem(R.drawable.outline_share_24, "Share"));
        messageModsItem = addItem(new SelectionItem(R.drawable.outline_email_24, "Message mods"));
        viewModsItem = addItem(new SelectionItem(R.drawable.outline_shield, "View mods"));
        flairItem = addItem(new SelectionItem(R.drawable.outline_label_24, "Flair"));
        addToMultiItem = addItem(new SelectionItem(R.drawable.ic_add_circle_outline_white_24dp, "Add to multi"));
        updateSortItem = addItem(new SelectionItem(R.drawable.outline_sort_24, "Update sort"));
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // Items are matched by equals against the stored fields. An item that no branch matches
        // still reaches dismiss() below.
        if (this.rulesItem.equals(selectionItem)) {
            BottomSheetLauncher.showWithSubreddit(SubredditRulesBottomSheetFragment.class, getParentFragmentManager(), getSubreddit());
        } else if (this.shareItem.equals(selectionItem)) {
            // The subject is "/r/" plus the name, and the shared text is the subreddit URL.
            ContentHelper.shareTextWithSubject(getActivity(), "/r/" + getSubreddit(), "https://reddit.com/r/" + getSubreddit());
        } else if (this.messageModsItem.equals(selectionItem)) {
            // Login is checked before the editor opens. A logged-out user gets a toast, and the
            // sheet still closes below.
            if (AccountSingleton.getInstance().isLoggedIn()) {
                // The message recipient is "/r/" followed by the subreddit name.
                EditFragment.newMessageToUser("/r/" + getSubreddit()).show(getParentFragmentManager(), "EditFragment");
            } else {
                Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            }
        } else if (this.viewModsItem.equals(selectionItem)) {
            BottomSheetLauncher.showWithSubreddit(SubModsDialog.class, getParentFragmentManager(), getSubreddit());
        } else if (this.flairItem.equals(selectionItem)) {
            BottomSheetLauncher.showWithSubreddit(UserPickFlairRadioSelectionDialogBottomSheet.class, getParentFragmentManager(), getSubreddit());
        } else if (this.addToMultiItem.equals(selectionItem)) {
            BottomSheetLauncher.showWithSubreddit(AddToMultiredditDialog.class, getParentFragmentManager(), getSubreddit());
        } else if (this.updateSortItem.equals(selectionItem)) {
            // Held in a local because the nested dialogs' click handlers run after dismiss() below and
            // still need this activity.
            Activity activity = this.getActivity();

            DialogThemes.createThemedBuilder(activity)
                    .setTitle("Update subreddit sort")
                    .setPositiveButton("Override sort", new DialogInterface.OnClickListener() {

                        // The label and value arrays are parallel, so picking label i stores
                        // sortsValues[i] for this subreddit.
                        private void onSortSelected(final String[] sorts, DialogInterface dialogInterface, int which) {
                            SubredditSortStore.setSort(getSubreddit(), sorts[which]);
                            Toasts.showToast("Sort updated");
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Resources resources = activity.getResources();
                            // The same case-insensitive "frontpage" test picks both arrays, so
                            // "Frontpage" gets the frontpage labels and their matching values.
                            final String[] sorts = resources.getStringArray(getSubreddit().equalsIgnoreCase("frontpage") ? R.array.post_sort_frontpage : R.array.post_sort);
                            final String[] sortsValues = resources.getStringArray(getSubreddit().equalsIgnoreCase("frontpage") ? R.array.post_sort_frontpage_values : R.array.post_sort_values);
                            // The nested dialog is built on the captured activity because this
                            // sheet has already been dismissed by the time the button is tapped.
                            DialogThemes.createThemedBuilder(activity)
                                    .setTitle("Update sort")
                                    .setItems(sorts, (dialog2, which2) -> onSortSelected(sortsValues, dialog2, which2))
                                    .show();
                        }
                    })
                    .setNegativeButton("Cancel", null)
                    .setNeutralButton("Reset", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reset removes this subreddit's override without showing a toast.
                            SubredditSortStore.removeSort(getSubreddit());
                        }
                    })
                    .create()
                    .show();
        }

        // Runs after every branch. The sort dialog stays open because it is a separate dialog.
        dismiss();
    }

    @Override
    public String getTitle() {
        return "Subreddit options";
    }
}
