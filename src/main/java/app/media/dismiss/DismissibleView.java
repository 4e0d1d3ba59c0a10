/*
 * Contract for a swipe-dismissable media view: release, size and position queries, tap and
 * long-press hooks.
 */
package app.media.dismiss;

public interface DismissibleView {

    boolean isSwipeDismissEnabled();

    void release();

    void setOnTapListener(TapListener listener);

    int getViewHeight();

    void setOnLongPressListener(LongPressListener listener);

    int getViewTop();

}
