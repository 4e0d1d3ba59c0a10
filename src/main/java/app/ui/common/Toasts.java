/*
 * Short toast helpers. showToast logs the message and shows it through the application-wide
 * context. ignoreToast discards its message. The variants that take a context do nothing when it
 * is null, and otherwise show through that context's application context.
 */
package app.ui.common;

import android.content.Context;
import android.widget.Toast;

import com.jalvavik.reddit_sync.RedditApplication;

import app.util2.AppLog;

public abstract class Toasts {

    public static void showToast(final String message) {
        AppLog.logDebug(message);
        Toast.makeText(RedditApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps showToast's signature but neither shows nor logs anything.
     */
    public static void ignoreToast(final String message) {
    }

    public static void showToastResource(final Context context, final int stringResource) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), stringResource, Toast.LENGTH_SHORT).show();
        }
    }

    @Deprecated
    public static void showToastText(final Context context, final String message) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Deprecated
    public static void showToastLegacy(final String message, final Context context) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
