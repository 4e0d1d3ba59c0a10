/*
 * Settings screen that mirrors the account's server-side web preferences. onCreatePreferences
 * clears seven local keys, inflates, wires listeners and then calls loadLivePreferences, which
 * shows a progress dialog and fills the checkboxes from the fetched Flags. The three media
 * checkboxes act as a single choice: their listener sets the checks itself and sends the chosen
 * value only after the user confirms a dialog. The other boxes save locally and send a
 * SetPreferenceRequest, either on confirmation or at once. If loading fails, or the progress
 * dialog is dismissed while the screen is still disabled, the host activity finishes.
 */
package app.preferences;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.preferences.defaults.SyncCheckBoxPreference;

import app.ui.common.DialogThemes;
import app.ui.common.ProgressDialogFactory;
import app.ui.common.Toasts;

import app.util.ActivityUtils;
import app.util.AccountPreferences;

import app.util2.AppLog;

import app.net.RequestDispatcher;
import app.cache2.Flags;

import app.request.PreferencesRequest;
import app.request.SetPreferenceRequest;

public class WebPreferencesFragment extends BasePreferencesFragment {
    /**
     * Checkbox references looked up in onCreatePreferences; both the change listeners and the load
     * response write to them.
     */
    private SyncCheckBoxPreference mediaOnPreference;
    private SyncCheckBoxPreference mediaOffPreference;
    private SyncCheckBoxPreference mediaSubredditPreference;
    private SyncCheckBoxPreference linkCompressPreference;
    private SyncCheckBoxPreference nsfwSearchPreference;
    private SyncCheckBoxPreference showPresencePreference;
    private SyncCheckBoxPreference clickTrackingPreference;

    /**
     * Fetches live values with a PreferencesRequest and applies them. Each callback does nothing
     * while the activity is finishing, and a failed dismiss drops the update.
     */
    private void loadLivePreferences() {
        // The screen is enabled in the success path; its enabled state tells the dismiss listener
        // whether loading finished.
        final PreferenceScreen screen = (PreferenceScreen) findPreference("web_preferences_root");

        // Show a progress dialog while the live preferences load
        final ProgressDialog dialog = ProgressDialogFactory.createProgressDialog(getActivity());
        dialog.setMessage("Loading live reddit preferences");
        dialog.setOnDismissListener(dialog1 -> {
            // Dismissing before the screen is enabled, for example by backing out during the load,
            // finishes the activity.
            if (!screen.isEnabled()) {
                WebPreferencesFragment.this.getActivity().finish();
            }
        });
        dialog.show();

        RequestDispatcher.requestWithContext(getActivity(), new PreferencesRequest(getActivity(),
                // OnResponse
                new Response.Listener<Flags>() {
                    @Override
                    public void onResponse(Flags flags) {
                        // Don't bother if the activity has finished
                        if (ActivityUtils.isActivityFinishing(getActivity())) {
                            return;
                        }

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            AppLog.logError(e);
                            return;
                        }

                        Toasts.showToastText(getActivity(), "Fetched live preferences");

                        screen.setEnabled(true);

                        // Reflect the live media setting
                        if (flags.mediaOn) {
                            mediaOnPreference.setChecked(true);
                            mediaOffPreference.setChecked(false);
                            mediaSubredditPreference.setChecked(false);
                        } else if (flags.mediaOff) {
                            mediaOnPreference.setChecked(false);
                            mediaOffPreference.setChecked(true);
                            mediaSubredditPreference.setChecked(false);
                        } else if (flags.mediaSubreddit) {
                            mediaOnPreference.setChecked(false);
                            mediaOffPreference.setChecked(false);
                            mediaSubredditPreference.setChecked(true);
                        }

                        linkCompressPreference.setChecked(flags.linkCompress);
                        nsfwSearchPreference.setChecked(flags.nsfwSearch);
                        showPresencePreference.setChecked(flags.showPresence);
                        clickTrackingPreference.setChecked(flags.allowClicktracking);
                    }
                },
                // OnError
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Don't bother if the activity has finished
                        if (ActivityUtils.isActivityFinishing(getActivity())) {
                            return;
                        }

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            AppLog.logError(e);
                            return;
                        }

                        // Both the button and any other dismissal finish the activity, so a failed
                        // load always leaves the screen.
                        DialogThemes.createThemedBuilder(requireContext())
                                .setTitle("Error fetching live preferences")
                                .setMessage("Please try again")
                                .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        getActivity().finish();
                                    }
                                })
                                .create()
                                .show();
                    }
                }));
    }

    /**
     * The highlight key is stored under HIGHLIGHT_ARG and read back by addPreferencesFromResource in the base class.
     */
    public static WebPreferencesFragment newInstance(String highlight) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_ARG, highlight);
        WebPreferencesFragment fragment = new WebPreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // commit() writes synchronously, so the seven keys are gone before addPreferencesFromResource inflates the XML
        // below.
        AccountPreferences.getCurrentAccountPreferences("PreferencesSecurityFragment").edit().remove("media_on")
                .remove("media_off")
                .remove("media_subreddit")
                .remove("link_compress")
                .remove("content_nsfw_search")
                .remove("show_presence")
                .remove("allow_clicktracking")
                .commit();

        addPreferencesFromResource(R.xml.cat_reddit_web_preferences);
        // Each result is cast to SyncCheckBoxPreference, so these keys must be declared as that
        // type in the inflated XML.
        mediaOnPreference = (SyncCheckBoxPreference) findPreference("media_on");
        mediaOffPreference = (SyncCheckBoxPreference) findPreference("media_off");
        mediaSubredditPreference = (SyncCheckBoxPreference) findPreference("media_subreddit");
        showPresencePreference = (SyncCheckBoxPreference) findPreference("show_presence");
        clickTrackingPreference = (SyncCheckBoxPreference) findPreference("allow_clicktracking");

        // Shared by the three media boxes so that they behave as one choice.
        Preference.OnPreferenceChangeListener listener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, Object newValue) {
                // Unchecking is refused, so one media option stays checked.
                if (newValue instanceof Boolean && !(Boolean) newValue) {
                    return false;
                } else {
                    final String value;
                    // The chosen box is checked and the other two cleared by hand; the value sent
                    // is "on", "off" or "subreddit".
                    if (preference.equals(mediaOnPreference)) {
                        mediaOnPreference.setChecked(true);
                        mediaOffPreference.setChecked(false);
                        mediaSubredditPreference.setChecked(false);
                        value = "on";
                    } else if (preference.equals(mediaOffPreference)) {
                        mediaOnPreference.setChecked(false);
                        mediaOffPreference.setChecked(true);
                        mediaSubredditPreference.setChecked(false);
                        value = "off";
                    } else if (preference.equals(mediaSubredditPreference)) {
                        mediaOnPreference.setChecked(false);
                        mediaOffPreference.setChecked(false);
                        mediaSubredditPreference.setChecked(true);
                        value = "subreddit";
                    } else {
                        // Reached only if this listener is attached to a preference other than the
                        // three media boxes.
                        throw new RuntimeException("Unsupported type");
                    }

                    DialogThemes.createThemedBuilder(requireContext())
                            .setTitle("Media preference changed")
                            .setMessage("Your media preferences were updated. You'll need to refresh any active content for this to take effect.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The server value is sent only when OK is pressed; dismissing
                                    // the dialog skips the request but keeps the new checks.
                                    RequestDispatcher.requestWithContext(getActivity(), new SetPreferenceRequest(getActivity(), "media", value));
                                }
                            })
                            .show();
                }

                // False keeps the library from applying the change itself, because the setChecked
                // calls above already did.
                return false;
            }
        };

        mediaOnPreference.setOnPreferenceChangeListener(listener);
        mediaOffPreference.setOnPreferenceChangeListener(listener);
        mediaSubredditPreference.setOnPreferenceChangeListener(listener);

        linkCompressPreference = (SyncCheckBoxPreference) findPreference("link_compress");
        linkCompressPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, final Object value) {
                DialogThemes.createThemedBuilder(requireContext())
                        .setTitle("Link preference changed")
                        .setMessage("Your link preferences were updated. You'll need to refresh any active content for this to take effect.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On OK, the checkbox's new value is sent as the "compress"
                                // preference.
                                RequestDispatcher.requestWithContext(getActivity(), new SetPreferenceRequest(getActivity(), "compress", value));
                            }
                        })
                        .show();

                // True saves the new value locally whether or not OK is pressed; the request goes
                // out only on OK.
                return true;
            }
        });
        nsfwSearchPreference = (SyncCheckBoxPreference) findPreference("content_nsfw_search");
        nsfwSearchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, final Object value) {
                DialogThemes.createThemedBuilder(requireContext())
                        .setTitle("Content preference changed")
                        .setMessage("Your content preferences were updated. You'll need to refresh any active content for this to take effect.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same pattern as link_compress, sent under
                                // "search_include_over_18".
                                RequestDispatcher.requestWithContext(getActivity(), new SetPreferenceRequest(getActivity(), "search_include_over_18", value));
                            }
                        })
                        .show();

                return true;
            }
        });
        showPresencePreference = (SyncCheckBoxPreference) findPreference("show_presence");
        showPresencePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // No confirmation here: the request is sent as soon as the box changes.
                RequestDispatcher.requestWithContext(getActivity(), new SetPreferenceRequest(getActivity(), "show_presence", value));
                return true;
            }
        });
        clickTrackingPreference = (SyncCheckBoxPreference) findPreference("allow_clicktracking");
        clickTrackingPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                RequestDispatcher.requestWithContext(getActivity(), new SetPreferenceRequest(getActivity(), "allow_clicktracking", value));
                return true;
            }
        });

        // Runs last, so every field is assigned before the load response uses it.
        loadLivePreferences();
    }
}
