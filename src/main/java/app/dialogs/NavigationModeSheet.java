/*
 * Offers comment navigation modes with their match counts and reports the chosen mode as an
 * IntHolder on the event bus. createArgs stores the navigator and an author list under keys that
 * checkArguments reads back. onContentReady asks the navigator for counts and icons, and
 * onItemSelected maps each stored row back to its number before dismissing.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import java.util.ArrayList;

import app.comments.navigation.CommentNavigator;
import app.model.IntHolder;
import bottomsheet.BottomSheetLauncher;
import app.eventbus.Bus;

/**
 * Picks a comment navigation mode. The same integer selects the icon, the count and the IntHolder
 * posted on tap, so each row's number must match between onContentReady and onItemSelected.
 */
public class NavigationModeSheet extends AbstractSelectionDialogBottomSheet {

    AbstractSelectionDialogBottomSheet.SelectionItem threadsOption;
    AbstractSelectionDialogBottomSheet.SelectionItem opOption;
    AbstractSelectionDialogBottomSheet.SelectionItem meOption;
    AbstractSelectionDialogBottomSheet.SelectionItem linksOption;
    AbstractSelectionDialogBottomSheet.SelectionItem imagesOption;
    AbstractSelectionDialogBottomSheet.SelectionItem videosOption;
    AbstractSelectionDialogBottomSheet.SelectionItem newCommentsOption;
    AbstractSelectionDialogBottomSheet.SelectionItem manageAuthorsOption;
    AbstractSelectionDialogBottomSheet.SelectionItem clearAuthorsOption;

    /**
     * Supplies the per-mode counts shown in the labels; the static iconForMode supplies the icons.
     */
    CommentNavigator navigation;
    /**
     * Only passed on to SearchUserDialog; nothing else in this sheet reads it.
     */
    ArrayList<String> authors;

    public static Bundle createArgs(CommentNavigator navigation, ArrayList<String> authors) {
        Bundle args = new Bundle();
        args.putSerializable("navigation", navigation);
        args.putSerializable("authors", authors);
        return args;
    }

    @Override
    public void onContentReady() {
        // Threads (mode 7) is always listed, even when its count is zero, as in "Threads (0)".
        threadsOption = addItem(new SelectionItem(CommentNavigator.iconForMode(7), "Threads (" + navigation.getIndexCount(7) + ")"));
        // Every other mode is added only when its count is above zero, so a thread with no links
        // has no Links row and linksOption stays null.
        if (navigation.getIndexCount(0) > 0)
            opOption = addItem(new SelectionItem(CommentNavigator.iconForMode(0), "OP (" + navigation.getIndexCount(0) + ")"));
        if (navigation.getIndexCount(1) > 0)
            meOption = addItem(new SelectionItem(CommentNavigator.iconForMode(1), "Me (" + navigation.getIndexCount(1) + ")"));
        if (navigation.getIndexCount(4) > 0)
            linksOption = addItem(new SelectionItem(CommentNavigator.iconForMode(4), "Links (" + navigation.getIndexCount(4) + ")"));
        if (navigation.getIndexCount(5) > 0)
            imagesOption = addItem(new SelectionItem(CommentNavigator.iconForMode(5), "Images (" + navigation.getIndexCount(5) + ")"));
        if (navigation.getIndexCount(6) > 0)
            videosOption = addItem(new SelectionItem(CommentNavigator.iconForMode(6), "Videos (" + navigation.getIndexCount(6) + ")"));
        // New comments uses mode 8, and onItemSelected must post the same 8 for this row.
        if (navigation.getIndexCount(8) > 0)
            newCommentsOption = addItem(new SelectionItem(CommentNavigator.iconForMode(8), "New comments (" + navigation.getIndexCount(8) + ")"));
    }

    @Override
    public void checkArguments() {
        navigation = (CommentNavigator) getArguments().getSerializable("navigation");
        // The author list comes back through an unchecked cast from the Serializable that
        // createArgs stored.
        authors = (ArrayList<String>) getArguments().getSerializable("authors");
    }

    @Override
    public void onItemSelected(SelectionItem item) {
        // Each mode branch posts an IntHolder with the number used for that row's icon and count;
        // for example, tapping "Images (3)" posts 5.
        if (item.equals(threadsOption)) {
            Bus.getInstance().post(new IntHolder(7));
        } else if (item.equals(opOption)) {
            Bus.getInstance().post(new IntHolder(0));
        } else if (item.equals(meOption)) {
            Bus.getInstance().post(new IntHolder(1));
        } else if (item.equals(linksOption)) {
            Bus.getInstance().post(new IntHolder(4));
        } else if (item.equals(imagesOption)) {
            Bus.getInstance().post(new IntHolder(5));
        } else if (item.equals(videosOption)) {
            Bus.getInstance().post(new IntHolder(6));
        } else if (item.equals(newCommentsOption)) {
            Bus.getInstance().post(new IntHolder(8));
        } else if (item.equals(manageAuthorsOption)) {
            // The author rows open further sheets instead of posting a mode.
            BottomSheetLauncher.show(SearchUserDialog.class, getParentFragmentManager(), SearchUserDialog.newInstance(authors));
        } else if (item.equals(clearAuthorsOption)) {
            BottomSheetLauncher.showDefault(SearchKeywordsDialog.class, getParentFragmentManager());
        }
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public String getTitle() {
        return "Navigation mode";
    }

}
