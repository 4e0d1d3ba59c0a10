/*
 * Collapsible bar that counts down to an automatic comments refresh and lets the user refresh now
 * or stop. Each tick reschedules a fresh CountdownTask one second later and updates the label; at
 * zero it posts a RefreshEvent and shows a refreshing state. Only one task is kept in refreshTask,
 * and cancelRefresh deactivates and unposts it before each new countdown and on stop, refresh,
 * collapse and detach. expand and collapse animate the layout height.
 */
package com.jalvavik.reddit_sync.ui.views.comments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import events.RefreshEvent;

import app.util.DensityUtils;

public class SportsButton extends FrameLayout {

	RelativeLayout wrapper;
	TextView label;
	TextView refreshButton;
	TextView stopButton;

	/**
	 * The one pending tick; a new task replaces it on every tick, so cancelRefresh only has to
	 * stop this one.
	 */
	private CountdownTask refreshTask;

	/**
	 * Each instance fires at most once: run either does nothing after cancel or hands off to
	 * scheduleRefresh, which posts a new task.
	 */
	class CountdownTask implements Runnable {
		private int secondsLeft;
		private boolean active;

		public CountdownTask(int secondsLeft) {
			this.secondsLeft = secondsLeft;
			this.active = true;
		}

		@Override
		public void run() {
			// Needed because scheduleRefresh cancels the previous task without removing it from
			// the queue, so that task may still fire and must do nothing.
			if (!this.active) {
				return;
			}
			scheduleRefresh(secondsLeft - 1);
		}

		public void cancel() {
			this.active = false;

		}
	}

	public SportsButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		addView(View.inflate(getContext(), R.layout.view_sports, null));

		// Starts hidden; expand makes it visible.
		setVisibility(View.GONE);

		wrapper = (RelativeLayout) findViewById(R.id.sports_wrapper);

		label = (TextView) findViewById(R.id.sports_label);

		stopButton = (TextView) findViewById(R.id.sports_stop);
		stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelRefresh();
				collapse();
			}
		});

		refreshButton = (TextView) findViewById(R.id.sports_refresh);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the countdown before refreshing so a pending tick cannot post a second
				// RefreshEvent.
				cancelRefresh();
				showRefreshing();
				app.eventbus.Bus.getInstance().post(new RefreshEvent());
			}
		});
	}

	/**
	 * Example: with 3 it shows "Refreshing in 3s" and posts a task. One second later that task
	 * calls this with 2, then 1, and at 0 the RefreshEvent is posted, so the label counts 3, 2, 1
	 * before refreshing. A start of 0 refreshes at once with no countdown.
	 */
	private void scheduleRefresh(int secondsLeft) {
		if (secondsLeft == 0) {
			showRefreshing();
			app.eventbus.Bus.getInstance().post(new RefreshEvent());
		} else {
			showCountdown(secondsLeft);
			if (refreshTask != null) {
				refreshTask.cancel();
			}
			refreshTask = new CountdownTask(secondsLeft);
			postDelayed(refreshTask, 1000);
		}
	}

	public void cancelRefresh() {
		if (refreshTask != null) {
			refreshTask.cancel();
			removeCallbacks(refreshTask);
		}
	}

	public void collapse() {
		cancelRefresh();

		// Children go transparent first, so only the shrinking bar shows during the 220 ms height
		// animation.
		for (int i = 0; i < wrapper.getChildCount(); i++) {
			wrapper.getChildAt(i).setAlpha(0.0f);
		}

		// Animates from the current height down to 0; the end listener sets GONE and removes the
		// listeners.
		ValueAnimator va = ValueAnimator.ofFloat(getHeight(), 0);
		va.setDuration(220);

		va.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(View.GONE);
				animation.removeListener(this);
				animation.removeAllListeners();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				// Setting the layout height and then calling requestLayout is what resizes the
				// view on each frame.
				getLayoutParams().height = (int) value;
				requestLayout();
			}
		});
		va.start();
	}

	public void showRefreshing() {
		label.setText("Comments refreshing");
		refreshButton.setEnabled(false);
		refreshButton.setAlpha(0.25f);
	}

	public void showCountdown(int secondsLeft) {
		label.setText("Refreshing in " + secondsLeft + "s");
		refreshButton.setEnabled(true);
		refreshButton.setAlpha(1.0f);
	}

	public void expand() {
		setVisibility(View.VISIBLE);

		// The target height is fixed at 48 dp regardless of content.
		float height = DensityUtils.dpToPxFloat(48);

		// The height is set to 0 right after the view becomes visible, so the bar grows from
		// nothing instead of appearing at full size.
		getLayoutParams().height = 0;
		requestLayout();

		for (int i = 0; i < wrapper.getChildCount(); i++) {
			wrapper.getChildAt(i).setAlpha(0.0f);
		}

		ValueAnimator va = ValueAnimator.ofFloat(0, height);
		va.setDuration(220);

		va.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Children fade in only after the height reaches 48 dp, the reverse of collapse's
				// order.
				for (int i = 0; i < wrapper.getChildCount(); i++) {
					wrapper.getChildAt(i).animate().setDuration(220).alpha(1.0f);
				}
				animation.removeListener(this);
				animation.removeAllListeners();
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				getLayoutParams().height = (int) value;
				requestLayout();
			}
		});
		va.start();
	}

	public void autoRefresh() {
		cancelRefresh();

		// The setting is in seconds; for example, 30 starts a 30 s countdown that ends in a
		// RefreshEvent.
		int autoRefresh = SettingsSingleton.getCurrentSettings().commentAutoRefreshValue;
		scheduleRefresh(autoRefresh);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelled before super so no tick fires after the view leaves the window.
		cancelRefresh();

		super.onDetachedFromWindow();
	}
}
