/*
 * Loads a user's trophies asynchronously and lists them as rows with descriptions. isAsync returns
 * true. The request's success callback adds one row per trophy and then calls showMainContent,
 * while a failure shows a toast and closes the sheet.
 */
package app.dialogs;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.model2.KeyValue;
import app.net.RequestDispatcher;
import app.request.TrophiesRequest;
import app.ui.common.Toasts;

public class TrophiesSheet extends AbstractSelectionDialogBottomSheet {

    private void showLoadError(VolleyError error) {
        Toasts.showToast("Error loading trophies");
        dismiss();
    }

    @Override
    public void onContentReady() {
        RequestDispatcher.requestWithoutContext(
                new TrophiesRequest(
                        RedditApplication.getAppContext(),
                        null,
                        getUser(),
                        keyValues -> {
                            // An empty list adds no rows but still reaches showMainContent.
                            for (KeyValue keyValue : keyValues) {
                                AbstractSelectionDialogBottomSheet.SelectionItem trophyItem = new DescriptionSelectionItem(keyValue.key, keyValue.value);
                                // Each row keeps its KeyValue as the tag; tapping a row only
                                // dismisses the sheet.
                                trophyItem.tag = keyValue;
                                addItem(trophyItem);
                            }
                            showMainContent();
                        },
                        this::showLoadError
                )
        );
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public String getTitle() {
        return "Trophies";
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        dismiss();
    }
}
