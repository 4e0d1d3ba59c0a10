/*
 * Hosts a VideoPlayerView as an activity's entire content. attach creates the view, activates it
 * and sets it as the content view, and every other call acts on that view afterwards.
 */
package presenter;

import android.app.Activity;

import video.VideoPlayerView;

public class DefaultMediaHost implements MediaHost {

    protected VideoPlayerView view;

    @Override
    public void setEnabled(boolean enabled) {
        // The null check lets setEnabled run harmlessly before attach.
        if (getView() != null) {
            getView().setActive(enabled);
        }
    }

    @Override
    public void attach(Activity activity, int resId) {
        view = VideoPlayerView.create(activity, resId);

        view.setActive(true);

        activity.setContentView(view);
    }

    @Override
    public void onDestroy() {
        if (getView() != null) {
            // Drops the view's listener on destroy; does nothing if attach never ran.
            getView().setListener(null);
        }
    }

    @Override
    public void resume(Activity activity) {
        // There is no null check here, so attach must come before resume.
        getView().resume();
    }

    @Override
    public VideoPlayerView getView() {
        return view;
    }
}
