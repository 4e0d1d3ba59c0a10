/*
 * An EditorView that supplies view_editor_submit as its layout id; all other behaviour is
 * inherited from EditorView.
 */
package com.jalvavik.reddit_sync.ui.views.editor;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.R;

public class SubmitEditorView extends EditorView {

    public SubmitEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_editor_submit;
    }
}
