/*
 * Binds the views of an EditorView to its fields and wires its formatting buttons to click
 * handlers, then undoes all of it in unbind. The constructor looks each view up in source by id;
 * fifteen buttons get a debounced click listener that calls the matching method on the target, and
 * the View each listener sits on is kept in a field. unbind may run once: it clears the target's
 * fields, detaches every listener and drops the stored views.
 */
package com.jalvavik.reddit_sync.ui.views;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.FormattingButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;
import com.jalvavik.reddit_sync.ui.views.responsive.GifCustomEditText;

public class EditorView_ViewBinding implements Unbinder {
    /**
     * The bound EditorView; null once unbind has run, which is how a second unbind is detected.
     */
    private EditorView target;

    /**
     * Each of these holds the view that received a click listener, so unbind can remove exactly
     * those listeners.
     */
    private View previewView;
    private View emojiView;
    private View draftView;
    private View imageView;
    private View linkView;
    private View boldView;
    private View italicView;
    private View strikethroughView;
    private View superscriptView;
    private View speechView;
    private View bulletView;
    private View numberedView;
    private View promoView;
    private View infoView;
    private View settingsView;

    @UiThread
    public EditorView_ViewBinding(final EditorView target, View source) {
        this.target = target;

        target.editorPreviewWrapper = Utils.a(source, R.id.editor_preview_wrapper, "field 'editorPreviewWrapper'", ScrollView.class);
        target.editorPreview = Utils.a(source, R.id.editor_preview, "field 'editorPreview'", CustomTextView.class);
        target.editor = Utils.b(source, R.id.editor_input, "field 'editor'", GifCustomEditText.class);
        target.mUserDisplay = Utils.b(source, R.id.user_display, "field 'mUserDisplay'", CustomTextView.class);
        target.mMaxLength = Utils.b(source, R.id.max_length, "field 'mMaxLength'", TextView.class);
        target.mHorScroll = Utils.b(source, R.id.format_hor_scroll, "field 'mHorScroll'", HorizontalScrollView.class);

        // One lookup serves both the field and the click listener; the description names both
        // members so a missing view reports everything that depends on it.
        View view = Utils.findRequiredView(source, R.id.format_preview, "field 'buttonPreview' and method 'onPreviewClicked'");
        target.buttonPreview = Utils.c(view, R.id.format_preview, "field 'buttonPreview'", FormattingButton.class);
        previewView = view;
        // Butter Knife's DebouncingOnClickListener ignores a click that arrives before the
        // re-enable posted by an earlier click has run, across all such listeners, so rapid taps
        // do not run two handlers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPreviewClicked();
            }
        });
        // The user button is only assigned to a field; no click listener is set and nothing is
        // stored for unbind.
        target.buttonUser = Utils.b(source, R.id.format_user, "field 'buttonUser'", FormattingButton.class);

        view = Utils.findRequiredView(source, R.id.format_emoji, "field 'buttonEmoji' and method 'onEmojiClicked'");
        target.buttonEmoji = Utils.c(view, R.id.format_emoji, "field 'buttonEmoji'", FormattingButton.class);
        emojiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike the other handlers, the emoji handler receives the clicked view.
                target.onEmojiClicked(v);
            }
        });
        // The remaining buttons repeat the preview pattern: look up, assign the field, keep the
        // view, attach a listener calling the method of the same name.
        view = Utils.findRequiredView(source, R.id.format_draft, "field 'buttonDraft' and method 'onDraftClicked'");
        target.buttonDraft = Utils.c(view, R.id.format_draft, "field 'buttonDraft'", FormattingButton.class);
        draftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDraftClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_image, "field 'buttonImage' and method 'onImageClicked'");
        target.buttonImage = Utils.c(view, R.id.format_image, "field 'buttonImage'", FormattingButton.class);
        imageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onImageClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_link, "field 'buttonLink' and method 'onLinkClicked'");
        target.buttonLink = Utils.c(view, R.id.format_link, "field 'buttonLink'", FormattingButton.class);
        linkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLinkClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_bold, "field 'buttonBold' and method 'onBoldClicked'");
        target.buttonBold = Utils.c(view, R.id.format_bold, "field 'buttonBold'", FormattingButton.class);
        boldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBoldClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_italic, "field 'buttonItalic' and method 'onItalicClicked'");
        target.buttonItalic = Utils.c(view, R.id.format_italic, "field 'buttonItalic'", FormattingButton.class);
        italicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItalicClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_strikethrough, "field 'buttonStrikethrough' and method 'onStrikethroughClicked'");
        target.buttonStrikethrough = Utils.c(view, R.id.format_strikethrough, "field 'buttonStrikethrough'", FormattingButton.class);
        strikethroughView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStrikethroughClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_superscript, "field 'buttonSuperscript' and method 'onSuperscriptClicked'");
        target.buttonSuperscript = Utils.c(view, R.id.format_superscript, "field 'buttonSuperscript'", FormattingButton.class);
        superscriptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSuperscriptClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_speech, "field 'buttonSpeech' and method 'onSpeechClicked'");
        target.buttonSpeech = Utils.c(view, R.id.format_speech, "field 'buttonSpeech'", FormattingButton.class);
        speechView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSpeechClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_bullet, "field 'buttonBullet' and method 'onBulletClicked'");
        target.buttonBullet = Utils.c(view, R.id.format_bullet, "field 'buttonBullet'", FormattingButton.class);
        bulletView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBulletClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_numbered, "field 'buttonNumbered' and method 'onNumberedClicked'");
        target.buttonNumbered = Utils.c(view, R.id.format_numbered, "field 'buttonNumbered'", FormattingButton.class);
        numberedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNumberedClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_promo, "field 'buttonPromo' and method 'onPromoClicked'");
        target.buttonPromo = Utils.c(view, R.id.format_promo, "field 'buttonPromo'", FormattingButton.class);
        promoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPromoClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_info, "field 'buttonInfo' and method 'onInfoClicked'");
        target.buttonInfo = Utils.c(view, R.id.format_info, "field 'buttonInfo'", FormattingButton.class);
        infoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInfoClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.format_settings, "field 'buttonSettings' and method 'onSettingsClicked'");
        target.buttonSettings = Utils.c(view, R.id.format_settings, "field 'buttonSettings'", FormattingButton.class);
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        EditorView target = this.target;
        // A second call throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its reference to the EditorView before clearing that view's fields.
        this.target = null;

        // Any later use of these fields from the EditorView will see null.
        target.editorPreviewWrapper = null;
        target.editorPreview = null;
        target.editor = null;
        target.mUserDisplay = null;
        target.mMaxLength = null;
        target.mHorScroll = null;
        target.buttonPreview = null;
        target.buttonUser = null;
        target.buttonEmoji = null;
        target.buttonDraft = null;
        target.buttonImage = null;
        target.buttonLink = null;
        target.buttonBold = null;
        target.buttonItalic = null;
        target.buttonStrikethrough = null;
        target.buttonSuperscript = null;
        target.buttonSpeech = null;
        target.buttonBullet = null;
        target.buttonNumbered = null;
        target.buttonPromo = null;
        target.buttonInfo = null;
        target.buttonSettings = null;

        // Listeners are removed from the stored views, since those views may outlive the binding
        // and each listener refers to the target.
        previewView.setOnClickListener(null);
        previewView = null;
        emojiView.setOnClickListener(null);
        emojiView = null;
        draftView.setOnClickListener(null);
        draftView = null;
        imageView.setOnClickListener(null);
        imageView = null;
        linkView.setOnClickListener(null);
        linkView = null;
        boldView.setOnClickListener(null);
        boldView = null;
        italicView.setOnClickListener(null);
        italicView = null;
        strikethroughView.setOnClickListener(null);
        strikethroughView = null;
        superscriptView.setOnClickListener(null);
        superscriptView = null;
        speechView.setOnClickListener(null);
        speechView = null;
        bulletView.setOnClickListener(null);
        bulletView = null;
        numberedView.setOnClickListener(null);
        numberedView = null;
        promoView.setOnClickListener(null);
        promoView = null;
        infoView.setOnClickListener(null);
        infoView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
    }

}
