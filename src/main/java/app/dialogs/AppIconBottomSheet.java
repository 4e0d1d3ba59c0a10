/*
 * Lists six launcher icon choices, each with a label and a preview image, and applies the one
 * picked. On selection it records an index through AppIconHelper, turns on the launcher alias
 * component for that choice and turns off the other five, then restarts the app. The selection
 * callback matches the clicked item against the fields set in onContentReady, so those fields must
 * be filled before any item can be picked.
 */
package app.dialogs;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.workers.RestartWorker;

import app.ui.common.Toasts;
import app.util.AppIconHelper;

public class AppIconBottomSheet extends AbstractSelectionDialogBottomSheet {

    /**
     * Each field keeps the object returned by addItem, so onItemSelected can recognise the clicked
     * item by reference.
     */
    DescriptionSelectionItem defaultIcon, defaultDarkIcon, legacyIcon, fancyIcon, prideIcon, blmIcon;

    @Override
    public void onContentReady() {
        // Items appear in the order they are added, which is not the order of the indexes passed
        // to AppIconHelper.setIcon; for example "Default dark" is listed second but stored as
        // index 5.
        defaultIcon = (DescriptionSelectionItem) addItem(new DescriptionSelectionItem("Default", "https://icons.example/assets/launcher_outline_light_22.png"));
        defaultDarkIcon = (DescriptionSelectionItem) addItem(new DescriptionSelectionItem("Default dark", "https://icons.example/assets/launcher_outline_dark_22.png"));
        legacyIcon = (DescriptionSelectionItem) addItem(new DescriptionSelectionItem("Legacy", "https://raw.githubusercontent.com/example-user/example-assets/master/assets/icons/legacy.png"));
        fancyIcon = (DescriptionSelectionItem) addItem(new DescriptionSelectionItem("Fancy", "https://raw.githubusercontent.com/example-user/example-assets/master/assets/icons/fancy.png"));
        prideIcon = (DescriptionSelectionItem) addItem(new DescriptionSelectionItem("Pride", "https://raw.githubusercontent.com/example-user/example-assets/master/assets/icons/pride.png"));
        blmIcon = (DescriptionSelectionItem) addItem(new DescriptionSelectionItem("BLM", "https://raw.githubusercontent.com/example-user/example-assets/master/assets/icons/blm.png"));
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // Identity comparison works because the clicked item is the same object held in one of the
        // fields.
        if (selectionItem == defaultIcon) {
            AppIconHelper.setIcon(0);
        } else if (selectionItem == legacyIcon) {
            AppIconHelper.setIcon(1);
        } else if (selectionItem == fancyIcon) {
            AppIconHelper.setIcon(2);
        } else if (selectionItem == prideIcon) {
            AppIconHelper.setIcon(3);
        } else if (selectionItem == blmIcon) {
            AppIconHelper.setIcon(4);
        } else if (selectionItem == defaultDarkIcon) {
            AppIconHelper.setIcon(5);
        }

        // Each of these six calls enables the alias whose item was chosen and disables the others,
        // so a choice that matches a field leaves exactly one alias enabled. DONT_KILL_APP asks
        // the package manager not to kill the process for the change, and the restart below is
        // done explicitly instead.
        getActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getActivity(), "com.jalvavik.reddit_sync.ui.activities.HomeActivity.Default"),
                selectionItem.equals(defaultIcon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        getActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getActivity(), "com.jalvavik.reddit_sync.ui.activities.HomeActivity.DefaultDark"),
                selectionItem.equals(defaultDarkIcon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        getActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getActivity(), "com.jalvavik.reddit_sync.ui.activities.HomeActivity.Legacy"),
                selectionItem.equals(legacyIcon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        getActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getActivity(), "com.jalvavik.reddit_sync.ui.activities.HomeActivity.Fancy"),
                selectionItem.equals(fancyIcon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        getActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getActivity(), "com.jalvavik.reddit_sync.ui.activities.HomeActivity.Pride"),
                selectionItem.equals(prideIcon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        getActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getActivity(), "com.jalvavik.reddit_sync.ui.activities.HomeActivity.Blm"),
                selectionItem.equals(blmIcon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        // The steps run in this order: the toast appears, the restart worker is scheduled with the
        // activity as context, and only then does finishAffinity close this activity and the ones
        // below it in the same task.
        Toasts.showToast("Changing icon...");
        RestartWorker.restart(getActivity());
        getActivity().finishAffinity();
    }

    @Override
    public String getTitle() {
        return "Select an icon";
    }
}
