/*
 * An edit text that tells the keyboard it accepts GIF and PNG content and forwards each committed
 * item as a GifPayload on the event bus. It wraps the input connection built by CustomEditText so
 * that commitContent calls reach the callback below.
 */
package com.jalvavik.reddit_sync.ui.views.responsive;

import ab.GifPayload;

import android.content.Context;
import android.os.Bundle;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.os.BuildCompat;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import app.eventbus.Bus;

public class GifCustomEditText extends CustomEditText {
    public GifCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // The MIME types go onto editorInfo before the wrapper is built, because the keyboard
        // reads them from there.
        EditorInfoCompat.setContentMimeTypes(editorInfo, new String[]{"image/gif", "image/png"});

        final InputConnectionCompat.OnCommitContentListener callback =
                new InputConnectionCompat.OnCommitContentListener() {
                    @Override
                    public boolean onCommitContent(InputContentInfoCompat inputContentInfo,
                                                   int flags, Bundle opts) {
                        // On Android 7.1 and later, a commit carrying the read-grant flag needs
                        // requestPermission before the URI can be read; if that fails, the content
                        // is refused and nothing is posted.
                        if (BuildCompat.isAtLeastNMR1() && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
                            try {
                                inputContentInfo.requestPermission();
                            } catch (Exception e) {
                                return false;
                            }
                        }

                        // Hand the committed content over to whoever listens for it
                        Bus.getInstance().post(new GifPayload(inputContentInfo.getContentUri(), inputContentInfo.getDescription().getMimeType(0)));

                        // Returning true tells the keyboard the content was accepted.
                        return true;
                    }
                };

        // The wrapper sends commitContent calls to the callback and passes everything else to the
        // original connection.
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback);
    }
}
