/*
 * Logs a transient-state request for a non-null view. It sets no state on the view, and a null
 * view produces no log.
 */
package com.jalvavik.reddit_sync.ui.util.animation.recycler.helper;

import android.view.View;

import app.util2.AppLog;

public class TransientHelper {
    public static void setHasTransientState(View v, boolean hasTransientState) {
        if (v != null) {
            AppLog.logDebugTagged("TransientHelper", "Setting transient state: " + v + " " + hasTransientState);
        }
    }
}
