// Stand-in for the AndroidX build of the YouTube Android Player API's YouTubePlayerSupportFragment
// (the YouTube player API is not served here): a fragment with an empty view whose initialize
// reports that the YouTube service is unavailable.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {
   public YouTubePlayerSupportFragmentX() {
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return new FrameLayout(inflater.getContext());
   }

   @Override
   public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
      YouTubeUnavailable.reportFailure(this, listener);
   }
}
