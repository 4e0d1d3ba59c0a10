/*
 * Confirmation sheet that restores only the comment display preferences to an older style, then
 * restarts the home screen in a cleared task. It writes the same three comment values that the
 * whole-app restore writes and leaves the toolbar, navigation, award and flair settings alone.
 */
package app.legacy;

import android.content.Intent;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.HomeActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractDeviceAlertDialogBottomSheet;

import app.ui.common.Toasts;

public class RestoreCommentsDialog extends AbstractDeviceAlertDialogBottomSheet {

    @Override
    public void onConfirm() {
        // Padding is stored as the string "4", the same value the whole-app restore saves.
        SettingsSingleton.getInstance().saveString("comment_padding", "4");
        SettingsSingleton.getInstance().saveBoolean("comments_colored_preference", true);
        SettingsSingleton.getInstance().saveBoolean("comments_dividers_", true);

        // Toast that we restored
        Toasts.showToast("Restored");

        // Move to home screen
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // Clearing the task drops every open screen, so the user starts again from HomeActivity
        // rather than going back to the comments they left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public int getIconResId() {
        return R.drawable.outline_comments;
    }

    @Override
    public String getDescription() {
        return "Restore";
    }

    @Override
    public String getTitle() {
        return "Restore comments to older style";
    }

    @Override
    public String getMessage() {
        // This list should stay in step with the three settings written in onConfirm().
        return "V22 brings lots of changes to comments but if you prefer the old style we can tweak the UI to look familiar." +
                "\n\n" +
                "Restoring will:" +
                "\n" +
                "\t\t- Use smaller padding" + "\n" +
                "\t\t- Use colorful indents" + "\n" +
                "\t\t- Show dividers between comments";
    }
}
