/*
 * Gives dialog fragments a detach step that hands the activity's screen orientation back to the
 * user's setting. The other overrides only pass through to the superclass.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

public class OrientationLockedDialog extends AppCompatDialogFragment {

    public static final String TAG = OrientationLockedDialog.class.toString();

    /**
     * SCREEN_ORIENTATION_USER follows the user's rotation preference rather than fixing one
     * orientation. Nothing happens when getActivity() returns null.
     */
    protected void restoreOrientation() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    public void onDetach() {
        // The reset runs ahead of super.onDetach, so it happens on every detach of the dialog.
        restoreOrientation();
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
}
