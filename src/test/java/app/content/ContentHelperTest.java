/*
 * Checks the HTML that ContentHelper.formatPostBody makes from post markdown. Superscript,
 * strikethrough, user mentions, quotes and pipe tables become tags, while indented or fenced code
 * and raw HTML stay as text.
 */
package app.content;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import html.HtmlTags;

@RunWith(RobolectricTestRunner.class)
public class ContentHelperTest {
   @Before
   public void deviceBuild() {
      ShadowBuild.setFingerprint("google/sdk_gphone64_x86_64/emu64x:15/AE3A.240806.005/12228598:user/release-keys");
   }

   /**
    * On failure the message holds both the expected part and the whole HTML produced.
    */
   private static void assertHas(String html, String part) {
      assertTrue(part + " in " + html, html.contains(part));
   }

   @Test
   public void redditMarkdownBecomesTheHtmlTheSpanHandlerReads() {
      assertHas(ContentHelper.formatPostBody("p1", "^(two words)"), "<sup>two words</sup>");
      assertHas(ContentHelper.formatPostBody("p1", "~~gone~~"), "<del>gone</del>");
      assertHas(ContentHelper.formatPostBody("p1", "ask u/spez"), "href=\"/u/spez\"");
      assertHas(ContentHelper.formatPostBody("p1", "> quoted"), "<blockquote>");

      String table = ContentHelper.formatPostBody("p1", "a|b\n-|-\n1|2");
      assertHas(table, "<table>");
      assertHas(table, "<td>2</td>");
   }

   @Test
   public void codeAndRawHtmlStayText() {
      // The four-space indent makes both lines code, so the spoiler markup on the second line must
      // not become a spoiler tag.
      String code = ContentHelper.formatPostBody("p1", "    int a = 1 < 2;\n    >!no!<");
      assertHas(code, "<pre>");
      assertFalse(code, code.contains(HtmlTags.SPOILER_TAG));
      String raw = ContentHelper.formatPostBody("p1", "<script>x</script>");
      assertFalse(raw, raw.contains("<script>"));
   }

   @Test
   public void fencedCodeKeepsALineStartingWithAHash() {
      // The line starting with a hash stays inside the pre block as text, with a non-breaking
      // space after the word.
      assertHas(ContentHelper.formatPostBody("p1", "~~~\n#include <stdio.h>\n~~~"), "<pre>#include&nbsp;");
   }
}
