/*
 * Base for full-screen image viewer screens. Static factories pack image metadata into an Intent
 * as string-keyed extras, and onCreate reads them back into private fields through
 * readIntentExtras. Subclasses then reach those values through the getters. onCreate also
 * registers with the event bus, which onDestroy undoes, optionally forces sensor rotation, and
 * picks system UI flags from gesture navigation and the dominant color. That color comes from the
 * "dom_color" extra or is black, and it drives status and navigation bar styling and the ad
 * wrapper background.
 */
package com.jalvavik.reddit_sync.ui.activities.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.AdWrapper;

import java.lang.reflect.Field;

import app.eventbus.Bus;

import app.util2.AppLog;
import app.util.ColorUtils;

import app.util.NavBarPadding;
import app.util.ScreenDimensions;

abstract public class AbstractImageActivity extends BaseActivity {
    /**
     * Current item index, 0 by default; changed through setPosition and read by subclasses
     * directly or through getPosition.
     */
    protected int position = 0;
    protected boolean controlsVisible = true;
    @BindView(R.id.ad_wrapper)
    AdWrapper mAdWrapper;

    @BindView(R.id.activity_image_root)
    RelativeLayout mRootView;

    private String urlContent;
    private String urlPreview;
    private String urlTitle;
    private String commentsUrl;

    private int sourceWidth;
    private int sourceHeight;

    private boolean transitionEnabled;
    private int startVideoPosition;

    private String subreddit;
    private boolean viewed;
    private boolean nsfw;

    /**
     * Bundle handed to onCreate, kept so subclasses can restore state after creation; it is null
     * on a first launch.
     */
    protected Bundle savedState;

    /**
     * Writes the keys that readIntentExtras and getDominantColor read back. The four optional
     * strings are stored only when non-empty, so a reader gets null for them instead of an empty
     * string. urlContent is stored unconditionally, even when null.
     */
    public static void putImageExtras(Intent intent, String subreddit, String urlContent,
                                      String urlPreview, String urlTitle, String commentsUrl,
                                      boolean transition, boolean viewed, boolean nsfw,
                                      int sourceWidth, int sourceHeight, int startVideoPosition,
                                      int color) {
        if (!TextUtils.isEmpty(subreddit)) {
            intent.putExtra("subreddit", subreddit);
        }
        intent.putExtra("url_content", urlContent);
        if (!TextUtils.isEmpty(urlPreview)) {
            intent.putExtra("url_preview", urlPreview);
        }
        if (!TextUtils.isEmpty(urlTitle)) {
            intent.putExtra("url_title", urlTitle);
        }
        if (!TextUtils.isEmpty(commentsUrl)) {
            intent.putExtra("comments_url", commentsUrl);
        }
        intent.putExtra("transition", transition);
        intent.putExtra("viewed", viewed);
        intent.putExtra("nsfw", nsfw);
        intent.putExtra("source_width", sourceWidth);
        intent.putExtra("source_height", sourceHeight);
        intent.putExtra("start_video_position", startVideoPosition);
        intent.putExtra("dom_color", color);
    }

    /**
     * Fixes the values the caller can't supply: no transition, not viewed, not nsfw, screen size
     * as source size, start position 0 and a black dominant color.
     */
    public static Intent createMultiImageIntent(Context context,
                                                String subreddit,
                                                String urlContent,
                                                String urlPreview,
                                                String urlTitle,
                                                String commentsUrl) {
        Intent intent = new Intent(context, MultiImageActivity.class);

        // Save the image properties into the intent
        putImageExtras(intent, subreddit, urlContent, urlPreview, urlTitle, commentsUrl,
                false, false, false,
                ScreenDimensions.getScreenWidth(), ScreenDimensions.getScreenHeight(), 0,
                Color.BLACK);

        return intent;
    }

    public static Intent createSingleImageIntent(Context context,
                                                 String subreddit,
                                                 String urlContent,
                                                 String urlPreview,
                                                 String urlTitle,
                                                 String commentsUrl,
                                                 boolean transition,
                                                 boolean viewed,
                                                 boolean nsfw,
                                                 int sourceWidth,
                                                 int sourceHeight,
                                                 int startVideoPosition,
                                                 int color) {
        Intent intent = new Intent(context, SingleImageActivity.class);

        // Save the image properties into the intent
        putImageExtras(intent, subreddit, urlContent, urlPreview, urlTitle, commentsUrl,
                transition, viewed, nsfw, sourceWidth, sourceHeight, startVideoPosition, color);

        return intent;
    }

    /**
     * Writes only the three array-style keys and none of the putImageExtras keys. readIntentExtras
     * therefore yields nulls and defaults here, for example the screen size as source size.
     * Reading the arrays is left to the launched activity.
     */
    public static Intent createMultiImageIntentFromArrays(Context context,
                                                          String[] urlsContent,
                                                          String[] descriptions,
                                                          int position) {
        Intent intent = new Intent(context, MultiImageActivity.class);

        intent.putExtra("urls_content", urlsContent);
        intent.putExtra("descriptions", descriptions);
        intent.putExtra("position", position);

        return intent;
    }

    /**
     * Must run before any getter is used, since the fields stay at their defaults until then;
     * onCreate calls it right after registering on the bus.
     */
    protected void readIntentExtras(Bundle savedInstanceState) {
        subreddit = getIntent().getStringExtra("subreddit");
        urlContent = getIntent().getStringExtra("url_content");
        viewed = getIntent().getBooleanExtra("viewed", false);
        nsfw = getIntent().getBooleanExtra("nsfw", false);
        sourceWidth = getIntent().getIntExtra("source_width", ScreenDimensions.getScreenWidth());
        sourceHeight = getIntent().getIntExtra("source_height", ScreenDimensions.getScreenHeight());
        setTransitionEnabled(getIntent().getBooleanExtra("transition", false));
        // On recreation the transition is forced off, so finishActivity falls back to the custom
        // animations. Because setTransitionEnabled also rewrites the extra, the intent then holds
        // false too.
        if (savedInstanceState != null) {
            setTransitionEnabled(false);
        }
        urlPreview = getIntent().getStringExtra("url_preview");
        urlTitle = getIntent().getStringExtra("url_title");
        commentsUrl = getIntent().getStringExtra("comments_url");

        AppLog.logDebug("Comments URL: " + commentsUrl);

        startVideoPosition = getIntent().getIntExtra("start_video_position", 0);
        // Removed after reading so that any later read of this Intent object gets the default 0
        // instead of the original offset.
        getIntent().removeExtra("start_video_position");
    }

    /**
     * The passed color is used only when the colorful-background setting is on and an intent
     * exists. With the setting off and a red "dom_color", this still returns black.
     */
    public int getDominantColor() {
        if (SettingsSingleton.getCurrentSettings().imageColorfulBackground && getIntent() != null) {
            return getIntent().getIntExtra("dom_color", Color.BLACK);
        } else {
            return Color.BLACK;
        }
    }

    /**
     * finishAfterTransition plays the reverse shared-element transition where supported. When
     * transitions are disabled, overridePendingTransition swaps the default exit animation for
     * video_enter and video_exit.
     */
    public void finishActivity() {
        ActivityCompat.finishAfterTransition(this);

        if (!isTransitionEnabled()) {
            getActivity().overridePendingTransition(R.anim.video_enter, R.anim.video_exit);
        }
    }

    /**
     * Also writes the value into the intent, so the "transition" extra stays in sync with the
     * field for anything that reads it later.
     */
    public void setTransitionEnabled(boolean transitionEnabled) {
        AppLog.logDebug("Setting transition enabled: " + transitionEnabled);
        this.transitionEnabled = transitionEnabled;
        this.getIntent().putExtra("transition", transitionEnabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        savedState = savedInstanceState;

        // Subscribe to event bus events
        Bus.getInstance().register(this);

        // Read the screen and URL properties
        readIntentExtras(savedInstanceState);

        // Let the sensor decide the orientation
        if (SettingsSingleton.getCurrentSettings().forceAutoRotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        // Style the system bars depending on gesture navigation
        if (NavBarPadding.hasGestureNavigation(this)) {
            // With gesture navigation, layout extends behind both bars. The light status bar flag,
            // which gives dark icons, is set only when the dominant color is not dark for the
            // theme.
            if (!ColorUtils.isDarkColorForTheme(getDominantColor())) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            // Without gesture navigation, the window draws bar backgrounds and keeps the screen
            // on. Translucent status is cleared so the transparent color from applyStatusBarColor
            // takes effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void setupContentView() {
        // mRootView and mAdWrapper stay null until this binding runs; applyNavigationBarColor
        // dereferences mAdWrapper.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image, menu);
        return true;
    }

    @Override
    protected void applyBackground() {
    }

    @Override
    public void applyStatusBarColor() {
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onDestroy() {
        // Unsubscribe from event bus events
        Bus.getInstance().unregister(this);

        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and returns true, so the default back handling in
        // super.onKeyUp is skipped in favor of finishActivity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keep-screen-on is cleared while paused and added again by setFullscreenFlags in
        // onResume, so the display can sleep while the viewer is not in the foreground.
        clearKeepScreenOn();
    }

    @Override
    public void onResume() {
        super.onResume();
        setFullscreenFlags();
    }

    private void setFullscreenFlags() {
        // Any exception from the window calls is swallowed, leaving the flags as they were.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // A transparent overflow icon and background let the image show through the toolbar.
        toolbar.setOverflowIcon(new ColorDrawable(Color.TRANSPARENT));
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Dark_ActionBar);

        // Hide the toolbar's internal button through reflection
        try {
            // The private field is looked up by the name "q". A missing field, a different type or
            // a null value throws, and that is caught and logged, leaving the rest of the toolbar
            // styling in place.
            Field f_overflowIcon = Toolbar.class.getDeclaredField("q");
            f_overflowIcon.setAccessible(true);
            ImageButton overflow = (ImageButton) f_overflowIcon.get(toolbar);
            overflow.setVisibility(View.GONE);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    protected void applyNavigationBarColor() {
        // With gesture navigation the bar is transparent, since onCreate lets content lay out
        // behind it. Otherwise the bar and the ad wrapper both take the dominant color so they
        // match.
        if (NavBarPadding.hasGestureNavigation(this)) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().setNavigationBarColor(getDominantColor());
            mAdWrapper.setBackgroundColor(getDominantColor());
        }
    }

    private void clearKeepScreenOn() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ignored) {
        }
    }

    protected String getCommentsUrl() {
        return commentsUrl;
    }

    protected String getUrlContent() {
        return urlContent;
    }

    protected int getPosition() {
        return position;
    }

    protected String getUrlTitle() {
        return urlTitle;
    }

    public boolean isNsfw() {
        return nsfw;
    }

    protected boolean isViewed() {
        return viewed;
    }

    protected String getUrlPreview() {
        return urlPreview;
    }

    protected int getStartVideoPosition() {
        return startVideoPosition;
    }

    protected String getSubreddit() {
        return subreddit;
    }

    public boolean isTransitionEnabled() {
        return transitionEnabled;
    }

    protected void setPosition(int position) {
        this.position = position;
    }
}
