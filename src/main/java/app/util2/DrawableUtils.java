/*
 * Builds theme ripple and selectable backgrounds recoloured to the app's divider color or to a
 * caller's color. The two selectable methods resolve the theme's selectableItemBackground
 * attribute through the application context, then tint the result according to its concrete
 * drawable class; the ripple methods load fixed ripple resources and set their ripple color.
 */
package app.util2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;

import app.ui.common.MonetColors;

public final class DrawableUtils {

    public static Drawable getSelectableBackground() {
        TypedValue typedValue = new TypedValue();
        // Resolving with resolveRefs true yields the final resource id, which getDrawable then
        // loads from the application context.
        RedditApplication.getAppContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        Drawable drawable = RedditApplication.getAppContext().getDrawable(typedValue.resourceId);

        // State lists are tinted and ripples get a new ripple color; any other drawable class is
        // returned unchanged.
        if (drawable instanceof StateListDrawable) {
            ((StateListDrawable) drawable).setTint(MonetColors.dividerColor());
        } else if (drawable instanceof RippleDrawable) {
            ((RippleDrawable) drawable).setColor(ColorStateList.valueOf(MonetColors.dividerColor()));
        }

        return drawable;
    }

    public static Drawable getSelectableBackgroundTinted(int color) {
        TypedValue typedValue = new TypedValue();
        RedditApplication.getAppContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        Drawable drawable = RedditApplication.getAppContext().getDrawable(typedValue.resourceId);

        if (drawable instanceof StateListDrawable) {
            ((StateListDrawable) drawable).setTint(color);
        } else if (drawable instanceof RippleDrawable) {
            ((RippleDrawable) drawable).setColor(ColorStateList.valueOf(color));
        }

        return drawable;
    }

    public static RippleDrawable getRippleNoBounds() {
        // The cast requires ripple_no_bounds to inflate as a RippleDrawable; otherwise a
        // ClassCastException is thrown.
        RippleDrawable rd = (RippleDrawable) RedditApplication.getAppContext().getResources().getDrawable(R.drawable.ripple_no_bounds);
        rd.setColor(ColorStateList.valueOf(MonetColors.dividerColor()));
        return rd;
    }

    public static Drawable getRippleRoundedCorners(Context themeContext) {
        // Loads from the given themed context's resources rather than the application context, so
        // theme references resolve against that context.
        RippleDrawable rd = (RippleDrawable) themeContext.getResources().getDrawable(R.drawable.ripple_rounded_corners);
        rd.setColor(ColorStateList.valueOf(MonetColors.dividerColor()));
        return rd;
    }
}
