// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the YouTube player API
// is not served here): why a player could not start. Only the results used here are listed.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
   SUCCESS,
   SERVICE_MISSING,
   SERVICE_DISABLED,
   SERVICE_INVALID;

   public boolean isUserRecoverableError() {
      return this == SERVICE_MISSING || this == SERVICE_DISABLED;
   }

   public Dialog getErrorDialog(Activity activity, int requestCode) {
      String message = this == SERVICE_MISSING
            ? "The YouTube app is not installed."
            : "The YouTube app is disabled.";
      return new AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create();
   }
}
