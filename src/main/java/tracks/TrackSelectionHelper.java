/*
 * Holds static methods that take an ExoTrackSelection and ignore it; enableSelection,
 * disableSelection and setPlaybackPaused do nothing.
 */
package tracks;

import com.google.android.exoplayer2.source.chunk.Chunk;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import java.util.List;

/**
 * Empty default implementations of optional {@link ExoTrackSelection} callbacks.
 */
public final class TrackSelectionHelper {

    public static void enableSelection(ExoTrackSelection exoTrackSelection) {

    }

    public static void disableSelection(ExoTrackSelection exoTrackSelection) {

    }

    /**
     * Always returns false, whatever the position, chunk or queue, so a caller that follows it
     * never cancels a chunk load.
     */
    public static boolean shouldCancelChunkLoad(ExoTrackSelection exoTrackSelection, long playbackPositionUs, Chunk loadingChunk, List queue) {


        return false;
    }

    public static void setPlaybackPaused(ExoTrackSelection exoTrackSelection, boolean paused) {

    }
}
