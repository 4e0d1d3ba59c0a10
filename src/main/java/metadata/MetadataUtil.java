/*
 * Maps ExoPlayer metadata entries to raw bytes, a Format, or MediaMetadata builder fields.
 * getRawBytes and getFormat return null for every entry, and populateBuilder leaves the builder as
 * it is.
 */
package metadata;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Utilities for handling metadata.
 */
public final class MetadataUtil {

    public static byte[] getRawBytes(Metadata.Entry entry) {
        return null;
    }

    public static Format getFormat(Metadata.Entry entry) {
        return null;
    }

    public static void populateBuilder(Metadata.Entry entry, MediaMetadata.Builder builder) {}
}
