/*
 * Shows a subreddit's sidebar. start puts the subreddit into the "sub" extra. onCreate strips
 * "/r/" from it, uses the bare name as the toolbar title and, on first creation only, hosts a
 * SidebarSubredditFragment for that name.
 */
package com.jalvavik.reddit_sync.ui.activities;

import helpers.FragmentNavigator;
import app.util.NightModeHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import delegates.ActivityDelegate;
import delegates.ActivityDelegateImpl;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.SidebarSubredditFragment;

public class SidebarActivity extends BaseActivity {
    static String TAG = SidebarActivity.class.getSimpleName();
    /**
     * The one key shared by start and onCreate.
     */
    static String EXTRA_SUBREDDIT = "sub";

    protected String subreddit;
    protected ActivityDelegate delegate;

    public static void start(Context context, String sub) {
        Intent intent = new Intent(context, SidebarActivity.class);
        intent.putExtra(EXTRA_SUBREDDIT, sub);
        context.startActivity(intent);
    }

    @Override
    protected void applyTheme() {
        if (NightModeHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setupContentView() {
        delegate = new ActivityDelegateImpl(this);
        delegate.setContentView(this, R.layout.activity_base);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "sub" extra must be present, because replace runs on it directly. Every "/r/"
        // occurrence is removed, so "/r/android" becomes "android".
        subreddit = getIntent().getStringExtra(EXTRA_SUBREDDIT).replace("/r/", "");

        // The title is set on every creation, while the fragment is added only on a fresh start,
        // since Android restores it.
        getToolbar().setTitle(subreddit);
        getToolbar().setSubtitle("Sidebar");

        if (savedInstanceState == null) {

            FragmentNavigator.replace(this, SidebarSubredditFragment.newInstance(subreddit), R.id.content_wrapper);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }
}
