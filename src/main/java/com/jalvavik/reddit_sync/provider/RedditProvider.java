/*
 * Stores synced posts, comment trees, list membership, viewed markers and accounts in a local
 * SQLite database, and exposes them through content-provider operations keyed by fixed action
 * URIs. A caller picks an action by passing one of the constant URIs. Each of query, insert,
 * update, delete and bulkInsert compares that URI by equality and runs the action's SQL, most of
 * them inside their own transaction on the helper's writable database. Posts live in tbl_posts and
 * their place in each list lives in tbl_lists; the two are joined with tbl_viewed_new when lists
 * are read. A bulk post insert first runs the age-based cleanups through delete, and hiding
 * visited posts notifies observers of the multiple-posts URI before it may send hide requests in
 * batches. Many actions pass ids, names or numbers through the id and selectionArgs parameters
 * instead of as SQL selections.
 */
package com.jalvavik.reddit_sync.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.db.SyncDatabaseHelper;
import app.net.RequestDispatcher;
import app.request.HidePostsRequest;
import app.ui.common.Toasts;
import app.util2.AppLog;
import app.viewholder.Constants;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * No UriMatcher is used: every method tests the incoming Uri with equals against the constants
 * below. A URI with an appended id or query string therefore matches no branch and falls through
 * to the method's default result.
 */
public class RedditProvider extends ContentProvider {
    /**
     * Tag for the timing messages written by logDebugTagged in bulkInsert.
     */
    static String TAG = RedditProvider.class.getSimpleName();

    /**
     * Created once in onCreate and shared by every operation. Each branch asks it for a readable
     * or writable database as needed rather than keeping one open here.
     */
    private SyncDatabaseHelper databaseHelper;

    /**
     * Each constant below names one action rather than a table. Only the exact URI selects its
     * branch, and a method ignores any URI it does not list.
     */
    public static final Uri DISGUISED_GIF = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/disguised_gif");

    public static final Uri RESTORE_REMOVED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/restore_removed");

    public static final Uri DELETE_WHOLE_LIST = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/delete_whole_list");
    public static final Uri COMMENTS_VIEWED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/comments_viewed");
    public static final Uri DELETE_LIST_ITEM = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/delete_list_item");
    public static final Uri BROAD_COMMENT_UPDATE = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/broad_comment_update");
    public static final Uri INSERT_COMMENTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/insert_comments");
    public static final Uri UPDATE_COMMENTS_LIST_TIME = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_comments_list_time");

    public static final Uri SHOW_COMMENTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/show_comments");
    public static final Uri HIDE_COMMENTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/hide_comments");
    public static final Uri HIDE_ALL_COMMENTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/hide_all_comments");
    public static final Uri SHOW_ALL_COMMENTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/show_all_comments");

    public static final Uri MULTIPLE_POSTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/multiplePosts");
    public static final Uri SINGLE_POST = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/singlePost");
    public static final Uri POST_COUNT = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/post_count");

    public static final Uri CLEAR = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/clear");
    public static final Uri UPDATE_LIKED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_liked");
    public static final Uri UPDATE_SAVED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_saved");
    public static final Uri UPDATE_HIDDEN = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_hidden");
    public static final Uri UPDATE_APPROVED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_approved");
    public static final Uri UPDATE_DISTINGUISHED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_distinguished");
    public static final Uri UPDATE_LOCKED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_locked");
    public static final Uri UPDATE_UNLOCKED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_unlocked");
    public static final Uri UPDATE_UNDISTINGUISHED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_undistinguished");
    public static final Uri UPDATE_STICKY = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_sticky");
    public static final Uri UPDATE_NSFW = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_nsfw");
    public static final Uri UPDATE_SPOILER = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_spoiler");
    public static final Uri UPDATE_POST_FLAIR = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/updatE_post_flair");
    public static final Uri UPDATE_READ = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/update_read");

    public static final Uri ACCOUNTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/accounts");
    public static final Uri HIDE_ALL = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/hide_all");

    public static final Uri CLEAN_UP_POSTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/clean_up_posts");
    public static final Uri CLEAN_UP_LISTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/clean_up_lists");
    public static final Uri CLEAN_UP_VIEWED = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/clean_up_viewed");

    public static final Uri SWAP_ACCOUNTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/swap_accounts");
    public static final Uri NEW_ACCOUNTS = Uri.parse("content://com.jalvavik.reddit_sync.provider.RedditProvider/new_accounts");


    /**
     * Handles three batch actions: restoring post fields, rewriting posts by author, and inserting
     * a page of posts with their list entries. The last returns how many list entries were
     * actually added; every other case returns 0.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        if (uri.equals(RESTORE_REMOVED)) {
            // Each value carries its target row in _id. That key is taken out before the update so
            // the remaining columns are what gets written.
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // Null entries in the array are skipped, so a caller can leave gaps.
            for (ContentValues value : values) {
                if (value != null) {
                    String id = value.getAsString("_id");
                    // The id is read before removal. Removing it keeps the update from also
                    // writing the primary key column.
                    value.remove("_id");
                    AppLog.logDebug("VALUE: " + value);
                    db.update("tbl_posts", value, "_id=?", new String[]{String.valueOf(id)});
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(NEW_ACCOUNTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // Every row whose post_author_fullname equals the value's own post_author_fullname
            // receives all of that value's columns. A failing row is logged and skipped while the
            // rest of the batch still commits.
            for (int i = 0; i < values.length; i++) {
                try {
                    AppLog.logDebug("Updating: " + values[i]);
                    db.update("tbl_posts", values[i], "post_author_fullname=?", new String[]{String.valueOf(values[i].getAsString("post_author_fullname"))});
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(MULTIPLE_POSTS) || uri.equals(INSERT_COMMENTS)) {
            long start = System.currentTimeMillis();
            // Delete old entries first
            if (uri.equals(MULTIPLE_POSTS)) {
                delete(CLEAN_UP_POSTS, null, null);
                delete(CLEAN_UP_LISTS, null, null);
                delete(CLEAN_UP_VIEWED, null, null);
            }
            AppLog.logDebugTagged(TAG, "Bulk insert cleanup duration: " + (System.currentTimeMillis() - start));

            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // A counter of successful inserts
            int noOfSuccessfulInserts = 0;
            // With 10 values, 10 / 2 = 5, so indices 0 to 4 go to tbl_posts and 5 to 9 go to
            // tbl_lists. With 7 values, integer division gives 3, so the list half gets the extra
            // row.
            for (int i = 0; i < values.length; i++) {
                try {
                    // Insert the posts first
                    if (i < values.length / 2) {
                        // CONFLICT_FAIL makes an existing post id throw SQLiteConstraintException.
                        // That exception is what routes a known post into the merge-update path
                        // below.
                        db.insertWithOnConflict("tbl_posts", null, values[i], SQLiteDatabase.CONFLICT_FAIL);
                    } else {
                        // Insert the list entries
                        if (db.insertWithOnConflict("tbl_lists", null, values[i], SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                            noOfSuccessfulInserts++;
                        }
                    }
                } catch (SQLiteConstraintException e) {
                    // Instead of failing the complete insert, update whatever is different
                    // New comment count if possible when updating
                    if (values[i].containsKey("num_comments")) {
                        // Runs before the update, while num_comments still holds the stored count.
                        // For example, stored 40 and incoming 55 gives a new_comment_count of 15;
                        // running it after the update would always give 0.
                        db.execSQL("UPDATE tbl_posts SET new_comment_count=" + values[i].getAsInteger("num_comments").intValue() + "-num_comments WHERE _id=?", new Object[]{String.valueOf(values[i].getAsString("_id"))});
                    }

                    // Default to original title if not supplied when updating
                    if (TextUtils.isEmpty(values[i].getAsString("title"))) {
                        values[i].remove("title");
                    }

                    // Default to original ratio if not supplied when updating
                    if (TextUtils.isEmpty(values[i].getAsString("upvote_ratio"))) {
                        values[i].remove("upvote_ratio");
                    }

                    // Default to original view count if not supplied when updating
                    if (values[i].containsKey("view_count") && values[i].getAsInteger("view_count") == 0) {
                        values[i].remove("view_count");
                    }


                    // Default to original level if not supplied when updating
                    if (values[i].get("level") != null) {
                        if (values[i].getAsInteger("level") == 0) {
                            values[i].remove("level");
                        }
                    }

                    // Default to original new comment status if not supplied when updating
                    if (values[i].get("new_comment") != null) {
                        values[i].remove("new_comment");
                        values[i].put("new_comment", 0);
                    }

                    // Keep the original sync type when type 3 is supplied
                    if (values[i].getAsInteger("sync_type") == 3) {
                        values[i].remove("sync_type");
                    }

                    // Writes the trimmed values over the existing post, matched by its _id.
                    db.update("tbl_posts", values[i], "_id=?", new String[]{String.valueOf(values[i].getAsString("_id"))});
                } catch (Exception e) {
                    // Failed, do nothing as to not update DB
                    db.endTransaction();
                    return 0;
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();

            AppLog.logDebugTagged(TAG, "Bulk insert duration: " + (System.currentTimeMillis() - start));
            return noOfSuccessfulInserts;
        } else {
            // Uri not supported
            return 0;
        }
    }

    /**
     * The id parameter carries a list id, post id or account name depending on the action, not a
     * selection clause. The method returns 0 for every URI.
     */
    @Override
    public int delete(Uri uri, String id, String[] selectionArgs) {
        if (uri.equals(DELETE_WHOLE_LIST)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            String original = id;

            AppLog.logDebug("Deleting: " + id);

            // Removes every entry of one list while the posts themselves stay in tbl_posts.
            db.execSQL("DELETE FROM tbl_lists WHERE lists_id=?", new Object[]{String.valueOf(original)});

            db.setTransactionSuccessful();
            db.endTransaction();
        } else if (uri.equals(DELETE_LIST_ITEM)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            AppLog.logDebug("Deleting: " + id);

            // Removes this post from every list that contains it.
            db.execSQL("DELETE FROM tbl_lists WHERE lists_post_id=?", new Object[]{String.valueOf(id)});

            db.setTransactionSuccessful();
            db.endTransaction();
        } else if (uri.equals(CLEAN_UP_POSTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // Builds a cutoff 48 hours before now in the device's default time zone. Rows
                // whose age string sorts at or before it are deleted; the string comparison
                // matches time order only when stored ages use this same fixed-width,
                // most-significant-first pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar currentPSTTimeCal = Calendar.getInstance();
                currentPSTTimeCal.setTimeInMillis(System.currentTimeMillis());
                currentPSTTimeCal.add(Calendar.HOUR_OF_DAY, -48);
                Date deleteDate = currentPSTTimeCal.getTime();
                db.execSQL("DELETE FROM tbl_posts WHERE age <= '" + sdf.format(deleteDate) + "'");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                AppLog.logDebug("Error cleaning up posts.");
            }

            db.endTransaction();
        } else if (uri.equals(CLEAN_UP_LISTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar currentPSTTimeCal = Calendar.getInstance();
                currentPSTTimeCal.setTimeInMillis(System.currentTimeMillis());
                currentPSTTimeCal.add(Calendar.HOUR_OF_DAY, -48);
                Date deleteDate = currentPSTTimeCal.getTime();
                // Uses the same 48-hour cutoff as the post cleanup, but applies it to the list
                // entries' own lists_age.
                db.execSQL("DELETE FROM tbl_lists WHERE lists_age <= '" + sdf.format(deleteDate) + "'");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                AppLog.logDebug("Error cleaning up lists.");
            }

            db.endTransaction();
        } else if (uri.equals(CLEAN_UP_VIEWED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Calendar currentPSTTimeCal = Calendar.getInstance();
                currentPSTTimeCal.setTimeInMillis(System.currentTimeMillis());
                // Viewed markers are kept longer: 168 hours, seven days, against 48 for posts and
                // lists.
                currentPSTTimeCal.add(Calendar.HOUR_OF_DAY, -168);
                Date deleteDate = currentPSTTimeCal.getTime();
                db.execSQL("DELETE FROM tbl_viewed_new WHERE viewed_age <= '" + sdf.format(deleteDate) + "'");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                AppLog.logDebug("Error cleaning up viewed.");
            }

            db.endTransaction();
            return 0;
        } else if (uri.equals(CLEAR)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // The delete form of CLEAR empties tbl_lists for every list, without a transaction.
            // The update form of CLEAR removes only a single list.
            db.delete("tbl_lists", null, null);
        } else if (uri.equals(SWAP_ACCOUNTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // Clears both cached posts and list membership so nothing from the previous account
            // remains. Viewed markers and accounts are left as they are.
            db.delete("tbl_posts", null, null);
            db.delete("tbl_lists", null, null);
        } else if (uri.equals(ACCOUNTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // Account names match case-insensitively, so "Alice" also deletes "alice".
            db.execSQL("DELETE FROM tbl_accounts WHERE UPPER(account_name)=UPPER(?)", new Object[]{String.valueOf(id)});

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(ACCOUNTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            db.insertWithOnConflict("tbl_accounts", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            db.setTransactionSuccessful();
            db.endTransaction();
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // The helper receives the database name and schema version 802. Table creation and
        // upgrades happen inside the helper the first time a database is requested.
        databaseHelper = new SyncDatabaseHelper(getContext(), "db_reddit_sync", null, 802);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        if (uri.equals(MULTIPLE_POSTS)) {
            // Every list entry is joined to its post. The LEFT OUTER JOIN keeps posts that have no
            // viewed marker, whose viewed columns come back as NULL.
            qb.setTables("tbl_lists INNER JOIN tbl_posts ON tbl_posts._id = tbl_lists.lists_post_id LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id");
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            Cursor c = qb.query(
                    db,
                    projection,
                    selection,
                    null,
                    null,
                    null,
                    sortOrder);
            // Registering the notification URI lets the notifyChange on MULTIPLE_POSTS in HIDE_ALL
            // refresh any loader holding this cursor.
            c.setNotificationUri(getContext().getContentResolver(), uri);
            return c;
        } else if (uri.equals(POST_COUNT)) {
            // No notification URI is set here, so a count cursor does not refresh on its own.
            qb.setTables("tbl_lists");
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            return qb.query(
                    db,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);
        } else if (uri.equals(ACCOUNTS)) {
            qb.setTables("tbl_accounts");
            try {
                SQLiteDatabase db = databaseHelper.getReadableDatabase();
                Cursor c = qb.query(
                        db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                c.setNotificationUri(getContext().getContentResolver(), uri);
                return c;
            } catch (SQLiteException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if (e.getMessage().contains("no such column")) {
                        AppLog.logDebug("no such column detected: " + e.getMessage());
                        // This solution has to be fairly calamitous to avoid a catastrophe
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();

                        // Drop the table
                        db.execSQL("DROP TABLE IF EXISTS tbl_accounts");

                        // Re-create the table
                        db.execSQL("create table if not exists tbl_accounts(account_id integer primary key, account_name text, account_subs text, account_mods text, account_multis text, account_refresh_token text );");

                        // Create the logged out entry
                        ContentValues items = new ContentValues();
                        // The recreated table starts with a single placeholder account, so queries
                        // for accounts still return a row.
                        items.put("account_name", "Logged out");
                        db.insertWithOnConflict("tbl_accounts", null, items, SQLiteDatabase.CONFLICT_ABORT);
                        AppLog.logDebug("New account table created");

                        // Runs the original query again against the fresh table, with the same
                        // projection and selection.
                        qb.setTables("tbl_accounts");
                        Cursor c = qb.query(
                                databaseHelper.getReadableDatabase(),
                                projection,
                                selection,
                                selectionArgs,
                                null,
                                null,
                                sortOrder);
                        c.setNotificationUri(getContext().getContentResolver(), uri);
                        return c;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String id, String[] selectionArgs) {

        if (uri.equals(RESTORE_REMOVED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // Writes the supplied columns to the post whose _id comes in the id parameter.
            db.update("tbl_posts", values, "_id=?", new String[]{String.valueOf(id)});

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(DISGUISED_GIF)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // selectionArgs[0] is the post id and selectionArgs[1] is the new url. Both updates
            // share one transaction, so the post gets both changes or neither.
            db.execSQL("UPDATE tbl_posts SET sync_type='7' WHERE _id=?", new Object[]{String.valueOf(selectionArgs[0])});
            db.execSQL("UPDATE tbl_posts SET url=? WHERE _id=?", new Object[]{String.valueOf(selectionArgs[1]), String.valueOf(selectionArgs[0])});

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(HIDE_ALL_COMMENTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("tbl_lists INNER JOIN tbl_posts ON tbl_posts._id = tbl_lists.lists_post_id LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id");

            String[] columns = SyncDatabaseHelper.POST_COLUMNS;

            String original = id;
            String selection = "lists_id=?";

            SQLiteDatabase readableDb = databaseHelper.getReadableDatabase();
            // Reads every row of the list named by id, lower-cased before matching, ordered by
            // lists_time so each comment follows the one it sits under.
            Cursor cursor = queryBuilder.query(readableDb,
                    columns,
                    selection, new String[]{original.toLowerCase(Locale.ENGLISH)}, null, null,
                    "tbl_lists.lists_time ASC");
            AppLog.logDebug("Cursor size: " + cursor);

            if (cursor != null) {
                if (cursor.getCount() > 1) {
                    ArrayList<Integer> topLevelPostIndexes = new ArrayList<>();

                    // Row 0 is never examined, so it is neither collapsed nor treated as a parent.
                    // Every later row with level 0 starts a new top-level group.
                    for (int x = 1; x < cursor.getCount(); x++) {
                        cursor.moveToPosition(x);
                        // For each of the descendant's to collapse...
                        int levelIndex = cursor.getInt(cursor.getColumnIndex("level"));

                        if (levelIndex == 0) {
                            topLevelPostIndexes.add(x);
                        }
                    }

                    // Each group runs from one level-0 row up to the next one, or to the end of
                    // the cursor. For a 7-row cursor with levels 0,1,2,0,0,1 at positions 1 to 6,
                    // the parents are at 1, 4 and 5: rows 2 and 3 collapse under 1, row 4 gets
                    // none, and row 6 collapses under 5.
                    for (int x = 0; x < topLevelPostIndexes.size(); x++) {
                        int first = topLevelPostIndexes.get(x);
                        int last = cursor.getCount();

                        if (x < topLevelPostIndexes.size() - 1) {
                            last = topLevelPostIndexes.get(x + 1);
                        }

                        if (first != last) {
                            ArrayList<String> children = new ArrayList<>();

                            for (int y = first + 1; y < last; y++) {
                                cursor.moveToPosition(y);
                                // Hide the children
                                String childId = cursor.getString(cursor.getColumnIndex("_id"));
                                children.add(childId);
                                // Each child row is marked collapsed individually, inside the same
                                // transaction as the parent's update.
                                db.execSQL("UPDATE tbl_posts SET collapsed='1' WHERE _id=?", new Object[]{String.valueOf(childId)});
                            }

                            // Parents with no children keep their stored childIds and childCount.
                            if (children.size() > 0) {
                                String removedIds = TextUtils.join(",", children);
                                int removedCount = children.size();

                                // Set the children in the parent
                                cursor.moveToPosition(first);
                                String postId = cursor.getString(cursor.getColumnIndex("_id"));
                                // The parent keeps a comma-joined list of its hidden children and
                                // their count, in the same form that HIDE_COMMENTS writes.
                                db.execSQL("UPDATE tbl_posts SET childIds=? WHERE _id=?", new Object[]{removedIds, String.valueOf(postId)});
                                db.execSQL("UPDATE tbl_posts SET childCount='" + removedCount + "' WHERE _id=?", new Object[]{String.valueOf(postId)});
                            }
                        }
                    }
                }
                cursor.close();
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(SHOW_ALL_COMMENTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("tbl_lists INNER JOIN tbl_posts ON tbl_posts._id = tbl_lists.lists_post_id LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id");

            String[] columns = SyncDatabaseHelper.POST_COLUMNS;

            String original = id;
            String selection = "lists_id=?";

            SQLiteDatabase readableDb = databaseHelper.getReadableDatabase();
            Cursor cursor = queryBuilder.query(readableDb,
                    columns,
                    selection, new String[]{original.toLowerCase(Locale.ENGLISH)}, null, null,
                    "tbl_lists.lists_time ASC");
            AppLog.logDebug("Cursor size: " + cursor);

            if (cursor != null) {
                if (cursor.getCount() > 1) {
                    // Undoes HIDE_ALL_COMMENTS for rows 1 onward: child lists cleared, counts
                    // zeroed and collapse flags reset. Row 0 is left unchanged, as it is in the
                    // hide pass.
                    for (int x = 1; x < cursor.getCount(); x++) {
                        cursor.moveToPosition(x);

                        String postId = cursor.getString(cursor.getColumnIndex("_id"));

                        // Clear the ids
                        db.execSQL("UPDATE tbl_posts SET childIds=NULL WHERE _id=?", new Object[]{String.valueOf(postId)});
                        db.execSQL("UPDATE tbl_posts SET childCount='0' WHERE _id=?", new Object[]{String.valueOf(postId)});
                        db.execSQL("UPDATE tbl_posts SET collapsed='0' WHERE _id=?", new Object[]{String.valueOf(postId)});
                    }
                }
            }

            cursor.close();

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(COMMENTS_VIEWED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // The trailing parenthesis in this fragment closes the IN ( opened in the statement
            // below. Together they clear new_comment for every post in the list given by id.
            String where = "lists_id=?)";
            db.execSQL("UPDATE tbl_posts SET new_comment='0' WHERE _id IN (" + "SELECT lists_post_id FROM tbl_lists WHERE " + where, new Object[]{String.valueOf(id)});

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(BROAD_COMMENT_UPDATE)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // Writes any supplied columns to one post, matched by the id parameter.
            db.update("tbl_posts", values, "_id=?", new String[]{String.valueOf(id)});

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(UPDATE_COMMENTS_LIST_TIME)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // selectionArgs[0] is the list id, [1] the time threshold and [2] the increment. They
            // are cast to NUMERIC because execSQL binds them as strings.
            AppLog.logDebug("Incrementing post list time by: " + selectionArgs[2]);

            // Only entries later than the threshold move. For times 100, 200 and 300 with
            // threshold 150 and increment 5, the result is 100, 205 and 305.
            db.execSQL("UPDATE tbl_lists SET lists_time=lists_time + CAST(? AS NUMERIC) WHERE lists_id=? AND lists_time> CAST(? AS NUMERIC)", new Object[]{String.valueOf(selectionArgs[2]), String.valueOf(selectionArgs[0]), String.valueOf(selectionArgs[1])});

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(SHOW_COMMENTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // The id parameter is the parent whose stored child list is cleared. selectionArgs
            // lists the rows whose collapse flag is reset.
            db.execSQL("UPDATE tbl_posts SET childIds=NULL WHERE _id=?", new Object[]{String.valueOf(id)});
            db.execSQL("UPDATE tbl_posts SET childCount='0' WHERE _id=?", new Object[]{String.valueOf(id)});

            for (int x = 0; x < selectionArgs.length; x++) {
                db.execSQL("UPDATE tbl_posts SET collapsed='0' WHERE _id=?", new Object[]{String.valueOf(selectionArgs[x])});
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(HIDE_COMMENTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // First set the hidden ids inside the parent post
            String removedIds = TextUtils.join(",", selectionArgs);
            int removedCount = selectionArgs.length;

            db.execSQL("UPDATE tbl_posts SET childIds=? WHERE _id=?", new Object[]{removedIds, String.valueOf(id)});
            db.execSQL("UPDATE tbl_posts SET childCount='" + removedCount + "' WHERE _id=?", new Object[]{String.valueOf(id)});

            for (int x = 0; x < selectionArgs.length; x++) {
                // The case-insensitive check keeps the parent itself from being collapsed.
                if (!selectionArgs[x].equalsIgnoreCase(id)) {
                    db.execSQL("UPDATE tbl_posts SET collapsed='1' WHERE _id=?", new Object[]{String.valueOf(selectionArgs[x])});
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(HIDE_ALL)) {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            // The join supplies the viewed-marker columns next to each post, so both visited flags
            // can be tested in one selection.
            queryBuilder.setTables("tbl_posts LEFT OUTER JOIN tbl_viewed_new ON tbl_posts._id = tbl_viewed_new.id");

            String[] columns = new String[]{"_id", "title"};

            // Get a list of all non-hidden posts that have been visited
            StringBuilder selection = new StringBuilder();
            // Selects posts not yet hidden that are marked visited by either flag.
            selection.append("hidden='0'");
            selection.append(" AND (");
                    selection.append("internally_visited='1'");
                    selection.append(" OR ");
                    selection.append("visited='1'");
            selection.append(" )");

            final ArrayList<String> idsToHide = new ArrayList<>();

            SQLiteDatabase readableDb = databaseHelper.getReadableDatabase();
            Cursor resultCursor = queryBuilder.query(readableDb, columns, selection.toString(), null, null, null, null);

            // The read runs before any write transaction opens, so the id list is complete before
            // hiding starts.
            for (int x = 0; x < resultCursor.getCount(); x++) {
                resultCursor.moveToPosition(x);

                // Collect this post to hide
                AppLog.logDebug("FOUND: " + resultCursor.getString(resultCursor.getColumnIndex("_id")) + " " + resultCursor.getString(resultCursor.getColumnIndex("title")));
                idsToHide.add(resultCursor.getString(resultCursor.getColumnIndex("_id")));
            }
            resultCursor.close();

            // Don't do anything if no ids were found
            if (!idsToHide.isEmpty()) {
                // The toast reports the count found, before the updates run.
                Toasts.showToast(idsToHide.size() + " posts hidden!");

                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                db.beginTransaction();
                // An exception partway through is swallowed and the transaction is still marked
                // successful, so the updates that did run are committed.
                try {
                    for (String postId : idsToHide) {
                        db.execSQL("UPDATE tbl_posts SET hidden='1' WHERE _id=?", new Object[]{String.valueOf(postId)});
                    }
                } catch (Exception e) {
                    // Nothing
                }
                db.setTransactionSuccessful();
                db.endTransaction();

                // Notifies observers of MULTIPLE_POSTS, whose cursors registered that URI in
                // query, so list views reload without the hidden posts.
                RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

                AppLog.logDebugTagged("HIDE_READ", "Total to hide: " + idsToHide.size());

                // Hide the post on reddit.com
                while (idsToHide.size() > 0) {
                    int batchSize = Math.min(50, idsToHide.size());

                    String[] batch = new String[batchSize];

                    for (int x = 0; x < batchSize; x++) {
                        batch[x] = idsToHide.remove(idsToHide.size() - 1);
                    }

                    AppLog.logDebugTagged("HIDE_READ", "Hiding as read, batch size: " + batchSize);

                    // The loop always empties the list, but a request is dispatched only when the
                    // hide setting is on and an account is logged in.
                    if (SettingsSingleton.getCurrentSettings().hideReddit && AccountSingleton.getInstance().isLoggedIn()) {
                        RequestDispatcher.requestWithoutContext(new HidePostsRequest(getContext(), batch));
                    }
                }
            } else {
                Toasts.showToast("No posts hidden!");
            }

            return 0;
        } else if (uri.equals(CLEAR)) {
            // Unlike the delete form of CLEAR, this form removes only the entries of the list
            // given by id.
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            String original = id;
            String where = "lists_id=?";

            db.execSQL("DELETE FROM tbl_lists WHERE " + where, new Object[]{String.valueOf(original)});

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(UPDATE_LIKED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // The likes value and the post id come from values, while the id parameter carries
                // the score change as a number string: "-1" lowers the score by one.
                db.execSQL("UPDATE tbl_posts SET likes=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("likes")), String.valueOf(values.getAsString("_id"))});
                db.execSQL("UPDATE tbl_posts SET score=score+CAST(? AS NUMERIC) WHERE _id=?", new Object[]{String.valueOf(id), String.valueOf(values.getAsString("_id"))});
            } catch (Exception error) {
                // A big error!
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        if (uri.equals(UPDATE_HIDDEN)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // hidden is read as an Integer from values. This is the only branch that returns
                // 1.
                db.execSQL("UPDATE tbl_posts SET hidden=? WHERE _id=?", new Object[]{String.valueOf(values.getAsInteger("hidden")), String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            return 1;
        }

        if (uri.equals(UPDATE_APPROVED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // The post id always comes from values under _id in these moderation actions; the
                // id parameter is unused.
                db.execSQL("UPDATE tbl_posts SET approved_by='approved' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } else if (uri.equals(UPDATE_DISTINGUISHED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // Sets a fixed marker string instead of a caller-supplied distinguish type.
                db.execSQL("UPDATE tbl_posts SET distinguished='" + "distinguished" + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } else if (uri.equals(UPDATE_LOCKED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                db.execSQL("UPDATE tbl_posts SET locked='" + "1" + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } else if (uri.equals(UPDATE_UNLOCKED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                db.execSQL("UPDATE tbl_posts SET locked='" + "0" + "' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } else if (uri.equals(UPDATE_UNDISTINGUISHED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // Un-distinguishing stores an empty string rather than NULL.
                db.execSQL("UPDATE tbl_posts SET distinguished='' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        if (uri.equals(UPDATE_STICKY)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // The flag comes in as an Integer under stickied and is stored as its string form,
                // so 1 is written as "1".
                db.execSQL("UPDATE tbl_posts SET stickied=? WHERE _id=?", new Object[]{String.valueOf(values.getAsInteger("stickied")), String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        if (uri.equals(UPDATE_NSFW)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                db.execSQL("UPDATE tbl_posts SET over_18=? WHERE _id=?", new Object[]{String.valueOf(values.getAsInteger("over_18")), String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        if (uri.equals(UPDATE_SPOILER)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // When spoiler is 1, sync_type is forced to 3 and the thumbnail is replaced.
                // Setting it back to 0 restores neither, so the original thumbnail stays
                // overwritten until the post is refreshed.
                int spoiler = values.getAsInteger("spoiler");
                db.execSQL("UPDATE tbl_posts SET spoiler=? WHERE _id=?", new Object[]{String.valueOf(spoiler), String.valueOf(values.getAsString("_id"))});
                if (spoiler == 1) {
                    // Over-write the thumbnail with the spoiler icon
                    db.execSQL("UPDATE tbl_posts SET sync_type='3' WHERE _id=?", new Object[]{String.valueOf(values.getAsString("_id"))});
                    db.execSQL("UPDATE tbl_posts SET thumbnail=?  WHERE _id=?", new Object[]{String.valueOf(Constants.SPOILER_THUMBNAIL), String.valueOf(values.getAsString("_id"))});
                }
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        if (uri.equals(UPDATE_POST_FLAIR)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // The three flair columns are written in one transaction. A missing key is written
                // as the string "null", because String.valueOf turns a null into that text.
                db.execSQL("UPDATE tbl_posts SET link_flair_text=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("link_flair_text")), String.valueOf(values.getAsString("_id"))});
                db.execSQL("UPDATE tbl_posts SET link_flair_background_color=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("link_flair_background_color")), String.valueOf(values.getAsString("_id"))});
                db.execSQL("UPDATE tbl_posts SET link_flair_id=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("link_flair_id")), String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        if (uri.equals(UPDATE_SAVED)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                // saved is taken as a string from values and bound as-is.
                db.execSQL("UPDATE tbl_posts SET saved=? WHERE _id=?", new Object[]{String.valueOf(values.getAsString("saved")), String.valueOf(values.getAsString("_id"))});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        } else if (uri.equals(UPDATE_READ)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // Make sure to update the internal database first
            try {
                // The viewed row is keyed by the post id in the id parameter. CONFLICT_IGNORE
                // keeps an existing row, so viewed_age keeps the time the post was first read and
                // the seven-day cleanup counts from then.
                ContentValues cv2 = new ContentValues();
                cv2.put("id", id);
                cv2.put("internally_visited", 1);
                cv2.put("viewed_age", SyncDatabaseHelper.currentTimestamp());
                db.insertWithOnConflict("tbl_viewed_new", null, cv2, SQLiteDatabase.CONFLICT_IGNORE);
            } catch (Exception e) {
                // A big error!
            }

            // Then mark the cached post as visited
            try {
                // Runs even if the marker insert failed, since each step has its own catch inside
                // the shared transaction.
                db.execSQL("UPDATE tbl_posts SET visited='" + "1" + "' WHERE _id=?", new Object[]{String.valueOf(id)});
            } catch (Exception e) {
                // A big error!
            }

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        if (uri.equals(ACCOUNTS)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // selectionArgs[1] names the column and selectionArgs[0] is its new value. The id
            // parameter is the account name, matched case-insensitively.
            db.execSQL("UPDATE tbl_accounts SET " + quoteIdentifier(selectionArgs[1]) + "=? WHERE UPPER(account_name)=UPPER(?)", new Object[]{String.valueOf(selectionArgs[0]), String.valueOf(id)});

            db.setTransactionSuccessful();
            db.endTransaction();

            return 0;
        } else if (uri.equals(SINGLE_POST)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            db.beginTransaction();

            // These keys are dropped so a refreshed single post cannot overwrite the visit flag,
            // its list position or its age. The age is what the 48-hour cleanup tests.
            values.remove("internally_visited");

            // Don't change list positions
            values.remove("lists_time");
            values.remove("age");

            // The post is matched by the _id inside values. That key stays in values, so the
            // update rewrites the key column with the same value.
            db.update("tbl_posts", values, "_id=?", new String[]{String.valueOf(values.getAsString("_id"))});

            db.setTransactionSuccessful();
            db.endTransaction();
        }

        return 0;
    }

    /**
     * Wraps a name in double quotes and doubles any embedded quote, so my"col becomes "my""col"
     * and is read as a single column name.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
