/*
 * Fires a short one-shot vibration when the system haptic feedback setting is on, or
 * unconditionally when a caller passes override.
 */
package app.util2;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import com.jalvavik.reddit_sync.RedditApplication;

public class HapticUtils {
    public static void vibrate() {
        vibrateWithOverride(false);
    }

    public static void vibrateWithOverride(boolean override) {
        if (isHapticFeedbackEnabled() || override) {
            Vibrator vibrator = (Vibrator) RedditApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            // 10ms duration, default amplitude
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later use VibrationEffect; older versions fall back to the
                // millisecond overload.
                vibrator.vibrate(VibrationEffect.createOneShot(10, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(10);
            }
        }
    }

    protected static boolean isHapticFeedbackEnabled() {
        // A missing setting reads as 0, which counts as disabled.
        return Settings.System.getInt(RedditApplication.getAppContext().getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }
}
