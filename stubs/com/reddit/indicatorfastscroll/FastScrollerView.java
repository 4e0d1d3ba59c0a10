// Stand-in for indicator-fast-scroll's FastScrollerView (com.reddit:indicator-fast-scroll is not
// served here): a vertical strip of indicators built from a RecyclerView's items. Each item
// position is mapped to an indicator (or none); consecutive equal indicators collapse into one
// entry. Touching an entry reports it, with the first item position it stands for, to the
// selected callbacks, and scrolls the list there unless default scrolling is turned off.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FastScrollerView extends LinearLayout {

   public interface ItemIndicatorSelectedCallback {
      void onItemIndicatorSelected(FastScrollItemIndicator indicator, int indicatorCentreY, int itemPosition);
   }

   /**
    * Maps an item position of the list to its indicator, or null for none.
    */
   public interface IndicatorProvider {
      FastScrollItemIndicator getIndicator(int position);
   }

   private final List<ItemIndicatorSelectedCallback> itemIndicatorSelectedCallbacks = new ArrayList<>();
   private final List<FastScrollItemIndicator> indicators = new ArrayList<>();
   private final List<Integer> indicatorPositions = new ArrayList<>();

   private RecyclerView recyclerView;
   private IndicatorProvider provider;
   private boolean useDefaultScroller = true;
   private ColorStateList textColor;
   private int lastSelected = -1;

   private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
         post(FastScrollerView.this::rebuild);
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
         onChanged();
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
         onChanged();
      }
   };

   public FastScrollerView(Context context) {
      this(context, null);
   }

   public FastScrollerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      setOrientation(VERTICAL);
      setGravity(Gravity.CENTER_HORIZONTAL);
   }

   public void setTextColor(ColorStateList textColor) {
      this.textColor = textColor;
      for (int i = 0; i < getChildCount(); i++) {
         ((TextView) getChildAt(i)).setTextColor(textColor);
      }
   }

   /**
    * Icon indicators are not used, so only the colour is kept.
    */
   public void setIconColor(ColorStateList iconColor) {
   }

   public void setUseDefaultScroller(boolean useDefaultScroller) {
      this.useDefaultScroller = useDefaultScroller;
   }

   public List<ItemIndicatorSelectedCallback> getItemIndicatorSelectedCallbacks() {
      return itemIndicatorSelectedCallbacks;
   }

   /**
    * The library's setupWithRecyclerView also accepts an optional showIndicator filter that can
    * hide entries, but this stub takes only the recycler view and the provider.
    */
   public void setupWithRecyclerView(RecyclerView recyclerView, IndicatorProvider provider) {
      this.recyclerView = recyclerView;
      this.provider = provider;

      if (recyclerView.getAdapter() != null) {
         recyclerView.getAdapter().registerAdapterDataObserver(observer);
      }

      rebuild();
   }

   private void rebuild() {
      indicators.clear();
      indicatorPositions.clear();
      removeAllViews();

      if (recyclerView == null || recyclerView.getAdapter() == null || provider == null) {
         return;
      }

      int count = recyclerView.getAdapter().getItemCount();
      for (int position = 0; position < count; position++) {
         FastScrollItemIndicator indicator = provider.getIndicator(position);
         if (indicator == null || (!indicators.isEmpty() && indicators.get(indicators.size() - 1).equals(indicator))) {
            continue;
         }
         indicators.add(indicator);
         indicatorPositions.add(position);

         TextView textView = new TextView(getContext());
         textView.setGravity(Gravity.CENTER);
         textView.setText(indicator instanceof FastScrollItemIndicator.Text ? ((FastScrollItemIndicator.Text) indicator).text : "");
         if (textColor != null) {
            textView.setTextColor(textColor);
         }
         addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (getChildCount() == 0) {
         return super.onTouchEvent(event);
      }

      int action = event.getActionMasked();
      if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
         selectAt((int) event.getY());
         return true;
      } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
         lastSelected = -1;
         return true;
      }
      return super.onTouchEvent(event);
   }

   private void selectAt(int y) {
      for (int i = 0; i < getChildCount(); i++) {
         View child = getChildAt(i);
         if (y >= child.getTop() && y < child.getBottom() || (i == getChildCount() - 1 && y >= child.getBottom()) || (i == 0 && y < child.getTop())) {
            if (i == lastSelected) {
               return;
            }
            lastSelected = i;

            if (isHapticFeedbackEnabled()) {
               performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            }

            int itemPosition = indicatorPositions.get(i);
            int centreY = (child.getTop() + child.getBottom()) / 2;
            if (useDefaultScroller && recyclerView != null) {
               recyclerView.scrollToPosition(itemPosition);
            }
            for (ItemIndicatorSelectedCallback callback : itemIndicatorSelectedCallbacks) {
               callback.onItemIndicatorSelected(indicators.get(i), centreY, itemPosition);
            }
            return;
         }
      }
   }
}
