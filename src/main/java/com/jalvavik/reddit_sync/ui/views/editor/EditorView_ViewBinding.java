/*
 * Wires an EditorView to the child views of its layout and to its click handlers, following
 * ButterKnife's Unbinder interface. The constructor finds each child by resource id under source,
 * casts it to the field's declared type and stores it in the EditorView's fields. Seventeen
 * formatting buttons also get a debounced click listener that forwards to a handler method on the
 * target. Each clickable view is also kept in a private field here, so that unbind() can detach
 * its listener later. unbind() may be called once; it clears every field and listener the
 * constructor set.
 */
package com.jalvavik.reddit_sync.ui.views.editor;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.buttons.FormattingButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSubtleDividerView;
import com.jalvavik.reddit_sync.ui.views.text.BaseTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditorView_ViewBinding implements Unbinder {
  /**
   * The EditorView being bound. The constructor sets it and unbind() nulls it, so a null value
   * marks a binding that has already been cleared.
   */
  private EditorView target;

  /**
   * Each of these View fields holds the same object as the matching button field on the target. It
   * is kept here as a plain View so unbind() can still remove the click listener after the
   * target's fields have been nulled.
   */
  private View previewView;

  private View emojiView;

  private View draftView;

  private View imageView;

  private View spoilerView;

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

  private View bugReportView;

  private View settingsView;

  /**
   * source is the root that is searched and target receives the found views. Lookups run top to
   * bottom, so a missing required view throws at that point and leaves the target only partly
   * bound.
   */
  public EditorView_ViewBinding(EditorView target, View source) {
    this.target = target;

    // Scratch reference reused for each clickable button. The raw View is found first, then cast
    // into the target field and saved for unbinding.
    View view;
    // Optional lookups: the preview wrapper, preview text and divider may be absent from a given
    // layout. In that case these fields are set to null instead of failing, so code reading them
    // has to allow for null.
    target.editorPreviewWrapper = Utils.findOptionalViewAsType(source, R.id.editor_preview_wrapper, "field 'editorPreviewWrapper'", ScrollView.class);
    target.editorPreview = Utils.findOptionalViewAsType(source, R.id.editor_preview, "field 'editorPreview'", BaseTextView.class);
    target.dividerView = Utils.findOptionalViewAsType(source, R.id.editor_preview_divider, "field 'dividerView'", CustomSubtleDividerView.class);
    // Required lookups: a missing id fails with an exception whose message includes the quoted
    // field description. A view of the wrong class fails the type check in the same way.
    target.editor = Utils.findRequiredViewAsType(source, R.id.editor_input, "field 'editor'", GifCustomEditText.class);
    target.mUserDisplay = Utils.findRequiredViewAsType(source, R.id.user_display, "field 'mUserDisplay'", BaseTextView.class);
    target.mFormattingWrapper = Utils.findRequiredViewAsType(source, R.id.formatting_wrapper, "field 'mFormattingWrapper'", LinearLayout.class);
    target.mMaxLength = Utils.findRequiredViewAsType(source, R.id.max_length, "field 'mMaxLength'", TextView.class);
    target.mHorScroll = Utils.findRequiredViewAsType(source, R.id.format_hor_scroll, "field 'mHorScroll'", HorizontalScrollView.class);
    // The description names both the field and the handler method, so a failure message points at
    // both uses of this id.
    view = Utils.findRequiredView(source, R.id.format_preview, "field 'buttonPreview' and method 'onPreviewClicked'");
    target.buttonPreview = Utils.castView(view, R.id.format_preview, "field 'buttonPreview'", FormattingButton.class);
    previewView = view;
    // DebouncingOnClickListener ignores clicks that arrive after one click has been handled but
    // before a re-enable step, which it posts to the main thread, has run. That flag is shared by
    // all such listeners, so a rapid tap on a different button in the same frame is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The anonymous listener captures the constructor parameter target rather than the field.
        // It keeps calling this EditorView until unbind() removes the listener.
        target.onPreviewClicked();
      }
    });
    // buttonUser is bound as a field only: it gets no listener and nothing is saved for unbinding.
    target.buttonUser = Utils.findRequiredViewAsType(source, R.id.format_user, "field 'buttonUser'", FormattingButton.class);
    view = Utils.findRequiredView(source, R.id.format_emoji, "field 'buttonEmoji' and method 'onEmojiClicked'");
    target.buttonEmoji = Utils.castView(view, R.id.format_emoji, "field 'buttonEmoji'", FormattingButton.class);
    emojiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Unlike the other handlers, onEmojiClicked receives the tapped view as its argument.
        target.onEmojiClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.format_draft, "field 'buttonDraft' and method 'onDraftClicked'");
    target.buttonDraft = Utils.castView(view, R.id.format_draft, "field 'buttonDraft'", FormattingButton.class);
    draftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDraftClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_image, "field 'buttonImage' and method 'onImageClicked'");
    target.buttonImage = Utils.castView(view, R.id.format_image, "field 'buttonImage'", FormattingButton.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_spoiler, "field 'buttonSpoiler' and method 'onSpoilerClicked'");
    target.buttonSpoiler = Utils.castView(view, R.id.format_spoiler, "field 'buttonSpoiler'", FormattingButton.class);
    spoilerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSpoilerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_link, "field 'buttonLink' and method 'onLinkClicked'");
    target.buttonLink = Utils.castView(view, R.id.format_link, "field 'buttonLink'", FormattingButton.class);
    linkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onLinkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_bold, "field 'buttonBold' and method 'onBoldClicked'");
    target.buttonBold = Utils.castView(view, R.id.format_bold, "field 'buttonBold'", FormattingButton.class);
    boldView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBoldClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_italic, "field 'buttonItalic' and method 'onItalicClicked'");
    target.buttonItalic = Utils.castView(view, R.id.format_italic, "field 'buttonItalic'", FormattingButton.class);
    italicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItalicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_strikethrough, "field 'buttonStrikethrough' and method 'onStrikethroughClicked'");
    target.buttonStrikethrough = Utils.castView(view, R.id.format_strikethrough, "field 'buttonStrikethrough'", FormattingButton.class);
    strikethroughView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStrikethroughClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_superscript, "field 'buttonSuperscript' and method 'onSuperscriptClicked'");
    target.buttonSuperscript = Utils.castView(view, R.id.format_superscript, "field 'buttonSuperscript'", FormattingButton.class);
    superscriptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSuperscriptClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_speech, "field 'buttonSpeech' and method 'onSpeechClicked'");
    target.buttonSpeech = Utils.castView(view, R.id.format_speech, "field 'buttonSpeech'", FormattingButton.class);
    speechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSpeechClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_bullet, "field 'buttonBullet' and method 'onBulletClicked'");
    target.buttonBullet = Utils.castView(view, R.id.format_bullet, "field 'buttonBullet'", FormattingButton.class);
    bulletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBulletClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_numbered, "field 'buttonNumbered' and method 'onNumberedClicked'");
    target.buttonNumbered = Utils.castView(view, R.id.format_numbered, "field 'buttonNumbered'", FormattingButton.class);
    numberedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNumberedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_promo, "field 'buttonPromo' and method 'onPromoClicked'");
    target.buttonPromo = Utils.castView(view, R.id.format_promo, "field 'buttonPromo'", FormattingButton.class);
    promoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPromoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_info, "field 'buttonInfo' and method 'onInfoClicked'");
    target.buttonInfo = Utils.castView(view, R.id.format_info, "field 'buttonInfo'", FormattingButton.class);
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onInfoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_bug_report, "field 'buttonBugReport' and method 'onBugReportClicked'");
    target.buttonBugReport = Utils.castView(view, R.id.format_bug_report, "field 'buttonBugReport'", FormattingButton.class);
    bugReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBugReportClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.format_settings, "field 'buttonSettings' and method 'onSettingsClicked'");
    target.buttonSettings = Utils.castView(view, R.id.format_settings, "field 'buttonSettings'", FormattingButton.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingsClicked();
      }
    });
  }

  /**
   * Releases everything the constructor set, in a fixed order. The binding's own target reference
   * is cleared first, so a repeated call throws IllegalStateException. Then the target's fields
   * are nulled, and finally the listeners are removed through the saved View references.
   */
  @Override
  public void unbind() {
    EditorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Optional fields that were already null are simply set to null again.
    target.editorPreviewWrapper = null;
    target.editorPreview = null;
    target.dividerView = null;
    target.editor = null;
    target.mUserDisplay = null;
    target.mFormattingWrapper = null;
    target.mMaxLength = null;
    target.mHorScroll = null;
    target.buttonPreview = null;
    target.buttonUser = null;
    target.buttonEmoji = null;
    target.buttonDraft = null;
    target.buttonImage = null;
    target.buttonSpoiler = null;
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
    target.buttonBugReport = null;
    target.buttonSettings = null;

    // Removing each listener drops the view's reference to a listener that holds the EditorView. A
    // view that outlives this binding then no longer forwards clicks or keeps the editor
    // reachable.
    previewView.setOnClickListener(null);
    previewView = null;
    emojiView.setOnClickListener(null);
    emojiView = null;
    draftView.setOnClickListener(null);
    draftView = null;
    imageView.setOnClickListener(null);
    imageView = null;
    spoilerView.setOnClickListener(null);
    spoilerView = null;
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
    bugReportView.setOnClickListener(null);
    bugReportView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
  }
}
