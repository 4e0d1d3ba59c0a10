// Stand-in for indicator-fast-scroll's FastScrollerThumbView (com.reddit.indicatorfastscroll is not
// served here): the bubble beside the strip that shows the letter being touched, at its height,
// while a FastScrollerView is touched.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class FastScrollerThumbView extends View {
   private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final float radius;

   private FastScrollerView fastScrollerView;
   private String text;
   private float centerY;
   private boolean showing;

   public FastScrollerThumbView(Context context) {
      this(context, null);
   }

   public FastScrollerThumbView(Context context, AttributeSet attrs) {
      super(context, attrs);
      radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
      thumbPaint.setColor(Color.GRAY);
      textPaint.setColor(Color.WHITE);
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics()));
   }

   public void setupWithFastScroller(FastScrollerView fastScrollerView) {
      this.fastScrollerView = fastScrollerView;
      fastScrollerView.getItemIndicatorSelectedCallbacks().add((indicator, indicatorCenterY, itemPosition) -> {
         text = indicator instanceof FastScrollItemIndicator.Text ? ((FastScrollItemIndicator.Text) indicator).getText() : "";
         // The indicator's centre is in the strip's coordinates; the bubble is drawn in ours.
         centerY = indicatorCenterY + fastScrollerView.getY() - getY();
         invalidate();
      });
      fastScrollerView.onTouchStateListener = touched -> {
         showing = touched;
         invalidate();
      };
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if (!showing || text == null) {
         return;
      }
      float cx = getWidth() - radius - getPaddingRight();
      float cy = Math.max(radius, Math.min(getHeight() - radius, centerY));
      canvas.drawCircle(cx, cy, radius, thumbPaint);
      Paint.FontMetrics metrics = textPaint.getFontMetrics();
      canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2f, textPaint);
   }
}
