/*
 * Bottom-sheet radio list that lets the user pick a relative text size for the preference key
 * passed in the arguments. checkArguments fills the fields the other methods read: the key, the
 * target preference fragment, the name and value resource arrays, and the index of the stored
 * value. onContentReady renders each size name at its own pixel size. onItemSelected saves the
 * picked value, reloads typefaces, refreshes the preview preference if one is present, and closes
 * the sheet.
 */
package app.settings.typeface;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import androidx.preference.DialogPreference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractRadioSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.preferences.custom.ViewTypePreviewPreference;

import org.apache.commons.lang3.StringUtils;

import app.content.ContentHelper;
import app.util.DensityUtils;

public class FontSizeDialog extends AbstractRadioSelectionDialogBottomSheet {
    protected DialogPreference.TargetFragment preference;
    protected String[] sizeNames;
    /**
     * Paired with sizeNames by index: the value at index i is what gets saved when the name at
     * index i is picked.
     */
    protected String[] sizeValues;
    /**
     * Index of the current choice in both arrays. It stays at -1 until checkArguments finds the
     * stored value.
     */
    protected int selectedIndex = -1;
    private String prefKey;

    /**
     * Maps a display name, ignoring case, to a pixel size. Each name uses a text-size helper
     * scaled by the current fontSize setting, except Header, which uses a fixed size. Any other
     * name throws, so every entry of the size names array must be one of these six.
     */
    private static int fontSizeFor(String size) {
        if (StringUtils.equalsIgnoreCase("Regular", size)) {
            return DensityUtils.dpToPx(ContentHelper.getBaseTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        } else if (StringUtils.equalsIgnoreCase("Medium", size)) {
            return DensityUtils.dpToPx(ContentHelper.getSmallTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        } else if (StringUtils.equalsIgnoreCase("Large", size)) {
            return DensityUtils.dpToPx(ContentHelper.getMediumTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        } else if (StringUtils.equalsIgnoreCase("Extra large", size)) {
            return DensityUtils.dpToPx(ContentHelper.getMediumLargeTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        } else if (StringUtils.equalsIgnoreCase("Huge", size)) {
            return DensityUtils.dpToPx(ContentHelper.getHugeTextSize(SettingsSingleton.getCurrentSettings().fontSize));
        } else if (StringUtils.equalsIgnoreCase("Header", size)) {
            return DensityUtils.dpToPx(ContentHelper.getFixedTextSize());
        } else {
            throw new RuntimeException("Unsupported size");
        }
    }

    /**
     * The span covers the whole string, so the entire item label is drawn at size pixels.
     */
    private static SpannableString spanWithSize(String spanString, int size) {
        SpannableString spannableString = new SpannableString(spanString);
        spannableString.setSpan(new AbsoluteSizeSpan(size), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Stores the preference key in the fragment arguments so it survives fragment re-creation;
     * checkArguments reads it back.
     */
    public static FontSizeDialog newInstance(String key) {

        FontSizeDialog fragment = new FontSizeDialog();
        Bundle args = new Bundle(1);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onContentReady() {
        // Hides the sheet's button row and removes the item padding, since a pick is applied as
        // soon as it is tapped.
        getView().findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_buttons).setVisibility(View.GONE);
        getView().findViewById(R.id.abstract_radio_selection_dialog_bottom_sheet_items).setPadding(0, 0, 0, 0);

        for (int i = 0; i < sizeNames.length; i++) {
            String s = sizeNames[i];

            SpannableString spannableString = spanWithSize(s, fontSizeFor(s));
            // Only the item whose index equals selectedIndex from checkArguments starts checked.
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

        // The tapped item's position doubles as the index into sizeValues, which relies on the
        // items having been added in sizeNames order.
        selectedIndex = indexOfItem(radioItem);
        final String newValue = sizeValues[selectedIndex];

        // Saved as a string even though the current value is read back with getIntField. Values
        // must therefore be integer strings for checkArguments to match them next time.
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
        sizeNames = getActivity().getResources().getStringArray(R.array.typeface_sizes);
        sizeValues = getActivity().getResources().getStringArray(R.array.typeface_sizes_values);

        // The stored int is compared as its decimal string, ignoring case; for example, a stored 2
        // becomes "2" and matches a "2" entry. If several entries match, the last one wins.
        String selectedValue = Integer.toString(SettingsSingleton.getInstance().getIntField(prefKey));

        for (int i = 0; i < sizeValues.length; i++) {
            if (sizeValues[i].equalsIgnoreCase(selectedValue)) {
                selectedIndex = i;
            }
        }

        // A stored value that matches no entry in the values array makes opening the dialog fail.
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
