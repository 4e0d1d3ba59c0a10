/*
 * Builds a developer and diagnostics screen from R.xml.cat_developer. onCreatePreferences fills
 * status summaries for the Ultra subscription, install source, FCM token and remote cache stats.
 * The FCM token and cache stats arrive asynchronously, from a Firebase task and a Volley request.
 * Click rows call private helpers that open demo screens or schedule background jobs. Job and
 * cache rows are disabled when no login is stored, and the checks row is shown only for two fixed
 * usernames.
 */
package app.preferences;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.jobs.CheckSubredditsJob;
import com.jalvavik.reddit_sync.jobs.WatchSubredditJob;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.activities.TestDialogActivity;
import com.jalvavik.reddit_sync.ui.activities.TestMarkdownActivity;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncPreference;
import com.jalvavik.reddit_sync.workers.ClearCacheWorker;

import bottomsheet.BottomSheetLauncher;
import app.content.ContentHelper;
import app.messaging.MessageJobScheduler;
import app.net.RequestDispatcher;
import app.promo.DiscordSheet;
import app.ui.common.Toasts;
import app.util.AccountPreferences;
import app.ads2.HashUtil;
import app.ultra.UltraHelper;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class DeveloperSettingsFragment extends BasePreferencesFragment {
    private boolean openDiscordDemo(Preference preference) {
        // The parent fragment manager hosts the sheet beside this fragment rather than inside it.
        BottomSheetLauncher.showDefault(DiscordSheet.class, getParentFragmentManager());
        return true;
    }

    private boolean scheduleMessagingWorker(Preference preference) {
        Toasts.showToastText(getActivity(), "Scheduling messaging worker");
        // The toast is shown first. The scheduling itself is left to MessageJobScheduler with the
        // host activity as Context.
        MessageJobScheduler.scheduleMessageJob(getActivity());
        return true;
    }

    private boolean scheduleModMessagingWorker(Preference preference) {
        Toasts.showToastText(getActivity(), "Scheduling mod messaging worker");
        MessageJobScheduler.scheduleModMessageJob(getActivity());
        return true;
    }

    private boolean scheduleCheckSubredditsWorker(Preference preference) {
        Toasts.showToastText(getActivity(), "Scheduling check subreddits worker");
        // Unlike the other scheduling helpers here, this call takes no Context.
        CheckSubredditsJob.schedule();
        return true;
    }

    private boolean scheduleWatchSubredditsWorker(Preference preference) {
        Toasts.showToastText(getActivity(), "Scheduling check watched subreddits worker");
        WatchSubredditJob.scheduleWatchJob(getActivity());
        return true;
    }

    private boolean clearImageCache(Preference preference) {
        Toasts.showToastText(getActivity(), "Clearing cache");
        // requireContext throws IllegalStateException if the fragment is detached, whereas
        // getActivity would return null.
        ClearCacheWorker.enqueue(requireContext());
        return true;
    }

    private boolean openDialogsDemo(Preference preference) {
        startActivity(new Intent(getActivity(), TestDialogActivity.class));
        return true;
    }

    private boolean openMarkdownTests(Preference preference) {
        startActivity(new Intent(getActivity(), TestMarkdownActivity.class));
        return true;
    }

    /**
     * The highlight key goes into the argument Bundle under HIGHLIGHT_ARG, which is handed to setArguments,
     * rather than into a field.
     */
    public static DeveloperSettingsFragment newDeveloperInstance(final String highlight) {
        final Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_ARG, highlight);
        final DeveloperSettingsFragment fragment = new DeveloperSettingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.cat_developer);

        final SyncPreference status = (SyncPreference) findPreference("ultra_status");
        // Gives one of three summaries. A non-Ultra user gets "Not subscribed". An Ultra user
        // whose stored purchase token contains ".AO-" (case ignored) gets "Subscribed", and any
        // other Ultra user gets "Invalid purchase token detected". containsIgnoreCase returns
        // false for a null token, so a missing token falls into the invalid case.
        status.setSummary(UltraHelper.isUltra() ? (StringUtils.containsIgnoreCase(AccountPreferences.getGenericPreferencesFor("UltraHelper").getString(HashUtil.buildPurchaseTokenKey(), null), ".AO-") ? "Subscribed" : "Invalid purchase token detected") : "Not subscribed");

        final SyncPreference install = (SyncPreference) findPreference("install_status");
        try {
            // The lookup throws NameNotFoundException if the package is not installed. The catch
            // below turns any exception into "Error loading status", and a null or empty installer
            // name shows "None specified".
            final String source = getActivity().getPackageManager()
                    .getInstallSourceInfo("com.example.client")
                    .getInstallingPackageName();
            if (StringUtils.isEmpty(source)) {
                install.setSummary("None specified");
            } else {
                install.setSummary(source);
            }
        } catch (Exception e) {
            install.setSummary("Error loading status");
        }
        final SyncPreference fcm = (SyncPreference) findPreference("fcm");
        // Until one of these listeners fires, the row keeps whatever summary it already had. On
        // failure the row shows "unspecified".
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                fcm.setSummary(instanceIdResult.getToken());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                fcm.setSummary("unspecified");
            }
        });
        // The click copies the summary as it is at that moment. This can be the old summary or
        // "unspecified" rather than a token.
        fcm.setOnPreferenceClickListener(preference -> copyFcmToken(fcm, preference));
        final SyncPreference discord_demo = (SyncPreference) findPreference("discord_demo");
        discord_demo.setOnPreferenceClickListener(preference -> openDiscordDemo(preference));
        final SyncPreference dialogs_demo = (SyncPreference) findPreference("dialogs_demo");
        dialogs_demo.setOnPreferenceClickListener(preference -> openDialogsDemo(preference));
        final SyncPreference markdown_tests = (SyncPreference) findPreference("markdown_tests");
        markdown_tests.setOnPreferenceClickListener(preference -> openMarkdownTests(preference));

        final SyncPreference messaging = (SyncPreference) findPreference("messaging");
        messaging.setOnPreferenceClickListener(preference -> scheduleMessagingWorker(preference));
        // Each job row here, and the cache row, is passed to setEnabled(false) when no login is stored.
        if (!AccountSingleton.hasStoredLogin(getActivity())) {
            messaging.setEnabled(false);
        }

        // Each row calls hasStoredLogin again instead of reusing one result, so all five rows
        // follow the same check.
        final SyncPreference modmessaging = (SyncPreference) findPreference("mod_messaging");
        modmessaging.setOnPreferenceClickListener(preference -> scheduleModMessagingWorker(preference));
        if (!AccountSingleton.hasStoredLogin(getActivity())) {
            modmessaging.setEnabled(false);
        }
        final SyncPreference subs = (SyncPreference) findPreference("subs");
        subs.setOnPreferenceClickListener(preference -> scheduleCheckSubredditsWorker(preference));
        if (!AccountSingleton.hasStoredLogin(getActivity())) {
            subs.setEnabled(false);
        }
        final SyncPreference watched = (SyncPreference) findPreference("watched");
        watched.setOnPreferenceClickListener(preference -> scheduleWatchSubredditsWorker(preference));
        if (!AccountSingleton.hasStoredLogin(getActivity())) {
            watched.setEnabled(false);
        }
        final SyncPreference cache = (SyncPreference) findPreference("cache");
        cache.setOnPreferenceClickListener(preference -> clearImageCache(preference));
        if (!AccountSingleton.hasStoredLogin(getActivity())) {
            cache.setEnabled(false);
        }

        final SyncPreference cache_status = (SyncPreference) findPreference("cache_status");
        // Expects a JSON body with an int "files" and a string "size". For example, files 120 and
        // size "3 MB" give the summary "120 files - 3 MB total".
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://stats.example/stats.json", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    final JSONObject object = new JSONObject(response);
                    cache_status.setSummary(object.getInt("files") + " files - " + object.getString("size") + " total");
                } catch (Exception e) {
                    cache_status.setSummary("Error loading cache status");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                cache_status.setSummary("Error loading cache status");
            }
        });
        // Volley's response cache is off, so every time the screen is built it fetches fresh
        // stats.
        stringRequest.setShouldCache(false);
        RequestDispatcher.enqueue(stringRequest);

        // Only the two listed usernames get setVisible(true), matched ignoring case. A null username
        // matches neither.
        findPreference("checks").setVisible((StringUtils.equalsAnyIgnoreCase(AccountSingleton.getInstance().getUsername(), "example_test_user", "example_dev_user")));
    }

    /**
     * Reads the summary of pref, the FCM row, and passes it to ContentHelper.copyToClipboard with
     * true. The row's summary is the only source of the copied text.
     */
    private boolean copyFcmToken(final SyncPreference pref, final Preference preference) {
        ContentHelper.copyToClipboard(requireContext(), pref.getSummary(), true);
        return true;
    }
}
