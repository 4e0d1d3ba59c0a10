// Stand-in for indicator-fast-scroll's FastScrollItemIndicator (com.reddit:indicator-fast-scroll is
// not served here): what one entry of the fast scroller shows. Only the text kind is used.
package com.reddit.indicatorfastscroll;

public abstract class FastScrollItemIndicator {

   private FastScrollItemIndicator() {
   }

   public static final class Text extends FastScrollItemIndicator {
      public final String text;

      public Text(String text) {
         this.text = text;
      }

      @Override
      public boolean equals(Object o) {
         return o instanceof Text && ((Text) o).text.equals(text);
      }

      @Override
      public int hashCode() {
         return text.hashCode();
      }
   }
}
