/*
 * Builds a dialog from DialogThemes.createThemedBuilder with the prompt "Block user <name>?" and
 * the labels "Block" and "Cancel", then shows it at once; the class keeps no state.
 */
package app.richtext;

import android.content.Context;
import android.content.DialogInterface;

import app.ui.common.DialogThemes;

public final class BlockUserDialog {

    /**
     * The user string is joined into the prompt as given, so a null user appears as the word
     * "null".
     */
    public static void showBlockDialog(Context context, String user) {
        DialogThemes.createThemedBuilder(context)
                .q("Block user " + user + "?")
                .n("Block", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .j("Cancel", null)
                .a()
                .show();
    }
}
