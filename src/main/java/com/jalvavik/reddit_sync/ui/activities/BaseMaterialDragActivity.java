/*
 * An abstract base for screens hosted by a drag helper. setupContentView attaches a
 * DefaultMediaHost with the subclass's getHeight layout instead of calling setContentView. When
 * the comments swipe setting is on, onPostResume converts the window to translucent and disables
 * the helper after a short delay, and onStop reverses both. finish waits one posted message when
 * the helper's view is not yet dismissed.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import presenter.DefaultMediaHost;
import presenter.MediaHost;

import sizing.HeightProvider;

import theming.SwipeBackActivity;

import app.util2.AppLog;
import app.util2.TranslucentUtils;

public abstract class BaseMaterialDragActivity extends BaseMaterialActivity implements HeightProvider, SwipeBackActivity {
    /**
     * Created in setupContentView during onCreate. onResume and onDestroy call it without a null
     * check, so they depend on that order.
     */
    protected MediaHost dragHelper;

    /**
     * Does nothing when the setting is off or the activity is finishing; otherwise it converts the
     * window from translucent and enables the helper.
     */
    public void enableCommentsSwipe() {
        if (!SettingsSingleton.getCurrentSettings().commentsSwipe) {
            return;
        }
        if (finishing || isFinishing()) {
            return;
        }
        TranslucentUtils.convertFromTranslucent(this);
        dragHelper.setEnabled(true);
    }

    /**
     * Calls the plain finish chain, which also sets the finishing flag, and adds the slide-down
     * transition only for a CommentsActivity with the animation setting on.
     */
    private void finishWithoutAnimation() {
        super.finish();
        if (SettingsSingleton.getCurrentSettings().animateTransitionComments && this instanceof CommentsActivity) {
            this.overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit);
        }
    }

    @Override
    public void finish() {
        // While the helper's view is still shown and not dismissed, the window leaves translucency
        // first and the actual finish is posted to run after the current message.
        if (dragHelper != null && dragHelper.getView() != null && !dragHelper.getView().isDismissed()) {
            TranslucentUtils.convertFromTranslucent(this);
            getWindow().getDecorView().post(this::finishWithoutAnimation);
        } else {
            super.finish();
            if (SettingsSingleton.getCurrentSettings().animateTransitionComments && this instanceof CommentsActivity) {
                this.overridePendingTransition(R.anim.slide_down_enter, R.anim.slide_down_exit);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.dragHelper.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The finishing checks are repeated inside the runnable because the activity may start
        // closing during the 400 - 120 = 280 ms delay.
        if (isFinishing()) {
            return;
        }
        if (finishing) {
            return;
        }
        if (SettingsSingleton.getCurrentSettings().commentsSwipe) {
            try {
                this.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        if (finishing) {
                            return;
                        }
                        TranslucentUtils.convertToTranslucent(BaseMaterialDragActivity.this);
                        dragHelper.setEnabled(false);
                        AppLog.logDebugTagged("BaseActivity", "Calling onPostResume: " + BaseMaterialDragActivity.this.getClass().getSimpleName());
                    }
                }, 400 - 120);
            } catch (Exception e) {
                AppLog.logError(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.dragHelper.resume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        enableCommentsSwipe();
    }

    @Override
    protected final void setupContentView() {
        // Final, so every subclass gets its content through the drag helper, with getHeight
        // supplying the layout.
        dragHelper = new DefaultMediaHost();
        dragHelper.attach(this, getHeight());
    }
}
