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
import text.EventBus;

public class RandomSubredditDialog extends AbstractProgressDialogBottomSheet {
    boolean nsfw;

    public static Bundle createArgs(boolean nsfw) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("nsfw", nsfw);
        return bundle;
    }

    /**
     * A result found in the filtered-subreddit list (type 2) triggers another request. No count of
     * attempts is kept.
     */
    void loadRandomSubreddit() {
        RequestDispatcher.requestWithContext(B0(), new RandomSubredditRequest(B0(), nsfw, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Responses that arrive when B0() or z3() is null are dropped without any action.
                if (B0() != null && z3() != null) {
                    if (new MultiNameList(FilterManager.getInstance().getFilters(2)).contains(response)) {
                        loadRandomSubreddit();
                    } else {
                        EventBus.getInstance().post(new SubredditName(response, false));
                        x3();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (B0() != null && z3() != null) {
                    Toasts.showToastLegacy("Error grabbing random subreddit", B0());
                    x3();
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
        // The "nsfw" flag from createArgs is passed to every request, including retries.
        nsfw = G0().getBoolean("nsfw");
    }

    @Override
    public void onLayoutReady() {
        loadRandomSubreddit();
    }
}
