/*
 * Subclass of a_2 whose protected constructor passes null for both superclass arguments.
 */
package com.jalvavik.reddit_sync.ui.viewholders.posts.swipe;

import va.a_2;

public class SwipeHolder extends a_2 {
    protected SwipeHolder() {
        super(null, null);
    }
}
