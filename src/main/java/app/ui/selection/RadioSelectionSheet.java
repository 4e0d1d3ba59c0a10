package app.ui.selection;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractRadioSelectionDialogBottomSheet;

/**
 * Has the same title, description and dismiss members as TitledItem, plus refresh and a radio
 * listener.
 */
public interface RadioSelectionSheet {
    void refresh();

    void setListener(AbstractRadioSelectionDialogBottomSheet.RadioItem listener);

    String getTitle();

    String getDescription();

    void dismiss();
}
