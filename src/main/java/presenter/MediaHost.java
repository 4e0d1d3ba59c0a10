/*
 * Contract for placing a video player view into an activity and driving it through the activity's
 * lifecycle.
 */
package presenter;

import android.app.Activity;

import video.VideoPlayerView;

public interface MediaHost {
    void setEnabled(boolean enabled);

    void attach(Activity activity, int resId);

    void resume(Activity activity);

    VideoPlayerView getView();

    void onDestroy();
}
