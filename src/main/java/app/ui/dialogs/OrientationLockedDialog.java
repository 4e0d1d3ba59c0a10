package app.ui.dialogs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import app.base.BaseFragment;

public class OrientationLockedDialog extends BaseFragment {

    public static final String TAG = OrientationLockedDialog.class.toString();

    /**
     * SCREEN_ORIENTATION_USER follows the user's rotation preference rather than fixing one
     * orientation. Nothing happens when B0() returns null.
     */
    protected void lockOrientation() {
        if (B0() != null) {
            B0().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void X1() {
        // This runs before the superclass call.
        lockOrientation();
        super.X1();
    }

    @Override
    public void J1(Bundle savedInstanceState) {
        super.J1(savedInstanceState);
    }

    @Override
    public void L1(Activity activity) {
        super.L1(activity);
    }
}
