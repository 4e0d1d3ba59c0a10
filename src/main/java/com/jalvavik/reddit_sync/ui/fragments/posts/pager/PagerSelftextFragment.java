/*
 * Pager page for a self-text post that sets up its scroll view with fading edges and a hardware
 * layer when the view is created. prefetch, chrome events and setChromeVisible do nothing here,
 * and bindPost adds no view changes beyond the base class.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;

import com.jalvavik.reddit_sync.R;

import events.ChromeChangedEvent;
import app.post.Post;
import app.util2.CharSequenceUtils;

public class PagerSelftextFragment extends AbstractPagerFragment {

    @BindView(R.id.fragment_swipe_selftext_wrapper)
    ScrollView mSelftextWrapper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_swipe_selftext;
    }

    @Override
    public void prefetch() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelftextWrapper.setVerticalFadingEdgeEnabled(true);
        mSelftextWrapper.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void bindPost(Post post) {
        super.bindPost(post);

        CharSequenceUtils.isNullOrEmpty(getPost().getSelftext());
    }

    @app.eventbus.Subscribe
    public void onChromeChanged(ChromeChangedEvent event) {

    }

    @Override
    public void setChromeVisible(boolean visible) {
    }
}
