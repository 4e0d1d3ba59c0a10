/*
 * Picks one video resolution for inline playback from the first track definition and applies it to
 * every definition. The factory sorts that definition's formats by width, takes the widest as
 * fallback, and prefers the narrowest one at least as large as the screen along the video's long
 * side. Each resulting selection then searches its own tracks for that exact width and height and
 * stays on the match during playback.
 */
package app.util2;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.ScreenDimensions;

public class InlineVideoSelection extends BaseTrackSelection {
    public static String TAG = "InlineVideoTrackSelection";

    /**
     * Requested size passed to the constructor, kept even when no track matched it.
     */
    public int targetWidth;
    public int targetHeight;
    /**
     * Index into this selection's track list, which BaseTrackSelection orders by decreasing
     * bandwidth.
     */
    public int selectedIndex;

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Object getSelectionData() {
        return null;
    }

    @Override
    public int getSelectionReason() {
        return C.SELECTION_REASON_MANUAL;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List<? extends MediaChunk> queue, MediaChunkIterator[] mediaChunkIterators) {
    }

    public InlineVideoSelection(TrackGroup trackGroup, Format format, int... tracks) {
        super(trackGroup, tracks);
        this.selectedIndex = 0;
        int i;
        // First track with the same width and height wins; with no match, index 0, the
        // highest-bandwidth track, is kept.
        for(i = 0; i < length(); ++i) {
            Format format2 = getFormat(i);
            if(format2.width == format.width && format2.height == format.height) {
                AppLog.logDebugTagged(TAG, "Returning stream: " + format2.width + " - " + format2.height);
                this.selectedIndex = i;
                break;
            }
        }

        this.targetWidth = format.width;
        this.targetHeight = format.height;
    }

    public static final class InlineFactory implements ExoTrackSelection.Factory {
        @Override
        public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
            int i;
            Format format;

            // Get the stream track group
            TrackGroup trackGroup = definitions[0].group;
            // Only definitions[0] is inspected to choose the format.
            AppLog.logDebugTagged(TAG, "Sorting the available tracks");

            // Expects definitions[0] to be present with at least one track, because
            // formats.get(formats.size() - 1) needs a non-empty list.
            int[] tracks = definitions[0].tracks;
            List<Format> formats = new ArrayList<>();

            for(i = 0; i < tracks.length; i++) {
                // Track values are indices into the group, so formats follows the definition's
                // track order before sorting.
                formats.add(trackGroup.getFormat(tracks[i]));
            }

            for (Format format2 : formats) {
                AppLog.logDebug("Format: " + format2.id);
            }

            // Orientation comes from format 0 of the whole group, which need not be one of the
            // definition's tracks; both branches sort ascending by width, stable for equal widths.
            if (trackGroup.getFormat(0).width >= trackGroup.getFormat(0).height) {
                // If the resolution is landscape
                Collections.sort(formats, new LandscapeWidthComparator());
            } else {
                // If the resolution is portrait
                Collections.sort(formats, new PortraitWidthComparator());
            }

            // Store the best format in case none of the formats match what we want
            format = formats.get(formats.size() - 1);
            AppLog.logDebugTagged(TAG, "Defaulting temporarily to the best format: " + format.width + "x" + format.height);
            // Logs every candidate except the last, the same range the selection loop below
            // checks.
            for (i = 0; i < formats.size() - 1; i++) {
                AppLog.logDebugTagged(TAG, "Available- Index: " + i + " [" + formats.get(i).width + "x" + formats.get(i).height + "] [" + ScreenDimensions.getScreenWidth() + "x" + ScreenDimensions.getScreenHeight() + "]");
            }
            // Iterate through all resolutions
            for (i = 0; i < formats.size() - 1; i++) {
                AppLog.logDebugTagged(TAG, "Index: " + i + " [" + formats.get(i).width + "x" + formats.get(i).height + "] [" + ScreenDimensions.getScreenWidth() + "x" + ScreenDimensions.getScreenHeight() + "]");

                // Don't pick a resolution below our screen's width or height
                if (formats.get(i).width >= formats.get(i).height) {
                    // Landscape candidates must reach the screen width, portrait ones the screen
                    // height; e.g. widths 480, 854, 1280, 1920 with a 1080 screen width stop at
                    // 1280, while a 2000 screen width matches none and the 1920 fallback stays.
                    if (formats.get(i).width >= ScreenDimensions.getScreenWidth()) {
                        AppLog.logDebugTagged(TAG, "Selected an adaptive landscape resolution: " + formats.get(i).width + " - " + formats.get(i).height + " INDEX: " + i);
                        format = formats.get(i);
                        break;
                    }
                } else if (formats.get(i).height >= ScreenDimensions.getScreenHeight()) {
                    AppLog.logDebugTagged(TAG, "Selected an adaptive portrait resolution: " + formats.get(i).width + " - " + formats.get(i).height + " INDEX: " + i);
                    format = formats.get(i);
                    break;
                }
            }

            // Apply all of our resolutions
            Format format1 = format;
            // Every selection gets the same chosen format plus its own definition's group and
            // tracks.
            return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions, new TrackSelectionUtil.AdaptiveTrackSelectionFactory() {
                @Override
                public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
                    // Every definition receives the same format but its own group and tracks, so
                    // the constructor may match it at a different index or not at all.
                    return createSelection(definition.group, format1, definition.tracks, definition);
                }
            });
        }

        private static ExoTrackSelection createSelection(TrackGroup trackGroup, Format format, int[] tracks, ExoTrackSelection.Definition definition) {
            return new InlineVideoSelection(trackGroup, format, tracks);
        }

        private static final class LandscapeWidthComparator implements Comparator<Format> {
            @Override
            public int compare(Format format, Format format2) {
                // Width subtraction gives ascending order, so the last element is the widest.
                return format.width - format2.width;
            }
        }

        private static final class PortraitWidthComparator implements Comparator<Format> {
            @Override
            public int compare(Format format, Format format2) {
                // Same ordering as the landscape comparator: ascending width.
                return format.width - format2.width;
            }
        }
    }

}
