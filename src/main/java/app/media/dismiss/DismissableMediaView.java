/*
 * Frame layout whose content view can be dragged vertically with ViewDragHelper and dismissed when
 * released. Touch events are routed to the drag helper. Its callback captures only the content
 * view, and only while both the subclass and the global settings allow swipe dismiss. On release,
 * a drag of 50dp from center or a nonzero vertical velocity hides the view and notifies the
 * hosting activity; otherwise the view animates back to center. computeScroll drives that
 * animation and posts an alpha on the bus whenever the value changes.
 */
package app.media.dismiss;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.activities.media.SingleImageActivity;

import app.model.SizeHolder;
import app.util.DensityUtils;
import app.util.ScreenDimensions;
import app.eventbus.Bus;

import androidx.core.view.MotionEventCompat;

public abstract class DismissableMediaView<T extends View> extends FrameLayout implements DismissibleView {

    protected ViewDragHelper dragHelper;

    /**
     * Content view assigned by subclasses; most methods here use it without a null check, so it
     * must be set before layout or touch handling.
     */
    protected T view;

    /**
     * Last alpha posted, so computeScroll posts only on change; it starts at 0, so an initial
     * computed alpha of 0 is not posted.
     */
    protected int lastAlpha;

    public DismissableMediaView(Context context) {
        super(context);
        initDragHelper();
    }

    public DismissableMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    /**
     * Target top centers the view vertically, e.g. parent 1000 and view 600 give top 200. A true
     * result means motion remains, so invalidating keeps computeScroll stepping.
     */
    private void settleToCenter() {
        int centeredY = (getHeight() - view.getHeight()) / 2;
        if (dragHelper.smoothSlideViewTo(view, 0, centeredY)) {
            ViewCompat.postInvalidateOnAnimation(DismissableMediaView.this);
        }
    }

    private void onDragReleased(float yVel) {
        // Integer division on the height; e.g. bottom 900 and height 600 give center 600, so with
        // a parent of 1000 (center 500) the distance is 100px.
        float currentCenter = view.getBottom() - view.getHeight() / 2;
        float parentCenter = getHeight() / 2;
        float distFromCenter = Math.abs(Math.max(currentCenter, parentCenter) - Math.min(currentCenter, parentCenter));
        boolean reachedFinishThreshold = distFromCenter >= DensityUtils.dpToPx(50);
        // ViewDragHelper reports velocities below its min velocity as 0, so only flings at least
        // as fast as the threshold set in initDragHelper count here.
        boolean reachedFinishVelocity = Math.abs(yVel) > 0;

        if (reachedFinishThreshold || reachedFinishVelocity) {
            view.setVisibility(INVISIBLE);
            // Moves the hidden view a full screen width sideways, off screen.
            view.setTranslationX(ScreenDimensions.getScreenWidth());

            if (getContext() instanceof SingleImageActivity) {
                ((SingleImageActivity) getContext()).applyImageLayout(getViewHeight(), getViewTop());
            } else if (getContext() instanceof MultiImageActivity) {
                ((MultiImageActivity) getContext()).finishActivity();
            }
        } else {
            settleToCenter();
        }
    }

    @Override
    public void computeScroll() {
        // Skips the update before layout, when the parent center would be 0 and the ratio
        // meaningless.
        if (getHeight() == 0) {
            return;
        }

        float currentViewCenterY = view.getTop() + view.getHeight() / 2;
        float parentCenterY = getHeight() / 2;
        // Measures the view center's distance to the nearer parent edge, clamped at 0. With parent
        // center 500: view center 500 gives 500, center 700 gives 300, center 200 gives 200.
        float absCurrentDistFromCenter = Math.max(0, currentViewCenterY > parentCenterY ? parentCenterY - (currentViewCenterY - parentCenterY) : currentViewCenterY);
        // Continuing the example: 500/500 gives 255, 300/500 gives 153, 200/500 gives 102.
        int alpha = (int) (255 * Math.min(Math.abs(absCurrentDistFromCenter / parentCenterY), 1f));

        if (alpha != lastAlpha) {
            Bus.getInstance().post(new SizeHolder(alpha));
            lastAlpha = alpha;
        }

        // Returns true while the settle animation is still running, so another frame is requested.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(DismissableMediaView.this);
        }
    }

    private void initDragHelper() {
        float density = RedditApplication.getAppContext().getResources().getDisplayMetrics().density;
        // Fling threshold of 10000dp per second, using the application's display density.
        float minVel = 10000 * density;
        dragHelper = ViewDragHelper.create(DismissableMediaView.this, 1.f, new DragCallback());
        dragHelper.setMinVelocity(minVel);
    }

    protected void addContentView(T contentView) {
        // Fills the parent and is centered, matching the center that settleToCenter targets.
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayoutParams.gravity = Gravity.CENTER;
        contentView.setLayoutParams(contentLayoutParams);
        addView(contentView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        // A hidden layout takes no part in touch handling.
        if (getVisibility() != VISIBLE) {
            return false;
        }

        // Ends any drag in progress on up or cancel and leaves the event to the children.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }

        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (ArrayIndexOutOfBoundsException anIndexOutOfBoundsException) {
            // Falls back to the framework's default intercept decision if the helper throws on
            // this event.
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        try {
            dragHelper.processTouchEvent(e);
        } catch (IllegalArgumentException | IndexOutOfBoundsException ignored) {

        }
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Requires the subclass's switch and the user setting together, and only the content
            // view can be captured.
            if (isSwipeDismissEnabled() && SettingsSingleton.getCurrentSettings().swipeDismiss) {
                return child.equals(view);
            }
            return false;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the current left, so the view moves only vertically.
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return view.getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return view.getHeight();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Captures directly, which skips the setting checks in tryCaptureView.
            dragHelper.captureChildView(view, pointerId);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Only vertical velocity decides the dismissal.
            onDragReleased(yvel);
        }
    }

    public T getContentView() {
        return view;
    }

}
