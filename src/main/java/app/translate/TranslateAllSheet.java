/*
 * Translates every row the loader returns into English, one at a time, and saves all results in
 * one batch. onLayoutReady loads the rows for getPostId() with the suffix applied, then
 * translateItem walks the positions from 0. For each, it turns the item's text into plain text,
 * identifies the language, downloads the model on Wi-Fi, translates, and fills the matching slot
 * of pendingValues. Each finished position calls onItemFinished, which starts the next one. After
 * the last, if the sheet is still showing, it bulk-inserts pendingValues into RESTORE_REMOVED,
 * notifies MULTIPLE_POSTS and dismisses.
 */
package app.translate;

import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;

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
import app.richtext.ListLoaderFactory;
import app.text.SpannedTextBuilder;
import app.ui.common.Toasts;
import app.util.SuffixUtils;
import app.util.TranslationText;
import app.util2.AppLog;
import html.HtmlFormatter;
import html.TextWriter;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class TranslateAllSheet extends AbstractProgressDialogBottomSheet {
    /**
     * Rows from the loader in cursor order; a position indexes both this list and pendingValues.
     */
    ArrayList<Post> posts = new ArrayList<>();
    /**
     * Sized to posts in onLoadComplete; a slot stays null when its item was skipped or failed.
     */
    ContentValues[] pendingValues;

    final void onItemFinished(final int position, final String message) {
        // A null or empty message means the item succeeded; anything else is logged with its
        // position.
        if (StringUtils.isNotEmpty(message)) {
            AppLog.logDebug("ERROR: (" + position + ") " + message);
        }
        int nextPos = position + 1;
        // For example, with 3 posts, finishing position 1 starts position 2, and finishing 2 goes
        // to the save branch.
        if (nextPos < posts.size()) {
            translateItem(position + 1);
        } else {
            // If the sheet was closed meanwhile, nothing is saved and the collected values are
            // dropped.
            if (isSheetShowing()) {
                Toasts.showToast("Translation complete");

                // Save changes
                RedditApplication.getAppContext().getContentResolver().bulkInsert(RedditProvider.RESTORE_REMOVED, pendingValues);
                // Observers of the posts URI are told to reload, so lists show the translated
                // text.
                RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);

                dismiss();
            }
        }
    }

    private void showErrorAndDismiss(String message) {
        Toasts.showToast(message);
        dismiss();
    }

    /**
     * The toast and dismiss() run 200 ms later through getView(). If scheduling throws, dismiss() is called at
     * once, and a failure there is only logged.
     */
    private void dismissWithError(final String message) {
        try {
            getView().postDelayed(() -> showErrorAndDismiss(message), 200);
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
            // The listener is raw, so the result is checked before the cast; a non-String still
            // ends the item through onItemFinished, so the chain continues.
            if (result instanceof String) {
                // Save the translated text
                downloadListener.sheet.onTextTranslated(downloadListener.position, downloadListener.languageCode, (String) result);
            } else {
                downloadListener.sheet.onItemFinished(downloadListener.position, "Error translating text (unknown object)");
            }
        }

        TranslateResultListener(ModelDownloadListener downloadListener) {
            this.downloadListener = downloadListener;
        }
    }

    final void onTextTranslated(final int position, final String languageCode, final String translation) {
        final Post post = posts.get(position);
        AppLog.logDebugTagged("TranslateAllAsyncAlertDialogBottomSheet", "Translation complete: " + position + " - " + languageCode + " - " + translation);
        // Type 11 items write the body columns with buildTranslatedText; every other type writes
        // the selftext columns with the quoted form.
        if (post.getPostType() == 11) {
            prepareCommentValues(position, languageCode, translation);
        } else {
            prepareSelftextValues(position, languageCode, translation);
        }
        // A null message counts as success and starts the next position.
        onItemFinished(position, null);
    }

    private void prepareSelftextValues(final int position, final String languageCode, final String translation) {
        final Post post = posts.get(position);
        final String raw = TranslationText.buildQuotedTranslatedText(post, languageCode, translation);
        final String processed = ContentHelper.formatPostBody(null, raw);

        pendingValues[position] = new ContentValues();
        pendingValues[position].put("_id", post.getId());
        pendingValues[position].put("selftext_raw", raw);
        pendingValues[position].put("selftext_processed", processed);
    }

    private void prepareCommentValues(final int position, final String languageCode, final String translation) {
        final Post post = posts.get(position);
        final String raw = TranslationText.buildTranslatedText(post, languageCode, translation);
        final String processed = ContentHelper.formatPostBody(null, raw);

        pendingValues[position] = new ContentValues();
        pendingValues[position].put("_id", post.getId());
        pendingValues[position].put("body_raw", raw);
        pendingValues[position].put("body_processed", processed);
    }

    class ModelDownloadListener implements OnSuccessListener {
        final TranslateAllSheet sheet;
        final Translator translator;
        final String text;
        final int position;
        final String languageCode;

        /**
         * Runs once the model is available; the translator is closed when translation completes,
         * whether it succeeds or fails, and the success or failure listener reports the item.
         */
        @Override
        public void onSuccess(Object result) {
            // Translate the text
            translator.translate(text).addOnSuccessListener(new TranslateResultListener(this))
                    .addOnFailureListener(new TranslateFailureListener(this))
                    .addOnCompleteListener(task -> translator.close());
        }

        ModelDownloadListener(TranslateAllSheet sheet, Translator translator, String text, int position, String languageCode) {
            this.sheet = sheet;
            this.translator = translator;
            this.text = text;
            this.position = position;
            this.languageCode = languageCode;
        }

        class TranslateFailureListener implements OnFailureListener {
            final ModelDownloadListener downloadListener;

            @Override
            public void onFailure(Exception e) {
                // position here is the enclosing ModelDownloadListener's field, the item being
                // translated.
                downloadListener.sheet.onItemFinished(position, "Could not translate text: " + e.getClass().getSimpleName());
            }

            TranslateFailureListener(ModelDownloadListener downloadListener) {
                this.downloadListener = downloadListener;
            }
        }
    }

    private void downloadModelAndTranslate(final int position, final String text, final String languageCode) {
        // The source is the detected code and the target is always English; each item gets a new
        // client, which the listeners close.
        Translator translator = Translation.getClient(new TranslatorOptions.Builder()
                .setSourceLanguage(languageCode)
                .setTargetLanguage(TranslateLanguage.ENGLISH)
                .build());

        // Model downloads are allowed only on Wi-Fi.
        DownloadConditions conditions = new DownloadConditions.Builder()
                .requireWifi().build();
        translator.downloadModelIfNeeded(conditions)
                .addOnSuccessListener(new ModelDownloadListener(this, translator, text, position, languageCode))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Closed here because ModelDownloadListener, which closes it otherwise,
                        // never runs on this path.
                        translator.close();
                        onItemFinished(position, "Error downloading translation model");
                    }
                });
    }

    private void translateItem(final int position) {
        // A dismissed sheet stops the chain here: no further items are processed and
        // onItemFinished is not reached, so nothing is saved.
        if (!isSheetShowing()) {
            return;
        }

        // Progress is the index about to be translated, out of the post count set as the maximum.
        getProgressBar().setProgress(position);
        AppLog.logDebugTagged("TranslateAllAsyncAlertDialogBottomSheet", "Translating pos: " + position);

        final Post post = posts.get(position);
        SpannedTextBuilder textBuilder = new SpannedTextBuilder();

        String selfText;
        // For type 11 the text to translate comes from getBodyProcessed(), not getSelftext().
        if (post.getPostType() == 11) {
            selfText = post.getBodyProcessed();
        } else {
            selfText = post.getSelftext();
        }

        // Rendered through HtmlFormatter into the builder, so identification and translation get
        // plain text.
        TextWriter.write(textBuilder, HtmlFormatter.getDefault(), selfText);

        final String plainText = textBuilder.toString();

        // Skips empty text, the literal "null" in any case, and text already containing
        // "Translated by Google", so items translated earlier are not translated again.
        if (StringUtils.isNotEmpty(plainText) && !StringUtils.equalsIgnoreCase("null", plainText)
                && !StringUtils.contains(selfText, "Translated by Google")) {
            LanguageIdentification.getClient().identifyLanguage(plainText)
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // ML Kit returns "und" when it cannot tell the language; English needs
                            // no translation.
                            if (s.equals("und")) {
                                onItemFinished(position, "Can't detect language: " + plainText);
                            } else if (s.equals("en")) {
                                onItemFinished(position, "Was already English");
                            } else {
                                downloadModelAndTranslate(position, plainText, s);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            onItemFinished(position, "Error detecting language");
                        }
                    });
        } else {
            onItemFinished(position, "No string");
        }
    }

    @Override
    public boolean isIndeterminate() {
        // Determinate, so the bar shows the current position against the item count.
        return false;
    }

    @Override
    public void onLayoutReady() {
        // Loads the rows for this sheet's post id with the suffix from SuffixUtils applied.
        final CursorLoader cursorLoader = ListLoaderFactory.createFilteredLoader(getActivity(), SuffixUtils.appendSuffix(getPostId(), null), false, null);
        cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                // One pass: the sheet's own write (or the thread's) must not load and translate again
                loader.stopLoading();
                // For example, 4 rows give 4 posts, a 4-slot pendingValues and a maximum of 4, and
                // translation then starts at position 0.
                if (data != null && data.getCount() != 0) {
                    for (int i = 0; i < data.getCount(); i++) {
                        posts.add(Post.fromCursorAt(data, i));
                    }

                    pendingValues = new ContentValues[posts.size()];
                    getProgressBar().setMax(posts.size());
                    translateItem(0);
                } else {
                    // An empty or null cursor ends the sheet with a delayed error toast.
                    dismissWithError("Error translating all (no items found)");
                }
                // Detached and reset after the single pass, so later changes do not call back into
                // this sheet.
                loader.unregisterListener(this);
                loader.reset();
            }
        });
        cursorLoader.startLoading();
    }
}
