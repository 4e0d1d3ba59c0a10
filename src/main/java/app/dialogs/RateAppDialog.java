/*
 * Asks the user to rate the app. Both the confirm and the "Never" actions set sync_checked in the
 * RatingsHelper preferences, and only confirm then opens the store listing. The listing is tried
 * first as a market: URI and then as a web link. The negative "Not now" action has no override in
 * this class.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.link.LinkHandler;
import app.util.AccountPreferences;

public class RateAppDialog extends AbstractAlertDialogBottomSheet {
    public static void openPlayStore(Context context) {
        // A null context returns quietly, which covers getActivity() returning null when the sheet
        // is no longer attached.
        if (context == null) return;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalvavik.reddit_sync")));
        } catch (Exception e) {
            LinkHandler.openInExternalApp(context, "https://play.google.com/store/apps/details?id=com.jalvavik.reddit_sync");
        }
    }

    @Override
    public void onConfirm() {
        SharedPreferences.Editor editor = AccountPreferences.getGenericPreferencesFor("RatingsHelper").edit();
        editor.putBoolean("sync_checked", true);
        // apply() writes in the background, so the flag is set before the store opens without
        // blocking this click.
        editor.apply();

        openPlayStore(getActivity());

        dismiss();
    }

    @Override
    public final String getNeutralText() {
        return "Never";
    }

    @Override
    public void onNeutralClick() {
        // This is the same flag write as onConfirm but without opening the store, so both choices
        // record that the prompt was answered.
        SharedPreferences.Editor editor = AccountPreferences.getGenericPreferencesFor("RatingsHelper").edit();
        editor.putBoolean("sync_checked", true);
        editor.apply();

        dismiss();
    }

    @Override
    public String getDescription() {
        return "Rate";
    }

    @Override
    public String getTitle() {
        return "Thank you for using Sync for reddit";
    }

    @Override
    public String getMessage() {
        return "If you enjoy using Sync for reddit, would you mind taking a moment to rate it?";
    }

    @Override
    public String getNegativeText() {
        return "Not now";
    }
}
