package video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import app.util.DensityUtils;
import app.util2.AppLog;
import theming.SwipeBackActivity;

/**
 * The drag view that holds a whole screen: the activity's layout is inflated into it and it
 * becomes the activity's content view. While inactive, the screen can be swiped off to the right
 * (past a third of its width, or with a fast fling) and the activity finishes; a shorter drag
 * slides back. While active (as created, and whenever the window behind is opaque) drags are not
 * taken and the content stays in place.
 * <p>
 * When the activity is a {@link SwipeBackActivity} it is asked whether it may be dragged and
 * swiped away and whether a notice is showing over its content (no drag then), and it gets the
 * first chance at each back press.
 */
public class VideoPlayerView extends FrameLayout {

    /**
     * Told when the screen has been swiped away, just before the activity finishes.
     */
    public interface Listener {
        void onDismissed();
    }

    private static final float DISMISS_FRACTION = 1f / 3f;

    private final Activity activity;
    private final ViewDragHelper dragHelper;
    private final float minFlingVelocity;
    private View content;
    private Listener listener;
    private boolean active;
    private boolean dismissed;
    private float dragFraction;
    private float downX;
    private float downY;

    public VideoPlayerView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.minFlingVelocity = DensityUtils.dpToPxFloat(1000);
        this.dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        setWillNotDraw(false);
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback((ComponentActivity) activity, new BackCallback());
        }
    }

    /**
     * Inflates the layout resource into a new drag view for the activity. The caller sets it as
     * the content view.
     */
    public static VideoPlayerView create(Activity activity, int layoutResId) {
        VideoPlayerView view = new VideoPlayerView(activity);
        view.content = LayoutInflater.from(activity).inflate(layoutResId, view, false);
        view.addView(view.content);
        return view;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            dragHelper.abort();
            resetContent();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * True once the screen has been swiped away.
     */
    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Called when the activity resumes: a screen that is back on top sits in place again.
     */
    public void resume() {
        if (dismissed && !activity.isFinishing()) {
            dismissed = false;
        }
        if (!dismissed) {
            resetContent();
        }
    }

    private void resetContent() {
        if (content != null && content.getLeft() != 0) {
            content.offsetLeftAndRight(-content.getLeft());
        }
        dragFraction = 0f;
        invalidate();
    }

    private boolean canDrag() {
        if (active || dismissed || content == null || activity.isFinishing()) {
            return false;
        }
        if (activity instanceof SwipeBackActivity) {
            SwipeBackActivity swipeBack = (SwipeBackActivity) activity;
            return swipeBack.isDragEnabled() && swipeBack.isSwipeBackAllowed() && !swipeBack.isNoticeShowing();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag()) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // Only a rightward, mostly horizontal drag that nothing under the finger scrolls
            // itself takes the screen; leftward and vertical drags stay with the content.
            if (dx < 0 || Math.abs(dy) > dx || canScrollLeft(content, (int) downX, (int) downY)) {
                if (Math.abs(dx) > dragHelper.getTouchSlop() || Math.abs(dy) > dragHelper.getTouchSlop()) {
                    dragHelper.cancel();
                }
                return false;
            }
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Pointer ids can go stale between events; the gesture is dropped.
            return false;
        }
    }

    /**
     * Whether a view under the point (in the view's parent coordinates) can scroll towards its
     * start, such as a pager or a horizontal list that is not at its first item.
     */
    private static boolean canScrollLeft(View view, int x, int y) {
        if (view == null || view.getVisibility() != VISIBLE
                || x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y >= view.getBottom()) {
            return false;
        }
        if (view.canScrollHorizontally(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int localX = x - view.getLeft() + view.getScrollX();
            int localY = y - view.getTop() + view.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollLeft(group.getChildAt(i), localX, localY)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag() && dragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
            return super.onTouchEvent(ev);
        }
        try {
            dragHelper.processTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            AppLog.logError(e);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int offset = content != null ? content.getLeft() : 0;
        super.onLayout(changed, left, top, right, bottom);
        // Layout puts the content back at 0; a screen mid-drag or swiped away keeps its place.
        if (content != null && offset != 0 && (dismissed || dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE)) {
            content.offsetLeftAndRight(offset);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Dims what shows beside the content, fading out as the screen leaves.
        if (content != null && content.getLeft() > 0) {
            int alpha = (int) (0x99 * (1f - dragFraction));
            canvas.save();
            canvas.clipRect(0, 0, content.getLeft(), getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    private void onSwipedAway() {
        dismissed = true;
        if (listener != null) {
            listener.onDismissed();
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == content && canDrag();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dragFraction = getWidth() > 0 ? (float) left / getWidth() : 0f;
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean away = xvel > minFlingVelocity || (xvel >= 0 && dragFraction > DISMISS_FRACTION);
            dragHelper.settleCapturedViewAt(away ? getWidth() : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && content != null && !dismissed
                    && getWidth() > 0 && content.getLeft() >= getWidth()) {
                onSwipedAway();
            }
        }
    }

    /**
     * Offers each back press to the screen first; when it does not use it, back goes on to the
     * activity's own handling.
     */
    private class BackCallback extends OnBackPressedCallback {
        BackCallback() {
            super(activity instanceof SwipeBackActivity);
        }

        @Override
        public void handleOnBackPressed() {
            if (((SwipeBackActivity) activity).handleBack()) {
                return;
            }
            setEnabled(false);
            try {
                ((ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
            } finally {
                setEnabled(true);
            }
        }
    }
}
