/*
 * Builds and resets the main sync SQLite database: accounts, a wide posts table, list membership
 * and viewed state. Callers supply the file name and version; onCreate lays out the schema and
 * seeds one account row, while upgrade and downgrade drop tables and call onCreate again.
 * POST_COLUMNS names fields drawn from several of these tables, and currentTimestamp formats the
 * current time as sortable text.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.util2.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SyncDatabaseHelper extends SQLiteOpenHelper {
   /**
    * Most names are tbl_posts columns, but internally_visited belongs to tbl_viewed_new and
    * lists_time and lists_id to tbl_lists, so a query using this as its projection must reach all
    * three tables; keep it in step with the CREATE statements below.
    */
   public static final String[] POST_COLUMNS = new String[]{"_id", "link_id", "parent_id", "hash", "kind", "sync_type", "likes", "num_reports", "num_comments", "gilded", "silvered", "platinumed", "score", "level", "controversiality", "new_comment_count", "view_count", "award_count", "subreddit", "subreddit_id", "author", "timestamp", "edited_timestamp", "title", "distinguished", "approved_by", "banned_by", "link_flair_text", "link_flair_css_class", "link_flair_background_color", "link_flair_id", "author_flair_text", "author_flair_css_class", "domain", "domain_raw", "suggested_sort", "upvote_ratio", "user_reports", "author_flair_richtext_t", "author_flair_richtext_u", "post_cross_link", "post_cross_origin", "post_award_string", "post_author_profile_pic", "post_fav_icon", "post_author_fullname", "permalink", "post_created_utc", "contest_mode", "locked", "stickied", "saved", "archived", "visited", "hidden", "mod", "over_18", "edited", "score_hidden", "new_comment", "spoiler", "author_cakeday", "is_original_content", "has_awards", "account_new", "send_replies", "childIds", "childCount", "collapsed", "comment_filtered", "commentMoreIds", "commentMoreCount", "url", "raw_url", "thumbnail", "preview_url", "preview_width", "preview_height", "preview_infographic", "preview_duration", "video_preview", "selftext_raw", "selftext_processed", "selftext_processed_preview", "embedded", "embedded_author", "embedded_author_handle", "body_raw", "body_processed", "internally_visited", "lists_time", "age", "lists_id"};

   public SyncDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
      AppLog.logDebug("Setting up DB");
   }

   public static String currentTimestamp() {
      // Fixed-width, zero-padded fields (19 characters) make text order match time order;
      // Locale.US keeps digits ASCII and the zone is the device default. A new formatter per call
      // avoids sharing the non-thread-safe SimpleDateFormat.
      return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(new Date());
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      // Uses if not exists, so this table and its accounts survive onUpgrade, which never drops
      // it.
      database.execSQL("create table if not exists tbl_accounts(account_id integer primary key, account_name text, account_subs text, account_mods text, account_multis text, account_refresh_token text );");

      // Make sure the logged-out account row exists
      try {
         // The insert runs only when no row named Logged out is found, so repeated onCreate calls
         // add no second one; SQLite assigns account_id as the integer primary key.
         Cursor cursor = database.rawQuery("SELECT * FROM tbl_accounts WHERE account_name='Logged out'", null);
         if(cursor == null || cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("account_name", "Logged out");
            // Conflict code 2 is SQLiteDatabase.CONFLICT_ABORT.
            database.insertWithOnConflict("tbl_accounts", null, values, 2);
         }

         if(cursor != null) {
            cursor.close();
         }
      } catch (Exception e) {
         // An exception from the query or insert is dropped here, so the remaining tables still
         // get created.
         ;
      }

      // Created without if not exists, so every path into onCreate must drop tbl_posts first, as
      // both onUpgrade and onDowngrade do.
      database.execSQL("create table tbl_posts(_id text primary key, link_id text,parent_id text,hash integer,kind text,sync_type integer,likes integer, num_reports integer,num_comments integer,gilded integer, silvered integer, platinumed integer, score integer, level integer, controversiality integer, new_comment_count integer, upvote_ratio integer, view_count integer,award_count integer,subreddit text, subreddit_id text, author text, timestamp text,edited_timestamp text,title text, distinguished text,approved_by text,banned_by text,link_flair_text text, link_flair_css_class text, link_flair_background_color text, link_flair_id text, author_flair_text text,author_flair_css_class text,domain text,domain_raw text,suggested_sort text,user_reports text,author_flair_richtext_t text,author_flair_richtext_u text,post_cross_link text,post_cross_origin text,post_award_string text,post_author_profile_pic text,post_fav_icon text,post_author_fullname text,permalink text,post_created_utc text,contest_mode integer,locked integer,stickied integer,saved integer, archived integer,visited integer, hidden integer, mod integer,edited integer, over_18 integer, score_hidden integer, new_comment integer, spoiler integer, author_cakeday integer, is_original_content integer, has_awards integer, account_new integer, send_replies integer, childIds text, childCount integer, collapsed integer, comment_filtered integer, commentMoreIds text, commentMoreCount integer, url text, raw_url text, thumbnail text, preview_url text, preview_width integer, preview_height integer, preview_infographic integer, preview_duration integer, video_preview text, selftext_raw text, selftext_processed text, selftext_processed_preview text, embedded text, embedded_author text, embedded_author_handle text, body_raw text, body_processed text, age datetime);");
      // The composite key lets one post belong to many lists but only once per list id.
      database.execSQL("create table tbl_lists(lists_id text, lists_age datetime, lists_post_id text, lists_time integer,PRIMARY KEY (lists_id,lists_post_id));");
      // Like tbl_accounts this tolerates an existing table, so viewed state survives upgrades.
      database.execSQL("create table if not exists tbl_viewed_new(id text primary key, viewed_age datetime, internally_visited integer);");
   }

   @Override
   public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      // A downgrade resets everything, accounts and refresh tokens included; onCreate then
      // reinserts the logged-out row.
      database.execSQL("DROP TABLE IF EXISTS tbl_comments");
      database.execSQL("DROP TABLE IF EXISTS tbl_posts");
      database.execSQL("DROP TABLE IF EXISTS tbl_lists");
      database.execSQL("DROP TABLE IF EXISTS tbl_viewed_new");
      database.execSQL("DROP TABLE IF EXISTS tbl_accounts");
      this.onCreate(database);
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      Log.d("sync", "Upgrading DB");
      // An upgrade drops only posts and lists; accounts and viewed state persist because their
      // CREATE statements tolerate existing tables.
      database.execSQL("DROP TABLE IF EXISTS tbl_posts");
      database.execSQL("DROP TABLE IF EXISTS tbl_lists");
      this.onCreate(database);
   }
}
