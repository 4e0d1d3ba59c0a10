package app.media3;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class MediaSourceUtil {

  /**
   * Prepares a {@link MediaSource} with an unset player id.
   *
   * @param mediaSource           MediaSource
   * @param caller                A caller to be provided when the prepared source's information changes.
   * @param mediaTransferListener Transfer listener passed on to the source.
   * @deprecated Use {@link MediaSource#prepareSource(MediaSource.MediaSourceCaller, TransferListener,
   * PlayerId)}.
   */
  @Deprecated
  public static void prepareSourceLegacy(MediaSource mediaSource, MediaSource.MediaSourceCaller caller,
      TransferListener mediaTransferListener) {
    mediaSource.prepareSource(caller, mediaTransferListener, PlayerId.UNSET);
  }

  /**
   * Returns an initial timeline for the media source. Always returns null.
   *
   * @param mediaSource MediaSource
   * @return null
   */
  public static Timeline getInitialTimeline(MediaSource mediaSource) {
    return null;
  }

  /**
   * Returns whether the media source is a single window. Always returns true.
   *
   * @param mediaSource MediaSource
   * @return true
   */
  public static boolean isSingleWindow(MediaSource mediaSource) {
    return true;
  }
}
