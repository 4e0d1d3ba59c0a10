/*
 * Fixed ExoPlayer video track selection that always picks the first track of its list and records
 * that format's size. BaseTrackSelection orders its tracks by decreasing bandwidth, so index 0 is
 * the highest-bitrate format offered. The nested factory turns each track definition that the
 * ExoPlayer helper routes to it into one of these selections.
 */
package app.util2;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.List;

public class DefaultVideoTrackSelection extends BaseTrackSelection {
    /**
     * Size of the format returned by the last getSelectedIndex call; both stay 0 until it runs.
     */
    public int selectedWidth;
    public int selectedHeight;

    @Override
    public int getSelectedIndex() {
        // Every call logs under FixedVideoSelection's tag and overwrites the recorded size before
        // answering 0.
        AppLog.logDebugTagged(FixedVideoSelection.TAG, "Defaulting temporarily to the best format: " + getFormat(0).width + "x" + getFormat(0).height);
        selectedWidth = getFormat(0).width;
        selectedHeight = getFormat(0).height;
        return 0;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    @Override
    public int getSelectionReason() {
        return C.SELECTION_REASON_MANUAL;
    }

    /**
     * Empty, so nothing re-evaluates the choice during playback and index 0 stays selected.
     */
    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    }

    public DefaultVideoTrackSelection(TrackGroup trackGroup, int... tracks) {
        super(trackGroup, tracks);
    }

    public static final class DefaultFactory implements ExoTrackSelection.Factory {
        private static ExoTrackSelection createSelection(ExoTrackSelection.Definition definition) {
            return new DefaultVideoTrackSelection(definition.group, definition.tracks);
        }

        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            // The helper decides per definition whether this adaptive factory or its own fixed
            // selection is used; the bandwidth meter and timeline are not consulted here.
            return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions, new TrackSelectionUtil.AdaptiveTrackSelectionFactory() {
                @Override
                public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
                    return DefaultVideoTrackSelection.DefaultFactory.createSelection(definition);
                }
            });
        }
    }
}
