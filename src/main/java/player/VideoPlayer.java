package player;

import listeners.OnStartListener;
import listeners.VideoErrorListener;
import listeners.VideoUpdateListener;

/**
 * A view that plays one video source (CustomExoPlayerView). Times are in milliseconds.
 */
public interface VideoPlayer {

    /**
     * Length of the loaded video, 0 when nothing is loaded.
     */
    int getDuration();

    /**
     * Current position, 0 when nothing is loaded.
     */
    int getProgress();

    String getSource();

    boolean hasPathSet();

    boolean isVideoPlaying();

    void mute();

    void unmute();

    void setMuted(boolean mute);

    /**
     * Loads a source; hd asks for the high quality variant where the source has one.
     */
    void setSource(String source, boolean hd, boolean mute);

    void start();

    void pause();

    void resume();

    /**
     * Plays again from the start.
     */
    void restart();

    void seekTo(int location);

    /**
     * With ignoreFirstResume, the first resume after the player was created is skipped.
     */
    void onResume(boolean ignoreFirstResume);

    /**
     * Releases the player and returns the position it had reached.
     */
    long onStop();

    void onDestroy();

    boolean shouldDisplayHdLogo();

    void setOnErrorListener(VideoErrorListener listener);

    void setOnStartListener(OnStartListener listener);

    void setOnUpdateListener(VideoUpdateListener listener);
}
