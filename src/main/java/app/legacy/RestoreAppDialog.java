/*
 * Confirmation sheet that, when accepted, rewrites a fixed set of stored preferences to an older
 * layout and then restarts the app at the home screen. The getters supply the sheet's icon, button
 * text, title and message, and onConfirm does all the work. Every value is written without any
 * check, so confirming twice leaves the same settings as confirming once.
 */
package app.legacy;

import android.content.Intent;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.activities.HomeActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.ui.common.Toasts;

public class RestoreAppDialog extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        // The award flags and the flair flags are each written as a group of three, and each group
        // ends with only its minimal flag set to true.
        SettingsSingleton.getInstance().saveBoolean("toolbar_expanded", false);
        SettingsSingleton.getInstance().saveBoolean("navigation_bottom", false);
        SettingsSingleton.getInstance().saveBoolean("use_drawer", true);
        SettingsSingleton.getInstance().saveBoolean("awards_modern", false);
        SettingsSingleton.getInstance().saveBoolean("awards_minimal", true);
        SettingsSingleton.getInstance().saveBoolean("awards_none", false);
        SettingsSingleton.getInstance().saveBoolean("flair_modern", false);
        SettingsSingleton.getInstance().saveBoolean("flair_minimal", true);
        SettingsSingleton.getInstance().saveBoolean("flair_none", false);
        // Padding and the card title values are stored as strings rather than numbers, so they go
        // through saveString, and the same padding string is used by the comments-only restore.
        SettingsSingleton.getInstance().saveString("comment_padding", "4");
        SettingsSingleton.getInstance().saveBoolean("comments_colored_preference", true);
        SettingsSingleton.getInstance().saveBoolean("dim_images", true);
        SettingsSingleton.getInstance().saveBoolean("comments_dividers_", true);
        SettingsSingleton.getInstance().saveString("card_font_title", "1");
        SettingsSingleton.getInstance().saveString("card_size_title", "3");

        UiModeSingleton.getInstance().saveMode(4);

        // Toast that we restored
        Toasts.showToast("Restored");

        // Move to home screen
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task and starts
        // HomeActivity as the new root, so no screen from before the restore stays on the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_restore_24;
    }

    @Override
    public String getDescription() {
        return "Restore";
    }

    @Override
    public String getTitle() {
        return "Restore entire app to older style";
    }

    @Override
    public String getMessage() {
        // The list does not name every setting written in onConfirm(), such as dim_images and the
        // comment and card settings.
        return "V22 brings lots of changes but if you prefer the old style we can tweak the UI to look familiar." +
                "\n\n" +
                "Restoring will:" +
                "\n" +
                "\t\t- Use a smaller toolbar" + "\n" +
                "\t\t- Use the drawer for subreddit navigation" + "\n" +
                "\t\t- Disable bottom navigation" + "\n" +
                "\t\t- Use legacy award styling" + "\n" +
                "\t\t- Use legacy flair styling.";
    }
}
