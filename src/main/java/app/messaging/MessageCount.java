package app.messaging;

import android.content.Context;

import app.model.MessageCountChangedEvent;

import app.util.AccountPreferences;

import app.util2.AppLog;

import app.eventbus.Bus;

/**
 * Utility class for managing message counts
 */
public final class MessageCount {
    public static String TAG = "a";

    public static String KEY_COUNT = "message_count";

    /**
     * Reset the message count to zero.
     */
    public static void resetCount() {
        // Removing the key rather than writing 0 still makes getCount() return 0 through its
        // default.
        AccountPreferences.getCurrentAccountPreferences("MessageCount").edit().remove(KEY_COUNT)
                .apply();
        AppLog.logDebugTagged(TAG, "Count reset!");
        // Every change posts the same event with no payload, so listeners must call getCount() to
        // learn the value.
        Bus.getInstance().post(new MessageCountChangedEvent());
    }

    /**
     * Update the message count to a specific number.
     *
     * @param count The number to update the message count to
     */
    public static void setCount(Context context, int count) {
        // Save the message count locally
        AccountPreferences.getCurrentAccountPreferences("MessageCount").edit().putInt(KEY_COUNT,
                count).apply();
        AppLog.logDebugTagged(TAG, "Count updated: " + count);

        // Notify listeners of the change
        Bus.getInstance().post(new MessageCountChangedEvent());
    }

    /**
     * @return The current stored message count
     */
    public static int getCount() {
        // Returns 0 when nothing has been stored, including after resetCount().
        return AccountPreferences.getCurrentAccountPreferences("MessageCount").getInt(KEY_COUNT, 0);
    }
}
