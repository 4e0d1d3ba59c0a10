/*
 * Signs in through OAuthLoginFragment while playing the browser's part. The test posts the login
 * form, passes the page body to the fragment's JavaScript bridge, posts the allow form and hands
 * the redirect to the WebViewClient. Signing in twice with one account, with or without a name
 * from the page, must leave a single account row in RedditProvider. The last test changes a switch
 * while signed in and checks that the setting reads back.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.activities.TestDialogActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.oauth.OAuthLoginFragment;
import text.SettingsReloader;

/** Signing in through the login screen, and a signed-in user's settings. */
public class AccountJobsTest extends ApiTestBase {

   @Test
   public void addingTheSameAccountTwiceKeepsOneRow() throws Exception {
      // The sync sheet's progress bar redraws without end: frames come at a device's pace
      ShadowChoreographer.setPaused(true);
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
      TestDialogActivity activity = Robolectric.buildActivity(TestDialogActivity.class).setup().get();
      // The first sign-in adds the account; the wait below lasts until it is the active user.
      signInOnTheLoginScreen(activity);
      atDevicePace("carol signed in", () -> "carol".equals(AccountSingleton.getInstance().getUsername()));
      // A second sign-in with the same account must be refused with a toast.
      signInOnTheLoginScreen(activity);
      atDevicePace("the refusal", () -> "This account has already been added".equals(ShadowToast.getTextOfLatestToast()));
      // Queries rows by account name; the refusal must leave exactly one.
      try (Cursor c = context.getContentResolver().query(RedditProvider.ACCOUNTS, null, "account_name=?", new String[]{"carol"}, null)) {
         assertEquals(1, c.getCount());
      }
   }

   /** Waits for the condition while the clock moves in 50 ms steps, so the sheets' frames come. */
   static void atDevicePace(String what, BooleanSupplier condition) throws InterruptedException {
      // Up to 600 rounds, each moving the looper clock 50 ms and sleeping 20 ms of real time: at
      // most 30 s of looper time before the assertion fails.
      for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
         ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
         Thread.sleep(20);
      }
      assertTrue(what, condition.getAsBoolean());
   }

   /** The login page gave no name: the name fetched with the new token finds the stored account. */
   @Test
   public void addingTheSameAccountWithoutANameFromThePageKeepsOneRow() throws Exception {
      ShadowChoreographer.setPaused(true);
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
      TestDialogActivity activity = Robolectric.buildActivity(TestDialogActivity.class).setup().get();
      signInOnTheLoginScreen(activity);
      atDevicePace("carol signed in", () -> "carol".equals(AccountSingleton.getInstance().getUsername()));
      // With false, the bridge is never called, so the fragment gets no name from the page.
      signInOnTheLoginScreen(activity, false);
      atDevicePace("the refusal", () -> "This account has already been added".equals(ShadowToast.getTextOfLatestToast()));
      try (Cursor c = context.getContentResolver().query(RedditProvider.ACCOUNTS, null, "account_name=?", new String[]{"carol"}, null)) {
         assertEquals(1, c.getCount());
      }
   }

   private void signInOnTheLoginScreen(TestDialogActivity activity) throws Exception {
      signInOnTheLoginScreen(activity, true);
   }

   /** Opens the login screen and plays the browser: sign in on the page, run its script, allow. */
   private void signInOnTheLoginScreen(TestDialogActivity activity, boolean pageGivesName) throws Exception {
      OAuthLoginFragment login = OAuthLoginFragment.newInstance();
      // showNow attaches the fragment at once, so its view and WebView exist on the next line.
      login.showNow(activity.getSupportFragmentManager(), "OAuthLoginFragment");
      WebView web = login.requireView().findViewById(R.id.oauth_webview);
      ShadowWebView browser = Shadows.shadowOf(web);
      // The fragment loaded the authorize URL itself, and the shadow recorded it.
      String authorizePage = browser.getLastLoadedUrl();
      // The form is posted directly to get the HTML the WebView would show after signing in.
      HttpURLConnection signIn = post(authorizePage, "username=carol&password=carol-pw&login=1");
      String page = new String(signIn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);

      if (pageGivesName) {
         // Progress 100 makes the fragment load a javascript URL that hands the body to the
         // bridge. The test checks that script, then calls the bridge itself with the text between
         // <body> and </body>; the +6 skips the opening tag.
         browser.getWebChromeClient().onProgressChanged(web, 100);
         assertTrue(browser.getLastLoadedUrl(), browser.getLastLoadedUrl().contains("CustomInterface.onLoggedIn(document.body.innerHTML)"));
         ((OAuthLoginFragment.JsBridge) browser.getJavascriptInterface("CustomInterface"))
               .onLoggedIn(page.substring(page.indexOf("<body>") + 6, page.indexOf("</body>")));
      }

      // The page holds a session value in a form field, which is posted back along with the Allow
      // button.
      Matcher session = Pattern.compile("name=\"session\" value=\"([^\"]+)\"").matcher(page);
      assertTrue(page, session.find());
      HttpURLConnection allow = post(authorizePage, "session=" + session.group(1) + "&authorize=Allow");
      // The Location header of the allow response is the redirect the WebView would follow;
      // passing it to shouldOverrideUrlLoading lets the fragment handle it.
      browser.getWebViewClient().shouldOverrideUrlLoading(web, allow.getHeaderField("Location"));
   }

   private static HttpURLConnection post(String url, String form) throws Exception {
      HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
      // Redirects are not followed, so the caller can read the Location header from the redirect
      // response itself.
      c.setInstanceFollowRedirects(false);
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      // HttpURLConnection sends the request when the response is first read, so the body has to be
      // written here, before any read.
      c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
      return c;
   }

   @Test
   @GraphicsMode(GraphicsMode.Mode.NATIVE)
   public void aSignedInUsersSettingChangeTakesEffect() {
      login("alice");
      SettingsReloader.reload(false);
      int general = context.getResources().getInteger(R.integer.GENERAL);
      PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class,
            new Intent(context, PreferencesActivity.class).putExtra("mode", general)).setup().get();
      Shadows.shadowOf(Looper.getMainLooper()).idle();
      Fragment wrapper = activity.getSupportFragmentManager().findFragmentById(R.id.content);
      PreferenceFragmentCompat page = (PreferenceFragmentCompat) wrapper.getChildFragmentManager().findFragmentById(R.id.content);
      TwoStatePreference exit = page.findPreference("exit_preference");
      boolean before = exit.isChecked();
      exit.performClick();
      SettingsReloader.reload(false);
      assertEquals(!before, SettingsSingleton.getInstance().getSettings().exitConfirmation);
      // The second click restores the switch, so the stored value ends where it started.
      exit.performClick();
      SettingsReloader.reload(false);
   }
}
