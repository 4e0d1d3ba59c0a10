/*
 * Bottom-sheet menu with two entries that sends the user to either the typeface dialog or the font
 * size dialog. The two preference keys arrive through the arguments. Picking an entry opens the
 * matching dialog, passes on this sheet's target fragment so the child can update the same preview
 * preference, and then calls dismiss.
 */
package app.settings.typeface;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

public class TextStyleDialog extends AbstractSelectionDialogBottomSheet {
    AbstractSelectionDialogBottomSheet.SelectionItem typefaceItem;
    AbstractSelectionDialogBottomSheet.SelectionItem sizeItem;
    private String typefaceKey;
    private String sizeKey;

    public static TextStyleDialog newInstance(String typefacePreference, String sizePreference) {

        TextStyleDialog fragment = new TextStyleDialog();
        Bundle args = new Bundle(1);
        args.putString("typeface_key", typefacePreference);
        args.putString("size_key", sizePreference);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onContentReady() {
        // The returned items are kept so that onItemSelected can tell which entry was tapped by
        // comparing against them.
        typefaceItem = addItem(new SelectionItem(R.drawable.outline_format_size_24, "Typeface"));
        sizeItem = addItem(new SelectionItem(R.drawable.outline_height_24, "Relative size"));
    }

    @Override
    public String getTitle() {
        return "Select property";
    }

    @Override
    public void checkArguments() {
        typefaceKey = getArguments().getString("typeface_key");
        sizeKey = getArguments().getString("size_key");
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        if (selectionItem.equals(typefaceItem)) {
            TypefaceDialog typefaceDialog = TypefaceDialog.newInstance(typefaceKey);
            // Passing on the target fragment is required because the child casts it to a
            // preference target fragment in its checkArguments and uses it to refresh the preview.
            typefaceDialog.setTargetFragment(getTargetFragment(), 0);
            typefaceDialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        } else if (selectionItem.equals(sizeItem)) {
            FontSizeDialog fontSizeDialog = FontSizeDialog.newInstance(sizeKey);
            fontSizeDialog.setTargetFragment(getTargetFragment(), 0);
            fontSizeDialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
        }

        // Runs whichever entry was tapped, even if it matched neither item.
        dismiss();
    }
}
