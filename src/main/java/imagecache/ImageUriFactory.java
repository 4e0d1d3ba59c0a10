/*
 * Makes an empty temporary JPEG file in the app's external pictures folder and returns a content
 * URI for it through FileProvider.
 */
package imagecache;

import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.jalvavik.reddit_sync.RedditApplication;

import java.io.File;

public class ImageUriFactory {

    public static Uri createTempImageUri() throws Exception {
        File root = RedditApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The prefix is the current time in milliseconds and the suffix ".jpg"; createTempFile
        // adds random characters to keep each name unique.
        File file = File.createTempFile(Long.toString(System.currentTimeMillis()), ".jpg", root);
        // The authority string must match a FileProvider declared by the app, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(RedditApplication.getAppContext(), "com.example.reddit_sync.provider", file);
    }
}
