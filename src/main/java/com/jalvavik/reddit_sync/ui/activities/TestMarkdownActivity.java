/*
 * Shows a set of buttons, each of which opens one fixed link through LinkOpener, using this
 * activity as the context. Click handling is attached by ButterKnife binding after the layout is
 * set.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;

import app.link.LinkOpener;

public class TestMarkdownActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_markdown);
        // Binding must follow setContentView, since the bound buttons are looked up in the layout
        // just inflated.
        ButterKnife.bind(this);
    }

    @OnClick
    public void onAnimatedEmoteClicked() {
        // Each handler passes one hard-coded link to LinkOpener.open with the current activity.
        // The link type, such as post, comment or host variant, is fixed per button.
        LinkOpener.open(getActivity(), "https://old.reddit.com/r/pics/comments/shct8u/gary_sinise_here_i_found_these_great_bts_photos/hv2743t/");
    }

    @OnClick
    public void onEmoteClicked() {
        LinkOpener.open(getActivity(), "https://www.reddit.com/r/wallstreetbets/comments/st0fbk/daily_discussion_thread_for_february_15_2022/hx0zabp/");
    }

    @OnClick
    public void onInlineGifClicked() {
        LinkOpener.open(getActivity(), "https://www.reddit.com/r/AbsoluteUnits/comments/lbf57f/we_are_now_part_of_the_powerups_alpha/gphasgw/");
    }

    @OnClick
    public void onInlineGifNoSizeClicked() {
        LinkOpener.open(getActivity(), "https://www.reddit.com/r/redditsync/comments/st20d7/markdown_testing_thread/hx11b82/");
    }

    @OnClick
    public void onLotsOfAwardsClicked() {
        // Unlike the handlers around it, this one opens a whole post rather than a single comment.
        LinkOpener.open(getActivity(), "https://new.reddit.com/r/pics/comments/shct8u/gary_sinise_here_i_found_these_great_bts_photos/");
    }

    @OnClick
    public void onSelftextGifClicked() {
        // Opens a whole post, while the spoiler and inline-GIF handlers open single comments from
        // the same thread.
        LinkOpener.open(getActivity(), "https://www.reddit.com/r/redditsync/comments/st20d7/markdown_testing_thread/");
    }

    @OnClick
    public void onSpoilerClicked() {
        // Opens a single comment from the same thread used by the selftext and
        // inline-GIF-without-size handlers.
        LinkOpener.open(getActivity(), "https://www.reddit.com/r/redditsync/comments/st20d7/markdown_testing_thread/hx1n9jo/");
    }

    @OnClick
    public void onUserImageFlairClicked() {
        // Opens a single comment, routed through LinkOpener like every other handler here.
        LinkOpener.open(getActivity(), "https://old.reddit.com/r/wallstreetbets/comments/ssyhyn/elon_musk_donates_57_billion_tesla_stock_worlds/hx1436m/");
    }
}
