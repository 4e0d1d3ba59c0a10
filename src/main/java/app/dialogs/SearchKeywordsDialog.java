package app.dialogs;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.model.KeywordSearchEvent;
import j9.a_2;

public class SearchKeywordsDialog extends AbstractInputDialogBottomSheet {

    @Override
    public void onPositiveAction(String text) {
        // The text is passed on as typed, with no trimming or empty check here.
        a_2.a().i(new KeywordSearchEvent(text));
        x3();
    }

    @Override
    public String getTitle() {
        return "Search keywords";
    }

    @Override
    public String getPositiveButtonText() {
        return "Search";
    }

    @Override
    public String getHint() {
        return "Example";
    }
}
