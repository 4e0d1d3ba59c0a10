/*
 * Lets the user pick the kind of new post and starts SubmitActivity with that kind and the sheet's
 * subreddit. showOnce decides whether a subreddit is attached at all, and onItemSelected maps
 * Text, Link and Photo to 0, 1 and 2, in that order.
 */
package app.dialogs;

import android.content.Context;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.SubmitActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import bottomsheet.BottomSheetLauncher;
import app.util.ActivityUtils;

import org.apache.commons.lang3.StringUtils;

public class SubmitTypeDialog extends AbstractSelectionDialogBottomSheet {
    SelectionItem textOption;
    SelectionItem linkOption;
    SelectionItem photoOption;

    public static void showOnce(final Context context) {
        // When the current screen gives a null or empty subreddit, the default launch is taken and
        // no subreddit is attached here.
        final String subreddit = ActivityUtils.getCurrentSubreddit(context);
        if (StringUtils.isNotEmpty(subreddit)) {
            // Otherwise the sheet opens with that subreddit, which onItemSelected reads back
            // through getSubreddit().
            BottomSheetLauncher.showWithSubreddit(SubmitTypeDialog.class, ActivityUtils.getFragmentManager(context), subreddit);
        } else {
            BottomSheetLauncher.showDefault(SubmitTypeDialog.class, ActivityUtils.getFragmentManager(context));
        }
    }

    @Override
    public void onContentReady() {
        // The items are kept in fields because onItemSelected matches the chosen option against them.
        textOption = new SelectionItem(R.drawable.outline_post_add_24, "Text");
        linkOption = new SelectionItem(R.drawable.outline_link_24, "Link");
        photoOption = new SelectionItem(R.drawable.outline_add_photo_alternate_24, "Photo");

        addItem(textOption);
        addItem(linkOption);
        addItem(photoOption);
    }

    @Override
    public void onItemSelected(SelectionItem option) {
        // Options are matched with equals against the stored items. An option that matches none of
        // them still dismisses the sheet without starting anything.
        if (option.equals(textOption)) {
            SubmitActivity.start(getActivity(), 0, getSubreddit());
        } else if (option.equals(linkOption)) {
            SubmitActivity.start(getActivity(), 1, getSubreddit());
        } else if (option.equals(photoOption)) {
            SubmitActivity.start(getActivity(), 2, getSubreddit());
        }
        dismiss();
    }

    @Override
    public String getTitle() {
        return "Submit new post";
    }
}
