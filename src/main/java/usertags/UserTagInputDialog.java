/*
 * Two-field sheet for adding or editing a user tag, with the username in the first field and the
 * tag in the second. createArguments packs the optional values into a Bundle, checkArguments reads
 * them back into the fields, and onContentReady prefills the inputs. Confirming stores the tag
 * under the signed-in account through UserTagManager. The title says "Edit" whenever a tag was
 * passed in.
 */
package usertags;

import android.os.Bundle;

import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.cache.UserIconManager;
import app.cache.UserTagManager;

import org.apache.commons.lang3.StringUtils;

public class UserTagInputDialog extends AbstractInputDialogBottomSheet {

    private String username;
    private String tag;

    /**
     * Null or empty values are left out, so Bundle.getString later returns null for them and the
     * prefill skips them; passing two nulls gives an empty Bundle.
     */
    public static Bundle createArguments(String username, String tag) {
        Bundle arguments = new Bundle();

        if (StringUtils.isNotEmpty(username)) {
            arguments.putString("username", username);
        }

        if (StringUtils.isNotEmpty(tag)) {
            arguments.putString("tag", tag);
        }

        return arguments;
    }

    @Override
    public void onContentReady() {
        if (StringUtils.isNotEmpty(username)) {
            mTextInputEditText.setText(username);
            // With the username already filled, focus moves to the tag field.
            mTextInputLayoutSecond.requestFocus();
        }

        if (StringUtils.isNotEmpty(tag)) {
            mTextInputEditTextSecond.setText(tag);
            mTextInputLayoutSecond.requestFocus();
        }
    }

    @Override
    public void onPositiveActionDual(String username, String tag) {
        // The sheet dismisses before saving. The username and tag come from what the user typed,
        // not from the prefilled values.
        dismiss();
        UserTagManager.getInstance().addTag(AccountSingleton.getInstance().getUsername(), username, tag);
    }

    @Override
    public void checkArguments() {
        // Expects a Bundle built by createArguments; a missing key leaves its field null.
        username = getArguments().getString("username");
        tag = getArguments().getString("tag");
    }

    @Override
    public boolean hasSecondInput() {
        return true;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public String getSummary() {
        return "Add";
    }

    @Override
    public String getDetail() {
        return "Username";
    }

    @Override
    public String getTitle() {
        if (StringUtils.isNotEmpty(tag)) {
            return "Edit user tag";
        }

        return "Add user tag";
    }

    @Override
    public String[] getFirstSuggestions() {
        // Offers usernames known to UserIconManager as suggestions for the first field.
        return UserIconManager.getInstance().getUsernames();
    }

    @Override
    public String getSecondHint() {
        return "Tag";
    }
}
