/*
 * Records the launching activity's class in an intent extra when starting another activity. The
 * started activity can read that class back, and gets null when the extra is absent or is not a
 * Class.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.util2.TestUtils;

public final class PreviousActivityHelper {

    private static final String PREFERENCES_KEY = "PreviousActivityHelper";

    public static Class<? extends Activity> getPreviousActivity(Context context) {
        Class<? extends Activity> previousActivityClass = null;

        // Only an Activity has an intent to inspect, so any other context yields null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if(activity.getIntent() != null && activity.getIntent().hasExtra(PREFERENCES_KEY)) {
                //noinspection unchecked
                if (activity.getIntent().getSerializableExtra(PREFERENCES_KEY) instanceof Class) {
                    previousActivityClass =
                        (Class<? extends Activity>) activity.getIntent().getSerializableExtra(PREFERENCES_KEY);
                }
            }
        }
        return previousActivityClass;
    }

    public static void startActivityWithPrevious(Activity activity, Intent intent, Bundle options) {
        putPreviousActivity(activity, intent);
        // Under Robolectric the flags are replaced by FLAG_ACTIVITY_NEW_TASK alone, because
        // setFlags overwrites any flags the intent already had.
        if (app.util2.TestUtils.isRobolectric()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ContextCompat.startActivity(activity, intent, options);
    }

    /**
     * Stores the class as a Serializable extra under the same key that getPreviousActivity reads.
     */
    private static void putPreviousActivity(Activity activity, Intent intent) {
        Class<? extends Activity> previousActivityClass = activity.getClass();
        intent.putExtra(PREFERENCES_KEY, previousActivityClass);
    }
}
