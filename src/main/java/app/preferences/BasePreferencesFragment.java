/*
 * Hosts a settings screen backed by the current account's shared preferences and gives every
 * subclass the same behaviour. Subclasses inflate through the overridden
 * addPreferencesFromResource. It reads the highlight argument, points the PreferenceManager at the
 * account file, inflates, and walks the tree to compute highlightIndex, and onViewCreated then
 * scrolls to that row. Array-backed list preferences returned by getPreferenceDefinitions get
 * their summaries bound in onCreatePreferences, which must run after inflation. A scroll listener
 * sums scrollOffset to fade a header preference against the parent wrapper's toolbar, and
 * scrollToTop resets that state.
 */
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

import app.eventbus.Bus;
import text.TextColors;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Base for the preference screens. Subclasses inflate through addPreferencesFromResource, which
 * reads the highlight argument and applies the current account name before the library's
 * addPreferencesFromResource, then computes highlightIndex.
 */
public abstract class BasePreferencesFragment extends androidx.preference.PreferenceFragmentCompat {
    /**
     * Tag used for the tagged debug logging in addPreferencesFromResource.
     */
    public static String TAG = BasePreferencesFragment.class.getSimpleName();
    /**
     * Argument key read in addPreferencesFromResource; the subclasses' newInstance factories store
     * the highlight key under it.
     */
    public static String HIGHLIGHT_ARG = "highlight";

    /**
     * Key of the preference to highlight, matched case-insensitively against preference keys; null
     * means no highlight. It is also copied onto every bound row as a view tag.
     */
    protected String highlight;

    /**
     * Row position of the highlighted preference as counted by findHighlightIndex; it stays -1
     * until a match is found, and onViewCreated scrolls only when it is zero or more.
     */
    protected int highlightIndex = -1;

    /**
     * Running sum of vertical scroll deltas in pixels since the last scrollToTop, used to derive
     * the header fade progress.
     */
    float scrollOffset;

    /**
     * Rebinds every row, and does nothing while the list view or its adapter does not exist yet,
     * so scheduleRefresh can post it at any time.
     */
    private void refreshList() {
        if (getListView() != null && getListView().getAdapter() != null) {
            getListView().getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Override this, return any preference definitions you have (array pickers only right now)
     */
    public PreferenceSpec[] getPreferenceDefinitions() {
        return null;
    }

    /**
     * Loop through any pref definitions and bind the change listener
     */
    private void setupDynamicPreferences(final PreferenceSpec[] definitions) {
        // Null or empty means the subclass has no array-backed definitions to bind.
        if (definitions == null || definitions.length == 0) {
            return;
        }

        for (final PreferenceSpec def : definitions) {
            // Each key must exist in the inflated screen, because findPreference returns null for
            // an unknown key.
            findPreference(def.key).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    updateDynamicPreference(def, newValue);
                    // Returning true lets the library persist the new value after the summary is
                    // updated.
                    return true;
                }
            });

            // Initial bind: passing null makes updateDynamicPreference read the stored value, so
            // the summary is right before any change happens.
            updateDynamicPreference(def, null);
        }
    }

    /**
     * Tints the preference icon with the current theme colour
     */
    private void tintPreference(Preference preference) {
        // Tint the icon
        if (preference.getIcon() != null) {
            preference.getIcon().setTint(TextColors.getIconTint(requireContext(), false));
        }
    }

    /**
     * Sets the summary to the label of the selected array entry. The stored value is a decimal
     * index string into the spec's label array: rail_gravity with default "0" shows labels[0], and
     * a change to "2" shows labels[2]. A value that is not an integer, or is outside the array,
     * throws.
     */
    private void updateDynamicPreference(PreferenceSpec preferenceSpec, Object newValue) {
        AppLog.logDebug("Updating preference: " + preferenceSpec.key);

        // Stored values are read from the current account's preferences, falling back to the
        // spec's default.
        SharedPreferences defaultPreferences = AccountPreferences.getCurrentAccountPreferences("BasePreferencesFragment");

        String value;

        // If the new value is null we need to read the correct value to display from the preference storage - this is
        // for when we handle the binding
        if (newValue == null) {
            value = defaultPreferences.getString(preferenceSpec.key, preferenceSpec.defaultValue);
        } else {
            // The change listener passes the String that is about to be persisted.
            value = (String) newValue;
        }

        final String[] valueLabels = getResources().getStringArray(preferenceSpec.arrayRes);

        findPreference(preferenceSpec.key).setSummary(valueLabels[Integer.parseInt(value)]);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Binding looks each key up with findPreference, so subclasses must call this after
        // addPreferencesFromResource has inflated the
        // screen.
        setupDynamicPreferences(getPreferenceDefinitions());
    }

    @SuppressLint("RestrictedApi")
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, container, savedInstanceState);

        // Item and layout animations are cleared so rows appear and rebind without animating.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);

        recyclerView.setStateListAnimator(null);

        // Transparent so the host's background shows through the list.
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        // Onboarding gets no overscroll effect at all; on other screens overscroll is handled by
        // MonetColors.
        if (getActivity() instanceof OnboardingActivity) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            MonetColors.disableOverScroll(recyclerView);
        }

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.getLayoutManager().setItemPrefetchEnabled(true);

        // Lets the wrapper's app bar lift while this list is scrolled, with the list found by its
        // view id.
        if (getParentFragment() instanceof PreferenceWrapperFragment) {
            ((PreferenceWrapperFragment) getParentFragment()).getAppBarLayout().setLiftOnScroll(true);
            ((PreferenceWrapperFragment) getParentFragment()).getAppBarLayout().setLiftOnScrollTargetViewId(recyclerView.getId());
        }

        // Side insets are mirrored for RTL. For example, with insets left 24 and right 0, LTR adds
        // 24 to start, and RTL adds 24 to end. The bottom inset is always added to bottom.
        if (!(getActivity() instanceof OnboardingActivity)) {
            ViewUtils.doOnApplyWindowInsets(recyclerView, new ViewUtils.OnApplyWindowInsetsListener() {
                @Override
                public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(View view, androidx.core.view.WindowInsetsCompat insets, ViewUtils.RelativePadding relativePadding) {
                    // Adding the bottom inset keeps the last rows clear of the system bars.
                    relativePadding.bottom += insets.getSystemWindowInsetBottom();
                    int direction = androidx.core.view.ViewCompat.getLayoutDirection(view);
                    boolean isRtl = (direction == View.LAYOUT_DIRECTION_RTL);
                    int systemInsetLeft = insets.getSystemWindowInsetLeft();
                    int systemInsetRight = insets.getSystemWindowInsetRight();
                    relativePadding.start += isRtl ? systemInsetRight : systemInsetLeft;
                    relativePadding.end += isRtl ? systemInsetLeft : systemInsetRight;
                    relativePadding.applyToView(view);

                    // The insets are returned unconsumed, so other listeners still receive them.
                    return insets;
                }
            });
        }

        return recyclerView;
    }

    /**
     * Collects the keys of top-level preferences and of one level of category children, walking
     * both levels from last to first. For a screen [A, Cat(b, c), D] the result is [D, Cat, c, b,
     * A]. Keys are added as they are, so a preference without a key contributes null.
     */
    public ArrayList<String> getPreferenceKeys() {
        ArrayList<String> preferenceKeys = new ArrayList<>();

        for (int i = getPreferenceScreen().getPreferenceCount() - 1; i >= 0; --i) {
            Preference preference = getPreferenceScreen().getPreference(i);

            preferenceKeys.add(preference.getKey());

            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;

                for (int j = category.getPreferenceCount() - 1; j >= 0; --j) {
                    preference = category.getPreference(j);

                    preferenceKeys.add(preference.getKey());
                }
            }
        }

        return preferenceKeys;
    }

    /**
     * Reads the account's tablet_mode flag, falling back to the R.bool.tablet resource when the
     * flag is unset.
     */
    protected boolean isTabletMode() {
        return AccountPreferences.getCurrentAccountPreferences("PreferencesTabletFragment").getBoolean("tablet_mode", getResources().getBoolean(R.bool.tablet));
    }

    /**
     * Posting defers the refresh to the list's message queue, after the current work finishes; a
     * failure is logged rather than thrown.
     */
    protected void scheduleRefresh() {
        try {
            if (getListView() != null) {
                getListView().post(() -> refreshList());
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Every dialog preference on these screens opens a RadioPreferenceDialog keyed by the
        // preference's key.
        final RadioPreferenceDialog dialog = RadioPreferenceDialog.newInstance(preference.getKey());
        dialog.setTargetFragment(this, 0);
        // The tag is the one the library uses for its own preference dialogs.
        dialog.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
    }

    /**
     * Reapplies the icon tint for the current theme to top-level preferences and one level of
     * category children, then rebinds all rows so the new tints are drawn.
     */
    public void onDarkModeChanged() {
        AppLog.logDebug("Dark mode changed");

        for (int i = 0, count = getPreferenceScreen().getPreferenceCount(); i < count; i++) {
            Preference preference = getPreferenceScreen().getPreference(i);

            tintPreference(preference);

            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;

                for (int j = category.getPreferenceCount() - 1; j >= 0; --j) {
                    preference = category.getPreference(j);
                    tintPreference(preference);
                }
            }
        }

        getListView().getAdapter().notifyDataSetChanged();
    }

    public void openSearch() {
        // The wrapper's highlight is cleared before the sheet opens.
        if (getParentFragment() instanceof PreferenceWrapperFragment) {
            ((PreferenceWrapperFragment) getParentFragment()).clearHighlight();
        }

        // Open our bottom sheet
        BottomSheetLauncher.show(ResetSettingsDialog.class, getParentFragmentManager(), ResetSettingsDialog.newInstance(getPreferenceKeys()));
    }

    /**
     * Scrolls only when the postsQuickScroll setting is on.
     */
    public void scrollToTopIfEnabled() {
        if (!SettingsSingleton.getCurrentSettings().postsQuickScroll) {
            return;
        }

        scrollToTop();
    }

    /**
     * Jumps the list to position 0. Under a PreferenceWrapperFragment with a header row, it also
     * restores the unscrolled look: the header is fully opaque, the toolbar transparent, and a
     * posted call unlifts the app bar. Exceptions are logged.
     */
    public void scrollToTop() {
        try {
            getListView().scrollToPosition(0);

            if (getParentFragment() instanceof PreferenceWrapperFragment) {
                HeaderPreference headerPreference;

                // Reset because the scroll listener only sums deltas; otherwise the fade would
                // carry on from the old offset.
                scrollOffset = 0;

                if ((headerPreference = (HeaderPreference) findPreference(HeaderPreference.TAG)) != null) {
                    if (headerPreference.headerView == null) {
                        // A header preference that has not been bound yet has no view to fade.
                        return;
                    }

                    // Header alpha 1 and toolbar alpha 0 match a progress of 0 in the scroll
                    // listener.
                    headerPreference.headerView.setAlpha(1f);
                    ((PreferenceWrapperFragment) getParentFragment()).setToolbarAlpha(0f);
                    ((PreferenceWrapperFragment) getParentFragment()).getAppBarLayout().post(() -> resetHeaderAlpha());
                }
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    /**
     * addPreferencesFromResource may call this before the list exists, so a failure here is logged instead of thrown.
     */
    public void setHighlight(String highlight) {
        this.highlight = highlight;
        try {
            // Rebinding pushes the new highlight onto each row through the adapter's view tags.
            getListView().getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logException(e, false);
        }
    }

    /**
     * Walks the screen in display order, tinting each icon and counting row positions. It records
     * in highlightIndex the position of the preference whose key matches the highlight. A category
     * takes one position and its children the following ones: for [Cat(x, y), z], Cat is 0, x is
     * 1, y is 2 and z is 3, so highlighting y gives 2. Only one level of nesting is counted, the
     * last match wins, and with no match the field keeps its earlier value.
     */
    protected void findHighlightIndex() {
        int count = getPreferenceScreen().getPreferenceCount();
        // Position of the next row; advanced once for each child and once for each top-level
        // preference.
        int index = 0;

        if (getHighlight() != null) {
            AppLog.logDebug("Checking: looking for: " + getHighlight());
        }

        for (int i = 0; i < count; ++i) {
            Preference p = getPreferenceScreen().getPreference(i);

            if (getHighlight() != null) {
                AppLog.logDebug("Checking: " + p.getKey());
            }

            // Tint the icon
            if (p.getIcon() != null) {
                p.getIcon().setTint(TextColors.getIconTint(requireContext(), false));
            }

            if (getHighlight() != null) {
                if (StringUtils.equalsIgnoreCase(getHighlight(), p.getKey())) {
                    highlightIndex = index;

                    AppLog.logDebug("Checking: found " + p.getKey() + " - at: " + highlightIndex);
                }
            }

            if (p instanceof PreferenceCategory) {
                PreferenceCategory preferenceCategory = (PreferenceCategory) p;
                for (int j = 0; j < preferenceCategory.getPreferenceCount(); ++j) {
                    Preference childPreference = preferenceCategory.getPreference(j);

                    if (getHighlight() != null) {
                        AppLog.logDebug("Checking: " + childPreference.getKey());
                    }

                    // Tint the icon
                    if (childPreference.getIcon() != null) {
                        childPreference.getIcon().setTint(TextColors.getIconTint(requireContext(), false));
                    }

                    if (getHighlight() != null) {
                        if (StringUtils.equalsIgnoreCase(getHighlight(), childPreference.getKey())) {
                            // index already counts the category row and the earlier children, so
                            // this child sits one position further on.
                            highlightIndex = index + 1;

                            if (getHighlight() != null) {
                                AppLog.logDebug("Checking: found " + childPreference.getKey() + " - at: " + highlightIndex);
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
    public void onStart() {
        super.onStart();
        // Bus events reach this fragment only between onStart and onStop.
        Bus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the registration after super.onStart.
        Bus.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A height of zero removes the library's dividers between rows.
        setDividerHeight(0);

        getListView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling down, so the offset grows as content moves up.
                scrollOffset += dy;

                if (getParentFragment() instanceof PreferenceWrapperFragment) {
                    HeaderPreference headerPreference;

                    if ((headerPreference = (HeaderPreference) findPreference(HeaderPreference.TAG)) != null) {
                        if (headerPreference.headerView == null) {
                            return;
                        }

                        // Progress is the scrolled distance as a fraction of the header height:
                        // with a 200 px header and 50 px scrolled, progress is 0.25, the header
                        // alpha 0.75 and the toolbar alpha 0.25.
                        float max = NavBarUtils.getHeaderHeight(requireContext());
                        float progress = scrollOffset / max;

                        headerPreference.headerView.setAlpha(1f - progress);
                        ((PreferenceWrapperFragment) getParentFragment()).setToolbarAlpha(progress);
                    }
                }
            }
        });

        if (getParentFragment() instanceof PreferenceWrapperFragment) {
            int originalMode = ((PreferenceWrapperFragment) getParentFragment()).getMode();
            final String highlight = getHighlight();
            // The GENERAL resource integer as text, compared with the highlight below.
            final String key = Integer.toString(getResources().getInteger(R.integer.GENERAL));

            AppLog.logDebug("Highlight: " + highlight + " - General highlight: " + key);

            // Don't attempt to highlight or scroll on the general prefs if we are at the root screen
            if (originalMode == getResources().getInteger(R.integer.ROOT) && StringUtils.equalsIgnoreCase(getHighlight(), key)) {
                return;
            }
            // Scrolls only when a row matched and a non-empty highlight was given.
            if (getHighlightIndex() >= 0) {
                if (!CharSequenceUtils.isNullOrEmpty(getHighlight())) {
                    getListView().scrollToPosition(getHighlightIndex());
                }
            }
        }
    }

    @Override
    public void addPreferencesFromResource(int i) {
        // Without arguments, the highlight keeps its current value.
        if (getArguments() != null) {
            setHighlight(getArguments().getString(HIGHLIGHT_ARG));
        }

        AppLog.logDebugTagged(TAG, "Enabled: " + AccountPreferences.hasCurrentAccountSettings());

        // Without account settings, the manager keeps its default preferences file.
        if (AccountPreferences.hasCurrentAccountSettings()) {
            String preferencesName = AccountPreferences.getCurrentAccountName();

            AppLog.logDebugTagged(TAG, "Name: " + preferencesName);

            // Runs before super.addPreferencesFromResource, so inflation happens after the
            // PreferenceManager has the account name.
            getPreferenceManager().setSharedPreferencesName(preferencesName);
            // Mode 0 is Context.MODE_PRIVATE.
            getPreferenceManager().setSharedPreferencesMode(0);
        }

        super.addPreferencesFromResource(i);

        // Needs the inflated screen, so it runs after super.addPreferencesFromResource.
        findHighlightIndex();
    }

    // used by the handler
    private void resetHeaderAlpha() {
        ((PreferenceWrapperFragment) getParentFragment()).getAppBarLayout().setLifted(false);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new androidx.preference.PreferenceGroupAdapter(preferenceScreen) {
            // Copies a markdown link to the long pressed setting
            private boolean copyShortcut(final androidx.preference.PreferenceViewHolder holder, final int screenType, final String screenTitle, View v) {
                // Both tags must be Strings; otherwise nothing is copied, but the long press is
                // still consumed.
                if (holder.itemView.getTag(R.id.preference_key) instanceof String && holder.itemView.getTag(R.id.preference_title) instanceof String) {
                    String preferenceTitle = (String) holder.itemView.getTag(R.id.preference_title);
                    String preferenceUrl = "sync-settings://" + screenType + "-" + holder.itemView.getTag(R.id.preference_key);
                    String message = "[Settings shortcut: " + screenTitle + " > " + preferenceTitle + "](" + preferenceUrl + ")";

                    ContentHelper.copyToClipboard(BasePreferencesFragment.this.requireContext(), message, false);
                    Toasts.showToast("Copied shortcut");
                }

                // Always true, so the long press is consumed even when nothing was copied.
                return true;
            }

            @Override
            public void onBindViewHolder(androidx.preference.PreferenceViewHolder holder, int position) {
                if (BasePreferencesFragment.this.getParentFragment() instanceof PreferenceWrapperFragment) {
                    // The tags are set before super.onBindViewHolder runs, so they are in place during binding.
                    holder.itemView.setTag(R.id.preferences_key_title, ((PreferenceWrapperFragment) BasePreferencesFragment.this.getParentFragment()).getModeTitle());
                    holder.itemView.setTag(R.id.preferences_key_highlight, BasePreferencesFragment.this.highlight);
                }

                super.onBindViewHolder(holder, position);

                if (BasePreferencesFragment.this.getParentFragment() instanceof PreferenceWrapperFragment) {
                    // Title and mode are read at bind time and captured by the long-press
                    // listener.
                    final String screenTitle = ((PreferenceWrapperFragment) BasePreferencesFragment.this.getParentFragment()).getModeTitle();
                    final int screenType = ((PreferenceWrapperFragment) BasePreferencesFragment.this.getParentFragment()).getMode();

                    holder.itemView.setOnLongClickListener(v -> {
                        return copyShortcut(holder, screenType, screenTitle, v);
                    });
                }

                // Set after super.onBindViewHolder, so it replaces any background assigned during
                // binding.
                holder.itemView.setBackground(DrawableUtils.getSelectableBackground());
            }

            @Override
            public androidx.preference.PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }
        };
    }

    /**
     * Hook for pages that react to their category being shown; the default does nothing.
     */
    public void onCategoryShown() {
    }

    protected String getHighlight() {
        return highlight;
    }

    protected int getHighlightIndex() {
        return highlightIndex;
    }
}
