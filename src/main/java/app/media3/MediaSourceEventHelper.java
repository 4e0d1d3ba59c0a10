/*
 * Static hooks for ExoPlayer media source events, one per MediaSourceEventListener callback. Each
 * hook takes the listener, a window index, a period id and the load data. Every method body is
 * empty, so calling any of them has no effect and nothing reaches the listener.
 */
package app.media3;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

public final class MediaSourceEventHelper {

  /**
   * The format-change and upstream-discard hooks take no LoadEventInfo, unlike the four load
   * hooks.
   */
  public static void onDownstreamFormatChanged(MediaSourceEventListener mediaSourceEventListener,
      int currentWindowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
  }

  public static void onLoadStarted(
      MediaSourceEventListener mediaSourceEventListener, int currentWindowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData) {
  }

  public static void onLoadCompleted(
      MediaSourceEventListener mediaSourceEventListener, int currentWindowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData) {
  }

  /**
   * The IOException and the wasCanceled flag are accepted but never inspected or rethrown, so a
   * load error passed here does not surface to the caller.
   */
  public static void onLoadError(
      MediaSourceEventListener mediaSourceEventListener, int currentWindowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData, IOException iOException, boolean wasCanceled) {
  }

  public static void onLoadCanceled(
      MediaSourceEventListener mediaSourceEventListener, int currentWindowIndex, MediaSource.MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData) {
  }

  public static void onUpstreamDiscarded(MediaSourceEventListener mediaSourceEventListener,
      int currentWindowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
  }
}
