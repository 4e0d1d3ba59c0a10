/*
 * Checks DraftManager's list of drafts: saving the same text twice keeps one copy, removing a
 * draft by its text leaves the other, and removing the last one leaves the list empty.
 */
package app.drafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraftManagerTest {
   @Test
   public void draftsAreKeptOnceEachUntilTheLastIsRemoved() {
      assertFalse(DraftManager.hasDrafts());
      DraftManager.saveDraft(RuntimeEnvironment.getApplication(), "first reply");
      DraftManager.saveDraft(RuntimeEnvironment.getApplication(), "second reply");
      DraftManager.saveDraft(RuntimeEnvironment.getApplication(), "first reply");
      // Three saves with one repeated text give two drafts.
      assertEquals(2, DraftManager.getDrafts().size());

      DraftManager.removeDraft("first reply");
      assertEquals("second reply", DraftManager.getDrafts().get(0));
      DraftManager.removeDraft("second reply");
      assertFalse(DraftManager.hasDrafts());
      assertTrue(DraftManager.getDrafts().isEmpty());
   }
}
