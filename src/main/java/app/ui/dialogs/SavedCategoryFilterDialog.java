/*
 * Builds an alert dialog over a list of saved-post categories passed as arguments, and works in
 * one of two modes. Without a post, tapping a category posts a LabelHolder for it on the event
 * bus. With a post, the list becomes a single choice whose index is kept in selectedIndex. Its
 * Save, Cancel and New buttons either toggle the post's saved state, with or without that
 * category, or open the new-category screen. The dialog is dismissed whenever the fragment pauses.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedNewCategoryFilterFragment;

import androidx.appcompat.app.AppCompatDialogFragment;
import app.model.LabelHolder;
import app.post.Post;
import app.richtext.SavePostHelper;
import app.ui.common.DialogThemes;
import app.eventbus.Bus;

public class SavedCategoryFilterDialog extends AppCompatDialogFragment {

    /**
     * Index into the categories array of the checked row; -1 means none. It is also passed as the
     * initially checked item, so no row starts checked.
     */
    int selectedIndex = -1;

    public static SavedCategoryFilterDialog newInstance(final String[] subs, final Post post) {
        SavedCategoryFilterDialog savedCategoryFilterDialog = new SavedCategoryFilterDialog();

        Bundle bundle = new Bundle();
        bundle.putStringArray("subs", subs);

        if (post != null) {
            // The post is stored only when present, and onCreateDialog picks the mode by whether
            // this key exists.
            bundle.putSerializable("Post", post);
        }

        savedCategoryFilterDialog.setArguments(bundle);

        return savedCategoryFilterDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] categories = getArguments().getStringArray("subs");
        final Post post;

        if (getArguments().containsKey("Post")) {
            post = (Post) getArguments().getSerializable("Post");
        } else {
            post = null;
        }

        AlertDialog.Builder builder = DialogThemes.createThemedBuilder(getActivity())
                .setCancelable(true)
                .setTitle("Filter saved by category");

        // A null or empty array shows a message instead of a list.
        if (categories == null || categories.length == 0) {
            builder.setMessage("You currently have no categories");
        } else {
            builder.setItems(categories, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bus.getInstance().post(new LabelHolder(categories[which]));
                }
            });
        }

        if (post != null) {
            // With a post, this single-choice list replaces the items and click listener set
            // above. Taps then only record the index, and no LabelHolder is posted.
            builder.setSingleChoiceItems(categories, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    selectedIndex = i;
                }
            });
            builder.setTitle("Select a category");

            final Post selectedPost = post;
            builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // With -1 the post is toggled with no category; otherwise it uses the category
                    // at the chosen index, so index 1 of {A, B} saves under B.
                    if (selectedIndex == -1) {
                        // Didn't select a category
                        SavePostHelper.toggleSaved(getActivity(), selectedPost);
                    } else {
                        // Selected a category
                        SavePostHelper.toggleSaved(getActivity(), selectedPost, categories[selectedIndex]);
                    }
                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.setNeutralButton("New", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The new-category screen receives the post, and this dialog then closes
                    // itself.
                    SavedNewCategoryFilterFragment.newInstance(selectedPost).show(getActivity().getSupportFragmentManager(), "saved_new_category_filter_fragment");
                    dismissDialogSafely();
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onPause() {
        dismissDialogSafely();

        super.onPause();
    }

    /**
     * Any exception from dismissAllowingStateLoss() is swallowed, so a failed dismissal never propagates to the caller.
     */
    protected void dismissDialogSafely() {
        try {
            dismissAllowingStateLoss();
        } catch (final Exception e) {
            // Failures while dismissing are ignored
        }
    }
}
