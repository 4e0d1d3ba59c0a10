/*
 * Opens one album: it queues a network request for the album url and, if loading fails, shows a
 * toast and closes the screen.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;

import network.AlbumRequest;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.util.ToastUtils;

public class GalleryActivity extends BaseActivity {

    @Override
    final protected void onSetupComplete() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gallery);

        // Both listeners hold this activity. A missing "url" extra is passed on as null.
        RedditApplication.requestQueue.add(new AlbumRequest(getIntent().getStringExtra("url"), new AlbumLoadedListener(this), new AlbumErrorListener(this)));
    }

    /**
     * Finishing after the toast keeps a failed album from leaving an empty screen open.
     */
    void onAlbumError() {
        ToastUtils.show("Error loading album", this);
        finish();
    }
}
