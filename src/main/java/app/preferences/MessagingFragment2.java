/*
 * Sets up the messaging screen. A message type list shows its chosen label as its summary, set
 * once from storage at creation and again from each new value. An optional entry opens the system
 * notification settings for the messaging channel. Each time the screen resumes, the push
 * preference refreshes its state.
 */
package app.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.Preference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.preferences.PushPreference;

import app.util.NotificationChannels;
import app.util.AccountPreferences;

public class MessagingFragment2 extends BasePreferencesFragment {

    public static MessagingFragment2 newInstance(String highlightKey) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlightKey);

        MessagingFragment2 listFragment = new MessagingFragment2();
        listFragment.setArguments(args);
        return listFragment;
    }

    /**
     * Maps the chosen message type to its label in message_types; the value is a numeric string
     * used as the array index. With nothing stored, the default "3" selects the fourth entry.
     */
    private void updateMessageType(Object newValue) {
        SharedPreferences sharedPreferences = AccountPreferences.getCurrentAccountPreferences("PreferencesMessagingFragment");
        String value;
        if (newValue != null) {
            // A new value is preferred because change listeners fire before the value is saved.
            value = (String) newValue;
        } else {
            value = sharedPreferences.getString("message_preference_new", "3");
        }
        String[] messageTypes = getResources().getStringArray(R.array.message_types);
        findPreference("message_preference_new").setSummary(messageTypes[Integer.parseInt(value)]);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_messaging);

        findPreference("message_preference_new").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                updateMessageType(newValue);
                // Accepting the change lets the framework persist it after the summary has been
                // updated.
                return true;
            }
        });

        // Show the current value as the summary
        updateMessageType(null);

        // The system settings entry is not always present
        if (findPreference("messaging_system") != null) {

            findPreference("messaging_system").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the system notification settings for this app's package, narrowed to
                    // the messaging channel id.
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName())
                            .putExtra(Settings.EXTRA_CHANNEL_ID, NotificationChannels.getMessagingChannelId());
                    startActivity(intent);

                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Refreshing on every resume means the push preference reflects changes made while away,
        // such as in the system settings opened above.
        super.onResume();
        ((PushPreference) findPreference(PushPreference.TAG)).updateState();
    }
}
