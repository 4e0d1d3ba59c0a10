/*
 * Hides spoiler text by drawing it in its own background colour, and removes the spoiler on tap.
 * onClick finds the matching ">!" and "!<" markers in the post's raw text and strips them. It
 * stores the new raw and formatted text through the content provider and notifies post listeners
 * so views reload. Posts that are missing or of other types get an error toast.
 */
package app.spans;

import android.content.ContentValues;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.View;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.provider.RedditProvider;

import app.post.Post;
import app.span.SpanClickListener;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.content.ContentHelper;
import app.util2.AppLog;

import org.apache.commons.lang3.StringUtils;

public class SpoilerSpan extends CharacterStyle implements UpdateAppearance, SpanClickListener {
    /**
     * The link colour is captured once at construction and is used for both the background and the
     * text.
     */
    private final int color;
    private final int spoilerIndex;
    private final Post post;

    public SpoilerSpan(Post post, int index) {
        this.post = post;
        // The stored index is 1-based to match ordinalIndexOf, so spoiler 0 looks for the first
        // ">!".
        this.spoilerIndex = index + 1;
        color = MonetColors.linkColor();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // With the text and background in the same colour, the spoiler text cannot be read.
        ds.bgColor = this.color;
        ds.setColor(getColor());
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public void onClick(View widget) {
        // Remove spoiler tags on click
        if (post != null) {
            // Type 11 reads getBodyText and writes the body_* columns. Type 2 reads
            // getSelftextRaw and writes the selftext_* columns.
            if (post.getPostType() == 11) {
                try {
                    AppLog.logInfo("LOOKING FOR: " + spoilerIndex);

                    // For "a >!x!< b" and spoiler 0, start is 2 and end is 5, giving "a x b"; a
                    // missing marker yields -1, substring throws, and the catch shows a toast.
                    int start = StringUtils.ordinalIndexOf(post.getBodyText(), ">!", spoilerIndex);
                    int end = StringUtils.ordinalIndexOf(post.getBodyText(), "!<", spoilerIndex);

                    AppLog.logInfo("START INDEX: " + start);
                    AppLog.logInfo("END INDEX: " + end);

                    StringBuilder builder = new StringBuilder();
                    builder.append(post.getBodyText().substring(0, start));
                    builder.append(post.getBodyText().substring(start + 2, end));
                    builder.append(post.getBodyText().substring(end + 2));

                    AppLog.logInfo("BEFORE: " + post.getBodyText());
                    AppLog.logInfo("AFTER: " + builder);

                    ContentValues values = new ContentValues();
                    values.put("body_raw", builder.toString());
                    // The formatted body is stored alongside the raw text, so the unspoilered text
                    // shows without another formatting pass.
                    values.put("body_processed", ContentHelper.formatPostBody(null, builder.toString()));

                    // The post id is passed as the selection argument, and MULTIPLE_POSTS is
                    // notified so lists showing the post reload.
                    RedditApplication.getAppContext().getContentResolver().update(RedditProvider.RESTORE_REMOVED, values, post.getId(), null);
                    RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
                    // Success returns here. After an exception, the catch shows its toast and
                    // returns.
                    return;
                } catch (Exception e) {
                    Toasts.showToast("Error removing spoiler");
                    return;
                }
            } else if (post.getPostType() == 2) {
                try {
                    AppLog.logInfo("LOOKING FOR: " + spoilerIndex);

                    // The same marker stripping as above, applied to the raw selftext.
                    int start = StringUtils.ordinalIndexOf(post.getSelftextRaw(), ">!", spoilerIndex);
                    int end = StringUtils.ordinalIndexOf(post.getSelftextRaw(), "!<", spoilerIndex);

                    AppLog.logInfo("START INDEX: " + start);
                    AppLog.logInfo("END INDEX: " + end);

                    StringBuilder builder = new StringBuilder();
                    builder.append(post.getSelftextRaw().substring(0, start));
                    builder.append(post.getSelftextRaw().substring(start + 2, end));
                    builder.append(post.getSelftextRaw().substring(end + 2));

                    AppLog.logInfo("BEFORE: " + post.getBodyText());
                    AppLog.logInfo("AFTER: " + builder);

                    ContentValues values = new ContentValues();
                    values.put("selftext_raw", builder.toString());
                    values.put("selftext_processed", ContentHelper.formatPostBody(null, builder.toString()));

                    RedditApplication.getAppContext().getContentResolver().update(RedditProvider.RESTORE_REMOVED, values, post.getId(), null);
                    RedditApplication.getAppContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
                } catch (Exception e) {
                    Toasts.showToast("Error removing spoiler");
                }
                return;
            }
        }
        // Reached for a null post or any other post type.
        Toasts.showToast("Missing post information");
    }

    @Override
    public void onLongClick(View widget) {
    }
}
