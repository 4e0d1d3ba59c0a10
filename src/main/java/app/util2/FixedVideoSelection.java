package app.util2;

import com.google.android.exoplayer2.trackselection.BaseTrackSelection;

public abstract class FixedVideoSelection extends BaseTrackSelection {
    /**
     * Also used as the log tag by DefaultVideoTrackSelection.
     */
    public static String TAG = "FixedVideoTrackSelection";

    protected FixedVideoSelection() {
        super(null, null);
    }
}
