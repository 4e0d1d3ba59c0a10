/*
 * Asks for a username, offers the given post authors as first suggestions, and posts the entered
 * text on the event bus as a TextHolder.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;

import app.eventbus.Bus;
import app.model.TextHolder;

import java.util.ArrayList;

public class SearchUserDialog extends AbstractInputDialogBottomSheet {

    /**
     * The list is stored as a Serializable, so checkArguments casts it back to an ArrayList of
     * strings.
     */
    public static Bundle newInstance(ArrayList<String> submissionAuthors) {
        Bundle args = new Bundle();
        args.putSerializable("authors", submissionAuthors);
        return args;
    }

    ArrayList<String> authors;

    @Override
    public void onPositiveAction(String inputText) {
        Bus.getInstance().post(new TextHolder(inputText));
        dismiss();
    }

    @Override
    public String[] getFirstSuggestions() {
        // Returns null rather than an empty array when there are no authors.
        if (authors != null && authors.size() > 0) {
            String[] array = new String[authors.size()];
            // toArray fills the pre-sized array and returns it.
            array = authors.toArray(array);
            return array;
        } else {
            return null;
        }
    }

    @Override
    public String getTitle() {
        return "Search user";
    }

    @Override
    public String getSummary() {
        return "Search";
    }

    @Override
    public String getDetail() {
        return "Username";
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        authors = (ArrayList<String>) getArguments().getSerializable("authors");
    }
}
