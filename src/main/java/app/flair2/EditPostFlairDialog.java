/*
 * Bottom sheet for editing the flair text on one post. `checkArguments` reads the post and current
 * flair from the arguments that `newInstance` builds. `onContentReady` then prefills the input
 * from that flair. On submit, a new EditableFlair copies the old flair's text and CSS class and
 * takes the typed text. It is sent as a PostFlairRequest using the application context, and the
 * sheet closes without waiting for the result.
 */
package app.flair2;

import android.os.Bundle;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import org.apache.commons.lang3.StringUtils;

import app.flair.EditableFlair;
import app.flair.Flair;
import app.flair.FlairedText;
import app.net.RequestDispatcher;
import app.post.Post;
import app.request.PostFlairRequest;

public class EditPostFlairDialog extends AbstractInputDialogBottomSheet {

    Flair flair;
    Post post;

    @Override
    public String getTitle() {
        return "Edit post flair";
    }

    @Override
    public String getSummary() {
        return "Submit";
    }

    @Override
    public String getDetail() {
        return "Flair text";
    }

    @Override
    public void setInputText(String text) {
        // The cursor is moved to the end only for non-empty text; null or empty text just sets the
        // field.
        mTextInputEditText.setText(text);
        if (StringUtils.isNotEmpty(text)) {
            mTextInputEditText.setSelection(text.length());
        }
    }

    @Override
    public void onContentReady() {
        // FlairedText is checked first; any other Flair type leaves the input empty.
        if (flair instanceof FlairedText) {
            setInputText(((FlairedText) flair).getPlainText());
        } else if (flair instanceof EditableFlair) {
            // `getFlairText` is handled as an Object, so a null value stays null instead of
            // becoming the string "null".
            Object flairText = ((EditableFlair) flair).getFlairText();
            setInputText(flairText == null ? null : flairText.toString());
        }
    }

    @Override
    public void onPositiveAction(String text) {
        // The flair argument must be non-null; only its text and CSS class carry over to the
        // submitted flair.
        EditableFlair flair = new EditableFlair(this.flair.text, this.flair.getCssClass());
        flair.setFlairText(mTextInputEditText.getText().toString());
        RequestDispatcher.requestWithoutContext(new PostFlairRequest(RedditApplication.getAppContext(), post, flair));
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        // The key "Post" is capitalised and must match the key used in `newInstance`.
        post = (Post) getArguments().getSerializable("Post");
        flair = (Flair) getArguments().getSerializable("flair");
    }

    /**
     * Returns only the argument Bundle; the caller attaches it to the sheet itself.
     */
    public static Bundle newInstance(Post post, Flair flair) {
        Bundle args = new Bundle();
        args.putSerializable("Post", post);
        args.putSerializable("flair", flair);
        return args;
    }
}
