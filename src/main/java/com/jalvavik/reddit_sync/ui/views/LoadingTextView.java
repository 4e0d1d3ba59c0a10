/*
 * A text view that shows "Loading" followed by zero to three cycling dots while loading, and "View
 * more..." otherwise.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {

    private int dotCount;
    boolean loading;

    public LoadingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void setLoading(final boolean b) {
        // The dot count is kept only when the view is already loading and stays loading. Repeated
        // setLoading(true) calls therefore step through "Loading", "Loading.", "Loading..",
        // "Loading..." and back, and each such call posts a LoadingDotsRunnable after 350 ms.
        if (!this.loading || !b) {
            dotCount = 0;
        }

        this.loading = b;

        if (loading) {
            if (dotCount == 0) {
                setText("Loading");
            } else if (dotCount == 1) {
                setText("Loading.");
            } else if (dotCount == 2) {
                setText("Loading..");
            } else if (dotCount == 3) {
                setText("Loading...");
            }

            dotCount++;

            if (dotCount > 3) {
                dotCount = 0;
            }
        } else {
            setText("View more...");
        }

        if (loading) {
            postDelayed(new LoadingDotsRunnable(this), 350L);
        }
    }
}
