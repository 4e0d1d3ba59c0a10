/*
 * IntentActivity receives links from other apps. It takes the intent's data URI, or the shared
 * EXTRA_TEXT when there is no data string. When it starts a new task, it passes the link through
 * HomeActivity so the authentication and onboarding checks run first. Otherwise it opens the link
 * directly with LinkOpener, and in both cases it finishes itself.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.splashscreen.SplashScreen;
import app.link.LinkOpener;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

public class IntentActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(IntentActivity::shouldKeepSplash);

        String link = getIntent().getDataString();
        if (CharSequenceUtils.isNullOrEmpty(link)) {
            link = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }
        AppLog.logDebug("FOUND URL: " + link);
        // Being task root means the app had no running task, so the link is sent through
        // HomeActivity's startup flow instead of being opened in place.
        if (isTaskRoot()) {
            Intent intent = new Intent(IntentActivity.this, HomeActivity.class);
            intent.putExtra(MainActivity.linkExtra, link);
            startActivity(intent);
        } else {
            LinkOpener.openLink(IntentActivity.this, link);
        }
        finish();
    }

    private static boolean shouldKeepSplash() {
        return true;
    }

}
