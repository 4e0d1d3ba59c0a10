/*
 * Reads posts aloud with the platform TextToSpeech engine and offers stop, previous, play, next
 * and more buttons. A bus event starts reading a post. Its text is rendered, ML Kit identifies the
 * language to pick a locale, and the text is spoken line by line. When the last line ends, the
 * view moves to the next post through the controller's cursor. Navigation searches that cursor for
 * the controller's current post and skips rows of post type 12. The engine is created on
 * construction and on reattach and shut down on detach. Speaking waits for the ready flag set by
 * the engine's init callback, and setController must be called before any event or click.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.view.WindowInsetsCompat;

import app.comments.PostListingView;
import app.eventbus.Subscribe;
import app.post.Post;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.util.CommentTextRenderer;
import app.util2.AppLog;
import app.util2.DrawableUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.internal.ViewUtils;
import com.google.mlkit.nl.languageid.LanguageIdentification;
import com.jalvavik.reddit_sync.R;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import events.AutoValuePost;
import events.PostCursorParser;

import app.eventbus.Bus;

public class TTSView extends LinearLayout {

    public static final String TAG = TTSView.class.getSimpleName();

    private TextToSpeech tts;
    /**
     * Becomes true only when the engine's async init reports SUCCESS; cleared on detach so a
     * recreated engine must initialize again before speaking.
     */
    private boolean ready = false;

    /**
     * Source of the post list and the current post; every navigation and speaking path
     * dereferences it, so it must be set through setController first.
     */
    private PostListingView controller;

    @BindView(R.id.tts_stop)
    ImageButton buttonStop;
    @BindView(R.id.tts_previous)
    ImageButton buttonPrevious;
    @BindView(R.id.tts_next)
    ImageButton buttonNext;
    @BindView(R.id.tts_play)
    ImageButton buttonPlay;
    @BindView(R.id.tts_more)
    ImageButton buttonMore;

    public TTSView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(MonetColors.backgroundColor());

        // Inflation attaches the buttons to this layout. Binding must follow it so the ids
        // resolve, and must precede the background calls that use the bound fields.
        LayoutInflater.from(context).inflate(R.layout.view_tts, this, true);
        ButterKnife.bind(this);

        buttonStop.setBackground(DrawableUtils.getRippleNoBounds());
        buttonPrevious.setBackground(DrawableUtils.getRippleNoBounds());
        buttonNext.setBackground(DrawableUtils.getRippleNoBounds());
        buttonPlay.setBackground(DrawableUtils.getRippleNoBounds());
        buttonMore.setBackground(DrawableUtils.getRippleNoBounds());

        // Adds the bottom system inset to the view's initial bottom padding whenever insets are
        // applied.
        ViewUtils.doOnApplyWindowInsets(this, (v, insets, initialPadding) -> applyInsets(v, insets, initialPadding));

        tts = createTts();
    }

    /**
     * Construction returns at once and the engine initializes asynchronously; only then does the
     * listener mark it ready. A failed init leaves ready false, so startSpeaking does nothing.
     */
    private TextToSpeech createTts() {
        return new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    ready = true;
                }
            }
        });
    }

    /**
     * Returns the cursor position of the controller's last post. The search starts at position 1,
     * so row 0 is never matched. The result is -1 when hasNextPage is false, when the cursor is
     * missing, closed or has at most one row, or when no id matches. The search moves the cursor.
     */
    private int findCurrentIndex() {
        if (!controller.hasNextPage()) {
            return -1;
        }

        String postId = controller.getLastPost().getId();
        Cursor cursor = controller.getCursor();

        if (cursor == null || cursor.isClosed() || cursor.getCount() <= 1) {
            return -1;
        }

        for (int i = 1; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            if (StringUtils.equals(postId, id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Steps forward recursively past rows of post type 12 and returns -1 once a step reaches the
     * cursor's end. For example, with 5 rows and a start at 3 it tries 4; if row 4 is type 12 it
     * tries 5, which equals the count, so the result is -1.
     */
    private int findNextIndex(int currentIndex) {
        if (currentIndex == -1) {
            return -1;
        }

        int newIndex = currentIndex + 1;

        if (newIndex == controller.getCursor().getCount()) {
            return -1;
        } else if (Post.fromCursorAt(controller.getCursor(), newIndex).getPostType() == 12) {
            return findNextIndex(newIndex);
        } else {
            return newIndex;
        }
    }

    /**
     * Steps backward past rows of post type 12 but never onto row 0; if a step lands on 0 it
     * returns the index it was called with. For example, from 1 the step is 0, so 1 comes back and
     * the caller re-reads the same post.
     */
    private int findPreviousIndex(int currentIndex) {
        if (currentIndex == -1) {
            return -1;
        }

        int newIndex = currentIndex - 1;

        if (newIndex == 0) {
            return currentIndex;
        } else if (Post.fromCursorAt(controller.getCursor(), newIndex).getPostType() == 12) {
            return findPreviousIndex(newIndex);
        } else {
            return newIndex;
        }
    }

    /**
     * Grows the initial padding by the window inset and applies it to the view.
     */
    private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
        padding.bottom += insets.getSystemWindowInsetBottom();
        padding.applyToView(view);
        return insets;
    }

    /**
     * Language detection is asynchronous, so speech starts in its callbacks. Without a ready
     * engine, or when hasNextPage is false, nothing happens and no listener is added.
     */
    private void startSpeaking() {
        if (ready && tts != null) {
            // Get the current post
            if (controller.hasNextPage()) {
                String toBeSpoken = CommentTextRenderer.renderText(this, controller.getLastPost());

                Task<String> languageTask = LanguageIdentification.getClient().identifyLanguage(toBeSpoken);
                final String text = toBeSpoken;

                languageTask.addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String languageCode) {
                        // Detached while the language was being found: the engine is shut down
                        if (tts == null) {
                            return;
                        }
                        AppLog.logDebugTagged("reddit_sync", "Language: " + languageCode);
                        Locale locale;
                        // 'und' is ML Kit's code for an undetermined language. It and English use
                        // the device's configured locale, while any other code builds a locale
                        // from the language code alone.
                        if (languageCode.equals("und") || languageCode.equals("en")) {
                            locale = getResources().getConfiguration().locale;
                        } else {
                            locale = new Locale(languageCode);
                        }

                        AppLog.logDebugTagged(TAG, "Setting locale: " + locale.getCountry());
                        tts.setLanguage(locale);

                        speakLines(text);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (tts == null) {
                            return;
                        }
                        AppLog.logDebugTagged(TAG, "Language identification failed: " + e);
                        // A failed identification still speaks, with whatever language the engine
                        // already has.
                        speakLines(text);
                    }
                });
            }
        }
    }

    /**
     * Each line is queued with its own text as the utterance id, so progress callbacks receive the
     * line itself. For example, 'a', a line break, 'b' queues 'a' with QUEUE_FLUSH, which drops
     * anything still playing, and then 'b' with QUEUE_ADD.
     */
    private void speakLines(String toBeSpoken) {
        // Split for lines
        final String[] sentences = toBeSpoken.split("\\n");

        // The listener is replaced on every call, so only the latest text's lines drive the
        // subtitle and auto-advance.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                AppLog.logDebugTagged(TAG, "On start: " + utteranceId);
                // Progress callbacks arrive on an engine thread, so controller and UI work is
                // posted to the main thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        controller.setSubtitle(utteranceId);
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                AppLog.logDebugTagged(TAG, "Is done: " + utteranceId);
                // On last utterance start next post
                if (utteranceId.equals(sentences[sentences.length - 1])) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onNextButtonClicked();
                        }
                    });
                }
            }

            @Override
            public void onError(String utteranceId) {
                AppLog.logDebugTagged(TAG, "On error: " + utteranceId);
            }
        });

        for (int i = 0; i < sentences.length; i++) {
            tts.speak(sentences[i], i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, sentences[i]);
        }

        // The icon switches to pause as soon as the lines are queued, not when audio actually
        // starts.
        updatePlayIcon(true);
    }

    protected void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            buttonPlay.setImageResource(R.drawable.outline_pause_24);
        } else {
            buttonPlay.setImageResource(R.drawable.outline_play_arrow_24);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach means onStartTts and onStopTts receive bus events only while the
        // view is attached.
        Bus.getInstance().register(this);
        // Recreates the engine that an earlier detach shut down; ready stays false until its init
        // succeeds.
        if (tts == null) {
            tts = createTts();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Bus.getInstance().unregister(this);
        // The engine is shut down here and recreated when the view is attached again.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
            // Clearing ready keeps startSpeaking from using the next engine before it has
            // initialized.
            ready = false;
        }
    }

    /**
     * Also runs after the last line of a post finishes, which gives continuous reading. When no
     * next row exists, including when the current post can't be found, reading stops and the bar
     * hides.
     */
    @OnClick
    public void onNextButtonClicked() {
        AppLog.logDebugTagged("reddit_sync", "Next clicked");

        int currentIndex = findCurrentIndex();

        int newIndex = findNextIndex(currentIndex);

        if (newIndex != -1) {
            Post newPost = Post.fromCursorAt(controller.getCursor(), newIndex);
            controller.notifyPostChanged(newPost);
            startSpeaking();
        } else {
            onStopButtonClicked();
        }
    }

    @Subscribe
    public void onStartTts(PostCursorParser postCursorParser) {
        setVisibility(VISIBLE);
        controller.notifyPostChanged(postCursorParser.post);
        startSpeaking();
    }

    @OnClick
    public void onStopButtonClicked() {
        if (tts != null) {
            tts.stop();
        }
        setVisibility(GONE);
        // Passing null clears the controller's current post.
        controller.notifyPostChanged(null);
    }

    @Subscribe
    public void onStopTts(AutoValuePost stopTTS) {
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Unlike next, finding no index here leaves playback and visibility unchanged.
     */
    @OnClick
    public void onPreviousButtonClicked() {
        int currentIndex = findCurrentIndex();

        int newIndex = findPreviousIndex(currentIndex);

        if (newIndex != -1) {
            Post newPost = Post.fromCursorAt(controller.getCursor(), newIndex);
            controller.notifyPostChanged(newPost);
            startSpeaking();
        }
    }

    @OnClick
    public void onPlayButtonClicked() {
        // Stops and shows the play icon while the engine is speaking; otherwise it restarts the
        // current post from its first line.
        if (tts.isSpeaking()) {
            tts.stop();
            updatePlayIcon(false);
        } else {
            startSpeaking();
            updatePlayIcon(true);
        }
    }

    @OnClick
    public void onMoreButtonClicked() {
        Toasts.showToast("What options would we like to see here?");
    }

    /**
     * Has the same effect as the stop button: speech stops, the bar hides and the current post is
     * cleared.
     */
    public void reset() {
        onStopButtonClicked();
    }

    public void setController(PostListingView controller) {
        this.controller = controller;
    }
}
