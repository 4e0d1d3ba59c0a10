/*
 * Builds a searchable index of every settings category and shows search hits as a flat list of
 * clickable entries. At creation, each category's XML is inflated into the screen, every title and
 * key is recorded into that category's list, and the entries are then removed, leaving the screen
 * empty. search() clears the screen and adds one synthetic preference per matching title, labelled
 * with its category. Clicking a hit opens that category with the key highlighted, either in the
 * current preferences activity or in a new one. The class also styles the list (no animations,
 * transparent, padded for system insets) and retints icons when dark mode changes.
 */
package app.preferences;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.ViewUtils;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncPreference;

import app.ui.common.MonetColors;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import app.util.RemoteConfigHelper;
import app.util.NightModeHelper;
import app.util.AccountPreferences;

import app.ads2.HashUtil;

import app.ultra.UltraHelper;

import app.util2.AppLog;
import app.util2.DrawableUtils;

import androidx.core.util.Pair;

// Shows a list of each category
public class PreferencesListFragment extends PreferenceFragmentCompat {

    // These are used for searching
    private ArrayList<Pair<String, String>> ultraList = new ArrayList<>();
    /**
     * Each list holds (title, key) pairs for one category; they are filled once in
     * onCreatePreferences and only read afterwards by search, so search depends on creation having
     * run.
     */
    private ArrayList<Pair<String, String>> generalList = new ArrayList<>();
    private ArrayList<Pair<String, String>> experimentalList = new ArrayList<>();
    private ArrayList<Pair<String, String>> animationsList = new ArrayList<>();
    private ArrayList<Pair<String, String>> tabletList = new ArrayList<>();
    private ArrayList<Pair<String, String>> monetList = new ArrayList<>();
    private ArrayList<Pair<String, String>> postSlideList = new ArrayList<>();
    private ArrayList<Pair<String, String>> postCardList = new ArrayList<>();
    private ArrayList<Pair<String, String>> postSmallCardList = new ArrayList<>();
    private ArrayList<Pair<String, String>> postSmallerCardList = new ArrayList<>();
    private ArrayList<Pair<String, String>> postCompactList = new ArrayList<>();
    private ArrayList<Pair<String, String>> postListList = new ArrayList<>();
    private ArrayList<Pair<String, String>> commentViewList = new ArrayList<>();
    private ArrayList<Pair<String, String>> awardsList = new ArrayList<>();
    private ArrayList<Pair<String, String>> postsList = new ArrayList<>();
    private ArrayList<Pair<String, String>> commentsList = new ArrayList<>();
    private ArrayList<Pair<String, String>> messagingList = new ArrayList<>();
    private ArrayList<Pair<String, String>> imagesList = new ArrayList<>();
    private ArrayList<Pair<String, String>> linksList = new ArrayList<>();
    private ArrayList<Pair<String, String>> historyList = new ArrayList<>();
    private ArrayList<Pair<String, String>> dataList = new ArrayList<>();
    private ArrayList<Pair<String, String>> filtersList = new ArrayList<>();
    private ArrayList<Pair<String, String>> backupList = new ArrayList<>();
    private ArrayList<Pair<String, String>> securityList = new ArrayList<>();
    private ArrayList<Pair<String, String>> darkList = new ArrayList<>();

    /**
     * Keys starting with "ultra_" are hidden from users without Ultra, and keys starting with
     * "ultra_disabled" are hidden from everyone. StringUtils.startsWith returns false for null, so
     * a null key counts as searchable; addSearchResults later skips it as empty.
     */
    private boolean isSearchableKey(String key) {
        if (!UltraHelper.isUltra() && StringUtils.startsWith(key, "ultra_")) {
            return false;
        }
        if (StringUtils.startsWith(key, "ultra_disabled")) {
            return false;
        }
        return true;
    }

    /**
     * Only preferences that have an icon are tinted, using the current primary text color, so
     * later calls pick up a changed theme.
     */
    private void tintIcon(Preference preference) {
        if (preference.getIcon() != null) {
            preference.getIcon().setTint(MonetColors.primaryTextColor());
            AppLog.logDebug("Updating icon");
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    /* Make sure the user is still Ultra */
        if (RemoteConfigHelper.isPurchaseCheckEnabled() && UltraHelper.isUltra()) {
            // The stored purchase token is read under a derived key; if it is empty or lacks the
            // expected marker (compared case-insensitively), the hosting activity is finished.
            String token = AccountPreferences.getDefaultPreferences().getString(HashUtil.buildPurchaseTokenKey(), null);
            if (StringUtils.isEmpty(token) || !StringUtils.containsIgnoreCase(token, ".AO-")) {
                // finish() only schedules the close, so the method continues and still collects
                // every category below.
                getActivity().finish();
            }
        }

    /* The Ultra category */
        if (UltraHelper.isUltra()) {
            // The Ultra list is filled only for Ultra users, so for everyone else it stays empty
            // and search never shows Ultra hits.
            collectCategoryPrefs(R.xml.cat_ultra, ultraList);
        }

    /* The general category */
        collectCategoryPrefs(R.xml.cat_general, generalList);

    /* The experimental category */
        collectCategoryPrefs(R.xml.cat_experimental, experimentalList);

    /* The animations category */
        collectCategoryPrefs(R.xml.cat_animations, animationsList);

    /* The tablet category */
        collectCategoryPrefs(R.xml.cat_tablet, tabletList);

    /* The Material You category */
        collectCategoryPrefs(R.xml.cat_monet_advanced, monetList);

    /* The post view view categories */
        collectCategoryPrefs(R.xml.cat_post_slide_view, postSlideList);
        collectCategoryPrefs(R.xml.cat_post_card_view, postCardList);
        collectCategoryPrefs(R.xml.cat_post_small_card_view, postSmallCardList);
        collectCategoryPrefs(R.xml.cat_post_smaller_card_view, postSmallerCardList);
        collectCategoryPrefs(R.xml.cat_post_compact_view, postCompactList);
        collectCategoryPrefs(R.xml.cat_post_list_view, postListList);

    /* The comment view view categories */
        collectCategoryPrefs(R.xml.cat_comment_view_customization, commentViewList);

    /* The awards category */
        collectCategoryPrefs(R.xml.cat_awards, awardsList);

    /* The post category */
        collectCategoryPrefs(R.xml.cat_posts, postsList);

    /* The comments category */
        collectCategoryPrefs(R.xml.cat_comments, commentsList);

    /* The messaging category */
        collectCategoryPrefs(R.xml.cat_messaging, messagingList);

    /* The images category */
        collectCategoryPrefs(R.xml.cat_images, imagesList);

    /* The links category */
        collectCategoryPrefs(R.xml.cat_links, linksList);

    /* The history category */
        collectCategoryPrefs(R.xml.cat_history, historyList);

    /* The data category */
        collectCategoryPrefs(R.xml.cat_data, dataList);

    /* The filters category */
        collectCategoryPrefs(R.xml.cat_filters, filtersList);

    /* The backup category */
        collectCategoryPrefs(R.xml.cat_backup, backupList);

    /* The security category */
        collectCategoryPrefs(R.xml.cat_security, securityList);

    /* The Dark Mode category */
        collectCategoryPrefs(R.xml.cat_dark, darkList);

    }

    @Override
    @SuppressLint("RestrictedApi")
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, final Bundle savedInstanceState) {
        // Item, layout and state list animations are all removed, so rows appear and disappear
        // instantly as search results change.
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setStateListAnimator(null);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);

        MonetColors.disableOverScroll(recyclerView);

        // The bottom system inset is added to the bottom padding so the last row can scroll clear
        // of the navigation bar.
        ViewUtils.doOnApplyWindowInsets(recyclerView, new ViewUtils.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
                padding.bottom += insets.getSystemWindowInsetBottom();

                // Apply the side insets as padding to the view, respecting the layout direction
                boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
                int leftSystemWindowInsetDimension = insets.getSystemWindowInsetLeft();
                int rightSystemWindowInsetDimension = insets.getSystemWindowInsetRight();
                // Side insets are mapped to start and end by layout direction; with a left inset
                // of 48 and a right inset of 0, LTR adds 48 to start, while RTL (direction 1) adds
                // 48 to end.
                padding.start += isRtl ? rightSystemWindowInsetDimension : leftSystemWindowInsetDimension;
                padding.end += isRtl ? leftSystemWindowInsetDimension : rightSystemWindowInsetDimension;

                padding.applyToView(view);

                // Return insets to allow them to be consumed by other views
                return insets;
            }
        });

        return recyclerView;
    }

    /**
     * Adds one result row per entry whose title contains the query, in the order the entries are
     * stored. Pairs with an empty title or key are skipped. The summary shows the category title,
     * the key is the destination key, and mode picks the category to open. dark adds a dark theme
     * extra only when starting a new activity; every caller here passes false.
     */
    protected void addSearchResults(final String query, String title, ArrayList<Pair<String, String>> entries, int icon, final int mode, final boolean dark) {
        for (Pair<String, String> entry : entries) {
            if (TextUtils.isEmpty(entry.first) || TextUtils.isEmpty(entry.second)) {
                continue;
            }
            // Matching is a case-insensitive substring test on the title only, with an English
            // locale so device locale casing rules do not change results; "DARK" matches "Dark
            // mode schedule".
            if (entry.first.toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))) {
                // The row is built in a context themed for the current night mode, so it takes the
                // alert style chosen at search time.
                final ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), getAlertTheme());
                Preference searchPref = new SyncPreference(wrapper);
                searchPref.setTitle(entry.first);
                searchPref.setSummary(title);
                searchPref.setKey(entry.second);
                // mutate() gives this row its own drawable state, so tinting it does not change
                // other users of the same icon resource.
                searchPref.setIcon(getResources().getDrawable(icon).mutate());
                searchPref.getIcon().setTint(MonetColors.primaryTextColor());
                searchPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference newPref) {
                        // If already open, just 'switch' to the destination
                        if (getActivity() instanceof PreferencesActivity) {
                            PreferencesActivity activity = (PreferencesActivity) getActivity();
                            // Already inside the preferences activity, the hit switches to the
                            // target category in place rather than stacking another activity.
                            activity.openPreferenceWithHighlight(mode, newPref.getKey());
                        } else {

                            // If the current activity isn't the preferences activity, start a new one
                            Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                            intent.putExtra("mode", mode);
                            intent.putExtra("highlight", newPref.getKey());

                            if (dark) {
                                intent.putExtra("dark_theme", true);
                            }

                            PreferencesListFragment.this.startActivity(intent);
                        }

                        return true;
                    }
                });
                getPreferenceScreen().addPreference(searchPref);
            }
        }
    }

    /**
     * Inflates a category's XML into the screen, records its entries, then empties the screen
     * again. Top-level preferences are walked from the last index down, so removing each one does
     * not shift the ones still to visit; as a result, entries are recorded in reverse order. Only
     * one level of nesting inside a PreferenceCategory is read; deeper children are not recorded.
     * Titles are cast to String, so they must be plain strings.
     */
    protected void collectCategoryPrefs(int resId, ArrayList<Pair<String, String>> categoryList) {
        addPreferencesFromResource(resId);
        for (int i = getPreferenceScreen().getPreferenceCount() - 1; i >= 0; i--) {
            Preference pref = getPreferenceScreen().getPreference(i);
            if (isSearchableKey(pref.getKey())) {
                categoryList.add(new Pair<>((String) pref.getTitle(), pref.getKey()));
            }
            if (pref instanceof PreferenceCategory) {
                PreferenceCategory pc = ((PreferenceCategory) pref);
                for (int j = pc.getPreferenceCount() - 1; j >= 0; j--) {
                    Preference subPref = pc.getPreference(j);
                    if (isSearchableKey(subPref.getKey())) {
                        categoryList.add(new Pair<>((String) subPref.getTitle(), subPref.getKey()));
                    }
                }
            }
            // Each top-level preference, category or not, is removed once recorded, so after each
            // call the screen is empty again for the next category.
            getPreferenceScreen().removePreference(pref);
        }
    }

    /**
     * Retints the icons of every row on screen, both top-level and one level inside categories. It
     * then rebinds the whole list so the new tint is drawn.
     */
    public void onDarkModeChanged() {
        AppLog.logDebug("Dark mode changed here");

    /* Loop through the preferences */
        for (int i = 0, len = getPreferenceScreen().getPreferenceCount(); i < len; i++) {
            Preference pref = getPreferenceScreen().getPreference(i);
            tintIcon(pref);
            if (pref instanceof PreferenceCategory) {
                PreferenceCategory pc = ((PreferenceCategory) pref);
                for (int j = pc.getPreferenceCount() - 1; j >= 0; j--) {
                    tintIcon(pc.getPreference(j));
                }
            }
        }
        getListView().getAdapter().notifyDataSetChanged();
    }

    /**
     * Removes every row on the screen, walking from the end so each index stays valid after a
     * removal.
     */
    public void clearSearchResults() {
        for (int i = getPreferenceScreen().getPreferenceCount() - 1; i >= 0; i--) {
            Preference pref = getPreferenceScreen().getPreference(i);
            getPreferenceScreen().removePreference(pref);
        }
    }

    /**
     * Rebuilds the result list for a query. Surrounding whitespace is trimmed, and a blank query
     * such as "  " leaves the list empty. Categories are appended in the fixed order below, so
     * Ultra hits, when present, come first and dark mode hits come last.
     */
    public void search(String query) {
        String cleanedQuery = query.trim();
        clearSearchResults();
        if (cleanedQuery.length() < 1) {
            return;
        }
        addSearchResults(cleanedQuery, "Ultra", ultraList, R.drawable.outline_offline_bolt_24, RedditApplication.getIntegerResource(R.integer.ULTRA), false);
        addSearchResults(cleanedQuery, "General", generalList, R.drawable.outline_settings_24, RedditApplication.getIntegerResource(R.integer.GENERAL), false);
        addSearchResults(cleanedQuery, "Experimental", experimentalList, R.drawable.test_tube, RedditApplication.getIntegerResource(R.integer.EXPERIMENTS), false);
        addSearchResults(cleanedQuery, "Animations", animationsList, R.drawable.outline_animation, RedditApplication.getIntegerResource(R.integer.ANIMATIONS), false);
        addSearchResults(cleanedQuery, "Tablet", tabletList, R.drawable.outline_tablet_24, RedditApplication.getIntegerResource(R.integer.TABLET), false);
        addSearchResults(cleanedQuery, "Theme management", monetList, R.drawable.outline_color_lens_24, RedditApplication.getIntegerResource(R.integer.MONET_ADVANCED), false);

        // Only the options of the current post view mode are searchable
        if (UiModeSingleton.getInstance().getMode() == 5) {
            addSearchResults(cleanedQuery, "Post view customization", postSlideList, R.drawable.outline_view_agenda_24, RedditApplication.getIntegerResource(R.integer.POST_VIEW_OPTIONS), false);
        }
        if (UiModeSingleton.getInstance().getMode() == 4) {
            addSearchResults(cleanedQuery, "Post view customization", postCardList, R.drawable.outline_view_agenda_24, RedditApplication.getIntegerResource(R.integer.POST_VIEW_OPTIONS), false);
        }
        if (UiModeSingleton.getInstance().getMode() == 3) {
            addSearchResults(cleanedQuery, "Post view customization", postSmallCardList, R.drawable.outline_view_agenda_24, RedditApplication.getIntegerResource(R.integer.POST_VIEW_OPTIONS), false);
        }
        if (UiModeSingleton.getInstance().getMode() == 2) {
            addSearchResults(cleanedQuery, "Post view customization", postSmallerCardList, R.drawable.outline_view_agenda_24, RedditApplication.getIntegerResource(R.integer.POST_VIEW_OPTIONS), false);
        }
        if (UiModeSingleton.getInstance().getMode() == 1) {
            addSearchResults(cleanedQuery, "Post view customization", postCompactList, R.drawable.outline_view_agenda_24, RedditApplication.getIntegerResource(R.integer.POST_VIEW_OPTIONS), false);
        }
        if (UiModeSingleton.getInstance().getMode() == 0) {
            addSearchResults(cleanedQuery, "Post view customization  ", postListList, R.drawable.outline_view_agenda_24, RedditApplication.getIntegerResource(R.integer.POST_VIEW_OPTIONS), false);
        }

        addSearchResults(cleanedQuery, "Comment view customization", commentViewList, R.drawable.outline_mode_comment_24, RedditApplication.getIntegerResource(R.integer.COMMENT_VIEW_OPTIONS), false);
        addSearchResults(cleanedQuery, "Awards", awardsList, R.drawable.outline_medal, RedditApplication.getIntegerResource(R.integer.AWARDS), false);
        addSearchResults(cleanedQuery, "Posts", postsList, R.drawable.outline_edit_24, RedditApplication.getIntegerResource(R.integer.POSTS), false);
        addSearchResults(cleanedQuery, "Comments", commentsList, R.drawable.outline_comments, RedditApplication.getIntegerResource(R.integer.COMMENTS), false);
        addSearchResults(cleanedQuery, "Messaging", messagingList, R.drawable.outline_mail_outline_24, RedditApplication.getIntegerResource(R.integer.MESSAGING), false);
        addSearchResults(cleanedQuery, "Media", imagesList, R.drawable.outline_image_24, RedditApplication.getIntegerResource(R.integer.IMAGES), false);
        addSearchResults(cleanedQuery, "Link handling", linksList, R.drawable.outline_link_24, RedditApplication.getIntegerResource(R.integer.LINKS), false);
        addSearchResults(cleanedQuery, "History", historyList, R.drawable.outline_history_24, RedditApplication.getIntegerResource(R.integer.HISTORY), false);
        addSearchResults(cleanedQuery, "Data options", dataList, R.drawable.outline_data_usage_24, RedditApplication.getIntegerResource(R.integer.DATA), false);
        addSearchResults(cleanedQuery, "Filters", filtersList, R.drawable.outline_filter_list_24, RedditApplication.getIntegerResource(R.integer.FILTERS), false);
        addSearchResults(cleanedQuery, "Backup", backupList, R.drawable.outline_backup_24, RedditApplication.getIntegerResource(R.integer.BACKUP), false);
        addSearchResults(cleanedQuery, "Security", securityList, R.drawable.outline_shield, RedditApplication.getIntegerResource(R.integer.SECURITY), false);
        addSearchResults(cleanedQuery, "Dark mode", darkList, R.drawable.outline_dark_mode_24, RedditApplication.getIntegerResource(R.integer.DARK_MODE), false);
    }

    /**
     * Picks the dialog style from the night mode state at the moment it is called, so rows built
     * before a mode switch keep the old style.
     */
    private static int getAlertTheme() {
        boolean nightMode = NightModeHelper.isNightModeOn();
        if (nightMode) {
            return R.style.Alert_Dark;
        } else {
            return R.style.Alert_Day;
        }
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static PreferencesListFragment newInstance() {
        // No arguments are set, unlike the category fragments, which carry a highlight key.
        PreferencesListFragment fragment = new PreferencesListFragment();
        return fragment;
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // Each new row view gets a selectable background, so search hits show touch feedback when
        // pressed.
        PreferenceGroupAdapter adapter = new PreferenceGroupAdapter(preferenceScreen) {

            @Override
            public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                PreferenceViewHolder holder = super.onCreateViewHolder(parent, viewType);
                holder.itemView.setBackground(DrawableUtils.getSelectableBackground());
                return holder;
            }
        };
        return adapter;
    }
}
