/*
 * Builds the history settings screen from R.xml.cat_history. The mark-as-read switch drives three
 * dependent rows: their visibility follows the switch, and the switch's value is written into the
 * in-memory settings and saved storage for all three. Clear rows call static history, draft and
 * top-subreddit helpers, show a toast and return false. Any change to record_history clears
 * visited history, and turning record_top_subreddits off resets the top list.
 */
package app.preferences;

import android.os.Bundle;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncCheckBoxPreference;

import app.cache.TopSubredditHelper;
import app.drafts.DraftManager;
import app.ui.common.Toasts;
import app.util.RecentHistory;
import app.util.VisitedHistory;

public class HistorySettingsFragment extends BasePreferencesFragment {
    public static HistorySettingsFragment newHistoryInstance(final String highlight) {
        final Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_ARG, highlight);
        final HistorySettingsFragment fragment = new HistorySettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_history);

        // When mark-as-read is off, its three dependent rows get setVisible(false) on open. This matches
        // what the listener below does when the switch is turned off.
        if (!SettingsSingleton.getCurrentSettings().markAsRead) {
            findPreference("history_mark_read_reddit").setVisible(false);
            findPreference("history_mark_read_on_scroll").setVisible(false);
            findPreference("viewed_peek").setVisible(false);
        }

        final Preference history_mark_read = findPreference("history_mark_read");
        history_mark_read.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // A non-Boolean value skips every update, yet the change is still accepted because
                // true is returned.
                if (value instanceof Boolean) {
                    final boolean newValue = (boolean) value;

                    // Only this row's setChecked follows newValue in both directions. The other two get setChecked
                    // only when turning off.
                    findPreference("history_mark_read_reddit").setVisible(newValue);
                    ((SyncCheckBoxPreference) findPreference("history_mark_read_reddit")).setChecked(newValue);

                    findPreference("history_mark_read_on_scroll").setVisible(newValue);
                    if (!newValue) {
                        ((SyncCheckBoxPreference) findPreference("history_mark_read_on_scroll")).setChecked(false);
                    }

                    findPreference("viewed_peek").setVisible(newValue);
                    if (!newValue) {
                        ((SyncCheckBoxPreference) findPreference("viewed_peek")).setChecked(false);
                    }

                    // All three in-memory flags and saved keys receive newValue. The checkboxes of
                    // the last two rows are only changed when newValue is false.
                    SettingsSingleton.getCurrentSettings().markAsReadSync = newValue;
                    SettingsSingleton.getCurrentSettings().markAsReadOnScroll = newValue;
                    SettingsSingleton.getCurrentSettings().viewedPeek = newValue;

                    // Saving through SettingsSingleton as well as setting the fields keeps the
                    // stored values in step with the in-memory copy.
                    SettingsSingleton.getInstance().saveBoolean("history_mark_read_reddit", newValue);
                    SettingsSingleton.getInstance().saveBoolean("history_mark_read_on_scroll", newValue);
                    SettingsSingleton.getInstance().saveBoolean("viewed_peek", newValue);
                }
                return true;
            }
        });

        final Preference history_all = findPreference("history_all");
        history_all.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears recents, visited history, drafts and top subreddits in one click.
                // Returning false leaves the click unhandled, so the preference's own click
                // handling, such as a configured intent, still runs.
                RecentHistory.clear();
                VisitedHistory.clearHistory();
                DraftManager.clearDrafts();
                TopSubredditHelper.resetTopSubreddits();
                VisitedHistory.clearHistory();
                Toasts.showToastText(getActivity(), "All clean!");
                return false;
            }
        });

        final Preference history_recents_clear = findPreference("history_recents_clear");
        history_recents_clear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears only the recents list. Like the other clear rows, it returns false after
                // the toast.
                RecentHistory.clear();
                Toasts.showToastText(getActivity(), "Recents cleared!");
                return false;
            }
        });

        final Preference history_subs_clear = findPreference("history_subs_clear");
        history_subs_clear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Clears visited history only, leaving top-subreddit counts alone.
                VisitedHistory.clearHistory();
                Toasts.showToastText(getActivity(), "Viewed subreddits cleared!");
                return false;
            }
        });

        final Preference drafts_clear = findPreference("drafts_clear");
        drafts_clear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Drafts alone are cleared here.
                DraftManager.clearDrafts();
                Toasts.showToastText(getActivity(), "Drafts cleared!");
                return false;
            }
        });

        final Preference history_visited_clear = findPreference("history_visited_clear");
        history_visited_clear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Resets top-subreddit counts only, without touching visited history.
                TopSubredditHelper.resetTopSubreddits();
                Toasts.showToastText(getActivity(), "Visited count cleared!");
                return false;
            }
        });

        final Preference search_clear = findPreference("search_clear");
        search_clear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Uses the same VisitedHistory.clearHistory call as the viewed-subreddits row.
                VisitedHistory.clearHistory();
                Toasts.showToastText(getActivity(), "Search history cleared!");
                return false;
            }
        });

        final Preference record_history = findPreference("record_history");
        record_history.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Any change, on or off, clears visited history before the new value is accepted.
                VisitedHistory.clearHistory();
                return true;
            }
        });

        final Preference record_top_subreddits = findPreference("record_top_subreddits");
        record_top_subreddits.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // Non-Boolean values are accepted without resetting anything.
                if (value instanceof Boolean) {
                    final boolean newValue = (boolean) value;

                    // If we disabled this, reset our top subreddits
                    if (!newValue) {
                        TopSubredditHelper.resetTopSubreddits();
                    }
                }
                return true;
            }
        });
    }
}
