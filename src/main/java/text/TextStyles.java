package text;

import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import app.ui.common.MonetColors;
import app.util.NightModeHelper;

/**
 * The character styles of the metadata lines (score, author, subreddit, badges, flair, reports). Each call
 * gives a new span, since one span object can mark only one range of a text. Colours follow the current
 * Monet theme and night mode; the vote, award and warning colours are fixed.
 */
public final class TextStyles {
    private static final int UPVOTE_COLOR = 0xFFFF8B60;
    private static final int DOWNVOTE_COLOR = 0xFF9494FF;
    private static final int GILDED_COLOR = 0xFFDAA520;
    private static final int WARNING_COLOR = 0xFFE53935;

    private TextStyles() {
    }

    private static boolean night() {
        return NightModeHelper.isNightModeOn();
    }

    public static Object upvoteStyle() {
        return new ForegroundColorSpan(UPVOTE_COLOR);
    }

    public static Object downvoteStyle() {
        return new ForegroundColorSpan(DOWNVOTE_COLOR);
    }

    /**
     * An author name, in the primary text colour.
     */
    public static Object usernameStyle() {
        return new ForegroundColorSpan(MonetColors.primaryTextColorFor(night()));
    }

    /**
     * Marks a name worth noticing (OP, you, a subreddit header, a flair): the accent colour. Added after the
     * plain name style, so it wins.
     */
    public static Object highlightStyle() {
        return new ForegroundColorSpan(MonetColors.accentColorFor(night()));
    }

    /**
     * The other party of a message: bold on top of the name colour.
     */
    public static Object recipientStyle() {
        return new StyleSpan(Typeface.BOLD);
    }

    public static Object subredditStyle() {
        return new StyleSpan(Typeface.BOLD);
    }

    public static Object subredditLinkStyle() {
        return new ForegroundColorSpan(MonetColors.linkColorFor(night()));
    }

    public static Object subtitleStyle() {
        return new ForegroundColorSpan(MonetColors.secondaryTextColorFor(night()));
    }

    public static Object flairStyle() {
        return new ForegroundColorSpan(MonetColors.secondaryTextColorFor(night()));
    }

    public static Object userFlairStyle() {
        return new StyleSpan(Typeface.ITALIC);
    }

    public static Object crosspostStyle() {
        return new StyleSpan(Typeface.ITALIC);
    }

    public static Object gildedStyle() {
        return new ForegroundColorSpan(GILDED_COLOR);
    }

    public static Object reportStyle() {
        return new ForegroundColorSpan(WARNING_COLOR);
    }

    public static Object removedStyle() {
        return new ForegroundColorSpan(WARNING_COLOR);
    }

    public static Object nsfwStyle() {
        return new ForegroundColorSpan(WARNING_COLOR);
    }
}
