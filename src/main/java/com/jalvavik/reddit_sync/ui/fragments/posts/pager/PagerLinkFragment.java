/*
 * Shows a link post as article text. bindPost queues an ArticleRequest for the post URL on
 * RequestDispatcher, and the response fills the title and body views and fades them in. Errors
 * leave the views unchanged, and chrome events and setChromeVisible have no effect on this page.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import androidx.core.util.Pair;
import events.ChromeChangedEvent;
import app.net.RequestDispatcher;
import app.post.Post;
import request.ArticleRequest;

public class PagerLinkFragment extends AbstractPagerFragment {

    @BindView(R.id.fragment_swipe_article_wrapper)
    ScrollView mArticleWrapper;
    @BindView(R.id.fragment_swipe_article_title)
    BaseTextView mArticleTitle;
    @BindView(R.id.fragment_swipe_article_body)
    BaseTextView mArticleBody;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_swipe_link;
    }

    @Override
    public void prefetch() {
        throw new RuntimeException("TODO");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mArticleWrapper.setVerticalFadingEdgeEnabled(true);
        mArticleWrapper.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void bindPost(Post post) {
        super.bindPost(post);

        // The response arrives later and writes to the bound views; the pair's first item becomes
        // the title and its second item the body.
        RequestDispatcher.enqueue(new ArticleRequest(getPost().getUrl(), new Response.Listener<Pair<String, String>>() {
            @Override
            public void onResponse(Pair<String, String> article) {
                mArticleTitle.setText(article.first);
                mArticleBody.setText(article.second);

                // Animate the transition
                mArticleTitle.setAlpha(0);
                mArticleTitle.animate().alpha(1);
                mArticleBody.setAlpha(0);
                mArticleBody.animate().alpha(1);
            }
        }, new Response.ErrorListener() {
            // A failed request leaves the title and body as they were and shows no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    @app.eventbus.Subscribe
    public void onChromeChanged(ChromeChangedEvent event) {

    }

    @Override
    public void setChromeVisible(boolean visible) {
    }
}
