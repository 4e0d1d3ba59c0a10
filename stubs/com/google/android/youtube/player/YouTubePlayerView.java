// Stand-in for the YouTube Android Player API's YouTubePlayerView (the YouTube player API is not
// served here): an empty frame whose initialize reports that the YouTube service is unavailable.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
   public YouTubePlayerView(Context context) {
      super(context);
   }

   public YouTubePlayerView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
      YouTubeUnavailable.reportFailure(this, listener);
   }
}
