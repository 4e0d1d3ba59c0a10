/*
 * A text view that cycles "Loading" through zero to three trailing dots and lets a
 * CommentRowDecorator size and draw extra content behind the text. setLoading(true) shows the
 * current frame, advances dotIndex, and posts a runnable that calls setLoading again 350 ms later,
 * so the animation keeps itself going. The chain ends when the loading flag is cleared, either by
 * stopLoading or by setLoading(false).
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cm.CommentRowDecorator;

public class CustomLoadingTextView extends CustomTextView implements CommentRowDecorator.DecoratorHost {
    String loadingFrame0 = "Loading";
    String loadingFrame1 = "Loading.";
    String loadingFrame2 = "Loading..";
    String loadingFrame3 = "Loading...";
    private boolean loading;
    private int dotIndex;
    private CommentRowDecorator loadingHelper;
    private Runnable dotsRunnable;

    public CustomLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadingHelper = new CommentRowDecorator(context, this);
    }

    /**
     * Removes the pending runnable. setLoading removes the earlier one before it posts the next,
     * so only one chain runs; clearing the flag turns a runnable that still fires into a no-op.
     */
    public void stopLoading() {
        if (dotsRunnable != null) {
            removeCallbacks(dotsRunnable);
        }

        loading = false;
    }

    public void setLoading(boolean loading) {
        // The frame index resets when loading starts or stops, and is kept only when the view is
        // already loading and stays so, as in the runnable's call. Trace: the first call shows
        // "Loading" and sets the index to 1; 350 ms later it shows "Loading."; after "Loading..."
        // the index wraps back to 0.
        if (!this.loading || !loading) {
            dotIndex = 0;
        }

        this.loading = loading;

        if (this.loading) {
            if (dotIndex == 0) {
                setText(loadingFrame0);
            } else if (dotIndex == 1) {
                setText(loadingFrame1);
            } else if (dotIndex == 2) {
                setText(loadingFrame2);
            } else if (dotIndex == 3) {
                setText(loadingFrame3);
            }

            dotIndex = dotIndex + 1;
            // Wraps the index so it stays in 0 to 3, matching the four frames.
            if (dotIndex > 3) {
                dotIndex = 0;
            }
        }

        if (this.loading) {
            // Repeated outside calls to setLoading(true) would otherwise leave several runnables
            // posted, each advancing the dots.
            if (dotsRunnable != null) {
                removeCallbacks(dotsRunnable);
            }
            dotsRunnable = new Runnable() {
                @Override
                public void run() {
                    // setLoading(false) does not remove the posted runnable; this check turns it
                    // into a no-op when it fires.
                    if (CustomLoadingTextView.this.loading) {
                        setLoading(CustomLoadingTextView.this.loading);
                    }
                }
            };
            postDelayed(dotsRunnable, 350);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int old1, int old2) {
        // The decorator learns the new size before the text view's own handling runs.
        loadingHelper.setSize(w, h);

        super.onSizeChanged(w, h, old1, old2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing before super.onDraw puts the decorator's output beneath the text.
        loadingHelper.draw(canvas);

        super.onDraw(canvas);
    }

    public void setIndicatorColor(int color, boolean unused, boolean flip) {
        // The second argument is ignored; the decorator always receives false there.
        loadingHelper.setIndicatorColor(color, false, flip);
    }
}
