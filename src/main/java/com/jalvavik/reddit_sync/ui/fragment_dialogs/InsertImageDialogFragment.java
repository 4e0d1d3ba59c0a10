/*
 * Shows a dialog with title and URL fields and, on Insert, writes a Markdown link built from them
 * into the EditorView given through setEditorView. newInstance stores the starting URL in the
 * arguments, and onCreateDialog binds the fields through ButterKnife and prefills the URL field
 * from those arguments.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.editor.EditorView;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.ui.common.DialogThemes;

public class InsertImageDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = InsertImageDialogFragment.class.getSimpleName();
    /**
     * Set only through setEditorView and not kept in the arguments; while it is null, Insert
     * builds the text and discards it.
     */
    private EditorView editorView;

    @BindView(R.id.dialog_insert_image_title)
    EditText mTitle;

    @BindView(R.id.dialog_insert_image_url)
    EditText mUrl;

    public static InsertImageDialogFragment newInstance(String url) {
        InsertImageDialogFragment fragment = new InsertImageDialogFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_insert_image, null);
        // Binding must come before setText, because mTitle and mUrl stay null until ButterKnife
        // fills them.
        ButterKnife.bind(this, view);

        mUrl.setText(getArguments().getString("url"));

        return DialogThemes.createThemedBuilder(getContext())
                .setTitle("Insert image")
                .setPositiveButton("Insert", (dialog, which) -> {
                    String title = mTitle.getText().toString();
                    String url = mUrl.getText().toString();
                    String text;
                    // An empty title falls back to the URL as link text. For example, title "" and
                    // URL "a.png" give "[a.png](a.png)", while title "cat" gives "[cat](a.png)".
                    if (TextUtils.isEmpty(title)) {
                        text = "[" + url + "](" + url + ")";
                    } else {
                        text = "[" + title + "](" + url + ")";
                    }
                    if (editorView != null) {
                        editorView.insertText(text);
                    }
                })
                .setNegativeButton("Cancel", null)
                .setView(view)
                .create();
    }

    public void setEditorView(EditorView editorView) {
        this.editorView = editorView;
    }
}
