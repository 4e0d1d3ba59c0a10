/*
 * Callback pair for taps and long presses, each given the view that was touched.
 */
package app.span;

import android.view.View;

public interface SpanClickListener {
    void onClick(View view);

    void onLongClick(View view);
}
