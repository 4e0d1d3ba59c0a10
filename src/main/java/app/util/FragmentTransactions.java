/*
 * Adds or removes a fragment in an activity's container view, after checking that the activity and
 * its FragmentManager can still take a transaction. When they cannot, the method returns false
 * instead of committing. Commits use commitAllowingStateLoss, so they go through even after the
 * activity's state has been saved.
 */
package app.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentTransactions {

    public static boolean addFragment(
            AppCompatActivity activity,
            Fragment fragment,
            int viewId) {

        if (!isActivityAlive(activity)) {
            return false;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (!isManagerAlive(fm)) {
            return false;
        }

        // replace removes whatever fragments already occupy viewId before it adds the new one.
        fm.beginTransaction()
                .replace(viewId, fragment)
                .commitAllowingStateLoss();

        return true;
    }

    protected static boolean isActivityAlive(Activity activity) {
        return !(activity == null || activity.isFinishing() || activity.isDestroyed() || activity.isChangingConfigurations());
    }

    public static boolean removeFragment(
            AppCompatActivity activity,
            Class<? extends Fragment> clazz,
            int viewId) {

        if (!isActivityAlive(activity)) {
            return false;
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        if (!isManagerAlive(fm)) {
            return false;
        }

        // Only the fragment currently shown in viewId is considered for removal.
        Fragment fragment = fm.findFragmentById(viewId);
        if (!isFragmentOfClass(fragment, clazz)) {
            return false;
        }

        fm.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();

        return true;
    }

    protected static boolean isManagerAlive(FragmentManager fm) {
        return !(fm == null || fm.isDestroyed());
    }

    protected static boolean isFragmentOfClass(Fragment fragment, Class<? extends Fragment> clazz) {
        // The match is on the exact class, so a subclass of clazz returns false and the fragment
        // stays in place.
        return !(fragment == null || !fragment.getClass().equals(clazz));
    }
}
