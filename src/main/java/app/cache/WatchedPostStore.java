/*
 * Keeps the watched posts as one serialised ArrayList<Post> in the file "watched_posts" under the
 * user cache directory "serialized". Each lookup or change reads the whole file, and each change
 * writes the whole list back. File read and write failures are logged, not thrown.
 * syncWatchedPostsToDb copies the file's posts into the content provider's "list__watching" list,
 * replacing what was there.
 */
package app.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import app.cache3.ImageCache;
import app.post.Post;
import app.storage.ListRowBuilder;
import app.util2.AppLog;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.SerializationUtils;

public final class WatchedPostStore {
    static final String logTag = "a0";

    public static void watchPost(Post post) {
        if (post == null) {
            return;
        }

        ArrayList<Post> watchedPosts = loadWatchedPosts();
        // Newest posts go first. No duplicate check is made, so watching a post twice stores it
        // twice.
        watchedPosts.add(0, post);

        saveWatchedPosts(watchedPosts);
    }

    public static void clearWatchedPosts() {
        try {
            File file = new File(ImageCache.getUserCacheDir(RedditApplication.getAppContext(), "serialized"), "watched_posts");
            file.delete();
        } catch (Exception ex) {
            AppLog.logException(ex, false);
        }
    }

    static ArrayList<Post> loadWatchedPosts() {
        try {
            File file = new File(ImageCache.getUserCacheDir(RedditApplication.getAppContext(), "serialized"), "watched_posts");
            // A missing or unreadable file, or data that does not deserialise, is logged and falls
            // through to an empty list.
            return SerializationUtils.deserialize(FileUtils.readFileToByteArray(file));
        } catch (Exception ex) {
            AppLog.logException(ex, false);
        }
        return new ArrayList<>();
    }

    public static boolean isWatching(Post post) {
        ArrayList<Post> readPosts = loadWatchedPosts();
        boolean result = false;
        for (Post readPost : readPosts) {
            // Ids match case-insensitively. Here post must not be null, unlike in watchPost.
            if (post.getId().equalsIgnoreCase(readPost.getId())) {
                result = true;
                break;
            }
        }

        return result;
    }

    public static void syncWatchedPostsToDb(Context context) {
        ArrayList<Post> watchedPosts = loadWatchedPosts();
        AppLog.logTagged(logTag, "Watching pending: " + watchedPosts.size());

        ArrayList<ContentValues> watchingValues = new ArrayList<>();

        for (Post post : watchedPosts) {
            ContentValues contentValues = post.toContentValues();
            // These columns are dropped from each row before ListRowBuilder builds the
            // "list__watching" rows.
            contentValues.remove("lists_time");
            contentValues.remove("lists_id");
            contentValues.remove("internally_visited");
            watchingValues.add(contentValues);
        }

        // The old list is deleted first, so after the bulk insert the provider holds exactly the
        // file's posts.
        context.getContentResolver().delete(RedditProvider.DELETE_WHOLE_LIST, "list__watching", null);
        ContentValues[] cvs = ListRowBuilder.buildRows(watchingValues, "list__watching", 0);
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = RedditProvider.MULTIPLE_POSTS;
        int i = contentResolver.bulkInsert(uri, cvs);
        context.getContentResolver().notifyChange(uri, null);

        AppLog.logTagged(logTag, "Watching: " + i);
    }

    public static void unwatchPost(Context context, Post post) {
        ArrayList<Post> readPosts = loadWatchedPosts();
        for (Post readPost : readPosts) {
            if (post.getId().equalsIgnoreCase(readPost.getId())) {
                // Breaking straight after the removal stops the for-each iterator from advancing
                // over a changed list, which would throw ConcurrentModificationException. Only the
                // first match is removed.
                readPosts.remove(readPost);
                break;
            }
        }

        saveWatchedPosts(readPosts);
    }

    static void saveWatchedPosts(ArrayList<Post> posts) {
        try {
            byte[] data = SerializationUtils.serialize(posts);
            File file = new File(ImageCache.getUserCacheDir(RedditApplication.getAppContext(), "serialized"), "watched_posts");
            FileUtils.writeByteArrayToFile(file, data);
        } catch (Exception ex) {
            AppLog.logException(ex, false);
        }
    }

}
