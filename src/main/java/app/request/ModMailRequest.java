package app.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.content.ContentHelper;
import app.db.MessagingDatabaseHelper;
import app.db.SyncDatabaseHelper;
import app.net2.RedditRequest;
import app.util2.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches unread mod mail without marking it read. Each id seen is recorded in tbl_mod_mail, and
 * an HTML summary of only the mail not seen before is returned.
 */
public class ModMailRequest extends RedditRequest<String> {

    /**
     * Deletes rows whose mod_mail_age is 392 hours old or older. The text comparison orders
     * correctly only if mod_mail_age uses this same zero-padded format. Any failure is logged and
     * ignored, so the inserts still go ahead.
     */
    private void deleteExpiredMail(SQLiteDatabase db) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            c.add(Calendar.HOUR_OF_DAY, -392);

            // Instruct the DB to delete any values older than that date
            db.execSQL("DELETE FROM tbl_mod_mail WHERE mod_mail_age <= " + "'" + sdf.format(c.getTime()) + "'");
        } catch (Exception e) {
            AppLog.logInfo("Error cleaning up mod mail.");
        }
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        // Parse the mod mail.
        String json = new String(response.data);
        try {
            // JSONArray holds the mail
            JSONArray allMail = (new JSONObject(json)).getJSONObject("data").getJSONArray("children");
            ContentValues valuesToInsert[] = new ContentValues[allMail.length()];

            // Build an array of ContentValues to insert
            for (int i = 0; i < allMail.length(); i++) {
                valuesToInsert[i] = new ContentValues();

                valuesToInsert[i].put("mod_mail_id", allMail.getJSONObject(i).getJSONObject("data").getString("id"));
                valuesToInsert[i].put("mod_mail_type", allMail.getJSONObject(i).getString("kind"));
                // The age is the time this app stored the id, not when the mail was sent.
                valuesToInsert[i].put("mod_mail_age", SyncDatabaseHelper.currentTimestamp());
            }

            SQLiteOpenHelper dbHelper = new MessagingDatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            db.beginTransaction();

            // Remove any stale mod mail from the database
            deleteExpiredMail(db);

            String finalmessage = null;

            // Attempt to insert all mail IDs into the database
            for (int i = 0; i < valuesToInsert.length; i++) {
                try {
                    // CONFLICT_ABORT makes a rejected insert throw. The catch below then skips
                    // that mail, so only mail whose insert succeeds is added to the summary.
                    db.insertWithOnConflict("tbl_mod_mail", null, valuesToInsert[i], SQLiteDatabase.CONFLICT_ABORT);

                    if (finalmessage != null) {
                        finalmessage += "<br/><br/>";
                    } else {
                        finalmessage = new String();
                    }

                    finalmessage += "<b>" + allMail.getJSONObject(i).getJSONObject("data").getString("author").replace("_", "&#95;") + "</b>";
                    finalmessage += "<br/>";

                    finalmessage += ContentHelper.formatPostBody(null, allMail.getJSONObject(i).getJSONObject("data").getString("body"));

                } catch (SQLiteConstraintException ignored) {

                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            dbHelper.close();

            // A null result means every fetched mail was already recorded, or there was none.
            return Response.success(finalmessage, HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    public ModMailRequest(final Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, Method.GET, SettingsSingleton.getOauthUrlForContext(context) + "message/moderator/unread.json?mark=false", listener, errorListener);
    }
}
