// Stand-in for snacktory's JResult (de.jetwick.snacktory is not served here): what the article
// extractor found in a page. Only the title is kept here.
package de.jetwick.snacktory;

public class JResult {
   private String title;

   public String getTitle() {
      return title == null ? "" : title;
   }

   public JResult setTitle(String title) {
      this.title = title;
      return this;
   }
}
