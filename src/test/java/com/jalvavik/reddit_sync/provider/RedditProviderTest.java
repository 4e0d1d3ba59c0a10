package com.jalvavik.reddit_sync.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.storage.PostParserHelper;

@RunWith(RobolectricTestRunner.class)
public class RedditProviderTest {
   private final RedditProvider provider = Robolectric.setupContentProvider(RedditProvider.class);

   private static ArrayList<ContentValues> parse(int kind, String json, boolean comments) throws JSONException {
      ArrayList<ContentValues> rows = new ArrayList<>();
      PostParserHelper.parse(RuntimeEnvironment.getApplication(), kind, new JSONObject(json), rows, comments, "frontpage");
      return rows;
   }

   /** Post rows first, then one list row for each, as the listing requests store them. */
   private void store(ArrayList<ContentValues> rows, String list, boolean comments) {
      ArrayList<ContentValues> all = new ArrayList<>(rows);
      for (int i = 0; i < rows.size(); i++) {
         ContentValues entry = new ContentValues();
         entry.put("lists_id", list);
         entry.put("lists_post_id", rows.get(i).getAsString("_id"));
         entry.put("lists_time", i);
         all.add(entry);
      }
      provider.bulkInsert(comments ? RedditProvider.INSERT_COMMENTS : RedditProvider.MULTIPLE_POSTS, all.toArray(new ContentValues[0]));
   }

   private Cursor read(String list) {
      return provider.query(RedditProvider.MULTIPLE_POSTS,
            new String[]{"_id", "title", "num_comments", "new_comment_count", "collapsed", "childCount"},
            "lists_id='" + list + "'", null, "lists_time ASC");
   }

   private static String post(int comments) {
      return "{\"id\":\"p1\",\"name\":\"t3_p1\",\"subreddit\":\"pics\",\"title\":\"A post\",\"author\":\"someone\","
            + "\"domain\":\"example.com\",\"url\":\"https://example.com/\",\"permalink\":\"/r/pics/comments/p1/x/\","
            + "\"created_utc\":1700000000,\"selftext\":\"\",\"num_comments\":" + comments + "}";
   }

   @Test
   public void aStoredPostReadsBackAndARefetchCountsTheNewComments() throws JSONException {
      store(parse(3, post(40), false), "frontpage", false);
      try (Cursor c = read("frontpage")) {
         assertEquals(1, c.getCount());
         c.moveToFirst();
         assertEquals("p1", c.getString(0));
         assertEquals(40, c.getInt(2));
      }

      store(parse(3, post(52), false), "frontpage", false);
      try (Cursor c = read("frontpage")) {
         assertEquals(1, c.getCount());
         c.moveToFirst();
         assertEquals(52, c.getInt(2));
         assertEquals(12, c.getInt(3));
      }
   }

   @Test
   public void collapsingACommentHidesItsRepliesAndCountsThemOnTheParent() throws JSONException {
      String comment = "{\"id\":\"c1\",\"link_id\":\"t3_p1\",\"subreddit\":\"pics\",\"parent_id\":\"t3_p1\",\"author\":\"a\","
            + "\"body\":\"first\",\"created_utc\":1700000000,\"replies\":{\"kind\":\"Listing\",\"data\":{\"children\":["
            + "{\"kind\":\"t1\",\"data\":{\"id\":\"c2\",\"link_id\":\"t3_p1\",\"subreddit\":\"pics\",\"parent_id\":\"t1_c1\","
            + "\"author\":\"b\",\"body\":\"reply\",\"created_utc\":1700000001,\"replies\":\"\"}}]}}}";
      store(parse(1, comment, true), "comments_p1", true);

      provider.update(RedditProvider.HIDE_COMMENTS, null, "c1", new String[]{"c2"});

      try (Cursor c = read("comments_p1")) {
         assertEquals(2, c.getCount());
         c.moveToFirst();
         assertEquals("c1", c.getString(0));
         assertEquals(1, c.getInt(5));
         c.moveToNext();
         assertEquals("c2", c.getString(0));
         assertEquals(1, c.getInt(4));
      }
   }
}
