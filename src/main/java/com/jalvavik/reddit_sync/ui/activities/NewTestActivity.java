/*
 * Measures repeated downloads of two videos and prints the running total in a full-screen
 * TextView. Two chains start together in onCreate; each step deletes the video's file from
 * ImageFiles, queues an ImageRequest, and on completion adds the reported duration to the shared
 * totalDuration before starting the next step, ten steps per chain. Since both chains add to one
 * field, each printed line is the sum of everything finished by then in both chains.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import media.ImageCallback;
import media.ImageFiles;
import media.ImageRequest;

import app.util2.AppLog;

import com.jalvavik.reddit_sync.RedditApplication;

import java.io.File;

public class NewTestActivity extends Activity {
    TextView durationText;
    /**
     * Sum of the durations reported by onComplete across both chains; only written from those
     * callbacks.
     */
    long totalDuration;

    String firstVideoUrl = "https://i.imgur.com/zhavsBH.mp4";
    String secondVideoUrl = "https://i.imgur.com/OYD1Cxa.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        durationText = new TextView(this);
        durationText.setTextColor(Color.WHITE);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        setContentView(durationText);

        measureFirstVideo(0);
        measureSecondVideo(0);
    }

    void measureFirstVideo(final int index) {
        if (index >= 10){
            // Show the total duration
            durationText.append("\nDuration: " + totalDuration);
        } else {
            try {
                // Deletes the file before each request; a failure here is logged and the request
                // is still queued.
                new File(ImageFiles.getFile(NewTestActivity.this, firstVideoUrl)).delete();
            } catch (Exception e) {
                AppLog.logError(e);
            }

            RedditApplication.requestQueue.add(new ImageRequest("NewTestActivity", firstVideoUrl, false, new ImageCallback() {
                @Override
                public void onComplete(String url, long duration) {
                    totalDuration += duration;
                    // Steps run one after another within a chain: the next request is queued only
                    // from this callback, so index 10 is reached after ten completions.
                    measureFirstVideo(index + 1);
                }
            }));
        }
    }

    void measureSecondVideo(final int index) {
        if (index >= 10){
            // Show the total duration
            durationText.append("\nDuration: " + totalDuration);
        } else {
            try {
                new File(ImageFiles.getFile(NewTestActivity.this, secondVideoUrl)).delete();
            } catch (Exception e) {
                AppLog.logError(e);
            }

            RedditApplication.requestQueue.add(new ImageRequest("NewTestActivity", secondVideoUrl, false, new ImageCallback() {
                @Override
                public void onComplete(String url, long duration) {
                    totalDuration += duration;
                    measureSecondVideo(index + 1);
                }
            }));
        }
    }
}
