/*
 * Static wrapper that loads an Interpolator by resource id through AnimationUtils, which throws
 * Resources.NotFoundException for an unknown id.
 */
package app.animation;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Loads interpolator resource
 */
public class InterpolatorLoader {
    public static Interpolator loadInterpolator(Context context, int id) throws Resources.NotFoundException {
        return AnimationUtils.loadInterpolator(context, id);
    }
}
