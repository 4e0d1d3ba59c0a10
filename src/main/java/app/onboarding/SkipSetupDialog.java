/*
 * Bottom-sheet confirmation for skipping the setup, giving the base dialog its icon, title,
 * message and the "Skip" description. Confirming asks the hosting OnboardingActivity to launch the
 * main screen with a delay of 150, then dismisses the sheet.
 */
package app.onboarding;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.OnboardingActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

public class SkipSetupDialog extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public int getIconResId() {
        return R.drawable.outline_error_outline_24;
    }

    @Override
    public String getDescription() {
        return "Skip";
    }

    @Override
    public String getTitle() {
        return "Skip setup?";
    }

    @Override
    public String getMessage() {
        return "Skipping the setup might result in things not quite looking as you'd expect. " +
                "It's strongly recommended that you continue with the setup.";
    }

    @Override
    public void onConfirm() {
        // The instance check limits the launch to an OnboardingActivity host; under any other
        // host, confirming only dismisses.
        if (getActivity() instanceof OnboardingActivity) {
            ((OnboardingActivity) getActivity()).launchMainDelayed(150);
        }
        dismiss();
    }
}
