/*
 * Switches an activity's translucency by calling hidden Activity methods through reflection;
 * failures never propagate to the caller.
 */
package app.util2;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

public class TranslucentUtils {

    public static void convertFromTranslucent(Activity activity) {
        try {
            AppLog.logDebug("Converting activity from translucent: " + activity);
            Method m = Activity.class.getDeclaredMethod("convertFromTranslucent");
            m.setAccessible(true);
            m.invoke(activity);
        } catch (Exception ex) {
            // Failures are reported through the crash reporter rather than thrown.
            AppLog.logError(ex);
        }
    }

    /**
     * Any Throwable, including a missing method or listener class, is swallowed without logging,
     * unlike convertFromTranslucent.
     */
    private static void invokeConvertToTranslucent(Activity activity) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            // The listener parameter type is found by name among Activity's nested classes; the
            // last match wins.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // Passes a null listener and hands the activity's own options back to the call.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
            // Do nothing
        }
    }

    public static void convertToTranslucent(Activity activity) {
        TranslucentUtils.invokeConvertToTranslucent(activity);
    }
}
