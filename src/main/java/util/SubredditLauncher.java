package util;

import android.app.Activity;

import app.eventbus.Bus;
import app.model.StringPair;

/**
 * Reloads the shown feed with a given sort, the way the sort sheets do: the visible posts list
 * picks up the StringPair (sort, time) and loads that sort.
 */
public final class SubredditLauncher {

    private SubredditLauncher() {
    }

    /**
     * A finished or missing activity does nothing. time may be null (sorts without a time range).
     */
    public static void open(Activity activity, String time, String sort, String subreddit) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Bus.getInstance().post(new StringPair(sort, time));
    }
}
