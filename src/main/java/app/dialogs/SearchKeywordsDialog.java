/*
 * Asks for search keywords, posts them on the event bus as a KeywordSearchEvent, and closes; any
 * subscriber to that event runs the search.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.model.KeywordSearchEvent;
import app.eventbus.Bus;

public class SearchKeywordsDialog extends AbstractInputDialogBottomSheet {

    @Override
    public void onPositiveAction(String text) {
        Bus.getInstance().post(new KeywordSearchEvent(text));
        dismiss();
    }

    @Override
    public String getTitle() {
        return "Search keywords";
    }

    @Override
    public String getSummary() {
        return "Search";
    }

    @Override
    public String getDetail() {
        return "Example";
    }
}
