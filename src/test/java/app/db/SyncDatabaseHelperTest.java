/*
 * Checks SyncDatabaseHelper's upgrade. A database is created at version 1 holding one account and
 * one cached post, then opened again under the same file name at version 2. After that the posts
 * table is empty while the accounts table keeps its rows.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncDatabaseHelperTest {
   private static int count(SQLiteDatabase db, String table) {
      try (Cursor c = db.rawQuery("SELECT * FROM " + table, null)) {
         return c.getCount();
      }
   }

   @Test
   public void anUpgradeDropsCachedPostsButKeepsAccounts() {
      SyncDatabaseHelper v1 = new SyncDatabaseHelper(RuntimeEnvironment.getApplication(), "sync_test.db", null, 1);
      SQLiteDatabase db = v1.getWritableDatabase();
      ContentValues account = new ContentValues();
      account.put("account_name", "alice");
      db.insert("tbl_accounts", null, account);
      ContentValues post = new ContentValues();
      post.put("_id", "t3_abc");
      post.put("title", "A post");
      db.insert("tbl_posts", null, post);
      assertEquals(1, count(db, "tbl_posts"));
      v1.close();

      SyncDatabaseHelper v2 = new SyncDatabaseHelper(RuntimeEnvironment.getApplication(), "sync_test.db", null, 2);
      db = v2.getWritableDatabase();
      assertEquals(0, count(db, "tbl_posts"));
      // Two rows is one more than was inserted here, so creating or upgrading the database adds an
      // account row of its own.
      assertEquals(2, count(db, "tbl_accounts"));
      v2.close();
   }
}
