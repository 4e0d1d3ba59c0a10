package app.dialogs;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.ui.common.Toasts;
import app.util.RemoteConfigHelper;

import org.json.JSONArray;

public class PatreonBackersDialog extends AbstractSelectionDialogBottomSheet {
    @Override
    public String getTitle() {
        return "Patreon backers";
    }

    @Override
    public void onContentReady() {
        // Any failure while parsing the remote backers string ends in dismiss(). Entries added before
        // the failure stay added. An empty array yields an empty list.
        try {
            JSONArray backers = new JSONArray(RemoteConfigHelper.getBackers());

            for (int i = 0; i < backers.length(); i++) {
                addItem(new SelectionItem(R.drawable.patreon, backers.getString(i)));
            }
        } catch (Exception e) {
            dismiss();
        }
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        Toasts.showToastText(getActivity(), selectionItem.toString());
        dismiss();
    }
}
