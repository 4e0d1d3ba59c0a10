/*
 * Table-driven test over two buttons of TestDialogActivity. Each row holds the button id, the
 * dialog class whose simple name is its fragment tag, and the toast text its positive button must
 * leave. For each row the test clicks the button, idles the main looper and presses the dialog's
 * positive button. It then idles again and checks the latest toast and that the tag no longer
 * finds a fragment.
 */
package dialogdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.TestDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The developer screen's radio dialogs close on their positive button. */
@RunWith(RobolectricTestRunner.class)
public class DemoDialogsTest {

   @Test
   public void radioDialogsCloseOnTheirPositiveButton() {
      TestDialogActivity activity = Robolectric.buildActivity(TestDialogActivity.class).setup().get();
      Object[][] cases = {
            {R.id.button_radio_selection, LargeRadioDialog.class, "Selected"},
            {R.id.button_async_radio_selection, ExampleRadioDialog.class, "Positive"},
      };
      for (Object[] c : cases) {
         activity.findViewById((Integer) c[0]).performClick();
         // The fragment transaction runs on the main looper, so without this idle
         // findFragmentByTag would find nothing and the cast dialog would be null.
         Shadows.shadowOf(Looper.getMainLooper()).idle();
         String tag = ((Class<?>) c[1]).getSimpleName();
         DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
         dialog.requireView().findViewById(R.id.action_button_positive).performClick();
         Shadows.shadowOf(Looper.getMainLooper()).idle();
         assertEquals(c[2], ShadowToast.getTextOfLatestToast());
         // The tag is the failure message, so a failure names the dialog that stayed open.
         assertNull(tag, activity.getSupportFragmentManager().findFragmentByTag(tag));
      }
   }
}
