package app.spans;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Marks a range whose tap runs an action (a link, "View table") rather than only styling it. It sits beside
 * the LinkSpan that handles the tap and leaves the paint as the LinkSpan set it; readers of a body's spans can
 * tell tap targets by it.
 */
public class TapActionSpan extends CharacterStyle implements UpdateAppearance {
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Appearance comes from the LinkSpan beside it
    }
}
