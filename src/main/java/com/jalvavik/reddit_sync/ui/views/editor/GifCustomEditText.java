/*
 * An EditText that accepts GIF and PNG images committed by the soft keyboard and publishes each
 * one on the app's event bus. The constructor applies the app's text and hint colours.
 * onCreateInputConnection advertises the accepted MIME types and wraps the normal connection, so
 * that committed content passes through a listener. That listener obtains read permission when the
 * keyboard asks for it, then posts a UriTitleHolder with the content URI and its first MIME type.
 */
package com.jalvavik.reddit_sync.ui.views.editor;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomEditText;

import app.ui.common.MonetColors;

import app.model.UriTitleHolder;

import text.TextColors;

import androidx.core.os.BuildCompat;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import app.eventbus.Bus;

public class GifCustomEditText extends CustomEditText {
    public GifCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));
        setHintTextColor(MonetColors.secondaryTextColor());
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);

        // Keyboards read these types from editorInfo to decide whether to offer image insertion;
        // types not listed here are not advertised.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[] {"image/gif", "image/png"});

        return InputConnectionCompat.createWrapper(ic, editorInfo, new InputConnectionCompat.OnCommitContentListener() {
            @Override
            public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags,
                             Bundle opts) {
                // Ask for read access to the content when the read-permission flag is set
                if (BuildCompat.isAtLeastNMR1() && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                    try {
                        inputContentInfo.requestPermission();
                    } catch (Exception e) {
                        // Returning false tells the keyboard the commit was rejected, and nothing
                        // is posted to the bus.
                        return false;
                    }
                }

                Bus.getInstance().post(new UriTitleHolder(inputContentInfo.getContentUri(), inputContentInfo.getDescription().getMimeType(0)));
                // Returning true reports the content as consumed by this editor.
                return true;
            }
        });
    }
}
