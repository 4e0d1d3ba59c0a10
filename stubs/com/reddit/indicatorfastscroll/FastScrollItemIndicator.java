// Stand-in for indicator-fast-scroll's FastScrollItemIndicator (com.reddit.indicatorfastscroll is
// not served here): one entry of the fast-scroll strip. Only the text kind is used here.
package com.reddit.indicatorfastscroll;

public abstract class FastScrollItemIndicator {
   private FastScrollItemIndicator() {
   }

   public static final class Text extends FastScrollItemIndicator {
      private final String text;

      public Text(String text) {
         this.text = text;
      }

      public String getText() {
         return text;
      }

      @Override
      public boolean equals(Object o) {
         return o instanceof Text && ((Text) o).text.equals(text);
      }

      @Override
      public int hashCode() {
         return text.hashCode();
      }

      @Override
      public String toString() {
         return "Text(text=" + text + ")";
      }
   }
}
