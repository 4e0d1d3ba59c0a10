/*
 * Shows a TabbedCommentsFragment and, on each press of the test button, loads the next post from a
 * fixed list of post ids into it. The fragment is created on first launch and looked up again
 * after recreation. The id list is rebuilt on every onCreate.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.TabbedCommentsFragment;

import app.post.Post;

import java.util.ArrayList;

public class TestActivity extends BaseActivity {
    /**
     * Removes and uses the head of the list, so each click consumes one id in order. The subreddit
     * and URL passed alongside it stay the same for every id.
     */
    private static void openNextComment(ArrayList commentIds, TabbedCommentsFragment tabbedCommentsFragment, View v) {
        tabbedCommentsFragment.showPost(Post.createPost((String) commentIds.remove(0), "android", "https://www.reddit.com/r/Android/comments/tc4hpm/some_pixel_phones_lose_contactless_pay_after/"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TabbedCommentsFragment tabbedCommentsFragment;

        if (savedInstanceState == null) {
            tabbedCommentsFragment = new TabbedCommentsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tabbed_comments, tabbedCommentsFragment)
                    .commit();
        } else {
            // After recreation the fragment restored by the FragmentManager is reused, so the
            // click handler talks to the fragment that is on screen.
            tabbedCommentsFragment = (TabbedCommentsFragment) getSupportFragmentManager().findFragmentById(R.id.tabbed_comments);
        }

        // Six ids are repeated twice for twelve entries, which allows twelve clicks per activity
        // instance.
        ArrayList commentIds = new ArrayList();
        commentIds.add("tceqsa");
        commentIds.add("tc26kv");
        commentIds.add("tceqsa");
        commentIds.add("tc2ny2");
        commentIds.add("tbt6h1");
        commentIds.add("tbnfjk");

        commentIds.add("tceqsa");
        commentIds.add("tc26kv");
        commentIds.add("tceqsa");
        commentIds.add("tc2ny2");
        commentIds.add("tbt6h1");
        commentIds.add("tbnfjk");

        findViewById(R.id.test_button).setOnClickListener(v -> openNextComment(commentIds, tabbedCommentsFragment, v));
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_test);
    }
}
