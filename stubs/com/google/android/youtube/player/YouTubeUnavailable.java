// Part of the stand-in for the YouTube Android Player API (not served here): the YouTube service
// that embeds the player is not on this device, so every initialisation fails with
// SERVICE_DISABLED, reported on the main thread, and the app opens the video link outside.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

final class YouTubeUnavailable {
   private static final Handler MAIN = new Handler(Looper.getMainLooper());

   private YouTubeUnavailable() {
   }

   static void reportFailure(final YouTubePlayer.Provider provider, final YouTubePlayer.OnInitializedListener listener) {
      if (listener == null) {
         return;
      }
      MAIN.post(() -> listener.onInitializationFailure(provider, YouTubeInitializationResult.SERVICE_DISABLED));
   }
}
