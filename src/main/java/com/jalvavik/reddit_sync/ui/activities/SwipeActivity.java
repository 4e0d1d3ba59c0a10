/*
 * Opens a posts list for a topic, whether a subreddit or a media-pattern link. start() turns the
 * topic into a "url" extra, and onCreate passes that extra to a BasePostsFragment placed in the
 * content wrapper.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;
import com.jalvavik.reddit_sync.ui.views.app_bars.PostsAppBarLayout;

import org.apache.commons.lang3.StringUtils;

import app.util.DensityUtils;

import app.util2.TestUtils;

import app.link.LinkHandler;

import app.link.UrlClassifier;

public class SwipeActivity extends BaseMaterialActivity {
    protected String url;

    public static void start(Context context, String topic) {
        Intent intent = new Intent(context, SwipeActivity.class);

        // Media-pattern links become "multi_" plus the link with its user prefix stripped. Every
        // other topic is reduced to its subreddit by LinkHandler.
        if (UrlClassifier.isRedditMediaPatternUrl(topic)) {
            intent.putExtra("url", "multi_" + LinkHandler.stripUserPrefix(topic));
        } else {
            intent.putExtra("url", LinkHandler.getSubredditFromLink(topic));
        }

        if (TestUtils.isRobolectric()) {
            // NEW_TASK is added only under Robolectric, where the context passed in may not be an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The url is read before super.onCreate, so it is already set on the field while the base
        // setup runs.
        url = getIntent().getStringExtra("url");

        StringUtils.isEmpty(url);

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Place posts fragment
        if (savedInstanceState == null) {
            // The fragment is added only on first creation, under the tag "posts". On recreation
            // the restored fragment keeps its own arguments.
            getSupportFragmentManager().beginTransaction().add(R.id.content_wrapper, BasePostsFragment.newInstance(url), "posts").commit();
        }

        ((PostsAppBarLayout) findViewById(R.id.appbar)).onOffsetChanged((PostsAppBarLayout) findViewById(R.id.appbar), 0);
    }

    @Override
    protected int getThemeId() {
        return 2;
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_swipe);
    }
}
