/*
 * Looks up each of EditFragment's nine bound views by id in the inflated layout and assigns it to
 * the matching field. It keeps the fragment so that unbind can clear those fields again. Each
 * lookup fails at bind time, citing the quoted field name, when the id is missing or the view has
 * another type.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.editor.EditorView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomEditText;

import butterknife.internal.Utils;

public class EditFragment_ViewBinding implements Unbinder {
    private EditFragment target;

    public EditFragment_ViewBinding(EditFragment target, View source) {
        this.target = target;

        // Lookups run in this fixed order, so a failure stops binding and leaves the later fields
        // unset.
        target.mComposeToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mComposeToolbar'", MaterialYouToolbar.class);
        target.mToolbarButtons = Utils.findRequiredViewAsType(source, R.id.fragment_edit_toolbar_buttons, "field 'mToolbarButtons'", LinearLayout.class);
        target.mDiscardButton = Utils.findRequiredViewAsType(source, R.id.fragment_edit_toolbar_buttons_discard, "field 'mDiscardButton'", FrameLayout.class);
        target.mDiscardButtonTextView = Utils.findRequiredViewAsType(source, R.id.fragment_edit_toolbar_buttons_discard_textview, "field 'mDiscardButtonTextView'", TextView.class);
        target.mDoneButton = Utils.findRequiredViewAsType(source, R.id.fragment_edit_toolbar_buttons_done, "field 'mDoneButton'", FrameLayout.class);
        target.mDoneButtonTextView = Utils.findRequiredViewAsType(source, R.id.fragment_edit_toolbar_buttons_done_textview, "field 'mDoneButtonTextView'", TextView.class);
        target.mUsernameInput = Utils.findRequiredViewAsType(source, R.id.fragment_edit_username, "field 'mUsernameInput'", CustomEditText.class);
        target.mSubjectInput = Utils.findRequiredViewAsType(source, R.id.fragment_edit_subject, "field 'mSubjectInput'", CustomEditText.class);
        target.mEditorView = Utils.findRequiredViewAsType(source, R.id.editor_view, "field 'mEditorView'", EditorView.class);
    }

    @Override
    public void unbind() {
        // Drops the reference to the fragment and clears the fragment's view fields.
        EditFragment target = this.target;
        // A second unbind returns here, because the first call cleared the reference.
        if (target == null) return;
        this.target = null;

        // From here on the fragment's view fields are null, so code that touches them must run
        // only while the views are bound.
        target.mComposeToolbar = null;
        target.mToolbarButtons = null;
        target.mDiscardButton = null;
        target.mDiscardButtonTextView = null;
        target.mDoneButton = null;
        target.mDoneButtonTextView = null;
        target.mUsernameInput = null;
        target.mSubjectInput = null;
        target.mEditorView = null;
    }
}
