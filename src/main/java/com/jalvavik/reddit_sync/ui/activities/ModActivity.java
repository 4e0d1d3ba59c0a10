/*
 * Hosts one vertical posts list for a moderation section named by the "section" intent extra. The
 * two static starters put that string into the launching intent. onCreate maps it through
 * RedditSections.toModSection and adds the posts fragment into content_wrapper, and back presses
 * go to that same fragment.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.content.RedditSections;
import app.util.FragmentTransactions;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.VerticalPostsFragment;

public class ModActivity extends BaseMaterialDragActivity {
    /**
     * Same as start(context, "Modqueue"), with the section string fixed.
     */
    public static void startModqueue(Context context) {
        Intent intent = new Intent(context, ModActivity.class);
        intent.putExtra("section", "Modqueue");
        context.startActivity(intent);
    }

    public static void start(Context context, String section) {
        Intent intent = new Intent(context, ModActivity.class);
        intent.putExtra("section", section);
        context.startActivity(intent);
    }

    @Override
    protected int getThemeId() {
        return 0;
    }

    @Override
    public boolean handleBack() {
        // The fragment is looked up by class and container each time rather than kept in a field,
        // so it also finds a fragment restored after recreation; with none present the method
        // returns false.
        BasePostsFragment fragment =
                findFragment(VerticalPostsFragment.class, R.id.content_wrapper);
        if (fragment != null) {
            return fragment.handleBackPress();
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second list in content_wrapper.
        if (savedInstanceState == null) {
            FragmentTransactions.addFragment(this,
                    BasePostsFragment.newInstanceWithToolbar(RedditSections.toModSection(getIntent().getStringExtra("section")), true),
                    R.id.content_wrapper);
        }
    }

    @Override
    public int getHeight() {
        return R.layout.activity_mod;
    }
}
