// Stand-in for snacktory's ArticleTextExtractor (de.jetwick.snacktory is not served here). It parses
// the page with jsoup and takes its title: the document's <title>, else the title or og:title meta
// tag, else the first <h1>, with runs of white space collapsed.
package de.jetwick.snacktory;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ArticleTextExtractor {
   public JResult extractContent(JResult res, String html) {
      if (html == null || html.isEmpty()) {
         throw new IllegalArgumentException("html string is empty!?");
      }
      Document doc = Jsoup.parse(html);
      res.setTitle(extractTitle(doc));
      return res;
   }

   protected String extractTitle(Document doc) {
      String title = innerTrim(doc.title());
      if (title.isEmpty()) {
         title = innerTrim(doc.select("head meta[name=title]").attr("content"));
      }
      if (title.isEmpty()) {
         title = innerTrim(doc.select("head meta[property=og:title]").attr("content"));
      }
      if (title.isEmpty()) {
         title = innerTrim(doc.select("head meta[name=og:title]").attr("content"));
      }
      if (title.isEmpty()) {
         Element h1 = doc.selectFirst("h1");
         title = h1 == null ? "" : innerTrim(h1.text());
      }
      return title;
   }

   private static String innerTrim(String str) {
      if (str == null) {
         return "";
      }
      return str.replaceAll("\\s+", " ").trim();
   }
}
