/*
 * Provides a helper that ignores its MediaPeriod and list arguments and returns the shared
 * immutable empty list.
 */
package app.media3;

import com.google.android.exoplayer2.source.MediaPeriod;

import java.util.Collections;
import java.util.List;

public final class MediaPeriodUtil {

  public static List emptyTrackList(MediaPeriod mediaPeriod, List list) {
    return Collections.emptyList();
  }
}
