package app.request;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.viewholders.comments.CommentHolder;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

/**
 * Tests that open the app's screens: ApiTestBase's API replacement and device build, FirebaseApp as
 * a device's process start creates it, and the waits and finds that read the feed and its sheets.
 */
public abstract class ScreenTestBase extends ApiTestBase {
   @Before
   public void startFirebase() {
      // The manifest's FirebaseInitProvider, which Robolectric creates only when first asked for, and
      // MlKitInitProvider's start of ML Kit, which lives on from test to test as in one process
      FirebaseApp.initializeApp(context);
      MlKitContext.initializeIfNeeded(context);
   }

   /** Idles the main looper while Volley answers on its own threads, until what gives a value. */
   public static <T> T await(Supplier<T> what) throws InterruptedException {
      long end = System.currentTimeMillis() + 30000;
      T value = null;
      while (value == null && System.currentTimeMillis() < end) {
         Thread.sleep(100);
         ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
         value = what.get();
      }
      assertNotNull(value);
      return value;
   }

   /** Lets Volley answer and frames run until the feed shows the text; returns the feed's texts. */
   public static String feedShowing(Activity activity, String text) throws InterruptedException {
      RecyclerView list = activity.findViewById(R.id.recyclerView);
      long end = System.currentTimeMillis() + 60000;
      while (!texts(list).contains(text) && System.currentTimeMillis() < end) {
         Thread.sleep(100);
         ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
         list.measure(0, 0);
         list.layout(0, 0, 1080, 20000);
      }
      return texts(list);
   }

   public static String texts(View v) {
      StringBuilder out = new StringBuilder();
      if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
         out.append(((TextView) v).getText()).append('|');
      } else if (v instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
         }
      }
      return out.toString();
   }

   /** The picture of the feed's post with the title, once it is loaded. */
   public static ImageView feedImage(Activity activity, String title) throws InterruptedException {
      RecyclerView list = activity.findViewById(R.id.recyclerView);
      return await(() -> {
         list.measure(0, 0);
         list.layout(0, 0, 1080, 20000);
         View holder = holderOf(list, title);
         ImageView image = holder == null ? null : holder.findViewById(R.id.image);
         return image != null && bitmap(image.getDrawable()) != null ? image : null;
      });
   }

   public static Bitmap bitmap(Drawable d) {
      if (d instanceof LayerDrawable && ((LayerDrawable) d).getNumberOfLayers() > 0) {
         return bitmap(((LayerDrawable) d).getDrawable(((LayerDrawable) d).getNumberOfLayers() - 1));
      }
      return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > 24 ? ((BitmapDrawable) d).getBitmap() : null;
   }

   public static View holderOf(RecyclerView list, String title) {
      for (int i = 0; i < list.getChildCount(); i++) {
         if (hasText(list.getChildAt(i), title)) {
            return list.getChildAt(i);
         }
      }
      return null;
   }

   /** The thread's list row of a comment, found by its id; null while it is not shown. */
   public static View commentRow(RecyclerView list, String id) {
      for (int i = 0; i < list.getChildCount(); i++) {
         RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
         if (holder instanceof CommentHolder && id.equals(((CommentHolder) holder).getPost().getId())) {
            return holder.itemView;
         }
      }
      return null;
   }

   public static boolean hasText(View v, String text) {
      if (v instanceof TextView) {
         return text.contentEquals(((TextView) v).getText());
      }
      for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
         if (hasText(((ViewGroup) v).getChildAt(i), text)) {
            return true;
         }
      }
      return false;
   }

   /** The sheet shown under the tag, laid out on a phone's width. */
   public static View sheetView(FragmentActivity activity, String tag) {
      ShadowLooper.idleMainLooper();
      DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
      assertNotNull(tag + " shown", sheet);
      View root = sheet.getDialog().getWindow().getDecorView();
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      root.layout(0, 0, 1080, root.getMeasuredHeight());
      return root;
   }

   /** Clicks the nearest clickable view that holds the text. */
   public static void click(View root, String text) {
      View v = findText(root, text);
      assertNotNull("row " + text, v);
      while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
      v.performClick();
      ShadowLooper.idleMainLooper();
   }

   public static View findText(View v, String text) {
      if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
      if (v instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
         }
      }
      return null;
   }
}
