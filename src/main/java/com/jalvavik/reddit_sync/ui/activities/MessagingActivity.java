/*
 * MessagingActivity is a standalone messaging screen, started by MainActivity when it has no
 * navigation view to switch to. start opens section 0 and startWithSection opens a given section,
 * both through the "section" extra. onCreate adds the MessagingFragment only on first creation,
 * and the back key is first offered to a VerticalPostsFragment in the content wrapper when one is
 * present.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.VerticalPostsFragment;

public class MessagingActivity extends BaseMaterialDragActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, MessagingActivity.class);
        starter.putExtra("section", 0);
        context.startActivity(starter);
    }

    public static void startWithSection(Context context, int section) {
        Intent starter = new Intent(context, MessagingActivity.class);
        starter.putExtra("section", section);
        context.startActivity(starter);
    }

    @Override
    public boolean handleBack() {
        BasePostsFragment f = findFragment(VerticalPostsFragment.class, R.id.content_wrapper);
        return f != null && f.handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            final int section = getIntent().getIntExtra("section", 0);
            getSupportFragmentManager().beginTransaction().add(R.id.content_wrapper, MessagingFragment.newInstance(section)).commit();
        }
    }

    @Override
    protected int getThemeId() {
        return 0;
    }

    @Override
    public int getHeight() {
        return R.layout.activity_messaging;
    }
}
