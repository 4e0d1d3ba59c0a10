/*
 * Input sheet that creates a multireddit from the typed name, adding the current subreddit if one
 * is set, and records it locally once the server confirms. The sheet closes as soon as the request
 * is sent. Success and failure are then reported by toast.
 */
package app.dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.cache.MultiredditManager;
import app.net.RequestDispatcher;
import app.request.CreateMultiRequest;
import app.ui.common.Toasts;

import org.apache.commons.lang3.StringUtils;

public class CreateMultiredditDialog extends AbstractInputDialogBottomSheet {

    private void onMultiredditCreated(final String name, Void response) {
        // The manager stores the name with the multi_ prefix, so input foo is recorded as
        // multi_foo.
        MultiredditManager.getInstance().addMultireddit("multi_" + name);
        if (StringUtils.isEmpty(getSubreddit())) {
            Toasts.showToastText(getContext(), "Multireddit created");
        } else {
            Toasts.showToastText(getContext(), "Multireddit with subreddit created");
        }
    }

    @Override
    public void onPositiveAction(String input) {
        // StringUtils.length gives 0 for null, so null, empty and one-character names are rejected
        // and the sheet stays open; ab is the shortest name that is sent.
        if (StringUtils.length(input) < 2) {
            mTextInputEditText.setError("The name must be longer");
        } else {
            final CreateMultiredditDialog dialog = this;
            RequestDispatcher.requestWithContext(getContext(), new CreateMultiRequest(getContext(), input, getSubreddit(), response -> dialog.onMultiredditCreated(input, response), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toasts.showToastText(getContext(), "Failed to create multireddit");
                }
            }));
            dismiss();
        }
    }

    @Override
    public String getSummary() {
        return "Create";
    }

    @Override
    public String getDetail() {
        return "name";
    }

    @Override
    public String getTitle() {
        return "New multireddit";
    }
}
