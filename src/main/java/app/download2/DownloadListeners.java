/*
 * Static hooks, one for each DownloadManager.Listener event. Each takes the listener, the manager
 * and that event's details, such as requirements with their unmet int, a waiting or paused flag,
 * or a download with an exception. Every body is empty, so a call returns without reading or
 * touching any of its arguments.
 */
package app.download2;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadListeners {

    public static void notifyInitialized(DownloadManager.Listener listener, DownloadManager downloadManager) {
    }

    public static void notifyRequirementsStateChanged(DownloadManager.Listener listener, DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
    }

    public static void notifyWaitingForRequirementsChanged(DownloadManager.Listener listener, DownloadManager downloadManager, boolean waitingForRequirements) {
    }

    public static void notifyDownloadChanged(DownloadManager.Listener listener, DownloadManager downloadManager, Download download, Exception exc) {
    }

    public static void notifyDownloadRemoved(DownloadManager.Listener listener, DownloadManager downloadManager, Download download) {
    }

    public static void notifyDownloadsPausedChanged(DownloadManager.Listener listener, DownloadManager downloadManager, boolean downloadsPaused) {
    }

    public static void notifyIdle(DownloadManager.Listener listener, DownloadManager downloadManager) {
    }
}
