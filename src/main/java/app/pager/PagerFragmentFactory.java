/*
 * Picks the pager fragment for a post and hands it the post and the chrome visibility as
 * arguments.
 */
package app.pager;

import android.os.Bundle;

import app.comments.PostListView;
import app.post.Post;

import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.pager.PagerImageFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.pager.PagerSelftextFragment;

public final class PagerFragmentFactory {
    /**
     * The result is cast unchecked to T, so the caller's T must be a supertype of whichever
     * fragment is chosen, or a ClassCastException surfaces at the call site.
     */
    public static <T extends RedditFragment> T createFragment(PostListView parent, Post post, boolean chromeVisible) {
        Bundle args = new Bundle();
        args.putSerializable("Post", post);
        args.putBoolean("CHROME_VISIBLE", chromeVisible);

        // Post types 2 and 5 use the selftext pager
        if(post.getPostType() == 2 || post.getPostType() == 5) {
            PagerSelftextFragment fragment = new PagerSelftextFragment();
            fragment.setArguments(args);
            return (T) fragment;
        } else {
            PagerImageFragment fragment = new PagerImageFragment();
            fragment.setArguments(args);
            return (T) fragment;
        }
    }
}
