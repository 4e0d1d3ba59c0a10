// Stand-in for indicator-fast-scroll's FastScrollerView (com.reddit.indicatorfastscroll is not served
// here): a vertical strip of letters built from a RecyclerView's items. For each position the app's
// function gives an indicator (or null); each distinct indicator appears once, at its first
// position. Touching a letter tells the selected-indicator callbacks the indicator, its centre and
// its item position, and, with the default scroller on, scrolls the list to that item. The strip is
// rebuilt whenever the adapter's data changes.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public class FastScrollerView extends View {

   public interface ItemIndicatorSelectedCallback {
      void onItemIndicatorSelected(FastScrollItemIndicator indicator, int indicatorCenterY, int itemPosition);
   }

   interface OnTouchStateListener {
      void onTouchStateChanged(boolean touched);
   }

   private final List<ItemIndicatorSelectedCallback> itemIndicatorSelectedCallbacks = new ArrayList<>();
   private final List<FastScrollItemIndicator> indicators = new ArrayList<>();
   private final List<Integer> indicatorPositions = new ArrayList<>();
   private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final float lineHeight;

   private RecyclerView recyclerView;
   private Function1<? super Integer, ? extends FastScrollItemIndicator> getItemIndicator;
   private RecyclerView.Adapter<?> observedAdapter;
   private ColorStateList textColor = ColorStateList.valueOf(Color.GRAY);
   private ColorStateList iconColor = ColorStateList.valueOf(Color.GRAY);
   private boolean useDefaultScroller = true;
   private FastScrollItemIndicator lastSelected;
   OnTouchStateListener onTouchStateListener;

   private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
         postUpdateIndicators();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
         postUpdateIndicators();
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
         postUpdateIndicators();
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
         postUpdateIndicators();
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
         postUpdateIndicators();
      }
   };

   public FastScrollerView(Context context) {
      this(context, null);
   }

   public FastScrollerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
      textPaint.setTextSize(textSize);
      textPaint.setTextAlign(Paint.Align.CENTER);
      lineHeight = textSize * 1.5f;
   }

   public void setupWithRecyclerView(RecyclerView recyclerView, Function1<? super Integer, ? extends FastScrollItemIndicator> getItemIndicator) {
      if (this.recyclerView != null) {
         throw new IllegalStateException("Only set this view's RecyclerView once!");
      }
      this.recyclerView = recyclerView;
      this.getItemIndicator = getItemIndicator;
      recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> watchAdapter());
      watchAdapter();
      updateIndicators();
   }

   public List<ItemIndicatorSelectedCallback> getItemIndicatorSelectedCallbacks() {
      return itemIndicatorSelectedCallbacks;
   }

   public boolean getUseDefaultScroller() {
      return useDefaultScroller;
   }

   public void setUseDefaultScroller(boolean useDefaultScroller) {
      this.useDefaultScroller = useDefaultScroller;
   }

   public ColorStateList getTextColor() {
      return textColor;
   }

   public void setTextColor(ColorStateList textColor) {
      this.textColor = textColor;
      invalidate();
   }

   public ColorStateList getIconColor() {
      return iconColor;
   }

   public void setIconColor(ColorStateList iconColor) {
      this.iconColor = iconColor;
      invalidate();
   }

   /**
    * The indicators now shown, top to bottom.
    */
   public List<FastScrollItemIndicator> getItemIndicators() {
      return new ArrayList<>(indicators);
   }

   // The adapter can be set or swapped after setup; follow the current one.
   private void watchAdapter() {
      RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
      if (adapter == observedAdapter) {
         return;
      }
      if (observedAdapter != null) {
         observedAdapter.unregisterAdapterDataObserver(dataObserver);
      }
      observedAdapter = adapter;
      if (adapter != null) {
         adapter.registerAdapterDataObserver(dataObserver);
      }
      postUpdateIndicators();
   }

   private void postUpdateIndicators() {
      post(this::updateIndicators);
   }

   private void updateIndicators() {
      indicators.clear();
      indicatorPositions.clear();
      RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
      if (adapter != null) {
         Map<FastScrollItemIndicator, Integer> firstPositions = new LinkedHashMap<>();
         for (int position = 0; position < adapter.getItemCount(); position++) {
            FastScrollItemIndicator indicator = getItemIndicator.invoke(position);
            if (indicator != null && !firstPositions.containsKey(indicator)) {
               firstPositions.put(indicator, position);
            }
         }
         for (Map.Entry<FastScrollItemIndicator, Integer> entry : firstPositions.entrySet()) {
            indicators.add(entry.getKey());
            indicatorPositions.add(entry.getValue());
         }
      }
      requestLayout();
      invalidate();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      float widest = 0;
      for (FastScrollItemIndicator indicator : indicators) {
         widest = Math.max(widest, textPaint.measureText(text(indicator)));
      }
      int width = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
      int height = (int) Math.ceil(lineHeight * indicators.size()) + getPaddingTop() + getPaddingBottom();
      setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
            resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
   }

   // The letters sit in one column, centred vertically in the view.
   private float top() {
      float contentHeight = lineHeight * indicators.size();
      float available = getHeight() - getPaddingTop() - getPaddingBottom();
      return getPaddingTop() + Math.max(0, (available - contentHeight) / 2);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
      float y = top();
      Paint.FontMetrics metrics = textPaint.getFontMetrics();
      for (FastScrollItemIndicator indicator : indicators) {
         boolean selected = isPressed() && indicator.equals(lastSelected);
         int[] state = selected ? new int[]{android.R.attr.state_pressed} : getDrawableState();
         textPaint.setColor(textColor.getColorForState(state, textColor.getDefaultColor()));
         float baseline = y + (lineHeight - metrics.ascent - metrics.descent) / 2f;
         canvas.drawText(text(indicator), x, baseline, textPaint);
         y += lineHeight;
      }
   }

   private static String text(FastScrollItemIndicator indicator) {
      return indicator instanceof FastScrollItemIndicator.Text ? ((FastScrollItemIndicator.Text) indicator).getText() : "";
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (indicators.isEmpty()) {
         return false;
      }
      int action = event.getActionMasked();
      if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
         setPressed(false);
         lastSelected = null;
         if (onTouchStateListener != null) {
            onTouchStateListener.onTouchStateChanged(false);
         }
         invalidate();
         return true;
      }

      float y = event.getY();
      float top = top();
      float bottom = top + lineHeight * indicators.size();
      if (action == MotionEvent.ACTION_DOWN && (y < top || y > bottom)) {
         return false;
      }
      int index = (int) ((y - top) / lineHeight);
      index = Math.max(0, Math.min(indicators.size() - 1, index));

      if (action == MotionEvent.ACTION_DOWN) {
         setPressed(true);
         if (onTouchStateListener != null) {
            onTouchStateListener.onTouchStateChanged(true);
         }
      }
      FastScrollItemIndicator indicator = indicators.get(index);
      if (!indicator.equals(lastSelected)) {
         lastSelected = indicator;
         selectIndicator(indicator, (int) (top + lineHeight * index + lineHeight / 2), indicatorPositions.get(index));
         invalidate();
      }
      return true;
   }

   private void selectIndicator(FastScrollItemIndicator indicator, int centerY, int itemPosition) {
      if (isHapticFeedbackEnabled()) {
         performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
      }
      if (useDefaultScroller && recyclerView != null) {
         recyclerView.stopScroll();
         recyclerView.scrollToPosition(itemPosition);
      }
      for (ItemIndicatorSelectedCallback callback : new ArrayList<>(itemIndicatorSelectedCallbacks)) {
         callback.onItemIndicatorSelected(indicator, centerY, itemPosition);
      }
   }
}
