/*
 * Creates AlertDialog builders whose context is wrapped in the dark or day alert style, chosen
 * from NightModeHelper on each call, so dialogs follow the current night mode.
 */
package app.ui.common;

import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

import com.jalvavik.reddit_sync.R;

import app.util.NightModeHelper;

/**
 * Creates alert dialog builders themed for the current day/night mode.
 */
public final class DialogThemes {

    public static AlertDialog.Builder createThemedBuilder(Context context) {
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, getDialogTheme());
        return new AlertDialog.Builder(wrappedContext);
    }

    private static int getDialogTheme() {
        return NightModeHelper.isNightModeOn() ? R.style.Alert_Dark : R.style.Alert_Day;
    }
}
