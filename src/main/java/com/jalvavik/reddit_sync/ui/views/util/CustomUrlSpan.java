package com.jalvavik.reddit_sync.ui.views.util;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * Keeps URLSpan's click handling and changes only how the link is drawn.
 */
public class CustomUrlSpan extends URLSpan {
    public CustomUrlSpan(String url) {
        super(url);
    }

    // Leaves the paint untouched so links are drawn like plain text
    @Override
    public void updateDrawState(TextPaint ds) {}
}
