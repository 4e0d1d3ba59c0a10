/*
 * Per-post actions shared by every post list, including hide, save, share, vote-free read marking,
 * reply and edit. The list's rows are exposed as a Cursor, and a post can be opened with
 * shared-element transition pairs of view and name.
 */
package app.comments;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Pair;
import app.post.Post;

public interface PostListView extends BasePresenter {
    void hidePost(Post item);
    void savePost(Post item);
    void sharePost(Post item);
    void loadThumbnail(Post item, ImageView thumb);
    void openAuthorProfile(Post item);
    void openComments(Post item);
    void openPostWithTransition(Pair<View, String>[] activityTransitionViews, Post post);
    void markAsRead(Post item);
    Cursor getCursor();
    void replyToPost(Post post);
    void clearPosts();
    void editPost(Post item);
}
