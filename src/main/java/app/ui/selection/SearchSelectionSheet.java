/*
 * A search selection sheet binds each search item's view, handles item picks and search and clear
 * clicks, and gets and sets its query text.
 */
package app.ui.selection;

import android.view.View;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSearchSelectionDialogBottomSheet;

public interface SearchSelectionSheet {
    void onItemSelected(AbstractSearchSelectionDialogBottomSheet.SearchItem item);

    void bindView(View root, AbstractSearchSelectionDialogBottomSheet.SearchItem searchItem);

    void onSearchClicked(View view);

    void onClearClicked(View view);

    String getQuery();

    void setQuery(CharSequence query);
}
