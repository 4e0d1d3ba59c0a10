/*
 * Opens sheets by class, using the class's simple name as the fragment tag, so show skips a class
 * while a fragment with that tag is already found. The showWith* helpers throw on a null or empty
 * value before anything is shown. Each packs its one value under the key that
 * BaseBottomSheetFragment.onCreate reads and then delegates to show. The key methods are the
 * shared contract between the launcher and the sheets.
 */
package bottomsheet;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.RedditApplication;

import app.ui.common.Toasts;

import org.apache.commons.lang3.StringUtils;

import app.util2.AppLog;

import app.post.Post;

public final class BottomSheetLauncher {
    public static void show(Class<? extends BaseBottomSheetFragment> clz, FragmentManager supportFragmentManager, @Nullable Bundle args) {
        String tag = clz.getSimpleName();

        // A null manager or an existing fragment under the tag makes the call a no-op.
        if (supportFragmentManager != null && supportFragmentManager.findFragmentByTag(tag) == null) {
            try {
                // Class.newInstance needs a public no-argument constructor, so every sheet class
                // must keep one.
                BaseBottomSheetFragment fragment = clz.newInstance();

                // This exception is caught below like any failure in creating or showing the
                // sheet: the user gets a toast naming the class, the error is logged and nothing
                // propagates.
                if (fragment.requiresArguments() && args == null) {
                    throw new RuntimeException("Missing arguments: " + clz);
                }

                if (args != null) {
                    fragment.setArguments(args);
                }

                fragment.show(supportFragmentManager, tag);
            } catch (Exception e) {
                Toasts.showToastText(RedditApplication.getAppContext(), "Error starting fragment: " + clz);
                AppLog.logError(e);
            }
        }
    }

    public static void showDefault(Class<? extends BaseBottomSheetFragment> clz, FragmentManager supportFragmentManager) {
        show(clz, supportFragmentManager, null);
    }

    public static void showWithPostId(Class<? extends BaseBottomSheetFragment> clz, FragmentManager supportFragmentManager, String postId) {
        // These checks sit outside show's try, so they do throw to the caller; StringUtils.isEmpty
        // treats null and "" the same way.
        if (StringUtils.isEmpty(postId)) {
            throw new RuntimeException("Missing post ID: " + clz);
        }

        Bundle bundle = new Bundle();
        bundle.putString(postIdKey(), postId);
        show(clz, supportFragmentManager, bundle);
    }

    public static void showWithPost(Class<? extends BaseBottomSheetFragment> clz, FragmentManager supportFragmentManager, Post post) {
        if (post == null) {
            throw new RuntimeException("Missing post: " + clz);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("Post", post);
        show(clz, supportFragmentManager, bundle);
    }

    public static void showWithSubreddit(Class<? extends BaseBottomSheetFragment> clz, FragmentManager supportFragmentManager, String subreddit) {
        if (StringUtils.isEmpty(subreddit)) {
            throw new RuntimeException("Missing subreddit: " + clz);
        }

        Bundle bundle = new Bundle();
        bundle.putString(subredditKey(), subreddit);
        show(clz, supportFragmentManager, bundle);
    }

    public static void showWithUrl(Class<? extends BaseBottomSheetFragment> clz, FragmentManager supportFragmentManager, String url) {
        if (StringUtils.isEmpty(url)) {
            throw new RuntimeException("Missing URL: " + clz);
        }

        Bundle bundle = new Bundle();
        bundle.putString(urlKey(), url);
        show(clz, supportFragmentManager, bundle);
    }

    public static void showWithUser(Class<? extends BaseBottomSheetFragment> clz, FragmentManager supportFragmentManager, String user) {
        if (StringUtils.isEmpty(user)) {
            throw new RuntimeException("Missing user: " + clz);
        }

        Bundle bundle = new Bundle();
        bundle.putString(userKey(), user);
        show(clz, supportFragmentManager, bundle);
    }

    public static String postIdKey() {
        return "post_id";
    }

    public static String subredditKey() {
        return "subreddit";
    }

    public static String urlKey() {
        return "url";
    }

    public static String userKey() {
        return "user";
    }
}
