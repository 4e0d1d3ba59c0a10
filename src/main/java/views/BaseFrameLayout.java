package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the app's inflatable frame layouts (the ad containers): a FrameLayout created from XML.
 */
public class BaseFrameLayout extends FrameLayout {
    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
