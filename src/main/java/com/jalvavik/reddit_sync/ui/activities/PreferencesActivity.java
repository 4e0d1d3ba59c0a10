package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.ui.common.DeviceUtils;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.util2.AppLog;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.fragments.preferences.PreferenceWrapperFragment;
import com.jalvavik.reddit_sync.ui.fragments.preferences.SearchPreferenceWrapperFragment;

public class PreferencesActivity extends BaseMaterialDragActivity {

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public int getHeight() {
        // The tablet branches below replace R.id.second_pane, so they rely on this tablet layout.
        if (DeviceUtils.useTabletLayout()) {
            return R.layout.activity_preferences_tablet;
        } else {
            return R.layout.activity_preferences;
        }
    }

    public void openPreferenceWithHighlight(int mode, @Nullable String highlight) {
        if (DeviceUtils.useTabletLayout()) {
            try {
                // Hides the keyboard before swapping the pane. A failure here is only logged, so
                // the pane still changes.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            } catch (Exception e) {
                AppLog.logError(e);
            }

            getSupportFragmentManager().beginTransaction()
                    .replace(
                            R.id.second_pane,
                            PreferenceWrapperFragment.newInstance(mode, highlight)
                    )
                    .commit();
            // The list in the content pane is told which entry to mark, keyed by the mode number
            // as a string. This matches the highlight string onCreate passes for the initial
            // tablet screen.
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
            if (f instanceof PreferenceWrapperFragment) {
                ((PreferenceWrapperFragment) f).setHighlight(Integer.toString(mode));
            }

        } else {
            // On phones each screen is its own PreferencesActivity, which reads mode and highlight
            // back in onCreate.
            Intent intent = new Intent(getContext(), PreferencesActivity.class);
            intent.putExtra("mode", mode);
            intent.putExtra("highlight", highlight);
            startActivity(intent);
        }
    }

    public void openPreference(int mode) {
        openPreferenceWithHighlight(mode, null);
    }

    private void showSearchPane() {
        getSupportFragmentManager().beginTransaction()
                .replace(
                        R.id.second_pane,
                        SearchPreferenceWrapperFragment.newInstance()
                )
                .commit();
        // Search has no matching list entry, so the list's highlight is cleared.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        if (f instanceof PreferenceWrapperFragment) {
            ((PreferenceWrapperFragment) f).setHighlight(null);
        }
    }

    public void openSearch() {
        if (DeviceUtils.useTabletLayout()) {
            showSearchPane();
        } else {
            getContext().startActivity(new Intent(getContext(), PreferencesSearchActivity.class));
        }
    }

    @Override
    protected void refreshTheme() {
        super.refreshTheme();
        // Each pane's wrapper fragment is refreshed separately, and a pane without a
        // PreferenceWrapperFragment is skipped.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content);
        if (f instanceof PreferenceWrapperFragment) {
            ((PreferenceWrapperFragment) f).refreshFragment();
        }

        Fragment f2 = getSupportFragmentManager().findFragmentById(R.id.second_pane);
        if (f2 instanceof PreferenceWrapperFragment) {
            ((PreferenceWrapperFragment) f2).refreshFragment();
        }
    }

    @Override
    protected int getNavigationBarColor(boolean dark) {
        return MonetColors.navColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a mode extra, the ROOT screen is shown.
        int mode = getIntent().getIntExtra("mode", getResources().getInteger(R.integer.ROOT));
        String highlight = getIntent().getStringExtra("highlight");

        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();

            if (Intent.ACTION_VIEW.equals(action)) {
                mode = Integer.parseInt(data.toString().replace("sync-settings://", "").split("-")[0]);
                highlight = data.toString().replace("sync-settings://", "").split("-")[1];
            }
        } catch (Exception e) {
            Toasts.showToast("Error loading linked setting");
        }

        // Only on first creation, because after recreation the fragment manager restores both
        // panes.
        if (savedInstanceState == null) {
            // Special case for tablet
            if (DeviceUtils.useTabletLayout()) {
                // Tablets always show the ROOT list in the content pane. When the start screen is
                // ROOT itself, GENERAL opens in the side pane and is highlighted in the list.
                if (mode == getResources().getInteger(R.integer.ROOT)) {
                    String h = Integer.toString(getResources().getInteger(R.integer.GENERAL));
                    getSupportFragmentManager().beginTransaction()
                            .add(
                                    R.id.content,
                                    PreferenceWrapperFragment.newInstance(
                                            getResources().getInteger(R.integer.ROOT),
                                            h
                                    )
                            ).commit();

                    openPreference(getResources().getInteger(R.integer.GENERAL));
                } else {
                    // For any other start screen, the list highlights that screen's entry and the
                    // side pane opens it with the requested highlight.
                    String h = Integer.toString(mode);
                    getSupportFragmentManager().beginTransaction()
                            .add(
                                    R.id.content,
                                    PreferenceWrapperFragment.newInstance(
                                            getResources().getInteger(R.integer.ROOT),
                                            h
                                    )
                            ).commit();

                    openPreferenceWithHighlight(mode, highlight);
                }
            } else {
                // Phones show the requested screen directly in the single pane, with the highlight
                // passed through.
                getSupportFragmentManager().beginTransaction()
                        .add(
                                R.id.content,
                                PreferenceWrapperFragment.newInstance(
                                        mode,
                                        highlight
                                )
                        ).commit();
            }
        }
    }
}
