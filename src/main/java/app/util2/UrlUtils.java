package app.util2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Clean-up for the strings reddit's JSON carries. Reddit HTML-escapes "&", "<" and ">" (and at
 * times quotes) inside urls and raw text, so "a&amp;b" must become "a&b" before a url is loaded or
 * text is parsed.
 */
public final class UrlUtils {
   /** A bare http(s) url in Markdown text: not the target of a [text](url) link, not already <url>. */
   private static final Pattern BARE_URL = Pattern.compile("(?<![(<\\[\"'=/\\w])(https?://[^\\s<>()\\[\\]\"]*[^\\s<>()\\[\\]\".,;:!?*'])");

   private UrlUtils() {
   }

   /**
    * Undoes reddit's HTML escaping. Entities are replaced once, "&amp;" last, so "&amp;lt;"
    * becomes "&lt;" as reddit meant. A null string gives null.
    */
   public static String sanitize(String text) {
      if (text == null) {
         return null;
      }
      return text.replace("&lt;", "<")
            .replace("&gt;", ">")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace("&#039;", "'")
            .replace("&amp;", "&");
   }

   /**
    * A url or label from the API with its HTML escaping undone.
    */
   public static String cleanUrl(String url) {
      return sanitize(url);
   }

   /**
    * A media url from the API: unescaped and trimmed; an empty one gives null.
    */
   public static String fixUrl(String url) {
      String fixed = sanitize(url);
      if (fixed == null) {
         return null;
      }
      fixed = fixed.trim();
      return fixed.isEmpty() ? null : fixed;
   }

   /**
    * An icon or link url: unescaped, a protocol-relative "//host/…" given https, and an empty one
    * given as null.
    */
   public static String normalizeUrl(String url) {
      String fixed = fixUrl(url);
      if (fixed != null && fixed.startsWith("//")) {
         fixed = "https:" + fixed;
      }
      return fixed;
   }

   /**
    * Marks the bare urls of a Markdown text as autolinks ("<https://…>"), so the Markdown parser
    * makes them links and leaves the characters inside them (such as "_" or "*") alone.
    */
   public static String escapeUrls(String markdown) {
      if (markdown == null || !markdown.contains("http")) {
         return markdown;
      }
      Matcher matcher = BARE_URL.matcher(markdown);
      StringBuffer out = new StringBuffer(markdown.length() + 16);
      while (matcher.find()) {
         matcher.appendReplacement(out, Matcher.quoteReplacement("<" + matcher.group(1) + ">"));
      }
      matcher.appendTail(out);
      return out.toString();
   }
}
