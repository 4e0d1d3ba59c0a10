/*
 * Radio-choice sheet that loads the user's multireddits asynchronously, lets the user check one
 * and, on dismiss, adds the current subreddit to it. onContentReady starts the load. The load
 * callbacks fill the list, open CreateMultiredditDialog when there are none, or close the sheet on
 * error. The New button also opens the create dialog, and refresh just closes the sheet.
 */
package app.dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractRadioSelectionDialogBottomSheet;

import app.model2.StringArrayHolder;
import app.net.RequestDispatcher;
import app.network.MultiredditsRequest;
import app.request.AddSubredditToMultiRequest;
import app.ui.common.Toasts;
import app.util.CrashlyticsLogger;
import bottomsheet.BottomSheetLauncher;

import org.apache.commons.lang3.StringUtils;

public class AddToMultiredditDialog extends AbstractRadioSelectionDialogBottomSheet {

    private void onMultiredditsLoaded(final StringArrayHolder response) {
        // The response can arrive after the sheet has closed; it is then dropped without changing
        // the list.
        if (!isSheetShowing()) {
            return;
        }

        // A null holder, a null array and an empty array all count as having no multireddits.
        if (response == null || response.values == null || response.values.length == 0) {
            showCreateMultireddit();
            dismissSheet();
        } else {
            for (int i = 0; i < response.values.length; i++) {
                addItem(new RadioItem(response.values[i], false));
            }
            showContentAnimated();
        }
    }

    private void onMultiredditsError(VolleyError error) {
        if (!isSheetShowing()) {
            return;
        }

        Toasts.showToastText(getHostActivity(), "Error loading your multireddits!");
        dismissSheet();
    }

    @Override
    public void onContentReady() {
        final AddToMultiredditDialog dialog = this;
        RequestDispatcher.requestWithoutContext(new MultiredditsRequest(RedditApplication.getAppContext(), dialog::onMultiredditsLoaded, dialog::onMultiredditsError));
    }

    void showCreateMultireddit() {
        BottomSheetLauncher.showWithSubreddit(CreateMultiredditDialog.class, getFragmentManager(), getSubreddit());
        dismissSheet();
    }

    @Override
    public void dismiss() {
        CharSequence selected = null;
        // Takes the first checked item; onItemSelected keeps at most one checked.
        for (RadioItem item : getItems()) {
            if (item.checked) {
                selected = item.text;
                break;
            }
        }

        // StringUtils.isNotEmpty treats null and empty text the same, so having no checked item
        // leads to the else branch.
        if (StringUtils.isNotEmpty(selected)) {
            Toasts.showToastText(getHostActivity(), "Adding to " + selected);

            // selected is reassigned inside the loop, so it is not effectively final; this final
            // copy lets the anonymous listeners capture it.
            final CharSequence sel = selected;
            Response.Listener<Void> successListener = new Response.Listener<Void>() {
                @Override
                public void onResponse(Void response) {
                    Toasts.showToastText(getHostActivity(), "Added to " + sel);
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CrashlyticsLogger.logException(error);
                    Toasts.showToastText(getHostActivity(), "Error adding to " + sel);
                }
            };
            // The chosen multireddit name is passed first and the subreddit second. The request is
            // dispatched before the sheet is closed.
            RequestDispatcher.requestWithoutContext(new AddSubredditToMultiRequest(getHostActivity(), selected.toString(), getSubreddit(), successListener, errorListener));
            dismissSheet();
        } else {
            // This branch does not call dismissSheet.
            Toasts.showToast("No multireddit selected");
        }
    }

    @Override
    public void onItemSelected(RadioItem item) {
        // Every item is cleared before the chosen one is checked, which gives single selection;
        // refreshList redraws the new states.
        for (RadioItem i : getItems()) {
            i.setChecked(false);
        }
        item.setChecked(true);
        refreshList();
    }

    @Override
    public void onNeutralClick() {
        showCreateMultireddit();
    }

    @Override
    public String getDescription() {
        return "Add to multireddit";
    }

    @Override
    public String getTitle() {
        return "Add to multireddit";
    }

    @Override
    public void refresh() {
        dismissSheet();
    }

    @Override
    public String getNegativeText() {
        return "Cancel";
    }

    @Override
    public String getNeutralText() {
        return "New";
    }

    @Override
    public boolean isAsyncLoading() {
        return true;
    }
}
