package app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.b_2;

import com.jalvavik.reddit_sync.ui.fragment_dialogs.SavedNewCategoryFilterFragment;

import app.base.BaseFragment;
import app.model.LabelHolder;
import app.post.Post;
import app.richtext.SavePostHelper;
import app.ui.common.DialogThemes;
import text.EventBus;

public class SavedCategoryFilterDialog extends BaseFragment {

    /**
     * -1 means no category has been chosen, and Save then toggles the post without a category.
     */
    int selectedIndex = -1;

    public static SavedCategoryFilterDialog newInstance(final String[] subs, final Post post) {
        SavedCategoryFilterDialog savedCategoryFilterDialog = new SavedCategoryFilterDialog();

        Bundle bundle = new Bundle();
        bundle.putStringArray("subs", subs);

        // Passing a post adds the Save, Cancel and New buttons for saving it into a category.
        if (post != null) {
            bundle.putSerializable("Post", post);
        }

        savedCategoryFilterDialog.a3(bundle);

        return savedCategoryFilterDialog;
    }

    @Override
    public Dialog C3(Bundle savedInstanceState) {
        final String[] categories = G0().getStringArray("subs");
        final Post post;

        if (G0().containsKey("Post")) {
            post = (Post) G0().getSerializable("Post");
        } else {
            post = null;
        }

        b_2.a_2 builder = DialogThemes.createThemedBuilder(B0())
                .d(true)
                .q("Filter saved by category");

        // A null or empty array shows a message instead of category rows.
        if (categories == null || categories.length == 0) {
            builder.h("You currently have no categories");
        } else {
            builder.g(categories, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes the same categories array, and the chosen label is published
                    // on the event bus.
                    EventBus.getInstance().post(new LabelHolder(categories[which]));
                }
            });
        }

        if (post != null) {
            // The same categories array is passed again together with selectedIndex, and a second
            // title replaces the first.
            builder.p(categories, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The choice is kept in a field so the Save handler can read it later.
                    selectedIndex = i;
                }
            });
            builder.q("Select a category");

            final Post selectedPost = post;
            builder.n("Save", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Save with nothing chosen toggles the saved state without a category.
                    if (selectedIndex == -1) {
                        // Didn't select a category
                        SavePostHelper.toggleSaved(B0(), selectedPost);
                    } else {
                        // Selected a category
                        SavePostHelper.toggleSaved(B0(), selectedPost, categories[selectedIndex]);
                    }
                }
            });
            builder.j("Cancel", null);
            builder.k("New", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Opens the new-category fragment for the same post, then closes this dialog.
                    SavedNewCategoryFilterFragment.newInstance(selectedPost).L3(B0().G(), "saved_new_category_filter_fragment");
                    dismissDialogSafely();
                }
            });
        }

        return builder.a();
    }

    @Override
    public void f2() {
        // The dialog is dismissed before the superclass call.
        dismissDialogSafely();

        super.f2();
    }

    /**
     * Any exception from w3() is swallowed, so a failed dismissal never propagates to the caller.
     */
    protected void dismissDialogSafely() {
        try {
            w3();
        } catch (final Exception e) {
            // Failures while dismissing are ignored
        }
    }
}
