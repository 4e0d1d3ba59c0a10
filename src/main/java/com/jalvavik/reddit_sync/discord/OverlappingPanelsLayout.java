package com.jalvavik.reddit_sync.discord;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Three panels on top of each other: the first child is the start panel (left), the second the
 * centre and the third the end panel (right). The centre lies over the side panels and slides
 * aside, by a drag or a call, to uncover one of them; a strip of the centre stays in view and a
 * tap on it closes the panel again. A side panel is as wide as the layout less that strip.
 * Lock modes keep a side panel from opening.
 */
public class OverlappingPanelsLayout extends FrameLayout {

    /**
     * UNLOCKED: the panel opens by a drag or a call. CLOSE: the panel stays closed (an open one
     * closes).
     */
    public enum LockMode {
        UNLOCKED,
        CLOSE
    }

    public interface PanelListener {
        void onStateChanged(PanelState panelState);
    }

    // The strip of the centre panel left in view while a side panel is open
    private static final float CENTER_STRIP_DP = 64f;
    private static final long SETTLE_DURATION_MS = 250;

    private View startPanel;
    private View centerPanel;
    private View endPanel;

    private LockMode startLockMode = LockMode.UNLOCKED;
    private LockMode endLockMode = LockMode.UNLOCKED;
    private PanelListener panelListener;

    // Where the layout is going, and where it last came to rest
    private PanelState.PanelLocation targetLocation = PanelState.PanelLocation.CENTER;
    private PanelState.PanelLocation restingLocation = PanelState.PanelLocation.CENTER;

    private ValueAnimator settleAnimator;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int centerStripPx;

    private float downX;
    private float downY;
    private float dragStartTranslation;
    private boolean dragging;
    private boolean downOnOpenCenter;

    public OverlappingPanelsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        centerStripPx = Math.round(CENTER_STRIP_DP * context.getResources().getDisplayMetrics().density);

        // The centre is drawn (and touched) above both side panels
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 3) {
            throw new IllegalStateException("OverlappingPanelsLayout needs 3 children: start panel, centre and end panel");
        }
        startPanel = getChildAt(0);
        centerPanel = getChildAt(1);
        endPanel = getChildAt(2);
        updateSidePanelVisibility(0);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // start panel, end panel, then the centre on top
        if (childCount != 3) {
            return drawingPosition;
        }
        return new int[]{0, 2, 1}[drawingPosition];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (startPanel == null) {
            return;
        }
        int panelWidth = MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - centerStripPx), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        startPanel.measure(panelWidth, height);
        endPanel.measure(panelWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (startPanel == null) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        startPanel.layout(0, 0, startPanel.getMeasuredWidth(), height);
        endPanel.layout(width - endPanel.getMeasuredWidth(), 0, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A rotation keeps the open panel open at its new width
        if (settleAnimator == null && !dragging && centerPanel != null) {
            setCenterTranslation(translationFor(restingLocation, w));
        }
    }

    public void setPanelListener(PanelListener listener) {
        panelListener = listener;
    }

    /**
     * Sets both side panels' lock mode.
     */
    public void setLockMode(LockMode lockMode) {
        startLockMode = lockMode;
        endLockMode = lockMode;
        if (lockMode == LockMode.CLOSE) {
            closePanels();
        }
    }

    public void setEndPanelLockMode(LockMode lockMode) {
        endLockMode = lockMode;
        if (lockMode == LockMode.CLOSE && targetLocation == PanelState.PanelLocation.RIGHT) {
            closePanels();
        }
    }

    /**
     * Opens the start panel, unless it is locked closed.
     */
    public void openPanels() {
        if (startLockMode != LockMode.CLOSE) {
            settleTo(PanelState.PanelLocation.LEFT, true);
        }
    }

    /**
     * Opens the end panel, unless it is locked closed.
     */
    public void openEndPanel() {
        if (endLockMode != LockMode.CLOSE) {
            settleTo(PanelState.PanelLocation.RIGHT, true);
        }
    }

    public void closePanels() {
        settleTo(PanelState.PanelLocation.CENTER, true);
    }

    /**
     * Where the layout is going (or rests when it is not moving).
     */
    public PanelState.PanelLocation getPanelState() {
        return targetLocation;
    }

    /**
     * The panel in view at this moment, from how far the centre has slid aside: more than half a
     * panel width counts as that panel.
     */
    public PanelState.PanelLocation getPanelLocation() {
        float translation = centerPanel != null ? centerPanel.getTranslationX() : 0;
        int panelWidth = getPanelWidth();
        if (panelWidth > 0 && translation > panelWidth / 2f) {
            return PanelState.PanelLocation.LEFT;
        } else if (panelWidth > 0 && translation < -panelWidth / 2f) {
            return PanelState.PanelLocation.RIGHT;
        }
        return PanelState.PanelLocation.CENTER;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (centerPanel == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                trackVelocity(event, true);
                // A touch on the strip of an open centre belongs to the layout: a tap closes
                downOnOpenCenter = centerPanel.getTranslationX() != 0 && isOnCenter(event.getX());
                if (settleAnimator != null) {
                    // Catch the sliding centre
                    cancelSettle();
                    startDrag();
                    return true;
                }
                return downOnOpenCenter;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event, false);
                return maybeStartDrag(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recycleVelocity();
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (centerPanel == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                trackVelocity(event, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event, false);
                if (dragging || maybeStartDrag(event)) {
                    setCenterTranslation(clampTranslation(dragStartTranslation + event.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(event, false);
                if (dragging) {
                    endDrag();
                } else if (downOnOpenCenter && isOnCenter(event.getX())) {
                    closePanels();
                }
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settleTo(getPanelLocation(), true);
                    dragging = false;
                }
                recycleVelocity();
                return true;
            default:
                return true;
        }
    }

    private boolean maybeStartDrag(MotionEvent event) {
        if (dragging) {
            return true;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // A clearly sideways drag in a direction some panel can go
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 1.5f
                && clampTranslation(centerPanel.getTranslationX() + Math.signum(dx)) != centerPanel.getTranslationX()) {
            startDrag();
            // Measure the drag from here, so the centre does not jump by the slop
            downX = event.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private void startDrag() {
        dragging = true;
        dragStartTranslation = centerPanel.getTranslationX();
    }

    /**
     * A fling picks the panel in its direction; otherwise the nearest one wins.
     */
    private void endDrag() {
        dragging = false;
        float velocity = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getXVelocity();
        }

        float translation = centerPanel.getTranslationX();
        PanelState.PanelLocation location;
        if (Math.abs(velocity) > minFlingVelocity) {
            if (velocity > 0) {
                location = translation < 0 ? PanelState.PanelLocation.CENTER : PanelState.PanelLocation.LEFT;
            } else {
                location = translation > 0 ? PanelState.PanelLocation.CENTER : PanelState.PanelLocation.RIGHT;
            }
        } else {
            location = getPanelLocation();
        }
        settleTo(location, true);
    }

    private void settleTo(PanelState.PanelLocation location, boolean animate) {
        if (centerPanel == null) {
            return;
        }
        // A locked panel does not open
        if ((location == PanelState.PanelLocation.LEFT && startLockMode == LockMode.CLOSE)
                || (location == PanelState.PanelLocation.RIGHT && endLockMode == LockMode.CLOSE)) {
            location = PanelState.PanelLocation.CENTER;
        }
        cancelSettle();
        targetLocation = location;

        float target = translationFor(location, getWidth());
        if (!animate || !isLaidOut() || centerPanel.getTranslationX() == target) {
            setCenterTranslation(target);
            onSettled(location);
            return;
        }

        final PanelState.PanelLocation settling = location;
        settleAnimator = ValueAnimator.ofFloat(centerPanel.getTranslationX(), target);
        settleAnimator.setDuration(SETTLE_DURATION_MS);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(animation -> setCenterTranslation((float) animation.getAnimatedValue()));
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settleAnimator = null;
                    onSettled(settling);
                }
            }
        });
        settleAnimator.start();
    }

    private void onSettled(PanelState.PanelLocation location) {
        PanelState.PanelLocation previous = restingLocation;
        restingLocation = location;
        if (previous == location || panelListener == null) {
            return;
        }
        if (previous == PanelState.PanelLocation.LEFT) {
            panelListener.onStateChanged(PanelState.PanelSide.LEFT);
        } else if (previous == PanelState.PanelLocation.RIGHT) {
            panelListener.onStateChanged(PanelState.PanelSide.RIGHT);
        }
        panelListener.onStateChanged(location);
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            ValueAnimator animator = settleAnimator;
            settleAnimator = null;
            animator.cancel();
        }
    }

    private float translationFor(PanelState.PanelLocation location, int width) {
        int panelWidth = Math.max(0, width - centerStripPx);
        if (location == PanelState.PanelLocation.LEFT) {
            return panelWidth;
        } else if (location == PanelState.PanelLocation.RIGHT) {
            return -panelWidth;
        }
        return 0;
    }

    private float clampTranslation(float translation) {
        float max = startLockMode == LockMode.CLOSE ? 0 : getPanelWidth();
        float min = endLockMode == LockMode.CLOSE ? 0 : -getPanelWidth();
        return Math.max(min, Math.min(max, translation));
    }

    private void setCenterTranslation(float translation) {
        centerPanel.setTranslationX(translation);
        updateSidePanelVisibility(translation);
    }

    /**
     * Only the side panel being uncovered is shown, as both lie under the centre.
     */
    private void updateSidePanelVisibility(float translation) {
        startPanel.setVisibility(translation > 0 ? VISIBLE : INVISIBLE);
        endPanel.setVisibility(translation < 0 ? VISIBLE : INVISIBLE);
    }

    private boolean isOnCenter(float x) {
        float left = centerPanel.getLeft() + centerPanel.getTranslationX();
        return x >= left && x <= left + centerPanel.getWidth();
    }

    private int getPanelWidth() {
        return Math.max(0, getWidth() - centerStripPx);
    }

    private void trackVelocity(MotionEvent event, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
