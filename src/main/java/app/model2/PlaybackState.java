/*
 * Serializable playback and display state, printed as "title: position".
 */
package app.model2;

import java.io.Serializable;

public class PlaybackState implements Serializable {
    public String title;
    public int position;
    public boolean visible;
    public boolean selected;
    public int index;
    public int offset;
    public long startTime;
    public long endTime;

    /**
     * Clears title, position and offset only; the flags, index and times keep their values.
     */
    public void reset() {
        title = null;
        position = 0;
        offset = 0;
    }

    @Override
    public String toString() {
        return title + ": " + position;
    }
}
