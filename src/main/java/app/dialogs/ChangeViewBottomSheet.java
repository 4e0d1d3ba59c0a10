/*
 * Shows a radio list of post view modes with the current one checked. On selection it checks only
 * the clicked item, posts that item's mode number as a PositionHolder on the event bus and closes
 * the sheet. UiModeSingleton's mode supplies the initial checks, so the shown state reflects the
 * mode at the time the sheet opens.
 */
package app.dialogs;

import android.content.Intent;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractRadioSelectionDialogBottomSheet;

import app.model.PositionHolder;
import app.eventbus.Bus;

/**
 * Radio list of post view modes. The number posted for each item must match the number onContentReady
 * compares against, or the wrong item shows as checked.
 */
public class ChangeViewBottomSheet extends AbstractRadioSelectionDialogBottomSheet {

    /**
     * These fields keep the built items so onItemSelected can identify the clicked one with
     * equals.
     */
    RadioItem swipeOption, listOption, compactOption, smallerCardsOption, smallCardsOption, cardsOption, slidesOption;

    @Override
    public void onContentReady() {
        // swipeOption is built and matched in onItemSelected, but only the items passed to
        // addItem appear in the list.
        swipeOption = new RadioItem("Swipe", UiModeSingleton.getInstance().getMode() == 8);
        // Listed items map to modes as follows: List 0, Compact 1, Smaller cards 2, Small cards 3,
        // Cards 4, Slides 5. A mode outside these, such as 8, leaves no listed item checked.
        listOption = new RadioItem("List", UiModeSingleton.getInstance().getMode() == 0);
        compactOption = new RadioItem("Compact", UiModeSingleton.getInstance().getMode() == 1);
        smallerCardsOption = new RadioItem("Smaller cards", UiModeSingleton.getInstance().getMode() == 2);
        smallCardsOption = new RadioItem("Small cards", UiModeSingleton.getInstance().getMode() == 3);
        cardsOption = new RadioItem("Cards", UiModeSingleton.getInstance().getMode() == 4);
        slidesOption = new RadioItem("Slides", UiModeSingleton.getInstance().getMode() == 5);

        addItem(listOption);
        addItem(compactOption);
        addItem(smallerCardsOption);
        addItem(smallCardsOption);
        addItem(cardsOption);
        addItem(slidesOption);
    }

    @Override
    public void dismiss() {
        Intent intent = new Intent(getActivity(), PreferencesActivity.class);
        intent.putExtra("mode", RedditApplication.getIntegerResource(R.integer.POST_VIEW_OPTIONS));
        startActivity(intent);
        dismissSheet();
    }

    @Override
    public void onItemSelected(RadioItem radioItem) {
        // Unselect all
        for (RadioItem item : getItems()) {
            item.setChecked(false);
        }

        // Select the one we clicked
        radioItem.setChecked(true);
        refreshList();

        // Post the action
        if (radioItem.equals(swipeOption)) {
            Bus.getInstance().post(new PositionHolder(8));
        } else if (radioItem.equals(listOption)) {
            Bus.getInstance().post(new PositionHolder(0));
        } else if (radioItem.equals(compactOption)) {
            Bus.getInstance().post(new PositionHolder(1));
        } else if (radioItem.equals(smallerCardsOption)) {
            Bus.getInstance().post(new PositionHolder(2));
        } else if (radioItem.equals(smallCardsOption)) {
            Bus.getInstance().post(new PositionHolder(3));
        } else if (radioItem.equals(cardsOption)) {
            Bus.getInstance().post(new PositionHolder(4));
        } else if (radioItem.equals(slidesOption)) {
            Bus.getInstance().post(new PositionHolder(5));
        }

        // dismissSheet is called rather than dismiss, so picking a mode closes the sheet without
        // opening the preferences screen.
        dismissSheet();
    }

    @Override
    public String getNegativeText() {
        return "Cancel";
    }

    @Override
    public void refresh() {
        dismissSheet();
    }

    @Override
    public String getDescription() {
        return "Customize view";
    }

    @Override
    public String getTitle() {
        return "Change view";
    }
}
