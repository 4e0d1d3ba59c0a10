package app.preferences;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.ViewUtils;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.OnboardingActivity;
import com.jalvavik.reddit_sync.ui.fragments.preferences.PreferenceWrapperFragment;
import com.jalvavik.reddit_sync.ui.preferences.HeaderPreference;

import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.content.ContentHelper;
import bottomsheet.BottomSheetLauncher;
import app.dialogs.ResetSettingsDialog;
import app.dialogs.RadioPreferenceDialog;
import app.util.AccountPreferences;
import app.util.NavBarUtils;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.DrawableUtils;

import text.EventBus;
import text.TextColors;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for the preference screens. Subclasses inflate through t3, which reads the highlight
 * argument and applies the current account name before super.t3, then computes highlightIndex.
 */
public abstract class BasePreferencesFragment extends androidx.preference.d_2 {
    public static String TAG = BasePreferencesFragment.class.getSimpleName();
    public static String HIGHLIGHT_ARG = "highlight";

    protected String highlight;

    /**
     * -1 means no preference key matched the highlight.
     */
    protected int highlightIndex = -1;

    /**
     * Running sum of vertical scroll deltas, reset to 0 by scrollToTop. It drives the header fade.
     */
    float scrollOffset;

    /**
     * Does nothing if the list or its adapter does not exist yet.
     */
    private void refreshList() {
        if (w3() != null && w3().e0() != null) {
            w3().e0().t();
        }
    }

    /**
     * Override this, return any preference definitions you have (array pickers only right now)
     */
    public PreferenceSpec[] getPreferenceDefinitions() {
        // null or an empty array means no dynamic preferences are bound.
        return null;
    }

    /**
     * Loop through any pref definitions and bind the change listener
     */
    private void setupDynamicPreferences(final PreferenceSpec[] definitions) {
        if (definitions == null || definitions.length == 0) {
            return;
        }

        for (final PreferenceSpec def : definitions) {
            y(def.key).z0(new Preference.c_2() {
                @Override
                public boolean a(Preference preference, Object newValue) {
                    updateDynamicPreference(def, newValue);
                    return true;
                }
            });

            // Passing null makes the label come from the stored value at bind time.
            updateDynamicPreference(def, null);
        }
    }

    /**
     * Tints the preference icon with the current theme colour
     */
    private void tintPreference(Preference preference) {
        // Tint the icon
        if (preference.o() != null) {
            preference.o().setTint(TextColors.getIconTint(I0(), false));
        }
    }

    private void updateDynamicPreference(PreferenceSpec preferenceSpec, Object newValue) {
        AppLog.logDebug("Updating preference: " + preferenceSpec.key);

        SharedPreferences defaultPreferences = AccountPreferences.getCurrentAccountPreferences("BasePreferencesFragment");

        String value;

        // If the new value is null we need to read the correct value to display from the preference storage - this is
        // for when we handle the binding
        if (newValue == null) {
            // The stored string must be a decimal index into arrayRes. For example, "0" selects
            // the first label. Non-numeric text makes parseInt throw, and an index past the array
            // end also throws.
            value = defaultPreferences.getString(preferenceSpec.key, preferenceSpec.defaultValue);
        } else {
            // Array pickers deliver their new value as a String.
            value = (String) newValue;
        }

        final String[] valueLabels = e1().getStringArray(preferenceSpec.arrayRes);

        y(preferenceSpec.key).D0(valueLabels[Integer.parseInt(value)]);
    }

    @Override
    public void C3(Bundle bundle, String s) {
        // Binding looks each key up with y, so subclasses must call this after t3 has inflated the
        // screen.
        setupDynamicPreferences(getPreferenceDefinitions());
    }

    @SuppressLint("RestrictedApi")
    @Override
    public RecyclerView D3(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.D3(inflater, container, savedInstanceState);

        recyclerView.E1(null);
        recyclerView.setLayoutAnimation(null);

        recyclerView.setStateListAnimator(null);

        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        // Onboarding turns over-scroll off entirely; other screens go through MonetColors.
        if (B0() instanceof OnboardingActivity) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            MonetColors.disableOverScroll(recyclerView);
        }

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.r0().F1(true);

        if (X0() instanceof PreferenceWrapperFragment) {
            ((PreferenceWrapperFragment) X0()).getAppBarLayout().L(true);
            ((PreferenceWrapperFragment) X0()).getAppBarLayout().M(((View) recyclerView).getId());
        }

        // Side insets are mirrored for RTL. For example, with insets left 24 and right 0, LTR adds
        // 24 to a, and RTL adds 24 to c. The bottom inset is always added to d.
        if (!(B0() instanceof OnboardingActivity)) {
            ViewUtils.e(recyclerView, new ViewUtils.OnApplyWindowInsetsListener() {
                @Override
                public androidx.core.view.n_2 a(View view, androidx.core.view.n_2 insets, ViewUtils.RelativePadding relativePadding) {
                    relativePadding.d += insets.i();
                    int direction = androidx.core.view.h_2.C(view);
                    boolean isRtl = (direction == View.LAYOUT_DIRECTION_RTL);
                    int systemInsetLeft = insets.j();
                    int systemInsetRight = insets.k();
                    relativePadding.a += isRtl ? systemInsetRight : systemInsetLeft;
                    relativePadding.c += isRtl ? systemInsetLeft : systemInsetRight;
                    relativePadding.a(view);

                    return insets;
                }
            });
        }

        return recyclerView;
    }

    /**
     * Walks the top level and one level of categories, both in reverse, so keys come out in
     * reverse screen order. A category's own key is listed before its children. Deeper nesting is
     * not visited.
     */
    public ArrayList<String> getPreferenceKeys() {
        ArrayList<String> preferenceKeys = new ArrayList<>();

        for (int i = y3().U0() - 1; i >= 0; --i) {
            Preference preference = y3().T0(i);

            preferenceKeys.add(preference.r());

            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;

                for (int j = category.U0() - 1; j >= 0; --j) {
                    preference = category.T0(j);

                    preferenceKeys.add(preference.r());
                }
            }
        }

        return preferenceKeys;
    }

    /**
     * The stored tablet_mode wins. Without it, the R.bool.tablet resource decides.
     */
    protected boolean isTabletMode() {
        return AccountPreferences.getCurrentAccountPreferences("PreferencesTabletFragment").getBoolean("tablet_mode", e1().getBoolean(R.bool.tablet));
    }

    /**
     * Posted to the list so the refresh runs after the current pass. Any exception is logged, not
     * thrown.
     */
    protected void scheduleRefresh() {
        try {
            if (w3() != null) {
                w3().post(() -> refreshList());
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public void n0(Preference preference) {
        // Every dialog request opens a RadioPreferenceDialog for the key, whatever the preference
        // type. This fragment is the target, with request code 0.
        final RadioPreferenceDialog dialog = RadioPreferenceDialog.newInstance(preference.r());
        dialog.m3(this, 0);
        dialog.L3(Y0(), "androidx.preference.PreferenceFragment.DIALOG");
    }

    /**
     * Retints icons at the top level and one category level, then refreshes the adapter.
     */
    public void onDarkModeChanged() {
        AppLog.logDebug("Dark mode changed");

        for (int i = 0, count = y3().U0(); i < count; i++) {
            Preference preference = y3().T0(i);

            tintPreference(preference);

            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;

                for (int j = category.U0() - 1; j >= 0; --j) {
                    preference = category.T0(j);
                    tintPreference(preference);
                }
            }
        }

        w3().e0().t();
    }

    public void openSearch() {
        if (X0() instanceof PreferenceWrapperFragment) {
            ((PreferenceWrapperFragment) X0()).clearHighlight();
        }

        // Open our bottom sheet
        BottomSheetLauncher.show(ResetSettingsDialog.class, Y0(), ResetSettingsDialog.newInstance(getPreferenceKeys()));
    }

    public void scrollToTopIfEnabled() {
        if (!SettingsSingleton.getCurrentSettings().postsQuickScroll) {
            return;
        }

        scrollToTop();
    }

    /**
     * Jumps to position 0 and resets scrollOffset to match. When a header exists, it is made fully
     * opaque and the toolbar transparent. Any failure is logged.
     */
    public void scrollToTop() {
        try {
            w3().x1(0);

            if (X0() instanceof PreferenceWrapperFragment) {
                HeaderPreference headerPreference;

                scrollOffset = 0;

                if ((headerPreference = (HeaderPreference) y(HeaderPreference.TAG)) != null) {
                    if (headerPreference.headerView == null) {
                        // The header view is not created yet, so no alpha changes are made.
                        return;
                    }

                    headerPreference.headerView.setAlpha(1f);
                    ((PreferenceWrapperFragment) X0()).setToolbarAlpha(0f);
                    ((PreferenceWrapperFragment) X0()).getAppBarLayout().post(() -> resetHeaderAlpha());
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /**
     * t3 may call this before the list exists, so a failure here is logged instead of thrown.
     */
    public void setHighlight(String highlight) {
        this.highlight = highlight;
        try {
            w3().e0().t();
        } catch (Exception e) {
            AppLog.logException(e, false);
        }
    }

    /**
     * Besides searching, this tints every icon found. The key comparison ignores case. The last
     * match wins, and highlightIndex keeps its previous value when nothing matches.
     */
    protected void findHighlightIndex() {
        int count = y3().U0();
        int index = 0;

        if (getHighlight() != null) {
            AppLog.logDebug("Checking: looking for: " + getHighlight());
        }

        for (int i = 0; i < count; ++i) {
            Preference p = y3().T0(i);

            if (getHighlight() != null) {
                AppLog.logDebug("Checking: " + p.r());
            }

            // Tint the icon
            if (p.o() != null) {
                p.o().setTint(TextColors.getIconTint(I0(), false));
            }

            if (getHighlight() != null) {
                if (StringUtils.equalsIgnoreCase(getHighlight(), p.r())) {
                    highlightIndex = index;

                    AppLog.logDebug("Checking: found " + p.r() + " - at: " + highlightIndex);
                }
            }

            if (p instanceof PreferenceCategory) {
                PreferenceCategory preferenceCategory = (PreferenceCategory) p;
                for (int j = 0; j < preferenceCategory.U0(); ++j) {
                    Preference p2 = preferenceCategory.T0(j);

                    if (getHighlight() != null) {
                        AppLog.logDebug("Checking: " + p2.r());
                    }

                    // Tint the icon
                    if (p2.o() != null) {
                        p2.o().setTint(TextColors.getIconTint(I0(), false));
                    }

                    if (getHighlight() != null) {
                        if (StringUtils.equalsIgnoreCase(getHighlight(), p2.r())) {
                            highlightIndex = index;

                            if (getHighlight() != null) {
                                AppLog.logDebug("Checking: found " + p2.r() + " - at: " + highlightIndex);
                            }
                        }
                    }

                    index++;
                }
            }

            index++;
        }
    }

    @Override
    public void m2() {
        super.m2();
        EventBus.getInstance().register(this);
    }

    @Override
    public void n2() {
        EventBus.getInstance().unregister(this);
        super.n2();
    }

    @Override
    public void o2(View view, Bundle savedInstanceState) {
        super.o2(view, savedInstanceState);

        I3(0);

        w3().m(new RecyclerView.u_2() {
            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;

                if (X0() instanceof PreferenceWrapperFragment) {
                    HeaderPreference headerPreference;

                    if ((headerPreference = (HeaderPreference) y(HeaderPreference.TAG)) != null) {
                        if (headerPreference.headerView == null) {
                            return;
                        }

                        float max = NavBarUtils.getHeaderHeight(I0());
                        // For example, a header height of 200 and an offset of 50 give progress
                        // 0.25, so the header alpha is 0.75 and the toolbar alpha is 0.25.
                        float progress = scrollOffset / max;

                        headerPreference.headerView.setAlpha(1f - progress);
                        ((PreferenceWrapperFragment) X0()).setToolbarAlpha(progress);
                    }
                }
            }
        });

        if (X0() instanceof PreferenceWrapperFragment) {
            int originalMode = ((PreferenceWrapperFragment) X0()).getMode();
            final String highlight = getHighlight();
            final String key = Integer.toString(e1().getInteger(R.integer.GENERAL));

            AppLog.logDebug("Highlight: " + highlight + " - General highlight: " + key);

            // Don't attempt to highlight or scroll on the general prefs if we are at the root screen
            if (originalMode == e1().getInteger(R.integer.ROOT) && StringUtils.equalsIgnoreCase(getHighlight(), key)) {
                return;
            }
            // Scrolls only when a key matched and the highlight is non-empty.
            if (getHighlightIndex() >= 0) {
                if (!CharSequenceUtils.isNullOrEmpty(getHighlight())) {
                    w3().x1(getHighlightIndex());
                }
            }
        }
    }

    @Override
    public void t3(int i) {
        // The highlight must be set before inflation so that findHighlightIndex below can see it.
        if (G0() != null) {
            setHighlight(G0().getString(HIGHLIGHT_ARG));
        }

        AppLog.logDebugTagged(TAG, "Enabled: " + AccountPreferences.hasCurrentAccountSettings());

        if (AccountPreferences.hasCurrentAccountSettings()) {
            String preferencesName = AccountPreferences.getCurrentAccountName();

            AppLog.logDebugTagged(TAG, "Name: " + preferencesName);

            // Runs before super.t3, so inflation happens after x3() has the account name.
            x3().r(preferencesName);
            x3().q(0);
        }

        super.t3(i);

        // Needs the inflated screen, so it runs after super.t3.
        findHighlightIndex();
    }

    // used by the handler
    private void resetHeaderAlpha() {
        ((PreferenceWrapperFragment) X0()).getAppBarLayout().O(false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected RecyclerView.h_2 A3(PreferenceScreen preferenceScreen) {
        return new androidx.preference.e_2(preferenceScreen) {
            // Copies a markdown link to the long pressed setting
            private boolean copyShortcut(final androidx.preference.h_2 holder, final int screenType, final String screenTitle, View v) {
                if (holder.itemView.getTag(R.id.preference_key) instanceof String && holder.itemView.getTag(R.id.preference_title) instanceof String) {
                    String preferenceTitle = (String) holder.itemView.getTag(R.id.preference_title);
                    String preferenceUrl = "sync-settings://" + screenType + "-" + holder.itemView.getTag(R.id.preference_key);
                    String message = "[Settings shortcut: " + screenTitle + " > " + preferenceTitle + "](" + preferenceUrl + ")";

                    ContentHelper.copyToClipboard(BasePreferencesFragment.this.I0(), message, false);
                    Toasts.showToast("Copied shortcut");
                }

                return true;
            }

            @Override
            public void B(androidx.preference.h_2 holder, int position) {
                if (BasePreferencesFragment.this.X0() instanceof PreferenceWrapperFragment) {
                    // The tags are set before super.B runs, so they are in place during binding.
                    holder.itemView.setTag(R.id.preferences_key_title, ((PreferenceWrapperFragment) BasePreferencesFragment.this.X0()).getModeTitle());
                    holder.itemView.setTag(R.id.preferences_key_highlight, BasePreferencesFragment.this.highlight);
                }

                super.B(holder, position);

                if (BasePreferencesFragment.this.X0() instanceof PreferenceWrapperFragment) {
                    final String screenTitle = ((PreferenceWrapperFragment) BasePreferencesFragment.this.X0()).getModeTitle();
                    final int screenType = ((PreferenceWrapperFragment) BasePreferencesFragment.this.X0()).getMode();

                    holder.itemView.setOnLongClickListener(v -> {
                        return copyShortcut(holder, screenType, screenTitle, v);
                    });
                }

                // Replaced on every bind, so recycled rows do not keep an old background.
                holder.itemView.setBackground(DrawableUtils.getSelectableBackground());
            }

            @Override
            public androidx.preference.h_2 D(ViewGroup parent, int viewType) {
                return super.D(parent, viewType);
            }
        };
    }

    protected String getHighlight() {
        return highlight;
    }

    protected int getHighlightIndex() {
        return highlightIndex;
    }
}
