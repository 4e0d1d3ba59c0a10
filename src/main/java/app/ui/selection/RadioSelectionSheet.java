package app.ui.selection;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractRadioSelectionDialogBottomSheet;

/**
 * Has the same title, description and dismiss members as TitledItem, plus refresh and
 * onItemSelected.
 */
public interface RadioSelectionSheet {
    void refresh();

    void onItemSelected(AbstractRadioSelectionDialogBottomSheet.RadioItem item);

    String getTitle();

    String getDescription();

    void dismiss();
}
