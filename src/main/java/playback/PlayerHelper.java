package playback;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.Util;
import com.jalvavik.reddit_sync.RedditApplication;

/**
 * Builds the players and media sources of the inline video views: one ExoPlayer per view, and a source of the
 * kind the address asks for (DASH for .mpd, HLS for .m3u8, else a progressive file), read over the default
 * HTTP stack.
 */
public final class PlayerHelper {
    private PlayerHelper() {
    }

    public static ExoPlayer createPlayer(Context context) {
        return new ExoPlayer.Builder(context).build();
    }

    public static MediaSource createMediaSource(String url) {
        Uri uri = Uri.parse(url);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(RedditApplication.getAppContext());

        switch (Util.inferContentType(uri)) {
            case C.CONTENT_TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            case C.CONTENT_TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            default:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
    }
}
