/*
 * Plays a YouTube video in the YouTube player view, started from a URL in the "url" extra.
 * onCreate pulls the video id and start offset from the URL, finishing at once if the id is empty,
 * and then initializes the player. On success the video loads fullscreen at that offset. When the
 * service is disabled or invalid, embedding is switched off and the link is opened elsewhere. A
 * recoverable error shows a dialog whose result, request code 1, retries initialization.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.link.LinkHandler;
import app.link.LinkOpener;
import app.ui.common.Toasts;

public class CustomYouTubeVideoActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private String videoId;

    private YouTubePlayerView playerView;
    private String videoUrl;
    /**
     * Holds milliseconds despite its name: the URL's timestamp seconds times 1000, so 90 seconds
     * becomes 90000.
     */
    private int startSeconds;

    private void initPlayer() {
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);

        // A tap on the player's parent closes the activity. Any failure while wiring this, such as
        // a parent that is not a View, is ignored and the player runs without tap-to-close.
        try {
            ((View) playerView.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own state, so the video is loaded and made fullscreen only
        // on a fresh start.
        if (!wasRestored) {
            player.setFullscreen(true);

            try {
                player.loadVideo(videoId, startSeconds);
            } catch (Exception e) {
                Toasts.showToastText(this, "Unable to load video");
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // SERVICE_DISABLED turns off embedded YouTube in settings, hands the URL to LinkOpener and
        // closes this screen.
        if (result != null && result.toString().equalsIgnoreCase("SERVICE_DISABLED")) {
            Toasts.showToastText(this, "Custom YouTube player detected.\n\nInternal YouTube link handling disabled.");
            SettingsSingleton.getInstance().setEmbedYouTube(false);
            LinkOpener.openLink(this, videoUrl);
            finish();
        } else if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        } else if (result.toString().equalsIgnoreCase("SERVICE_INVALID")) {
            Toasts.showToastText(CustomYouTubeVideoActivity.this, "Custom YouTube player detected.\n\nInternal YouTube link handling disabled.");
            SettingsSingleton.getInstance().setEmbedYouTube(false);
            LinkOpener.openLink(this, videoUrl);
            finish();
        } else {
            String errorMessage = String.format("There was an error initializing the YouTubePlayer (%1$s)", result.toString());
            Toasts.showToastText(this, errorMessage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.BLACK);

        setContentView(R.layout.activity_youtube);

        playerView = (YouTubePlayerView) findViewById(R.id.youtube_view);

        videoUrl = getIntent().getStringExtra("url");
        videoId = LinkHandler.getYouTubeId(videoUrl);
        startSeconds = LinkHandler.getTimestampSeconds(videoUrl) * 1000;

        // An empty or null id closes the screen before the player is initialized.
        if (TextUtils.isEmpty(videoId)) {
            Toasts.showToastText(this, "Invalid ID");
            finish();
            return;
        }

        initPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries initialization for any result code coming back from the error dialog.
        if (requestCode == 1) {
            playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }
}
