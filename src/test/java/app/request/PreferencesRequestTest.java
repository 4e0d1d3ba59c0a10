/*
 * Reads alice's preferences into Flags, patches "compress" on the server and reads them again. The
 * first read checks the seeded values, and the second checks that linkCompress now follows the
 * patch.
 */
package app.request;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import app.cache2.Flags;

public class PreferencesRequestTest extends ApiTestBase {

   /** The user's preferences are read, and a patch changes them on the server. */
   @Test
   public void readAndPatchPreferences() {
      login("alice");
      AtomicReference<Flags> answer = new AtomicReference<>();
      AtomicReference<Throwable> error = new AtomicReference<>();
      send(new PreferencesRequest(context, answer::set, error::set));
      Flags flags = await(answer, error);
      assertTrue(flags.mediaOn);
      assertFalse(flags.linkCompress);
      assertTrue(flags.showPresence);

      send(new SetPreferenceRequest(context, "compress", true));
      // The patch request has no listener, so the test polls the server's stored preference
      // instead.
      waitFor("the patch", () -> state.prefs("alice").get("compress").getAsBoolean());

      // Cleared so await returns the second read's Flags and not the first.
      answer.set(null);
      send(new PreferencesRequest(context, answer::set, error::set));
      assertTrue(await(answer, error).linkCompress);
   }
}
