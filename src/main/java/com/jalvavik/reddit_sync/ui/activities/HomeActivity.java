/*
 * HomeActivity is the launch screen that decides how the app opens. onCreate installs the splash
 * screen and, when this activity starts a fresh task, reads the current account's
 * "biometric_start" preference. If that preference is set, a BiometricPrompt must succeed before
 * loading continues; an error or a rejected attempt closes the activity instead. Loading may first
 * restore the first stored account from the provider when the logged-out ultra setting applies. It
 * then cancels pending HTTP calls and starts onboarding on the first run, or MainActivity on later
 * runs, forwarding any link extra.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import androidx.core.splashscreen.SplashScreen;
import app.http.HttpClients;
import text.SettingsReloader;
import app.ultra.UltraHelper;
import app.util.AccountPreferences;

import java.util.concurrent.Executor;

public final class HomeActivity extends AppCompatActivity {

    /**
     * Callbacks run on the main executor, so the toasts and finish() run on the UI thread. An
     * error, which includes the user cancelling, and a single rejected attempt both finish the
     * activity, so the next screen is reached only through onAuthenticationSucceeded.
     */
    private void showBiometricPrompt() {
        Executor executor = ContextCompat.getMainExecutor(this);
        final BiometricPrompt prompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Toast.makeText(
                        HomeActivity.this,
                        "Authentication error: " + errString,
                        Toast.LENGTH_SHORT
                ).show();
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(
                        HomeActivity.this,
                        "Authentication failed",
                        Toast.LENGTH_SHORT
                ).show();
                finish();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                loadAccountThenOpen();
            }
        });
        // Allowing device credentials lets the PIN, pattern or password stand in for a biometric.
        // Turning off confirmation skips the extra confirm tap after a passive biometric such as a
        // face match.
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric login")
                .setDeviceCredentialAllowed(true)
                .setConfirmationRequired(false).build();

        // authenticate is posted to the decor view so it runs on a later UI-thread pass rather
        // than inside the caller's current work.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                prompt.authenticate(promptInfo);
            }
        });
    }

    /**
     * Cancelling calls on every shared HTTP client first means no request started during launch
     * keeps running into the next screen.
     */
    private void openNextScreen() {
        // Cancel any outstanding requests on all clients
        HttpClients.getClient().dispatcher().cancelAll();
        HttpClients.getRedditClient().dispatcher().cancelAll();
        HttpClients.getImageClient().dispatcher().cancelAll();
        HttpClients.getGlideClient().dispatcher().cancelAll();
        HttpClients.getUploadClient().dispatcher().cancelAll();

        // Load the generic preferences
        SharedPreferences preferences = AccountPreferences.getGenericPreferencesFor("HomeActivity");
        // The default of true means a launch with no stored flag, such as the first one, goes to
        // onboarding. The flag is written before starting that screen, so every later launch goes
        // to MainActivity.
        if (preferences.getBoolean("show___onboarding", true)) {
            // Open onboarding once
            preferences.edit().putBoolean("show___onboarding", false).apply();
            startActivity(new Intent(this, OnboardingActivity.class));
        } else {
            // Otherwise open the content
            Intent intent = new Intent(this, MainActivity.class);
            // The link extra is set by IntentActivity for shared or opened URLs; copying it
            // forward lets MainActivity open that link once loading is done.
            if (getIntent() != null && getIntent().hasExtra(MainActivity.linkExtra)) {
                intent.putExtra(MainActivity.linkExtra, getIntent().getStringExtra(MainActivity.linkExtra));
            }
            startActivity(intent);
        }
    }

    /**
     * The account lookup happens only when both the ultra_default_to_logged_out setting and
     * UltraHelper.isUltra() are true; otherwise the next screen opens at once.
     */
    private void loadAccountThenOpen() {
        if (SettingsSingleton.getCurrentSettings().ultra_default_to_logged_out && UltraHelper.isUltra()) {
            // Query all accounts
            String[] PROJECTION = new String[]{"account_name", "account_refresh_token"};
            // The null selection and sort order load every account row in the provider's order;
            // only the first row is used below.
            final CursorLoader cursorLoader = new CursorLoader(this, RedditProvider.ACCOUNTS, PROJECTION, null, null, null);

            // Load any accounts
            cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                    // Stop listening
                    cursorLoader.unregisterListener(this);

                    // Set the account name and token
                    if (data != null && data.moveToPosition(0)) {
                        // The first row's name and refresh token become the active session. With
                        // an empty or null cursor the session is left as it was, and the steps
                        // below still run.
                        final String name = data.getString(data.getColumnIndex("account_name"));
                        final String token = data.getString(data.getColumnIndex("account_refresh_token"));
                        AccountSingleton.getInstance().updateSession(name, token, true);
                    }

                    // Stop and reset the loader, which also closes its cursor
                    cursorLoader.stopLoading();
                    cursorLoader.reset();

                    // Push the new settings out
                    SettingsReloader.reload(true);

                    // The null selection asks the provider to delete every row behind
                    // SWAP_ACCOUNTS.
                    getContentResolver().delete(RedditProvider.SWAP_ACCOUNTS, null, null);

                    // Open the next screen
                    openNextScreen();
                }
            });
            // The load runs asynchronously; the listener unregisters itself on its first callback,
            // so the completion steps run once per load.
            cursorLoader.startLoading();
        } else {
            // Otherwise open the next screen
            openNextScreen();
        }
    }

    /**
     * The username selects whose preferences are read, and "biometric_start" defaults to false
     * when it was never set, so no prompt is shown by default.
     */
    public void launchAfterAuthCheck(String username) {
        boolean shouldBiometricLogin = AccountPreferences.getAccountPreferencesFor(this, username, "HomeActivity").getBoolean("biometric_start", false);
        if (shouldBiometricLogin) {
            HomeActivity activity = this;
            // Posting defers the prompt until onCreate has returned; showBiometricPrompt then
            // posts authenticate once more.
            getWindow().getDecorView().post(() -> activity.showBiometricPrompt());
        } else {
            loadAccountThenOpen();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate, the order the splash library
        // expects; shouldKeepSplash is the condition it polls.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(HomeActivity::shouldKeepSplash);
        super.onCreate(savedInstanceState);
        // A HomeActivity that is not the task root was launched on top of an existing task. It
        // closes with no transition, so the screen already in that task stays in view.
        if (!isTaskRoot()) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        launchAfterAuthCheck(AccountSingleton.getInstance().getUsername());
    }

    private static boolean shouldKeepSplash() {
        return true;
    }
}
