package com.jalvavik.reddit_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.ui.views.comments.CommentRowDecorator;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

/**
 * Text view that cycles "Loading" through three dots and draws a CommentRowDecorator behind the
 * text.
 */
public class LoadingTextView extends BaseTextView implements CommentRowDecorator.RowDecoratorHolder {

    String loadingText = "Loading";
    String loadingTextDot1 = "Loading.";
    String loadingTextDot2 = "Loading..";
    String loadingTextDot3 = "Loading...";

    private CommentRowDecorator animator;

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setForceDarkAllowed(false);
        }

        animator = new CommentRowDecorator(context, this, true);
    }

    ////////////////////////////////////////////////// Animation

    public void stopLoading() {
        // Cancels the pending frame. setLoading removes the earlier frame before it posts the
        // next, so only one chain runs; a frame that still fires sees loading as false and stops.
        if (animationRunnable != null) {
            removeCallbacks(animationRunnable);
        }
        loading = false;
    }

    private Runnable animationRunnable;
    private boolean loading;
    private int frameIndex;

    public void setLoading(boolean loading) {
        // Reset the frame if needed
        if (!this.loading || !loading) {
            frameIndex = 0;
        }

        // Update the loading field
        this.loading = loading;

        // Maybe update the text on this frame
        if (loading) {
            if (frameIndex == 0) {
                setText(loadingText);
            } else if (frameIndex == 1) {
                setText(loadingTextDot1);
            } else if (frameIndex == 2) {
                setText(loadingTextDot2);
            } else if (frameIndex == 3) {
                setText(loadingTextDot3);
            }

            // Increment the frame
            frameIndex++;
            // Frames cycle 0, 1, 2, 3, 0, so a full cycle of four frames takes 4 × 350 = 1400 ms.
            if (frameIndex > 3) {
                frameIndex = 0;
            }
        }

        // Kick off the animation runnable if we're loading
        if (loading) {
            // Drop any frame still pending so only one chain runs at a time.
            if (animationRunnable != null) {
                removeCallbacks(animationRunnable);
            }
            // Each frame posts the next one after 350 ms, and this view runs the callback on the
            // UI thread.
            postDelayed(animationRunnable = new Runnable() {
                @Override
                public void run() {
                    // Checks the flag again because stopLoading may have run after the callback
                    // was posted.
                    if (LoadingTextView.this.loading) {
                        setLoading(LoadingTextView.this.loading);
                    }
                }
            }, 350);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The decorator draws before the text so the text stays on top.
        animator.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the new size to the decorator before the view handles it.
        animator.setSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setColorScheme(int color1, int color2, boolean isDragging, boolean isExpanded, boolean isLongPressed) {
        animator.update(color1, color2, isExpanded, isLongPressed);
    }
}
