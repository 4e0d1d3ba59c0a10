/*
 * Single callback that EnterExitAnimator calls when its animations are no longer running.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler.comments;

public interface OnFinishedListener {
    void onFinished();
}
