// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (the YouTube player API is not
// served here): the activity base that hosts a YouTubePlayerView. Here it is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
