/*
 * A link span that keeps the parent's click and long-press routing but leaves the text's colour
 * unchanged.
 */
package app.spans;

import android.text.TextPaint;

public class NoUnderlineLinkSpan extends LinkSpan {
    public NoUnderlineLinkSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Do nothing
    }
}
