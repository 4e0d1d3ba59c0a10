/*
 * Bottom-sheet radio list for choosing a typeface for the preference key in its arguments, with
 * each name drawn in its own typeface. checkArguments fills the name and value arrays from
 * resources and finds the index of the stored value. onContentReady builds the items from those
 * arrays. onItemSelected saves the picked value, reloads typefaces, updates the preview preference
 * if one is present, and closes the sheet.
 */
package app.settings.typeface;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import androidx.preference.DialogPreference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractRadioSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.preferences.custom.ViewTypePreviewPreference;
import com.jalvavik.reddit_sync.ui.util.spans.CustomTypefaceSpan;

import app.util.TypefaceManager;

public class TypefaceDialog extends AbstractRadioSelectionDialogBottomSheet {
    protected DialogPreference.TargetFragment preference;
    protected String[] typefaceNames;
    /**
     * Paired with typefaceNames by index; each entry is an integer id in string form.
     */
    protected String[] typefaceValues;
    /**
     * Index of the current choice. It stays at -1 until checkArguments finds the stored value.
     */
    protected int selectedIndex = -1;
    private String prefKey;

    private static SpannableString spanWithTypeface(String spanString, Typeface typeface) {
        SpannableString spannableString = new SpannableString(spanString);
        // The span covers the whole label, so the entire name renders in the given typeface.
        spannableString.setSpan(new CustomTypefaceSpan(null, typeface), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    public static TypefaceDialog newInstance(String key) {

        TypefaceDialog fragment = new TypefaceDialog();
        Bundle args = new Bundle(1);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onContentReady() {
        getView().findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_buttons).setVisibility(View.GONE);
        getView().findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_items).setPadding(0, 0, 0, 0);

        for (int i = 0; i < typefaceNames.length; i++) {
            String s = typefaceNames[i];

            // Each value string is parsed as an int typeface id, so a non-numeric entry in the
            // values array throws here. Names and values are paired by index.
            SpannableString spannableString = spanWithTypeface(s, TypefaceManager.getTypeface(Integer.parseInt(typefaceValues[i])));
            boolean isChecked = i == selectedIndex;

            addItem(new RadioItem(spannableString, isChecked));
        }
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getTitle() {
        return "Select typeface";
    }

    @Override
    public String getNegativeText() {
        return null;
    }

    @Override
    public void onItemSelected(RadioItem radioItem) {
        // Unchecks every item before checking the tapped one, so at most one stays selected.
        for (RadioItem item : getItems()) {
            item.setChecked(false);
        }

        radioItem.setChecked(true);
        refreshList();

        // The tapped item's position is used as the index into typefaceValues, which relies on the
        // items having been added in array order.
        selectedIndex = indexOfItem(radioItem);
        final String newValue = typefaceValues[selectedIndex];

        // Saved as a string but read back with getIntField, so each value must be an integer
        // string to match on the next open.
        SettingsSingleton.getInstance().saveString(prefKey, newValue);
        SettingsSingleton.loadTypefaces();

        // The preview is refreshed only when the target fragment holds a ViewTypePreviewPreference
        // under that tag.
        if (preference.findPreference(ViewTypePreviewPreference.TAG) instanceof ViewTypePreviewPreference) {
            ((ViewTypePreviewPreference) preference.findPreference(ViewTypePreviewPreference.TAG)).updatePreview();
        }

        dismissSheet();
    }

    @Override
    public void checkArguments() {
        prefKey = getArguments().getString("key");

        preference = (DialogPreference.TargetFragment) getTargetFragment();
        typefaceNames = getActivity().getResources().getStringArray(R.array.typeface);
        typefaceValues = getActivity().getResources().getStringArray(R.array.typeface_values);

        // The stored int is compared as its decimal string; if several entries match, the last one
        // wins, and no match throws below.
        String selectedValue = Integer.toString(SettingsSingleton.getInstance().getIntField(prefKey));

        for (int i = 0; i < typefaceValues.length; i++) {
            if (typefaceValues[i].equalsIgnoreCase(selectedValue)) {
                selectedIndex = i;
            }
        }

        if (selectedIndex == -1) {
            throw new RuntimeException("Could not find selected value");
        }
    }

    @Override
    public void refresh() {

    }

    /**
     * The empty override means calling dismiss does not close this sheet; onItemSelected closes it
     * with dismissSheet instead.
     */
    @Override
    public void dismiss() {
    }
}
