package com.jalvavik.reddit_sync.ui.util.animation.recycler.posts;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.jalvavik.reddit_sync.ui.util.animation.recycler.comments.OnFinishedListener;

/**
 * The library's default item animations for the posts and inbox lists. With a listener, it is told
 * each time a batch of pending animations has run and nothing is left running.
 */
public class StockDefaultAnimation extends DefaultItemAnimator {

    private final OnFinishedListener mListener;

    public StockDefaultAnimation() {
        this(null);
    }

    public StockDefaultAnimation(OnFinishedListener listener) {
        super();
        mListener = listener;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();

        // Called at once when nothing was started, else when the last running animation ends.
        if (mListener != null) {
            isRunning(mListener::onFinished);
        }
    }
}
