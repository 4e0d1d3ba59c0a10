/*
 * Inflates a chip layout into itself and fills its ChipWrapper from whichever fragment the hosting
 * context exposes. The posts fragment takes priority, and the messaging fragment is used only when
 * no posts fragment is found. Callers can re-run refreshChips, clear the groups with clearChips,
 * or ask isTouchInside whether a window-relative point falls on this view.
 */
package com.jalvavik.reddit_sync.ui.views.chips;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups.ChipWrapper;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;
import com.jalvavik.reddit_sync.ui.fragments.posts.BasePostsFragment;

import app.util2.AppLog;

import app.util.ActivityUtils;

public class ContextualChipsDropInView extends FrameLayout {

    /**
     * Filled by ButterKnife.bind in the constructor; every method below dereferences it, so bind
     * must run before any of them.
     */
    @BindView(R.id.chip_wrapper)
    ChipWrapper chipWrapper;

    /**
     * Both fields are reused on every isTouchInside call so hit-testing does not allocate;
     * locationInWindow receives the left and top in window coordinates.
     */
    private Rect touchBounds = new Rect();
    private int[] locationInWindow = new int[2];

    public ContextualChipsDropInView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_contextual_chips_drop_in, this, true);
        ButterKnife.bind(this);

        // Chips are filled once at construction; later fragment changes need another refreshChips
        // call.
        refreshChips();
    }

    /**
     * Expects x and y in window coordinates, and a view that is INVISIBLE or GONE never counts as
     * hit. Example: a view at window position (100, 200) sized 300x50 gives bounds 100..400 by
     * 200..250, so (150, 220) is inside and (150, 260) is not.
     */
    public boolean isTouchInside(float x, float y) {
        if (getVisibility() != VISIBLE) {
            AppLog.logDebug("RAW: WAS NOT VISIBLE");
            return false;
        }

        AppLog.logDebug("RAW: " + x + " - " + y);

        getLocationInWindow(locationInWindow);

        AppLog.logDebug("RAW: " + locationInWindow);

        touchBounds.set(locationInWindow[0], locationInWindow[1], locationInWindow[0] + getWidth(), locationInWindow[1] + getHeight());

        // The cast truncates toward zero, and Rect.contains excludes the right and bottom edges,
        // so (400, 220) in the example above is outside.
        return touchBounds.contains((int)x, (int) y);
    }

    public void refreshChips() {
        chipWrapper.refreshGroups();
        BasePostsFragment postsFragment = ActivityUtils.getPostsFragment(getContext());
        MessagingFragment messagingFragment = ActivityUtils.getMessagingFragment(getContext());
        // The posts fragment wins when both are present; if neither exists, the wrapper keeps its
        // refreshed groups but show is not called.
        if (postsFragment != null) {
            chipWrapper.show(postsFragment.getUiMode(), postsFragment.getSubredditPath(), postsFragment.getAccess(), postsFragment.getSubredditName());
        } else if (messagingFragment != null) {
            // Messaging passes a fixed first argument of 2 and no access or subreddit name.
            chipWrapper.show(2, messagingFragment.getModeString(), null, null);
        }

    }

    public void clearChips() {
        chipWrapper.resetGroups();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
