/*
 * A frame overlay that shows a spinner while an image loads and a retry button after a cancel, and
 * appears only after a delay so short loads never show it. setState chooses which child is visible
 * for states 0, 1 and 2. The cancel button's click toggles between states 1 and 2 and notifies the
 * DownloadControlListener. show() schedules a DelayedShowRunnable 380 ms ahead, while hide()
 * cancels it and hides the bar at once; pendingShow links the two.
 */
package com.jalvavik.reddit_sync.ui.views.image_progressbar;

import androidx.core.graphics.ColorUtils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.jalvavik.reddit_sync.R;

import app.util2.AppLog;

import download.DownloadControlListener;

public class ImageProgressBar extends FrameLayout {
    static final String logTag = ImageProgressBar.class.getSimpleName();

    // 0 = default
    // 1 = indeterminate
    // 2 = cancelled
    int state;

    /**
     * Receives cancel and retry requests; while it is null, button clicks do nothing.
     */
    DownloadControlListener progressListener;

    @BindView(R.id.ipb_cancel)
    ImageView cancelButton;
    @BindView(R.id.ipb_downloading)
    ProgressBar downloadingProgressBar;
    @BindView(R.id.ipb_indeterminate)
    CircularProgressIndicator interminateProgressBar;

    public ImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpViews();
    }

    /**
     * pendingShow is not cleared here. Instead its cancelled flag tells show() that a fresh
     * runnable may be scheduled.
     */
    void cancelPendingShow() {
        if (pendingShow != null) {
            pendingShow.cancelled = true;
            removeCallbacks(pendingShow);
        }
    }

    public void hide() {
        AppLog.logDebugTagged(logTag, "Hiding progress bar!");

        cancelPendingShow();

        setVisibility(GONE);
    }

    void setUpViews() {
        // Inflate view
        ButterKnife.bind(this, View.inflate(getContext(), R.layout.view_image_progress_bar, this));

        // Default state
        setState(0);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click in state 0 changes nothing. In state 1 it moves to state 2 and calls
                // onCancel; in state 2 it moves back to 1 and calls onRetry.
                if (progressListener != null && getState() == 1) {
                    setState(2);
                    progressListener.onCancel();
                } else if (progressListener != null && getState() == 2) {
                    setState(1);
                    progressListener.onRetry();
                }
            }
        });

        interminateProgressBar.setIndicatorColor(Color.WHITE);
        // The track is white at alpha 102 of 255, about 40% opacity.
        interminateProgressBar.setTrackColor(ColorUtils.setAlphaComponent(Color.WHITE, 102));
    }

    public void setState(int state) {
        this.state = state;

        onStateChanged(0);
        // Above method may have changed the state, so we'll check against
        // that state now

        interminateProgressBar.setFocusable(false);
        cancelButton.setFocusable(false);

        // States 0 and 1 look the same: spinner shown, button hidden. State 2 hides the spinner
        // and shows the button with a refresh icon. Any other value throws, but only after the
        // field has already been stored.
        switch (this.state) {

            case 0: {
                interminateProgressBar.setVisibility(VISIBLE);

                cancelButton.setVisibility(GONE);
                break;
            }

            case 1: {
                interminateProgressBar.setVisibility(VISIBLE);

                cancelButton.setVisibility(GONE);
                break;
            }

            case 2: {
                interminateProgressBar.setVisibility(GONE);

                cancelButton.setVisibility(VISIBLE);
                cancelButton.setImageResource(R.drawable.ic_refresh_white_24dp);
                break;
            }

            default: {
                throw new UnsupportedStateException(this.state);

            }
        }
    }

    public void onStateChanged(int oldStateID) {
    }

    DelayedShowRunnable pendingShow;
    public void show() {
        // A new show is scheduled only when nothing is pending and the bar is GONE. A call while a
        // show is pending, or while the bar is VISIBLE or INVISIBLE, does nothing. Example: show()
        // at 0 ms, then hide() at 200 ms, cancels the show and the bar stays hidden. A later
        // show() at 500 ms schedules again because the old runnable is marked cancelled.
        if ((pendingShow == null || pendingShow.cancelled) && getVisibility() == GONE) {
            AppLog.logDebugTagged(logTag, "Showing progress bar!");

            postDelayed(pendingShow = new DelayedShowRunnable() , 2 * 190);
        }
    }

    class DelayedShowRunnable implements Runnable {
        boolean cancelled;

        @Override
        public void run() {
            // Clearing pendingShow after showing lets a later show() schedule again once the bar
            // has been hidden.
            if (!cancelled) {
                ImageProgressBar.this.setVisibility(VISIBLE);
                pendingShow = null;
            }
        }
    }

    public int getState() {
        return state;
    }

    public void setProgressListener(DownloadControlListener progressListener) {
        this.progressListener = progressListener;
    }
}
