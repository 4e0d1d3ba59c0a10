/*
 * Translates one post's text into English with ML Kit. newInstance packs the post and an optional
 * forced source code into the arguments, and checkArguments reads them back. onLayoutReady
 * extracts plain text, then either uses the forced code or identifies the language, before
 * downloading the model on Wi-Fi and translating. The result goes to saveTranslatedPost or
 * saveTranslatedSelftext by post type. An undetermined language hands the post to
 * LanguagePickerSheet, which reopens this sheet with a chosen code.
 */
package app.translate;

import android.content.ContentValues;
import android.os.Bundle;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractProgressDialogBottomSheet;

import app.content.ContentHelper;
import app.post.Post;
import app.text.SpannedTextBuilder;
import app.ui.common.Toasts;
import app.util.TranslationText;
import app.util2.AppLog;
import bottomsheet.BottomSheetLauncher;
import html.HtmlFormatter;
import html.TextWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Translates the single post passed in the arguments and writes the result straight to the
 * provider with update, then calls dismiss().
 */
public class TranslatePostSheet extends AbstractProgressDialogBottomSheet {
    /**
     * Set from the "override_language" argument; null or empty means the language is detected.
     */
    private String overrideLanguage;

    /**
     * Logs the message, then shows it and calls dismiss() 200 ms later through getView(). If scheduling
     * throws, dismiss() runs at once, and a failure there is only logged.
     */
    final void dismissWithError(final String message) {
        // Logged at once, even though the toast appears only after the delay.
        AppLog.logDebug("ERROR: " + message);
        try {
            // postDelayed needs the sheet's view; if getView() is null, the call throws and the
            // catch dismisses at once.
            getView().postDelayed(() -> showMessageAndDismiss(message), 200);
        } catch (Exception e) {
            try {
                dismiss();
            } catch (Exception anotherE) {
                AppLog.logError(anotherE);
            }
        }
    }

    class TranslateResultListener implements OnSuccessListener {
        final ModelDownloadListener downloadListener;

        @Override
        public void onSuccess(Object result) {
            // The listener is raw, so a non-String result is treated as an error rather than cast.
            if (result instanceof String) {
                // Save the translated text
                downloadListener.sheet.onTextTranslated(downloadListener.languageCode, (String) result);
            } else {
                downloadListener.sheet.dismissWithError("Error translating text (unknown object)");
            }
        }

        TranslateResultListener(ModelDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }
    }

    final void onTextTranslated(final String languageCode, final String translation) {
        // Type 11 replaces the body columns; every other type replaces the selftext columns with
        // the quoted form.
        if (getPost().getPostType() == 11) {
            saveTranslatedPost(languageCode, translation);
        } else {
            saveTranslatedSelftext(languageCode, translation);
        }
    }

    private void saveTranslatedSelftext(String languageCode, String translation) {
        // This item's selftext should be replaced with this content
        String translatedBody = TranslationText.buildQuotedTranslatedText(getPost(), languageCode, translation);

        String processed = ContentHelper.formatPostBody(null, translatedBody);

        ContentValues contentValues = new ContentValues();
        contentValues.put("selftext_raw", translatedBody);
        contentValues.put("selftext_processed", processed);
        // The post id is passed as the selection string, with no selection arguments.
        RedditApplication.getAppContext().getContentResolver().update(RedditProvider.RESTORE_REMOVED, contentValues,
                getPost().getId(), null);

        // Tells observers of the posts URI to reload, so the new text shows.
        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

        dismiss();
    }

    class ModelDownloadListener implements OnSuccessListener {
        final TranslatePostSheet sheet;
        final Translator translator;
        final String text;
        final String languageCode;

        /**
         * Runs once the model is available; the translator is closed when translation completes,
         * on success or failure.
         */
        @Override
        public void onSuccess(Object result) {
            // Translate the text
            translator.translate(text).addOnSuccessListener(new TranslateResultListener(this))
                    .addOnFailureListener(new TranslateFailureListener(this))
                    .addOnCompleteListener(task -> translator.close());
        }

        ModelDownloadListener(TranslatePostSheet sheet, Translator translator, String text, String languageCode) {
            this.sheet = sheet;
            this.translator = translator;
            this.text = text;
            this.languageCode = languageCode;
        }

        class TranslateFailureListener implements OnFailureListener {
            final ModelDownloadListener downloadListener;

            @Override
            public void onFailure(Exception e) {
                // Reports only the exception's class name.
                downloadListener.sheet.dismissWithError("Could not translate text: " + e.getClass().getSimpleName());
            }

            TranslateFailureListener(ModelDownloadListener downloadListener) {
                this.downloadListener = downloadListener;
            }
        }
    }

    private void downloadModelAndTranslate(final String text, final String languageCode) {
        // The target is always English; the source is the forced or detected code.
        Translator translator = Translation.getClient(new TranslatorOptions.Builder()
                .setSourceLanguage(languageCode)
                .setTargetLanguage(TranslateLanguage.ENGLISH)
                .build());

        // Model downloads are allowed only on Wi-Fi.
        DownloadConditions conditions = new DownloadConditions.Builder()
                .requireWifi().build();
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(new ModelDownloadListener(this, translator, text, languageCode))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Closed here because the success listener, which closes it otherwise,
                        // never runs on this path.
                        translator.close();
                        dismissWithError("Error downloading translation model");
                    }
                });
    }

    private void saveTranslatedPost(String languageCode, String translation) {
        // The item has been translated, now save the changes to the database

        // This item's body should be replaced with this content
        String translatedBody = TranslationText.buildTranslatedText(getPost(), languageCode, translation);

        String processed = ContentHelper.formatPostBody(null, translatedBody);

        ContentValues contentValues = new ContentValues();
        contentValues.put("body_raw", translatedBody);
        contentValues.put("body_processed", processed);
        // body_raw holds the built text and body_processed its formatted form from ContentHelper.
        RedditApplication.getAppContext().getContentResolver().update(RedditProvider.RESTORE_REMOVED, contentValues,
                getPost().getId(), null);

        RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

        dismiss();
    }

    /**
     * Builds the arguments, not a sheet: callers pass this Bundle to BottomSheetLauncher.show with
     * this class, as LanguagePickerSheet does. A null code is stored as null, which later leads to
     * detection.
     */
    public static Bundle newInstance(final Post post, final String forcedLanguageCode) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("translate_post", post);
        bundle.putString("override_language", forcedLanguageCode);
        return bundle;
    }

    private void showMessageAndDismiss(final String message) {
        // Runs on the view's message queue after the 200 ms delay.
        Toasts.showToast(message);
        dismiss();
    }

    @Override
    public void checkArguments() {
        // Keys must match those written by newInstance.
        setPost((Post) getArguments().getSerializable("translate_post"));
        overrideLanguage = getArguments().getString("override_language");
    }

    @Override
    public boolean requiresArguments() {
        // Arguments are mandatory, because checkArguments reads both keys from them.
        return true;
    }

    @Override
    public void onLayoutReady() {
        SpannedTextBuilder textBuilder = new SpannedTextBuilder();

        String selfText;
        if (getPost().getPostType() == 11) {
            selfText = getPost().getBodyProcessed();
        } else {
            selfText = getPost().getSelftext();
        }

        // Rendered through HtmlFormatter into the builder, so detection and translation get plain
        // text.
        TextWriter.write(textBuilder, HtmlFormatter.getDefault(), selfText);

        final String plainText = textBuilder.toString();

        // Proceeds only with non-empty text that is not the literal "null" and has no "Translated
        // by Google" marker, so a translated post is not translated again.
        if (StringUtils.isNotEmpty(plainText) && !StringUtils.equalsIgnoreCase("null", plainText)
                && !StringUtils.contains(selfText, "Translated by Google")) {
            // A forced code from LanguagePickerSheet skips identification.
            if (StringUtils.isNotEmpty(overrideLanguage)) {
                downloadModelAndTranslate(plainText, overrideLanguage);
            } else {
                LanguageIdentification.getClient().identifyLanguage(plainText)
                        .addOnSuccessListener(new OnSuccessListener<String>() {
                            @Override
                            public void onSuccess(String s) {
                                // For an undetermined language ("und"), the user picks the
                                // language in LanguagePickerSheet for the same post, and this
                                // sheet closes.
                                if (s.equals("und")) {
                                    Toasts.showToast("Could not detect language");
                                    BottomSheetLauncher.showWithPost(LanguagePickerSheet.class, getParentFragmentManager(), getPost());
                                    dismiss();
                                } else if (s.equals("en")) {
                                    // English text is left as it is, and this is reported.
                                    dismissWithError("Language detected was already English");
                                } else {
                                    downloadModelAndTranslate(plainText, s);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                dismissWithError("Error detecting language");
                            }
                        });
            }
        } else {
            // The marker check is repeated only to choose which message to show.
            if (StringUtils.contains(selfText, "Translated by Google")) {
                dismissWithError("Already translated");
            } else {
                dismissWithError("No text to translate");
            }
        }
    }
}
