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

import u0.a_2;
import u0.c_2;
import u0.d_2;

import text.EventBus;

/**
 * An edit text that accepts GIF and PNG content through its input connection and posts each item
 * it receives on the EventBus.
 */
public class GifCustomEditText extends CustomEditText {
    public GifCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These colours are set after super, so they override any text or hint colour given in XML
        // attributes.
        setTextColor(TextColors.getTextColor(RedditApplication.getAppContext(), false));
        setHintTextColor(MonetColors.secondaryTextColor());
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);

        a_2.d(editorInfo, new String[] {"image/gif", "image/png"});

        return c_2.d(ic, editorInfo, new c_2.c_3() {
            @Override
            public boolean a(d_2 inputContentInfo, int flags,
                             Bundle opts) {
                // Ask for read access to the content when flag 1 is set
                if (o0.a_2.a() && (flags & 1) != 0) {
                    try {
                        inputContentInfo.d();
                    } catch (Exception e) {
                        // If the call throws, this returns early and nothing is posted for that
                        // content.
                        return false;
                    }
                }

                // Only the MIME type at index 0 is forwarded with the content.
                EventBus.getInstance().post(new UriTitleHolder(inputContentInfo.a(), inputContentInfo.b().getMimeType(0)));
                return true;
            }
        });
    }
}
