// Stand-in for the YouTube Android Player API's YouTubePlayer (the YouTube player API is not served
// here). No player ever starts here (see YouTubePlayerView), so no YouTubePlayer is ever made; the
// interfaces are what the app implements and calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {
   void loadVideo(String videoId, int timeMillis);

   void cueVideo(String videoId, int timeMillis);

   void setFullscreen(boolean fullscreen);

   void setShowFullscreenButton(boolean show);

   interface Provider {
      void initialize(String developerKey, OnInitializedListener listener);
   }

   interface OnInitializedListener {
      void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

      void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
   }
}
