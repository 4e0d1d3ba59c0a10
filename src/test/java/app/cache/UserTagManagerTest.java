/*
 * Checks UserTagManager's tag store, which keeps tags per account: tags added for the signed-in
 * account are found by name in any letter case. Tags saved under another account never show in the
 * current lookups but load from that account's own map. A server sync holding an empty tag still
 * loads the account's other tags.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTagManagerTest {
   @Test
   public void tagsAreStoredPerAccountAndMatchNamesInAnyCase() {
      String account = AccountSingleton.getInstance().getUsername();
      UserTagManager.getInstance().addTagFromNotification(account, "Alice", "friend");
      UserTagManager.getInstance().addTagFromNotification("other_account", "Bob", "foe");

      assertEquals("friend", UserTagManager.getInstance().getTag("alice"));
      // This name was tagged only under the other account, so the signed-in account's lookup
      // misses it.
      assertFalse(UserTagManager.getInstance().hasTag("bob"));
      assertEquals("foe", UserTagManager.loadTagMap("other_account").get("BOB"));

      UserTagManager.getInstance().removeTagFromNotification(account, "ALICE");
      assertFalse(UserTagManager.getInstance().hasTag("alice"));
      // Removing the account's only tag leaves its stored map empty.
      assertTrue(UserTagManager.loadTagMap(account).isEmpty());
   }

   /** A tag synced from the server with empty text no longer stops the account's tags from loading. */
   @Test
   public void syncedEmptyTagStillLetsTheTagsLoad() {
      String account = AccountSingleton.getInstance().getUsername();
      HashMap<String, String> tags = new HashMap<>();
      tags.put("Alice", "");
      tags.put("Bob", "friend");
      HashMap<String, Object> server = new HashMap<>();
      server.put(account, tags);
      // The server map is keyed by account name, and each value is that account's map of user
      // names to tags.
      UserTagManager.updateUserTags(server);

      assertEquals("friend", UserTagManager.getInstance().getTag("bob"));
      UserTagManager.getInstance().clearTags(account);
   }
}
