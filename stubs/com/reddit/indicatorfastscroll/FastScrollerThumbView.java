// Stand-in for indicator-fast-scroll's FastScrollerThumbView (com.reddit:indicator-fast-scroll is
// not served here): the bubble beside a FastScrollerView that shows the entry being touched. It
// follows the selected entry and shows its text.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class FastScrollerThumbView extends TextView {

   public FastScrollerThumbView(Context context) {
      this(context, null);
   }

   public FastScrollerThumbView(Context context, AttributeSet attrs) {
      super(context, attrs);
      setGravity(Gravity.CENTER);
   }

   public void setupWithFastScroller(FastScrollerView fastScrollerView) {
      fastScrollerView.getItemIndicatorSelectedCallbacks().add((indicator, indicatorCentreY, itemPosition) -> {
         if (indicator instanceof FastScrollItemIndicator.Text) {
            setText(((FastScrollItemIndicator.Text) indicator).text);
         }
         setTranslationY(indicatorCentreY - getHeight() / 2f);
      });
   }
}
