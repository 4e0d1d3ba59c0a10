/*
 * Accumulates plain text and a list of span ranges separately, then assembles them into one
 * Spannable in build. Callers append text and add spans, with each end clamped to the text length
 * at add time, may cut or trim the tail with removeFrom and the trim methods, and call build once
 * the text is complete. Image-bearing spans are Glide targets: loadImages binds each to the view
 * and starts its load, and recycleSpans clears those loads, which reset and clearSpanList do
 * before dropping the list. SpannableTextView reuses one instance, resetting it before each text.
 */
package app.text;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;

import java.util.ArrayList;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.link.LinkHandler;
import app.link.UrlClassifier;
import app.span.ChipSpan;
import app.span.EfficientImageSpan;
import app.span.InlineImageSpan;
import app.span.LabelSpan;
import app.span.LinkPreviewSpan;
import app.span.VectorImageSpan;
import app.util.DensityUtils;
import app.util2.AppLog;
import app.util2.ImagePreviewUtils;

import images.ImageUrlWrapper;
import imgur.UrlParser;

import org.apache.commons.lang3.StringUtils;

import com.bumptech.glide.Priority;

public class SpannedTextBuilder {

    /**
     * Plain text grows here; spans are attached only in build.
     */
    private StringBuilder text = new StringBuilder();
    private ArrayList<SpanEntry> spans = new ArrayList<>();

    /**
     * Every given span covers exactly the just-appended string, e.g. text "ab" plus
     * appendSpans("cd", bold) records bold over 2 to 4.
     */
    public void appendSpans(String s, Object... spanObjects) {
        int start = text.length();
        text.append(s);
        int end = text.length();
        for (Object span : spanObjects) {
            addSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public CharSequence build() {
        // Without spans the result is a trimmed String, not a Spannable; with spans the text stays
        // untrimmed, since trimming would shift the recorded offsets.
        if (spans.size() > 0) {
            Spannable result = new SpannableString(text);
            for (SpanEntry span : spans) {
                // Sanity check, skip out of range spans
                if (span.start > span.end || span.start > result.length()) {
                    AppLog.logDebugTagged("SPANS", "Span out of range: " + span);
                    continue;
                }

                AppLog.logDebug("Setting span: " + span.span);
                // The end is clamped again because the text may have shrunk since addSpan, e.g.
                // after trimTrailingNewlines or removeFrom.
                result.setSpan(
                        span.span,
                        span.start,
                        Math.min(span.end, result.length()),
                        span.flags);
            }
            return result;
        } else {
            return text.toString().trim();
        }
    }

    public boolean canUseFuture() {
        // Below API level Q every span set qualifies; the check below applies only from Q on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else {
            // Strikethrough spans rule out the future path
            for (SpanEntry span : spans) {
                if (span.span instanceof StrikethroughSpan) {
                    return false;
                }
            }
            return true;
        }
    }

    public void appendChar(char ch) {
        text.append(ch);
    }


    public void appendText(CharSequence charSequence) {
        text.append(charSequence);
    }

    /**
     * Inverted ranges are dropped silently; the end is clamped to the current length but the start
     * is not, e.g. with 5 chars addSpan(s, 2, 9) stores 2 to 5, while addSpan(s, 7, 9) stores 7 to
     * 5, which build later skips.
     */
    public void addSpan(Object span, int from, int to, int flags) {
        AppLog.logDebugTagged("SPANS", "Adding span: " + span.getClass() + " - " + to + " - " + text.length());
        if (from > to) {
            return;
        }

        spans.add(new SpanEntry(from, Math.min(to, text.length()), flags, span));
    }

    /**
     * Cancels image loads and drops all spans but keeps the text.
     */
    public void clearSpanList() {
        if (spans.size() > 0) {
            recycleSpans();
            spans.clear();
        }
    }

    /**
     * Throws StringIndexOutOfBoundsException for an index outside the current text.
     */
    public char charAt(int index) {
        return text.charAt(index);
    }

    public boolean endsWithNewline() {
        return StringUtils.endsWith(text, "\n");
    }

    /**
     * Returns the live list, so changes made through it affect build and loadImages.
     */
    public ArrayList<SpanEntry> getSpans() {
        return spans;
    }

    public int length() {
        return text.length();
    }

    /**
     * Cuts the text from the entry's start to the end and returns the cut part. Spans starting at
     * or after that point, the given entry included, are removed; spans starting earlier keep
     * their old end, which build clamps. E.g. "ab[link]" with the entry at 2 returns "[link]" and
     * leaves "ab".
     */
    public String removeFrom(SpanEntry span) {
        String s = text.substring(span.start, text.length());
        text.delete(span.start, text.length());
        // Iterates backwards so removals do not shift indices still to be visited.
        for (int i = spans.size() - 1; i >= 0; i--) {
            if (spans.get(i).start >= text.length()) {
                spans.remove(spans.get(i));
            }
        }
        return s;
    }

    /**
     * Removes by identity, as SpanEntry does not override equals.
     */
    public void removeSpan(SpanEntry span) {
        spans.remove(span);
    }

    /**
     * Loads are cleared before the list is emptied, since recycleSpans needs the entries to find
     * them.
     */
    public void reset() {
        if (spans.size() > 0) {
            recycleSpans();
            spans.clear();
        }
        if (text.length() > 0) {
            text.setLength(0);
        }
    }

    /**
     * Only cancels the Glide loads; the entries stay in the list until a caller clears it.
     */
    public void recycleSpans() {
        if (spans.size() > 0) {
            AppLog.logDebugTagged("SPANS", "Clearing spans: " + spans.size());

            // Clear the image loads targeting each span
            for (SpanEntry spanEntry : spans) {
                if (spanEntry.span instanceof VectorImageSpan) {
                    VectorImageSpan vectorImageSpan = (VectorImageSpan) spanEntry.span;
                    Glide.with(RedditApplication.getAppContext()).clear(vectorImageSpan);
                } else if (spanEntry.span instanceof EfficientImageSpan) {
                    EfficientImageSpan efficientImageSpan = (EfficientImageSpan) spanEntry.span;
                    Glide.with(RedditApplication.getAppContext()).clear(efficientImageSpan);
                } else if (spanEntry.span instanceof LabelSpan) {
                    LabelSpan labelSpan = (LabelSpan) spanEntry.span;
                    Glide.with(RedditApplication.getAppContext()).clear(labelSpan);
                } else if (spanEntry.span instanceof ChipSpan) {
                    ChipSpan chipSpan = (ChipSpan) spanEntry.span;
                    Glide.with(RedditApplication.getAppContext()).clear(chipSpan);
                } else if (spanEntry.span instanceof InlineImageSpan) {
                    InlineImageSpan inlineImageSpan = (InlineImageSpan) spanEntry.span;
                    Glide.with(RedditApplication.getAppContext()).clear(inlineImageSpan);
                } else if (spanEntry.span instanceof LinkPreviewSpan) {
                    LinkPreviewSpan linkPreviewSpan = (LinkPreviewSpan) spanEntry.span;
                    Glide.with(RedditApplication.getAppContext()).clear(linkPreviewSpan);
                }
            }
        }
    }

    /**
     * Returns the most recently added entry whose span class equals clazz exactly (subclasses do
     * not match), or null.
     */
    public SpanEntry findSpan(Class clazz) {
        ArrayList<SpanEntry> spans = getSpans();
        for (int i = spans.size() - 1; i >= 0; i--) {
            if (spans.get(i).span.getClass() == clazz) {
                return spans.get(i);
            }
        }
        return null;
    }

    /**
     * Only EfficientImageSpan reports a loading state; other image spans never count as pending.
     */
    public boolean hasUnloadedImages() {
        for (SpanEntry spanEntry : spans) {
            if (spanEntry.span instanceof EfficientImageSpan && !((EfficientImageSpan) spanEntry.span).isLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Call this method when all the text is in place
     *
     * @param view TextView these spans are a part of
     */
    public void loadImages(SpannableTextView view) {
        // Each span gets the view before its load starts; all loads run at low priority.
        for (SpanEntry spanEntry : spans) {
            if (spanEntry.span instanceof VectorImageSpan) {
                VectorImageSpan vectorSpan = ((VectorImageSpan) spanEntry.span);
                vectorSpan.setView(view);

                // Requested at 80% of the span's size, e.g. an icon size of 50 requests 40 by 40
                // pixels; the cast truncates.
                int size = (int) (vectorSpan.getIconSize() * 0.8f);

                RequestBuilder<Drawable> thumbnailRequest = Glide.with(
                        RedditApplication.getAppContext())
                        .load(vectorSpan.iconRes)
                        .override(
                                size,
                                size)
                        .priority(Priority.LOW);

                thumbnailRequest
                        .into(vectorSpan);
            } else if (spanEntry.span instanceof EfficientImageSpan) {
                EfficientImageSpan imageSpan = ((EfficientImageSpan) spanEntry.span);
                AppLog.logDebugTagged("EfficientImageSpan", "Starting loading of: " + imageSpan);
                imageSpan.setTextView(view);

                int size = (int) (imageSpan.getImageSize() * 0.8f);

                RequestBuilder<Drawable> thumbnailRequest = Glide.with(
                        RedditApplication.getAppContext())
                        .load(imageSpan.getText())
                        .override(
                                size,
                                size)
                        .priority(Priority.LOW);

                thumbnailRequest
                        .into(imageSpan);
            } else if (spanEntry.span instanceof LabelSpan) {
                LabelSpan imageSpan = ((LabelSpan) spanEntry.span);
                imageSpan.setTextView(view);

                // The URL is rewritten into a preview source by independent checks, so a later
                // matching check overrides an earlier one.
                String url = imageSpan.getText();
                Object drawable = url;

                if(UrlClassifier.isImgurUrl(url)) {
                    ImageUrlWrapper imageUrlWrapper = new ImageUrlWrapper(url);
                    drawable = imageUrlWrapper.getUrl();
                }
                if (UrlClassifier.isGfycatUrl(url)) {
                    drawable = "https://proxy.example/image?url=" + url;
                }
                if (UrlClassifier.isGiphyUrl(url)) {
                    drawable = "https://media.giphy.com/media/" + LinkHandler.getCalbeVexId(url) + "/100.gif";
                }
                if (UrlClassifier.isYouTubeVideoUrl(url)) {
                    drawable = "https://i.ytimg.com/vi/" + LinkHandler.getYouTubeId(url) + "/hqdefault.jpg";
                }
                if (url.contains("tenor.com")) {
                    drawable = ImagePreviewUtils.toProxiedImageUrl(url);
                }
                // An album URL also rewrites url itself, so the settings check below sees the
                // rewritten value.
                if(UrlParser.isImgurAlbumUrl(url)) {
                    url = UrlParser.getSubredditName(UrlParser.normalizeImgurUrl(url));
                    drawable = "https://proxy.example/image?url=imgur-album-" + url;
                }
                // This label text loads a bundled drawable resource instead of a remote image.
                if(StringUtils.startsWith(url, "Settings shortcut")) {
                    drawable = R.drawable.outline_settings_24;
                }

                RequestBuilder<Drawable> thumbnailRequest = Glide.with(
                        RedditApplication.getAppContext())
                        .load(drawable)
                        .override(
                                DensityUtils.dpToPx(56),
                                DensityUtils.dpToPx(56))
                        .priority(Priority.LOW);

                // Center-cropped to a 56dp square, with 12dp rounding on the top-left and
                // bottom-left corners only.
                thumbnailRequest
                        .transform(
                                new CenterCrop(),
                                new GranularRoundedCorners(DensityUtils.dpToPx(12), 0f, 0f, DensityUtils.dpToPx(12)))
                        .into(imageSpan);
            } else if (spanEntry.span instanceof ChipSpan) {
                ChipSpan chipSpan = ((ChipSpan) spanEntry.span);
                chipSpan.setView(view);

                RequestBuilder<Drawable> thumbnailRequest = Glide.with(
                        RedditApplication.getAppContext())
                        .load(chipSpan.getIconRes())
                        .override(
                                DensityUtils.dpToPx(56),
                                DensityUtils.dpToPx(56))
                        .priority(Priority.LOW);

                thumbnailRequest
                        .transform(
                                new CenterCrop(),
                                new GranularRoundedCorners(DensityUtils.dpToPx(12), 0f, 0f, DensityUtils.dpToPx(12)))
                        .into(chipSpan);
            } else if (spanEntry.span instanceof InlineImageSpan) {
                InlineImageSpan imageSpan = ((InlineImageSpan) spanEntry.span);
                imageSpan.setTextView(view);

                // Square request sized by the span's width, with 8dp rounded corners.
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(
                        RedditApplication.getAppContext())
                        .load(imageSpan.getText())
                        .override(
                                imageSpan.getWidth(),
                                imageSpan.getWidth())
                        .priority(Priority.LOW);

                thumbnailRequest
                        .transform(
                                new RoundedCorners(DensityUtils.dpToPx(8)))
                        .into(imageSpan);
            } else if (spanEntry.span instanceof LinkPreviewSpan) {
                LinkPreviewSpan linkPreviewSpan = ((LinkPreviewSpan) spanEntry.span);
                linkPreviewSpan.setView(view);

                // Requested at getMaxWidth by getAspectRatio and center-cropped.
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(
                        RedditApplication.getAppContext())
                        .load(linkPreviewSpan.getPreviewImageUrl())
                        .priority(Priority.LOW)
                        .override(
                                linkPreviewSpan.getMaxWidth(),
                                linkPreviewSpan.getAspectRatio())
                        .centerCrop();

                thumbnailRequest
                        .into(linkPreviewSpan);
            }
        }
    }

    @Override
    public String toString() {
        return text.toString().trim();
    }

    /**
     * Like removeFrom, but leaves the text and spans untouched.
     */
    public String substringFrom(SpanEntry spanEntry) {
        return text.substring(spanEntry.start, text.length());
    }

    /**
     * Removes every trailing '\n', e.g. "a\n\n" becomes "a"; span ends are not adjusted, and build
     * clamps them.
     */
    public void trimTrailingNewlines() {
        while (text.length() >= 1 && text.charAt(text.length() - 1) == '\n') {
            text.deleteCharAt(text.length() - 1);
        }
    }

    /**
     * Same trimming, but only when spans exist; without spans build already trims the returned
     * string.
     */
    public void trimNewlinesIfSpans() {
        if (spans.size() > 0) {
            while (text.length() >= 1 && text.charAt(text.length() - 1) == '\n') {
                text.deleteCharAt(text.length() - 1);
            }
        }
    }

    /**
     * Inner, non-static class, so each entry holds a reference to its builder; start and end are
     * text offsets and flags go to Spannable.setSpan.
     */
    public class SpanEntry {
        public int start;
        public int end;
        public int flags;
        public Object span;

        public SpanEntry(int start, int end, int flags, Object span) {
            this.start = start;
            this.end = end;
            this.flags = flags;
            this.span = span;
        }
    }
}
