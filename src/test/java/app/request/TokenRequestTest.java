package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.errors.OAuthError;

import android.net.Uri;
import android.util.Pair;

import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import app.cache2.Flags;
import app.auth.request.AuthCodeTokenRequest;
import app.net.RequestDispatcher;
import app.network.UserNameRequest;
import app.oauth.OAuthLoginHelper;

public class TokenRequestTest extends ApiTestBase {

   /** Logged out, the dispatcher fetches an installed-client token first; the listing is answered. */
   @Test
   public void loggedOutUsesInstalledClientToken() {
      AtomicReference<app.model2.PlaybackState> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new PostListingRequest(context, "test", "pics", null, "hot", new app.model2.PlaybackState(), true, false,
            answer::set, error::set));
      assertTrue(await(answer, error).position > 0);
   }

   /** Logged in, the refresh token is exchanged and the request acts as that user. */
   @Test
   public void loggedInUsesRefreshToken() {
      login("bob");
      AtomicReference<Flags> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new PreferencesRequest(context, answer::set, error::set));
      Flags flags = await(answer, error);
      // bob's seeded preferences, not alice's or a logged-out default
      assertTrue(flags.mediaSubreddit);
      assertTrue(flags.linkCompress);
      assertTrue(flags.allowClicktracking);
   }

   /** Signing in after browsing logged out: the request acts as the user, not with the cached installed-client token. */
   @Test
   public void loginAfterLoggedOutUsesAccountToken() {
      loadFeed("pics", new app.model2.PlaybackState());
      login("bob");
      AtomicReference<Flags> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new PreferencesRequest(context, answer::set, error::set));
      assertTrue(await(answer, error).mediaSubreddit);
   }

   /** The refresh-token exchange on the secondary queue (requestTempToken) also acts as the user. */
   @Test
   public void tempTokenExchange() {
      AtomicReference<Flags> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      RequestDispatcher.requestTempToken(context, new PreferencesRequest(context, answer::set, error::set), state.refreshTokenOf("carol"));
      Flags flags = await(answer, error);
      assertTrue(flags.mediaOff);
      assertTrue(flags.nsfwSearch);
   }

   /** An unknown access token is refused with reddit's invalid_token challenge: an OAuthError. */
   @Test
   public void unknownTokenGivesOAuthError() {
      AtomicReference<Flags> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      RequestDispatcher.submitToken(context, "no-such-token", new PreferencesRequest(context, answer::set, error::set));
      waitFor("the error", () -> error.get() != null || answer.get() != null);
      assertTrue(String.valueOf(error.get()), error.get() instanceof OAuthError);
      assertEquals(401, ((OAuthError) error.get()).networkResponse.statusCode);
   }

   /** A refresh token the server does not know fails the wrapped request instead of sending it. */
   @Test
   public void unknownRefreshTokenFails() {
      AtomicReference<Flags> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      RequestDispatcher.requestTempToken(context, new PreferencesRequest(context, answer::set, error::set), "refresh-nobody");
      waitFor("the error", () -> error.get() != null || answer.get() != null);
      assertFalse(error.get() == null);
   }

   /** The login flow: the authorize page gives a code, the code becomes tokens, the account is saved. */
   @Test
   public void authorizationCodeLogin() throws Exception {
      // the user allows access on the page the login screen opens
      HttpURLConnection page = (HttpURLConnection) new URL(OAuthLoginHelper.buildAuthUrl(context)).openConnection();
      page.setInstanceFollowRedirects(false);
      page.setRequestMethod("POST");
      page.setDoOutput(true);
      page.getOutputStream().write("username=carol&password=carol-pw&authorize=Allow".getBytes(StandardCharsets.UTF_8));
      String location = page.getHeaderField("Location");
      assertTrue(location, OAuthLoginHelper.isRedirectUrl(location));
      Uri redirect = Uri.parse(location);
      assertTrue(OAuthLoginHelper.isValidState(context, redirect.getQueryParameter("state")));

      AtomicReference<Pair<String, String>> tokens = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      RequestDispatcher.submitWithoutToken(new AuthCodeTokenRequest(context, redirect.getQueryParameter("code"), tokens::set, error::set));
      Pair<String, String> pair = await(tokens, error);

      AtomicReference<String> name = new AtomicReference<>();
      RequestDispatcher.submitToken(context, pair.first, new UserNameRequest(context, name::set, error::set));
      assertEquals("carol", await(name, error));
      saveAccount(name.get(), pair.second);
      assertTrue(AccountSingleton.getInstance().isLoggedIn());

      AtomicReference<Flags> answer = new AtomicReference<>();
      send(new PreferencesRequest(context, answer::set, error::set));
      assertTrue(await(answer, error).mediaOff);
   }
}
