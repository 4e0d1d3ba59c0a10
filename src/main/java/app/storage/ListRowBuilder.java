package app.storage;

import android.content.ContentValues;

import java.util.List;

import app.db.SyncDatabaseHelper;

public final class ListRowBuilder {
    /**
     * Mutates postValues. The returned array holds the n post rows followed by their n list rows.
     */
    public static ContentValues[] buildRows(final List<ContentValues> postValues, String key, int offset) {
        // Only the rows present before the loop are used, as new rows are appended to the same list
        int size = postValues.size();
        for (int i = 0; i < size; i++) {
            // Create the new value
            ContentValues value = new ContentValues();

            // Store what values we're going to be inserting
            value.put("lists_id", key);
            value.put("lists_post_id", postValues.get(i).getAsString("_id"));
            value.put("lists_age", SyncDatabaseHelper.currentTimestamp());
            // Position in the list. With offset 25, three rows get 25, 26 and 27.
            value.put("lists_time", offset + i);

            postValues.add(value);
        }

        return postValues.toArray(new ContentValues[postValues.size()]);
    }
}
