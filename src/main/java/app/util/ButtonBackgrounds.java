/*
 * Sets a view's background to a night or light drawable. The night drawable is used when night
 * mode is on or when the context is a CasualGalleryActivity, whatever the current theme.
 */
package app.util;

import android.content.Context;
import android.view.View;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.CasualGalleryActivity;

public class ButtonBackgrounds {
    public static void setButtonBackground(Context context, View v) {
        if (NightModeHelper.isNightModeOn() || context instanceof CasualGalleryActivity) {
            v.setBackgroundResource(R.drawable.button_night);
        } else {
            v.setBackgroundResource(R.drawable.button_light);
        }
    }

    public static void setExtendedButtonBackground(Context context, View v) {
        if (NightModeHelper.isNightModeOn() || context instanceof CasualGalleryActivity) {
            v.setBackgroundResource(R.drawable.button_night_extended);
        } else {
            v.setBackgroundResource(R.drawable.button_light_extended);
        }
    }

    /**
     * Takes no context because the empty background has one drawable for both modes.
     */
    public static void setEmptyButtonBackground(View v) {
        v.setBackgroundResource(R.drawable.button_empty);
    }
}
