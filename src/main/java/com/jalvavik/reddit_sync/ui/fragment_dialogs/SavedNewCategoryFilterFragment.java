/*
 * Asks for a category name and, on Save, toggles the saved state of the Post given to newInstance,
 * using the trimmed name as the category when one was typed. The dialog opens with the keyboard
 * shown and resizes for it. It closes itself after Save and on any pause through dismissSafely.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.ui.common.DialogThemes;
import app.ui.common.MonetColors;

import app.post.Post;

import app.richtext.SavePostHelper;

import text.TextColors;

public class SavedNewCategoryFilterFragment extends AppCompatDialogFragment {
    @BindView(R.id.fragment_new_category)
    AutoCompleteTextView categoryInput;

    public static SavedNewCategoryFilterFragment newInstance(Post post) {
        SavedNewCategoryFilterFragment fragment = new SavedNewCategoryFilterFragment();

        Bundle args = new Bundle();
        args.putSerializable("Post", post);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Post is read before the builder runs, so the Save handler can capture it as a final
        // local.
        final Post post = (Post) getArguments().getSerializable("Post");

        View view = View.inflate(getActivity(), R.layout.fragment_new_category_filter, null);
        ButterKnife.bind(this, view);

        // Input text uses the app context's normal text color, and the hint uses the secondary
        // text color.
        categoryInput.setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));
        categoryInput.setHintTextColor(MonetColors.secondaryTextColor());

        Dialog dialog = DialogThemes.createThemedBuilder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setTitle("Enter a new category name")
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String category = categoryInput.getText().toString().trim();
                        // Whitespace is trimmed first. For example, "  recipes " saves under
                        // "recipes", while an all-space entry counts as empty and calls
                        // toggleSaved without a category.
                        if (TextUtils.isEmpty(category)) {
                            SavePostHelper.toggleSaved(getActivity(), post);
                        } else {
                            SavePostHelper.toggleSaved(getActivity(), post, category);
                        }
                        dismissSafely();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();

        // These flags are set on the created dialog's window so the keyboard appears at once and
        // the layout shrinks to stay above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    @Override
    public void onPause() {
        // A pause closes the dialog instead of keeping it open across the pause.
        dismissSafely();
        super.onPause();
    }

    /**
     * Any Exception from dismissAllowingStateLoss is ignored, so both the Save handler and onPause can call this.
     */
    protected void dismissSafely() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }
}
