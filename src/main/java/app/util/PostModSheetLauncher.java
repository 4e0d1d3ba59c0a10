/*
 * Opens the post moderation bottom sheet for a post through BottomSheetLauncher, with arguments
 * built by PostModBottomSheetFragment.createArguments.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.PostModBottomSheetFragment;

import app.post.Post;
import app.util2.AppLog;
import bottomsheet.BottomSheetLauncher;

public final class PostModSheetLauncher {

    public static void showPostModSheet(final Context context, final Post post) {
        try {
            Bundle args = PostModBottomSheetFragment.createArguments(post);
            // The context must be a BaseActivity. Only IllegalStateException is caught and logged,
            // so a failed cast still throws.
            BottomSheetLauncher.show(PostModBottomSheetFragment.class, ((BaseActivity) context).getSupportFragmentManager(), args);
        } catch (IllegalStateException e) {
            AppLog.logError(e);
        }
    }
}
