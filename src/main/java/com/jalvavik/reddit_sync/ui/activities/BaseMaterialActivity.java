/*
 * Adds live theme tracking on top of BaseActivity. At creation it caches the night-mode value, the
 * Monet palette hash and the settings hash, then compares them again at later points. onStart
 * re-checks the theme and palette and registers two receivers that repeat those checks on
 * broadcast until onStop. onResume recreates the activity when settings or the ad state changed.
 * Any detected theme or palette change runs refreshTheme, which re-applies the window styling
 * hooks. The styling hooks are made final, so subclasses steer them only through
 * getNavigationBarColor and applyStatusBar.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.receiver.MonetThemeReceiver;
import com.jalvavik.reddit_sync.receiver.ThemeReceiver;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.AdWrapper;

import app.iap2.IapHelper;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.util.AccountPreferences;
import app.util.ColorUtils;
import app.util.NavBarPadding;
import app.util.NightModeHelper;
import app.util2.AppLog;

import text.SettingsReloader;

public class BaseMaterialActivity extends BaseActivity {
    /**
     * Both receivers exist only between onStart and onStop, where they are registered and
     * unregistered.
     */
    protected MonetThemeReceiver monetReceiver;
    protected ThemeReceiver themeReceiver;
    /**
     * A snapshot of IapHelper.isAdsRemoved taken in onCreate; onResume compares the current value
     * with it.
     */
    protected boolean adsEnabled;
    /**
     * Non-null exactly while the overlay view is attached to the decor view.
     */
    protected View darkOverlayView;
    /**
     * The palette hash the current UI was styled with. It survives recreation through the
     * "primary_color" saved-state key.
     */
    protected int primaryColorHash;
    /**
     * The settings hash from onCreate or from the last recreate, compared in onResume.
     */
    protected int settingsHash;
    /**
     * The night-mode value last applied; onThemeChanged refreshes only when it changes.
     */
    protected int themeVersion;

    protected void checkMonetChanges() {
        AppLog.logDebugTagged("Monet", "Cached hash: " + primaryColorHash);
        AppLog.logDebugTagged("Monet", "Current hash: " + MonetColors.getSettingsHash());
        // Equal hashes do nothing, so repeated broadcasts are cheap. On a mismatch the palette is
        // reloaded before the new hash is read, so the cached value matches what refreshTheme then
        // applies.
        if (primaryColorHash != MonetColors.getSettingsHash()) {
            MonetColors.reloadPalette();
            primaryColorHash = MonetColors.getSettingsHash();
            refreshTheme();
        }
    }

    protected void refreshTheme() {
        // Repeats BaseActivity's window hooks without the content view and recents entry, then
        // notifies ThemeAware views. The overlay is updated last so it follows the new night-mode
        // state.
        applyBackground();
        setupToolbar();
        applyNavigationBarColor();
        applyStatusBarColor();
        applyDecorFlags();
        refreshChildren((ViewGroup) getWindow().getDecorView());
        updateDarkOverlay();
    }

    /**
     * In night mode this adds one full-window black view at 0x66 alpha (about 40%) and never adds
     * a second. When night mode is off it removes the view and clears the field. It does nothing
     * at all while the dark overlay setting is off.
     */
    protected void updateDarkOverlay() {
        if (!SettingsSingleton.getCurrentSettings().darkOverlay) {
            return;
        }

        if (NightModeHelper.isNightModeOn()) {
            if (darkOverlayView != null) {
                return;
            }
            darkOverlayView = new View(this);
            darkOverlayView.setBackgroundColor(0x66000000);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The overlay is added to the decor view after the content, so it draws on top of
            // everything.
            darkOverlayView.setLayoutParams(params);
            ((ViewGroup) getWindow().getDecorView()).addView(darkOverlayView);
        } else {
            if (darkOverlayView != null) {
                ((ViewGroup) getWindow().getDecorView()).removeView(darkOverlayView);
                darkOverlayView = null;
            }
        }
    }

    @Override
    protected final void applyBackground() {
        super.applyBackground();
    }

    @Override
    protected final void setupToolbar() {
        // Nothing to do
    }

    /**
     * Each branch replaces the whole set of system UI flags. With gesture navigation, content is
     * laid out behind both bars, with light status icons when the card color is light. With button
     * navigation, bar backgrounds are drawn and the translucent status flag is cleared. In night
     * mode no light icons are used. In day mode, light navigation icons require a light theme
     * background and API 26 or later, and light status icons require a light card color. For
     * example, on a day-mode light background with a dark card color, the navigation icons are
     * light-styled but the status icons are not.
     */
    protected final void applySystemUiFlags(boolean isNightMode) {
        if (NavBarPadding.hasGestureNavigation(this)) {
            if (!ColorUtils.isDarkColor(MonetColors.cardColorFor(isNightMode), isNightMode)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (isNightMode) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                if (!ColorUtils.isDarkColor(ColorUtils.getThemeBackgroundColorForMode(isNightMode), isNightMode) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Theme background is light
                    if (ColorUtils.isDarkColor(MonetColors.cardColorFor(isNightMode), isNightMode)) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    } else {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else {
                    // Theme background is dark, or no light navigation bar support
                    if (ColorUtils.isDarkColor(MonetColors.cardColorFor(isNightMode), isNightMode)) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    } else {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            }
        }
    }

    /**
     * Gesture navigation gets a transparent bar. Button navigation on API 26 or later takes the
     * color from getNavigationBarColor, and older versions keep whatever color they had.
     */
    protected final void applyNavigationBar(boolean isNightMode) {
        if (NavBarPadding.hasGestureNavigation(this)) {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setNavigationBarColor(getNavigationBarColor(isNightMode));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-check the night mode after a system configuration change
        AppLog.logDebugTagged("BaseActivity", "Changing night mode due to system = " + this.getClass().getSimpleName());
        onThemeChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeVersion = NightModeHelper.getNightMode();
        primaryColorHash = MonetColors.getSettingsHash();
        // A hash saved before recreation replaces the current one, so onStart's checkMonetChanges
        // compares against what the previous instance was styled with. The key is then removed
        // from the bundle.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("primary_color")) {
                primaryColorHash = savedInstanceState.getInt("primary_color");
                savedInstanceState.remove("primary_color");
            }
        }
        AppLog.logDebugTagged("Monet", "Starting hash: " + primaryColorHash);

        settingsHash = SettingsSingleton.getCurrentSettings().getHash(true);

        adsEnabled = IapHelper.isAdsRemoved(this);

        updateDarkOverlay();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only these three screens check for settings changes; when the hash differs, settings are
        // reloaded and the activity is recreated.
        if (getContext() instanceof MainActivity || getContext() instanceof CasualActivity || getContext() instanceof CommentsActivity) {
            AppLog.logDebugTagged(AccountPreferences.TAG, "Checking for changes...");
            if (SettingsSingleton.getInstance().hasSettingsChanged(settingsHash, true)) {
                AppLog.logDebugTagged(AccountPreferences.TAG, "Settings changed!");
                SettingsReloader.reload(false);
                AppLog.logDebugTagged(AccountPreferences.TAG, "Settings reloaded!");
                recreate();
            }
        }

        // For MainActivity, a current isAdsRemoved value that differs from the onCreate snapshot
        // shows a toast and recreates the activity. When the snapshot was true, the ad wrapper's
        // ads are destroyed first.
        if (getContext() instanceof MainActivity && !IapHelper.isAdsRemoved(getContext()) && adsEnabled) {
            Toasts.showToast("Ads were removed");
            if (findViewById(R.id.ad_wrapper) instanceof AdWrapper) {
                ((AdWrapper) findViewById(R.id.ad_wrapper)).destroyAds();
            }
            recreate();
        } else if (getContext() instanceof MainActivity && IapHelper.isAdsRemoved(getContext()) && !adsEnabled) {
            Toasts.showToast("Ads were enabled");
            recreate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The hash is written before super so it is included in the saved state.
        savedInstanceState.putInt("primary_color", primaryColorHash);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        // The theme and palette are checked before the receivers are registered, which catches
        // changes made while the activity was stopped. RECEIVER_NOT_EXPORTED limits the receivers
        // to broadcasts sent by this app.
        super.onStart();
        onThemeChanged();
        checkMonetChanges();
        ContextCompat.registerReceiver(this, themeReceiver = new ThemeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLog.logDebug("THEME CHANGED = " + BaseMaterialActivity.this.getClass().getSimpleName());
                onThemeChanged();
            }
        }, new IntentFilter(ThemeReceiver.getAction()), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, monetReceiver = new MonetThemeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLog.logDebug("THEME CHANGED = " + BaseMaterialActivity.this.getClass().getSimpleName());
                AppLog.logDebugTagged("Monet", "Theme changed");
                checkMonetChanges();
            }
        }, new IntentFilter(MonetThemeReceiver.getAction()), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logDebug("Stopping receivers");
        // Unregisters both receivers and clears the fields, matching the registrations in onStart.
        ThemeReceiver.unregister(this, themeReceiver);
        MonetThemeReceiver.unregister(this, monetReceiver);
        themeReceiver = null;
        monetReceiver = null;
    }

    @Override
    public void recreate() {
        // Brings the cached settings hash up to date before recreating, so this instance no longer
        // reports the change it is recreating for.
        settingsHash = SettingsSingleton.getCurrentSettings().getHash(true);
        super.recreate();
    }

    protected void onThemeChanged() {
        // The night mode is re-evaluated first. Only a changed value triggers refreshTheme, so
        // repeated broadcasts and configuration changes that keep the same mode do nothing.
        NightModeHelper.updateNightMode(false);
        if (themeVersion != NightModeHelper.getNightMode()) {
            themeVersion = NightModeHelper.getNightMode();
            refreshTheme();
        }
    }

    @Override
    protected void applyDecorFlags() {
        applySystemUiFlags(NightModeHelper.isNightModeOn());
    }

    @Override
    protected final void applyNavigationBarColor() {
        applyNavigationBar(NightModeHelper.isNightModeOn());
    }

    @Override
    public final void applyStatusBarColor() {
        applyStatusBar(NightModeHelper.isNightModeOn());
    }

    /**
     * An overridable hook; by default the navigation bar matches the theme background for the
     * given mode.
     */
    protected int getNavigationBarColor(boolean isNightMode) {
        return ColorUtils.getThemeBackgroundColorForMode(isNightMode);
    }

    protected void applyStatusBar(boolean isNightMode) {
        // The status bar is always transparent here, whatever the mode; its icon contrast comes
        // from applySystemUiFlags.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
