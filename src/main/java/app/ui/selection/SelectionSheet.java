/*
 * Receives the item picked from a selection sheet and supplies the sheet's title.
 */
package app.ui.selection;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

public interface SelectionSheet {
    void onItemSelected(AbstractSelectionDialogBottomSheet.SelectionItem item);

    String getTitle();
}
