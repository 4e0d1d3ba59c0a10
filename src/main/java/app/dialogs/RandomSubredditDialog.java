/*
 * Shows progress while fetching a random subreddit, then opens it. nsfw comes from createArgs
 * through checkArguments and is passed to every RandomSubredditRequest, and loading starts in
 * onLayoutReady. Each returned name is checked against the filter list FilterManager gives for
 * type 2. A filtered name triggers another request, repeating until an unfiltered name arrives.
 */
package app.dialogs;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.model.SubredditName;
import app.net.RequestDispatcher;
import app.network2.RandomSubredditRequest;
import app.ui.common.MultiNameList;
import app.ui.common.Toasts;
import app.util.FilterManager;
import app.eventbus.Bus;

public class RandomSubredditDialog extends AbstractProgressDialogBottomSheet {
    boolean nsfw;

    public static Bundle createArgs(boolean nsfw) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nsfw", nsfw);
        return bundle;
    }

    void loadRandomSubreddit() {
        RequestDispatcher.requestWithContext(getActivity(), new RandomSubredditRequest(getActivity(), nsfw, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Responses that arrive when getActivity() or getDialog() is null are dropped without any action.
                if (getActivity() != null && getDialog() != null) {
                    // Each retry is a fresh request with the same nsfw flag, and no count limits
                    // how many can follow. An unfiltered name is posted on the Bus and closes the
                    // dialog.
                    if (new MultiNameList(FilterManager.getInstance().getFilters(2)).contains(response)) {
                        loadRandomSubreddit();
                    } else {
                        Bus.getInstance().post(new SubredditName(response, false));
                        dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // This uses the same guard as the success path, so an error after the activity or
                // dialog is gone shows no toast.
                if (getActivity() != null && getDialog() != null) {
                    Toasts.showToastLegacy("Error grabbing random subreddit", getActivity());
                    dismiss();
                }
            }
        }));
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        nsfw = getArguments().getBoolean("nsfw");
    }

    @Override
    public void onLayoutReady() {
        loadRandomSubreddit();
    }
}
