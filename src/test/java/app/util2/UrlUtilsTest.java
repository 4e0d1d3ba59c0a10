/*
 * Checks that API-escaped text and URLs are unescaped and normalised, and that bare URLs in
 * markdown are wrapped as autolinks.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlUtilsTest {
   @Test
   public void apiEscapingIsUndoneOnceAndUrlsAreNormalised() {
      // "&amp;lt;" loses only one level of escaping and ends as "&lt;".
      assertEquals("a&b <c> &lt;", UrlUtils.sanitize("a&amp;b &lt;c&gt; &amp;lt;"));
      assertEquals("https://b.thumbs.redditmedia.com/x.png?s=1&t=2",
            UrlUtils.normalizeUrl(" //b.thumbs.redditmedia.com/x.png?s=1&amp;t=2 "));
      assertNull(UrlUtils.normalizeUrl("  "));
   }

   @Test
   public void bareUrlsInMarkdownBecomeAutolinksButLinkTargetsStay() {
      // The trailing period stays outside the angle brackets.
      assertEquals("see <https://example.com/a_b_c>.", UrlUtils.escapeUrls("see https://example.com/a_b_c."));
      assertEquals("[t](https://example.com/a_b)", UrlUtils.escapeUrls("[t](https://example.com/a_b)"));
   }
}
