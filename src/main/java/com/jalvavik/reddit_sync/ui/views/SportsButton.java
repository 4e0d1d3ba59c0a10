/*
 * A collapsible bar that counts down to a comment refresh, one second at a time. When the count
 * reaches zero it posts a RefreshEvent on the Bus. The user can also refresh early or stop the
 * countdown. startRefresh reads the interval from Settings and calls startCountdown, which shows
 * the label and posts a Countdown runnable. Each Countdown calls startCountdown with one less,
 * which replaces the countdown field. cancelCountdown is called before each new start, on hide and
 * on detach, so at most one posted Countdown can still act. show and hide animate the bar's height
 * between 0 and 48dp over 220ms and fade the children.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtils;

import app.eventbus.Bus;
import common.Settings;

import events.RefreshEvent;

import com.jalvavik.reddit_sync.R;

public class SportsButton extends FrameLayout {
    RelativeLayout wrapper;
    TextView label;
    TextView refreshButton;
    TextView stopButton;

    /**
     * The one posted step whose run may still act; it is null until the first non-zero
     * startCountdown and is replaced on every tick.
     */
    private Countdown countdown;

    public SportsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(inflate(getContext(), R.layout.view_sports, null));
        // The bar takes no space until show() is called.
        setVisibility(View.GONE);

        wrapper = (RelativeLayout) findViewById(R.id.sports_wrapper);

        label = (TextView) findViewById(R.id.sports_label);

        stopButton = (TextView) findViewById(R.id.sports_stop);
        stopButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelCountdown();
                        hide();
                    }
                }
        );

        refreshButton = (TextView) findViewById(R.id.sports_refresh);
        refreshButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pending tick is cancelled first so it cannot post a second
                        // RefreshEvent after this one.
                        cancelCountdown();
                        showRefreshing();
                        Bus.getInstance().post(new RefreshEvent());
                    }
                }
        );
    }

    public void show() {
        // Make sure the bar is visible
        setVisibility(VISIBLE);

        // Get the final height for the bar before animating
        final float height = DensityUtils.dpToPx(48);

        // Set the initial height
        getLayoutParams().height = 0;
        requestLayout();

        // Set the visibility of the child items to hidden
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            // Children stay invisible while the height grows and are faded in only once the bar is
            // full size.
            wrapper.getChildAt(i).setAlpha(0);
        }

        // Animate the height of the bar from 0 to the full height
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, height);
        valueAnimator.setDuration(220);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                for (int i = 0; i < wrapper.getChildCount(); i++) {
                    wrapper.getChildAt(i).animate().setDuration(220).alpha(1);
                }

                animator.removeListener(this);
                animator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                // Each frame writes the truncated animated value into the layout height, and
                // requestLayout makes the parent remeasure at that height.
                getLayoutParams().height = (int) animatedValue;
                requestLayout();
            }
        });
        valueAnimator.start();
    }

    public void hide() {
        cancelCountdown();

        // Set the visibility of the child items to hidden
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            wrapper.getChildAt(i).setAlpha(0);
        }

        // Animate the height of the bar from its current height to 0
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(getHeight(), 0);
        valueAnimator.setDuration(220);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                // Once the height reaches 0 the bar is set to GONE, so it stays out of layout
                // until the next show().
                setVisibility(View.GONE);
                animator.removeListener(this);
                animator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                getLayoutParams().height = (int) animatedValue;
                requestLayout();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops a posted Countdown from firing after the view has left the window.
        cancelCountdown();
        super.onDetachedFromWindow();
    }

    public void cancelCountdown() {
        // The active flag makes an already running tick return early, and removeCallbacks drops a
        // tick still waiting in the queue.
        if (countdown != null) {
            countdown.cancel();
            removeCallbacks(countdown);
        }
    }

    public void startRefresh() {
        cancelCountdown();
        // The interval is in seconds, and a value of 0 refreshes at once without showing a
        // countdown.
        startCountdown(Settings.getInstance().commentsRefreshInterval);
    }

    private void startCountdown(int seconds) {
        if (seconds == 0) {
            showRefreshing();
            Bus.getInstance().post(new RefreshEvent());
        } else {
            // Example: startCountdown(3) shows "Refreshing in 3s". The ticks then call it with 2,
            // 1 and 0, so the RefreshEvent is posted about three seconds after the start.
            showCountdown(seconds);

            if (countdown != null) {
                countdown.cancel();
            }

            countdown = new Countdown(seconds);
            // The first tick is due one second later. Because it is posted through the View, it
            // runs on the UI thread.
            postDelayed(countdown, 1000);
        }
    }

    public void showCountdown(int seconds) {
        label.setText("Refreshing in " + seconds + "s");
        // This undoes the disabled, dimmed state set by showRefreshing, and nothing else
        // re-enables the button.
        refreshButton.setEnabled(true);
        refreshButton.setAlpha(1f);
    }

    public void showRefreshing() {
        label.setText("Comments refreshing");
        // The button is disabled and dimmed to 25% alpha while refreshing, so it cannot post
        // another RefreshEvent.
        refreshButton.setEnabled(false);
        refreshButton.setAlpha(.25f);
    }

    /**
     * Holds the count that was on screen when it was posted; its run moves the display one second
     * forward.
     */
    class Countdown implements Runnable {
        private int seconds;
        /**
         * Set to false only by cancel; once false, run does nothing even if it is still executed.
         */
        private boolean active;

        public Countdown (int seconds) {
            this.seconds = seconds;
            active = true;
        }

        public void cancel() {
            active = false;
        }

        @Override
        public void run() {
            if (!active) {
                return;
            }

            startCountdown(seconds - 1);
        }
    }
}
