/*
 * Presents a ListPreference as a bottom sheet of radio items with no buttons. newInstance stores
 * the preference key. checkArguments finds the preference through the target fragment and copies
 * its title, entries, values and current index into fields, which onContentReady turns into items.
 * Tapping an item checks it alone, offers its value to the preference's change listener, stores it
 * if accepted, and dismisses.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractRadioSelectionDialogBottomSheet;

public class RadioPreferenceDialog extends AbstractRadioSelectionDialogBottomSheet {
    protected ListPreference listPreference;
    protected CharSequence title;
    protected int selectedIndex;
    protected CharSequence[] entries;
    protected CharSequence[] entryValues;
    private String key;
    protected DialogPreference.TargetFragment dialogPreference;

    /**
     * The parameter is stored as the preference key, not as display text; the shown title comes
     * from the preference itself.
     */
    public static RadioPreferenceDialog newInstance(String title) {
        RadioPreferenceDialog fragment = new RadioPreferenceDialog();
        Bundle b = new Bundle(1);
        b.putString("key", title);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public String getTitle() {
        return title.toString();
    }

    @Override
    public void onNeutralClick() {
    }

    @Override
    public String getNegativeText() {
        return null;
    }

    @Override
    public String getNeutralText() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onContentReady() {
        // The button row is hidden and the neutral and negative texts are null, so tapping an item
        // is the only way to pick a value.
        getView().findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_buttons).setVisibility(View.GONE);
        getView().findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_items).setPadding(0, 0, 0, 0);

        for (int i = 0; i < entries.length; i++) {
            // Only the entry at selectedIndex starts checked. If the stored value matches no
            // entry, findIndexOfValue returns -1 and no item is checked.
            addItem(new AbstractRadioSelectionDialogBottomSheet.RadioItem(entries[i].toString(), i == selectedIndex));
        }
    }

    @Override
    public void onItemSelected(RadioItem radioItem) {
        for (RadioItem radioItem1 : getItems()) {
            radioItem1.setChecked(false);
        }

        radioItem.setChecked(true);

        refreshList();

        // The item's position lines up with entryValues because items were added in the same order
        // as entries.
        selectedIndex = indexOfItem(radioItem);

        String selectedValue = entryValues[selectedIndex].toString();
        // When the change listener returns false, the stored value stays as it was, but the dialog
        // still dismisses.
        if (listPreference.callChangeListener(selectedValue)) {
            listPreference.setValue(selectedValue);
        }

        dismiss();
    }

    @Override
    public void checkArguments() {
        key = getArguments().getString("key");
        // The target fragment must implement DialogPreference.TargetFragment and hold a
        // ListPreference under key, or the casts throw.
        dialogPreference = (DialogPreference.TargetFragment) getTargetFragment();

        listPreference = (ListPreference) dialogPreference.findPreference(key);
        title = listPreference.getTitle();
        selectedIndex = listPreference.findIndexOfValue(listPreference.getValue());
        entries = listPreference.getEntries();
        entryValues = listPreference.getEntryValues();
    }
}
