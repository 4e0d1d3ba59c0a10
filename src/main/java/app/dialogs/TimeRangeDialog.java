/*
 * Second step of a sort choice. It shows time ranges for the sort named in access and posts that
 * sort with a "t=" range on the event Bus, or reopens SubredditSortDialog through the "..." item.
 * The range that matches current_sort is marked selected.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import bottomsheet.BottomSheetLauncher;
import app.model.StringPair;

import app.eventbus.Bus;

import org.apache.commons.lang3.StringUtils;

public class TimeRangeDialog extends AbstractSelectionDialogBottomSheet {
    String currentSort;
    String access;
    String currentAccess;

    /**
     * Values are stored as Serializable, and checkArguments reads them with getString, which
     * returns them because they are String instances.
     */
    public static Bundle createArguments(String subreddit, String access, String currentAccess, String currentSort) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BottomSheetLauncher.subredditKey(), subreddit);
        bundle.putSerializable("access", access);
        bundle.putSerializable("current_access", currentAccess);
        bundle.putSerializable("current_sort", currentSort);
        return bundle;
    }

    @Override
    public void onContentReady() {
        // "..." goes back to SubredditSortDialog. onItemSelected matches it by label, so no other
        // item may use the same text.
        addItem(new SelectionItem(0, "..."));
        // A range is marked selected when current_sort equals its "t=" form ignoring case; for
        // example, "t=week" marks Week, and a null sort marks none.
        addItem(new SelectionItem(0, "Hour", StringUtils.equalsIgnoreCase("t=hour", currentSort)));
        addItem(new SelectionItem(0, "Day", StringUtils.equalsIgnoreCase("t=day", currentSort)));
        addItem(new SelectionItem(0, "Week", StringUtils.equalsIgnoreCase("t=week", currentSort)));
        addItem(new SelectionItem(0, "Month", StringUtils.equalsIgnoreCase("t=month", currentSort)));
        addItem(new SelectionItem(0, "Year", StringUtils.equalsIgnoreCase("t=year", currentSort)));
        addItem(new SelectionItem(0, "All", StringUtils.equalsIgnoreCase("t=all", currentSort)));
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        access = this.getArguments().getString("access");
        currentAccess = this.getArguments().getString("current_access");
        currentSort = this.getArguments().getString("current_sort");
    }

    @Override
    public boolean isTopSheet() {
        return overlapsToolbar;
    }

    @Override
    public String getTitle() {
        // The title is the sort chosen in the first sheet, such as Top.
        return access;
    }

    @Override
    public void onItemSelected(SelectionItem option) {
        if (option.getText().equals("...")) {
            // Only the subreddit is passed back; the access and sort this sheet received are not.
            BottomSheetLauncher.showWithSubreddit(SubredditSortDialog.class, getParentFragmentManager(), getSubreddit());
            dismiss();
        } else {
            // Example: with access Top and the Week item chosen, this posts ("Top", "t=Week"),
            // using the item label as it is written.
            Bus.getInstance().post(new StringPair(access, "t=" + option.text));
            dismiss();
        }
    }
}
