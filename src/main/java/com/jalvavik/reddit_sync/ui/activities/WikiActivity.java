/*
 * Displays a wiki page by hosting a WikiFragment built from the "url" extra that createIntent
 * sets. The fragment is added only on first creation, and the post-create, resume and destroy
 * calls are forwarded to the delegate made in setupContentView.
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
import com.jalvavik.reddit_sync.ui.fragments.WikiFragment;

public class WikiActivity extends BaseActivity {

    public static Intent createIntent(Context context, String url) {
        // Returns the intent without starting it, so the caller decides how to launch it.
        Intent intent = new Intent(context, WikiActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    protected ActivityDelegate delegate;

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

        if (savedInstanceState == null) {

            // The URL is passed on as given, and it is null if the intent was not built with
            // createIntent.
            WikiFragment fragment = WikiFragment.newInstance(getIntent().getStringExtra("url"));
            FragmentNavigator.replace(this, fragment, R.id.content_wrapper);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        delegate.onPostCreate(this, savedInstanceState);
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
