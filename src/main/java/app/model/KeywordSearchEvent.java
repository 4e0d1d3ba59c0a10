package app.model;

/**
 * Posted when the user picks a keyword to navigate the comments by.
 */
public class KeywordSearchEvent {
   public final String keyword;

   public KeywordSearchEvent(String keyword) {
      this.keyword = keyword;
   }
}
