/*
 * Renders a post body through ContentHelper.formatPostBody to HTML, then through TextWriter with
 * the default HtmlFormatter into a SpannedTextBuilder. It checks the plain text, plus a LinkSpan
 * over r/pics, a SpoilerSpan over the spoiler text and a SuperscriptSpan over the 2.
 */
package html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.SuperscriptSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.content.ContentHelper;
import app.spans.LinkSpan;
import app.text.SpannedTextBuilder;

@RunWith(RobolectricTestRunner.class)
public class TextWriterTest {
   @Before
   public void deviceBuild() {
      // Runs before each test, so Build.FINGERPRINT reads as this fixed value during rendering.
      ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64x:15/AE3A.240806.005/12228598:user/release-keys");
   }

   /**
    * Returns the single span of the given type that overlaps the first occurrence of part and
    * starts where it starts. getSpans returns any overlapping span, so the start check rules out a
    * wider span beginning earlier. For example, r/pics starts at index 4 in the text, so its
    * LinkSpan must start at 4.
    */
   private static <T> T spanOver(Spanned text, String part, Class<T> type) {
      int start = text.toString().indexOf(part);
      assertTrue(part + " in " + text, start >= 0);
      T[] spans = text.getSpans(start, start + part.length(), type);
      assertEquals(type.getSimpleName() + " over " + part, 1, spans.length);
      assertEquals(start, text.getSpanStart(spans[0]));
      return spans[0];
   }

   @Test
   public void aCommentBodyRendersAsTextWithSpoilerSuperscriptAndLinkSpans() {
      String html = ContentHelper.formatPostBody("p1", "see r/pics and >!the twist!< with x^2");
      CharSequence built = TextWriter.write(new SpannedTextBuilder(), HtmlFormatter.getDefault(), html).build();
      assertTrue(built.getClass().getName(), built instanceof Spanned);
      Spanned text = (Spanned) built;

      // The markers >! !< and ^ leave no text behind, only spans; startsWith allows anything the
      // builder adds after x2.
      assertTrue(text.toString(), text.toString().startsWith("see r/pics and the twist with x2"));
      assertEquals("/r/pics", spanOver(text, "r/pics", LinkSpan.class).getUrl());
      spanOver(text, "the twist", app.spans.SpoilerSpan.class);
      spanOver(text, "2", SuperscriptSpan.class);
   }
}
