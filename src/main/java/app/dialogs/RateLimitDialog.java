/*
 * Shows the rate-limit state held by RateLimits, read at the moment the message is built, with
 * Dismiss as the only explicit action.
 */
package app.dialogs;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.cache2.RateLimits;

import java.util.Date;

public class RateLimitDialog extends AbstractDeviceAlertDialogBottomSheet {
    @Override
    public String getMessage() {
        // getResetTime() is passed to the Date constructor as epoch milliseconds and rendered in
        // GMT, so the time shown does not follow the device time zone.
        return "Reddit is reporting that you are being rate limited.\n\nYou have " + RateLimits.getRemainingCalls() + " remaining calls\nYour rates reset in: " + new Date(RateLimits.getResetTime()).toGMTString();
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_error_outline_24;
    }

    @Override
    public String getDescription() {
        return "Dismiss";
    }

    @Override
    public void onConfirm() {
        dismiss();
    }

    @Override
    public String getTitle() {
        return "You are being rate limited";
    }

    @Override
    public String getNegativeText() {
        return null;
    }
}
