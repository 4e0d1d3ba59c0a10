/*
 * Opens the post options bottom sheet for one post, passing the post and its list position to the
 * sheet as fragment arguments.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import app.post.Post;
import app.util2.AppLog;
import bottomsheet.BottomSheetLauncher;

import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.PostMoreBottomSheetFragment;

public final class PostMoreLauncher {
    public static void showPostMoreSheet(Context context, int position, Post post) {
        try {
            Class<PostMoreBottomSheetFragment> cls = PostMoreBottomSheetFragment.class;
            Bundle args = PostMoreBottomSheetFragment.createArguments(post, position);
            // The context must be a BaseActivity, since its fragment manager is taken through a
            // cast.
            BottomSheetLauncher.show(
                    cls,
                    ((BaseActivity) context).getSupportFragmentManager(),
                    args
            );
        } catch (IllegalStateException e) {
            // An IllegalStateException raised while showing is logged, and the sheet is not shown.
            AppLog.logError(e);
        }
    }
}
