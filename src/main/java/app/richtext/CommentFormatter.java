/*
 * Builds the metadata lines for posts, comments and private messages by appending text to a
 * caller-supplied SpannedTextBuilder and attaching spans to the range just written. Each method
 * records the builder length before and after an append, then covers that start/end range with
 * style, link, label or image spans, so callers compose a line by calling several methods on one
 * builder in sequence. Output depends on shared global state: the current settings object, the
 * signed-in username, and the friend, user-paint and user-tag caches. appendStyled is the common
 * primitive, and appendFlair is shared by the comment-author and post-details paths;
 * appendMessageTitle resets the builder, so it must run before appendMessageParties.
 */
package app.richtext;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.cache.FriendsManager;
import app.cache.UserPaintManager;
import app.cache.UserTagManager;
import app.comments.PostListView;
import app.comments.PostListingView;
import app.link.UrlClassifier;
import app.model2.Message;
import app.post.Post;
import app.span.EfficientImageSpan;
import app.span.VectorImageSpan;
import app.spans.FlairSpan;
import app.spans.LabelSpan;
import app.spans.LinkSpan;
import app.spans.NoUnderlineLinkSpan;
import app.text.SpannedTextBuilder;
import app.ui.common.MonetColors;
import app.util.CrashlyticsLogger;
import app.util.ScoreFormat;
import app.util.ViewCountFormatter;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.viewholder.PostHolderFactory;
import text.TextStyles;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds the styled metadata text shown for posts, comments and messages.
 */
public class CommentFormatter {
    /**
     * Appends the author's flair after a single leading space, turning each entry into either an
     * inline image or a rounded label that links to the entry text. It is called from
     * appendCommentAuthor and appendPostDetails only when the commentsFlair setting is on. An
     * empty or null richtext field appends nothing at all.
     */
    protected static void appendFlair(SpannedTextBuilder spanBuilder, TextView textView, Post post) {
        if (StringUtils.isNotEmpty(post.getAuthorFlairRichtextU())) {
            // The whole field is trimmed and compared here, not each entry, so " . " returns early
            // while "x,,." does not; in that case the lone "." entry reaches the label branch,
            // where its length of 1 skips it.
            if (StringUtils.equals(".", post.getAuthorFlairRichtextU().trim())) return;

            spanBuilder.appendText(" ");
            AppLog.logDebug("URLS: " + post.getAuthorFlairRichtextU());

            // The author flair richtext holds flair entries separated by a double comma. Each entry
            // becomes either an image or a text label, in order. An entry that is only "." after
            // trimming suppresses all flair, including the leading space.
            String[] urls = post.getAuthorFlairRichtextU().split("\\,\\,");
            // The line height is the fallback image height for when the TextView has no Paint.
            int height = textView.getLineHeight();

            Paint paint = textView.getPaint();
            if (paint != null) {
                // The image height is 1.6 times the font ascent's magnitude, truncated to an int;
                // for example an ascent of -20 gives 32 px.
                height = (int) (Math.abs(paint.getFontMetricsInt().ascent) * 1.6);
            }

            int start, end;

            for (String url : urls) {
                // Newlines become spaces so that a label cannot break the metadata line. Trimming
                // also drops padding that would otherwise count toward the 20-character cut below.
                if (url != null) url = StringUtils.trimToEmpty(url).replaceAll("\n", " ");

                // The image test runs before the text test, so an image entry is never also drawn
                // as a label, and it gets no trailing space.
                if (UrlClassifier.isDirectImageUrl(url)) {
                    AppLog.logDebug("Adding image flair: " + url);
                    appendStyled(spanBuilder, new EfficientImageSpan(url, height), url);
                } else if (StringUtils.isNotEmpty(url) && url.length() > 1) {
                    start = spanBuilder.length();
                    // Entries longer than 20 characters keep their first 20 and gain an ellipsis;
                    // for example a 25-character entry shows 21 characters. Only the shown text is
                    // cut, because the link below uses the full entry.
                    String label = (url.length() > 20) ? url.substring(0, 20) + "…" : url;

                    appendStyled(spanBuilder, TextStyles.flairStyle(), label);

                    // The start and end capture only the label text, before the trailing space is
                    // appended, so the pill background does not stretch over the gap.
                    end = spanBuilder.length();

                    // The background uses the secondary text color at alpha 20 of 255, the border
                    // uses it at 31, and the text uses it fully opaque. The OC label in
                    // appendPostDetails repeats these same values.
                    int bg = ColorUtils.setAlphaComponent(
                            MonetColors.secondaryTextColor(), 20);
                    int stroke = ColorUtils.setAlphaComponent(
                            MonetColors.secondaryTextColor(), 31);
                    int textColor = MonetColors.secondaryTextColor();

                    spanBuilder.addSpan(
                            new LabelSpan(bg, stroke, textColor, 10),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );

                    // The link carries the untruncated entry behind a custom scheme prefix, so a
                    // tap handler receives the whole flair text even when the label shows an
                    // ellipsis.
                    spanBuilder.addSpan(
                            new LinkSpan("sync-flair://" + url),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );

                    // The space sits outside both spans and separates this label from the next
                    // entry. As a result, a text entry always leaves a trailing space.
                    spanBuilder.appendText(" ");
                }
            }
        }
    }

    /**
     * Appends the message and covers exactly those characters with one style span. The
     * exclusive-exclusive flag keeps later appends from inheriting the style. An empty message
     * yields a zero-length span at the current end.
     */
    public static void appendStyled(SpannedTextBuilder spanBuilder, Object style, String message) {
        int start = spanBuilder.length();
        spanBuilder.appendText(message);
        spanBuilder.addSpan(style, start, spanBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends a two-line score block: the formatted score, tinted by vote state, then the comment
     * count with an optional red suffix.
     */
    public static void appendPostInfo(PostListView view, SpannedTextBuilder spanBuilder, Post post, boolean isUserList) {
        int start = spanBuilder.length();
        // The postScoresShort setting picks the compact or the long score format for the same
        // value.
        if (SettingsSingleton.getCurrentSettings().postScoresShort) {
            spanBuilder.appendText(ScoreFormat.formatPointsShort(post.getScore()));
        } else {
            spanBuilder.appendText(ScoreFormat.formatPointsLong(post.getScore()));
        }
        int end = spanBuilder.length();
        // An upvote takes precedence over a downvote. The inclusive start means text inserted at
        // the start would take the tint, while text appended after the end does not.
        if (post.isUpvoted()) spanBuilder.addSpan(TextStyles.upvoteStyle(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        else if (post.isDownvoted()) spanBuilder.addSpan(TextStyles.downvoteStyle(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.appendText("\n");
        spanBuilder.appendText(Integer.toString(post.getNumComments()));
        // A count of exactly 1 gives "1 comment", and any other value, including 0, gives the
        // plural, for example "0 comments".
        spanBuilder.appendText(" comment" + (post.getNumComments() == 1 ? "" : "s"));
        if (SettingsSingleton.getCurrentSettings().postsDisplayNew) {
            // Inside a listing view the red text is the view's sort name instead of a new-comment
            // count. It is appended directly, with no separating space, and is skipped when the
            // name is empty.
            if (view instanceof PostListingView) {
                PostListingView pv = (PostListingView) view;
                if (StringUtils.isNotEmpty(pv.getSortName())) {
                    spanBuilder.appendSpans(pv.getSortName(), new ForegroundColorSpan(Color.RED));
                }
            } else {
                // Outside a listing view, "(+N)" appears only for a positive new comment count.
                // Otherwise an empty string is appended with the span.
                spanBuilder.appendSpans((post.getNewCommentCount() > 0) ? " (+" + post.getNewCommentCount() + ")" : "", new ForegroundColorSpan(Color.RED));
            }
        }
    }

    /**
     * Appends a comment's header: the author with badges, flair, moderation notes, score, time,
     * edits, approval, awards and optionally the subreddit. A null comment appends nothing. Only
     * post type 11 is handled, and any other type throws after nothing has been appended.
     */
    public static void appendCommentAuthor(SpannedTextBuilder spanBuilder, TextView view, Post post, Post comment, boolean showSubreddit) {
        if (comment == null) return;
        if (comment.getPostType() == 11) {
            // The left-to-right mark keeps the author name and the badges after it in
            // left-to-right order when the surrounding text is right-to-left.
            spanBuilder.appendText("\u200E");
            // The start and end cover only the name, and every name span below reuses this range,
            // even after badge text has been appended past it.
            int start = spanBuilder.length();
            spanBuilder.appendText(comment.getAuthor());
            int end = spanBuilder.length();
            // The profile link is attached even for "[deleted]" authors, because it comes before
            // the deleted check.
            if (SettingsSingleton.getCurrentSettings().tapUsernamesOpen) spanBuilder.addSpan(new NoUnderlineLinkSpan("/u/" + comment.getAuthor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A deleted author gets no username style, paint color or badges, but flair, score and
            // the rest of the line still follow.
            if (!comment.getAuthor().equalsIgnoreCase("[deleted]")) {
                spanBuilder.addSpan(TextStyles.usernameStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This flag keeps at most one FlairSpan on the name. A paint color from
                // UserPaintManager wins, and the plain FlairSpan from the OP or friend badges is
                // added only when no paint was found.
                boolean addedFlairSpan = false;
                if (UserPaintManager.getInstance().hasPaint(comment.getAuthor())) {
                    spanBuilder.addSpan(new FlairSpan(UserPaintManager.getInstance().getPaintColor(comment.getAuthor())), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    addedFlairSpan = true;
                }
                // This flag makes the first badge, whichever it is, add the single space after the
                // name. Later badges are appended directly after the previous one.
                boolean addedSeparator = false;
                // One specific account name, matched case-insensitively, gets the crown badge and
                // always opens the badge run with its space.
                if ("example_dev".equalsIgnoreCase(comment.getAuthor())) {
                    spanBuilder.appendText(" ");
                    spanBuilder.appendSpans("Sync dev", new VectorImageSpan(view, R.drawable.crown, 0));
                    addedSeparator = true;
                }
                // The OP badge needs a non-null post, a case-insensitive match with the post's
                // author, and the highlightOp setting. It also adds the highlight style to the
                // name itself.
                if (post != null && comment.getAuthor().equalsIgnoreCase(post.getAuthor()) && SettingsSingleton.getCurrentSettings().highlightOp) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                    spanBuilder.appendSpans("OP", new VectorImageSpan(view, R.drawable.account_voice, 0));
                    spanBuilder.addSpan(TextStyles.highlightStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!addedFlairSpan) {
                        spanBuilder.addSpan(new FlairSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        addedFlairSpan = true;
                    }
                }
                // The "you" branch needs a non-null post. With a null post, the signed-in user
                // falls through to the friend check instead. When the name matches but
                // highlightYourself is off, no badge is added and the friend check is skipped.
                if (post != null && comment.getAuthor().equalsIgnoreCase(AccountSingleton.getInstance().getUsername())) {
                    if (SettingsSingleton.getCurrentSettings().highlightYourself) {
                        if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                        spanBuilder.appendSpans("you", new VectorImageSpan(view, R.drawable.filled_in_person, 0));
                        if (!addedFlairSpan) spanBuilder.addSpan(new FlairSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else if (FriendsManager.getInstance().getFriendNames() != null && FriendsManager.getInstance().getFriendNames().length > 0) {
                    // Friend names are compared case-insensitively. The check runs only when the
                    // friend list is non-null and non-empty.
                    for (String friend : FriendsManager.getInstance().getFriendNames()) {
                        if (StringUtils.equalsIgnoreCase(friend, comment.getAuthor())) {
                            if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                            spanBuilder.appendSpans("friend", new VectorImageSpan(view, R.drawable.emoticon_happy, 0));
                            if (!addedFlairSpan) { spanBuilder.addSpan(new FlairSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); addedFlairSpan = true; }
                        }
                    }
                }
                // The automod badge is based only on the author name, so it can appear alongside
                // the mod badge when the comment is also distinguished as moderator.
                if ("automoderator".equalsIgnoreCase(comment.getAuthor())) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                    spanBuilder.appendSpans("automod", new VectorImageSpan(view, R.drawable.robot_excited, 0));
                }
                // The mod, admin and special badges test getDistinguished(), while the other
                // badges compare names through getAuthor().
                if ("moderator".equalsIgnoreCase(comment.getDistinguished())) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                    spanBuilder.appendSpans("mod", new VectorImageSpan(view, R.drawable.shield_half_full, 0));
                }
                if ("admin".equalsIgnoreCase(comment.getDistinguished())) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                    spanBuilder.appendSpans("admin", new VectorImageSpan(view, R.drawable.ic_snoo_24dp, 0));
                }
                if ("special".equalsIgnoreCase(comment.getDistinguished())) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                    spanBuilder.appendSpans("special", new VectorImageSpan(view, R.drawable.ic_snoo_24dp, 0));
                }
                // Cake day, pinned and new-account badges come from flags on the comment. The
                // new-account badge also needs the highlightNewAccounts setting.
                if (comment.isAuthorCakeday()) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                    spanBuilder.appendSpans("cakeday", new VectorImageSpan(view, R.drawable.cake_variant, 0));
                }
                if (comment.isStickied()) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                    spanBuilder.appendSpans("Pinned", new VectorImageSpan(view, R.drawable.ic_pin_black_24dp, 0));
                }
                if (comment.isAccountNew() && SettingsSingleton.getCurrentSettings().highlightNewAccounts) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                    spanBuilder.appendSpans("new-account", new VectorImageSpan(view, R.drawable.baby_carriage, 0));
                }
                // A stored user tag is shown in parentheses with the user-flair style, for example
                // tag "x" gives "(x)". As the last badge, it does not update the separator flag.
                if (UserTagManager.getInstance().hasTag(comment.getAuthor())) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); }
                    spanBuilder.appendSpans("(" + UserTagManager.getInstance().getTag(comment.getAuthor()) + ")", TextStyles.userFlairStyle());
                }
            }
            // Flair goes after all badges, and only when the commentsFlair setting is on. The
            // nested block changes nothing about scope that matters here.
            if (SettingsSingleton.getCurrentSettings().commentsFlair) {
                {
                    appendFlair(spanBuilder, view, comment);
                }
            }
            // This single space always separates the name, badge and flair run from the statistics
            // that follow.
            spanBuilder.appendText(" ");
            // The reports segment carries its own trailing space, so the segments after it need
            // none.
            if (comment.getNumReports() > 0) {
                spanBuilder.appendSpans("Reports: " + comment.getNumReports() + " ", TextStyles.reportStyle());
            }
            // A banned-by value of exactly "true" is shown as "Auto". Any other non-empty value is
            // shown verbatim.
            if (!TextUtils.isEmpty(comment.getBannedBy())) {
                spanBuilder.appendSpans("[Removed: " + ("true".equals(comment.getBannedBy()) ? "Auto" : comment.getBannedBy()) + "] ", TextStyles.removedStyle());
            }
            // The optional bullet is written before the score range starts, so it never takes the
            // vote tint.
            if (SettingsSingleton.getCurrentSettings().delimitCommentScores) spanBuilder.appendText("\u2022 ");
            start = spanBuilder.length();
            // A comment with a hidden score shows "[score hidden]" instead of its count, but the
            // vote color still applies.
            if (comment.isScoreHidden()) {
                spanBuilder.appendText("[score hidden]");
            } else {
                // Only a score of exactly 1 is singular; for example 0 gives "0 points" and 1
                // gives "1 point".
                spanBuilder.appendText(comment.getScore() + " point" + (comment.getScore() == 1 ? "" : "s"));
                // The dagger is shown only when getControversiality() is positive and the
                // controversial setting is on. It is drawn superscript at 70% size.
                if (comment.getControversiality() > 0 && SettingsSingleton.getCurrentSettings().commentsControversial) {
                    int daggerStart = spanBuilder.length();
                    spanBuilder.appendText("\u2020");
                    int daggerEnd = spanBuilder.length();
                    spanBuilder.addSpan(new SuperscriptSpan(), daggerStart, daggerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.addSpan(new RelativeSizeSpan(0.7F), daggerStart, daggerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The end is read after the optional dagger, so the vote tint covers both the score
            // and the dagger.
            end = spanBuilder.length();
            // A like value of 1 tints the score with the upvote style, -1 with the downvote style,
            // and any other value leaves it untinted.
            if (comment.getLikes() == 1) {
                spanBuilder.addSpan(TextStyles.upvoteStyle(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (comment.getLikes() == -1) {
                spanBuilder.addSpan(TextStyles.downvoteStyle(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The time always follows a bullet, and the edited marker is attached straight after
            // it with no space.
            spanBuilder.appendText(" \u2022 ");
            spanBuilder.appendText(comment.getTimestamp());
            // A non-empty getEditedTimestamp() marks the time with "*" and adds "(last edited …)".
            if (StringUtils.isNotEmpty(comment.getEditedTimestamp())) {
                spanBuilder.appendText("*");
                spanBuilder.appendText(" (last edited ");
                spanBuilder.appendText(comment.getEditedTimestamp());
                spanBuilder.appendText(")");
            }
            // A non-empty approver adds a check mark after a space. The approver's name itself is
            // not shown.
            if (!TextUtils.isEmpty(comment.getApprovedBy())) {
                spanBuilder.appendText(" ");
                spanBuilder.appendText("\u2713");
            }
            // The gilded segment needs the awardsMinimal setting. The plural "awards" appears only
            // above 1, so counts of 0 or 1 show "award"; for example 3 gives "gilded 3 awards".
            if (SettingsSingleton.getCurrentSettings().awardsMinimal && comment.isGilded()) {
                spanBuilder.appendText(" \u2022 ");
                start = spanBuilder.length();
                spanBuilder.appendText("gilded");
                end = spanBuilder.length();
                spanBuilder.addSpan(TextStyles.gildedStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.appendText(" ");
                spanBuilder.appendText(comment.getAwardCount() + " ");
                spanBuilder.appendText("award");
                if (comment.getAwardCount() > 1) spanBuilder.appendText("s");
            }
            // The subreddit name is appended as stored, with no prefix, link or style.
            if (showSubreddit) {
                spanBuilder.appendText(" \u2022 ");
                spanBuilder.appendText(comment.getSubreddit());
            }
        } else {
            // The exception message carries the unsupported type number.
            throw new PostHolderFactory.UnsupportedSyncTypeException("Type: " + comment.getPostType());
        }
    }

    /**
     * Starts a message header by clearing the builder, so anything built earlier is discarded. The
     * title gets the username style and is always followed by a space. Only kind 1 adds a styled
     * subtitle.
     */
    public static void appendMessageTitle(SpannedTextBuilder spanBuilder, Message message) {
        spanBuilder.reset();
        appendStyled(spanBuilder, TextStyles.usernameStyle(), message.title);
        spanBuilder.appendText(" ");
        if (message.kind == 1) {
            appendStyled(spanBuilder, TextStyles.subtitleStyle(), message.subtitle);
        }
    }

    /**
     * Appends the "to/from" parties, an optional "via" subreddit and the sent time for a message.
     * It does not reset the builder, so it continues after appendMessageTitle. The message author
     * is compared directly and must be non-null.
     */
    public static void appendMessageParties(SpannedTextBuilder spanBuilder, Message message) {
        int start, end;
        // A case-insensitive match with the signed-in username means the current user sent the
        // message. That choice picks the order of "to" and "from".
        if (message.author.equalsIgnoreCase(AccountSingleton.getInstance().getUsername())) {
            // For a sent message with recipients, the output reads "to <destination> from
            // <author>", and the author, not the destination, gets the username and recipient
            // styles.
            if (message.numRecipients > 0) {
                spanBuilder.appendText("to ");
                start = spanBuilder.length();
                spanBuilder.appendText(message.destination);
                end = spanBuilder.length();
                if (SettingsSingleton.getCurrentSettings().tapUsernamesOpen) spanBuilder.addSpan(new LinkSpan("/u/" + message.destination), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.appendText(" ");
                spanBuilder.appendText("from ");
                start = spanBuilder.length();
                spanBuilder.appendText(message.author);
                end = spanBuilder.length();
                if (SettingsSingleton.getCurrentSettings().tapUsernamesOpen) spanBuilder.addSpan(new LinkSpan("/u/" + message.author), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.addSpan(TextStyles.usernameStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.addSpan(TextStyles.recipientStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // For a sent message with no recipients, the output reads the same but the
                // destination is styled instead of the author.
                spanBuilder.appendText("to ");
                start = spanBuilder.length();
                spanBuilder.appendText(message.destination);
                end = spanBuilder.length();
                if (SettingsSingleton.getCurrentSettings().tapUsernamesOpen) spanBuilder.addSpan(new LinkSpan("/u/" + message.destination), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.addSpan(TextStyles.usernameStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.addSpan(TextStyles.recipientStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.appendText(" ");
                spanBuilder.appendText("from ");
                start = spanBuilder.length();
                spanBuilder.appendText(message.author);
                end = spanBuilder.length();
                if (SettingsSingleton.getCurrentSettings().tapUsernamesOpen) spanBuilder.addSpan(new LinkSpan("/u/" + message.author), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // For a received message, the author comes first and is styled. " to <destination>"
            // follows, unstyled, only when the recipient count is positive.
            spanBuilder.appendText("from ");
            start = spanBuilder.length();
            spanBuilder.appendText(message.author);
            end = spanBuilder.length();
            if (SettingsSingleton.getCurrentSettings().tapUsernamesOpen) spanBuilder.addSpan(new LinkSpan("/u/" + message.author), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.addSpan(TextStyles.usernameStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.addSpan(TextStyles.recipientStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (message.numRecipients > 0) {
                spanBuilder.appendText(" to ");
                start = spanBuilder.length();
                spanBuilder.appendText(message.destination);
                end = spanBuilder.length();
                if (SettingsSingleton.getCurrentSettings().tapUsernamesOpen) spanBuilder.addSpan(new LinkSpan("/u/" + message.destination), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Kind 1 always shows the subreddit, and kind 4 shows it only when viaSubreddit is set.
        // The spans cover the "/r/" prefix together with the name.
        if (message.kind == 1 || (message.kind == 4 && message.viaSubreddit)) {
            spanBuilder.appendText(" via ");
            start = spanBuilder.length();
            spanBuilder.appendText("/r/");
            spanBuilder.appendText(message.subreddit);
            end = spanBuilder.length();
            if (SettingsSingleton.getCurrentSettings().tapSubredditsOpen) spanBuilder.addSpan(new LinkSpan("/r/" + message.subreddit), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.addSpan(TextStyles.subredditLinkStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.addSpan(TextStyles.subredditStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The sent time is always last and is appended as the message's created text.
        spanBuilder.appendText(" sent ");
        spanBuilder.appendText(message.created);
    }

    /**
     * Segments are appended in a fixed order: subreddit, author and badges, OC, removal, reports,
     * NSFW, time, domain, flair, awards, views, upvote ratio, score line and crosspost. Earlier
     * segments end with a bullet, and later ones start with one.
     */
    public static void appendPostDetails(SpannedTextBuilder spanBuilder, TextView textView, Post post, int layoutVersion, boolean includeSub, boolean includeScore, boolean isUserList, boolean showDomain) {
        // The start and end are reused for each segment in turn, and each span is attached right
        // after its segment is appended.
        int start, end;
        boolean addedSeparator;
        // User lists and callers passing includeSub=false get no subreddit segment. Layouts 5 and
        // 8 put "r/<name>" on its own line, and the other layouts put the name followed by a
        // bullet.
        if (isUserList || !includeSub) {
        } else if (layoutVersion == 5 || layoutVersion == 8) {
            // The "r/" prefix sits outside the range, so only the name carries the subreddit
            // style, the link and the highlight.
            spanBuilder.appendText("r/");
            start = spanBuilder.length();
            spanBuilder.appendText(post.getSubreddit());
            end = spanBuilder.length();
            spanBuilder.addSpan(TextStyles.subredditStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (SettingsSingleton.getCurrentSettings().tapSubredditsOpen) spanBuilder.addSpan(new NoUnderlineLinkSpan("/r/" + post.getSubreddit()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.addSpan(TextStyles.highlightStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.appendText("\n");
        } else {
            {
                start = spanBuilder.length();
                spanBuilder.appendText(post.getSubreddit());
                end = spanBuilder.length();
                spanBuilder.addSpan(TextStyles.subredditStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (SettingsSingleton.getCurrentSettings().tapSubredditsOpen) spanBuilder.addSpan(new NoUnderlineLinkSpan("/r/" + post.getSubreddit()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.addSpan(TextStyles.highlightStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.appendText(" \u2022 ");
            }
        }
        // The author is shown when the setting allows it, and always in user lists. The author
        // must be non-null because it is compared directly.
        if (SettingsSingleton.getCurrentSettings().postsShowAuthor || isUserList) {
            // As in the comment path, the name range excludes the badge text. Here the only
            // FlairSpan on the name comes from a user-paint color.
            start = spanBuilder.length();
            spanBuilder.appendText(post.getAuthor());
            end = spanBuilder.length();
            if (SettingsSingleton.getCurrentSettings().tapUsernamesOpen) spanBuilder.addSpan(new NoUnderlineLinkSpan("/u/" + post.getAuthor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (UserPaintManager.getInstance().hasPaint(post.getAuthor())) {
                spanBuilder.addSpan(new FlairSpan(UserPaintManager.getInstance().getPaintColor(post.getAuthor())), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            addedSeparator = false;
            // The same separator rule as for comments applies: the first badge adds the space
            // after the name.
            if ("example_dev".equalsIgnoreCase(post.getAuthor())) {
                spanBuilder.appendText(" ");
                spanBuilder.appendSpans("Sync dev", new VectorImageSpan(textView, R.drawable.crown, 0));
                addedSeparator = true;
            }
            // Unlike the comment path, the "you" check needs no post, so the signed-in user's own
            // posts always skip the friend check. The badge itself still needs highlightYourself.
            if (post.getAuthor().equalsIgnoreCase(AccountSingleton.getInstance().getUsername())) {
                if (SettingsSingleton.getCurrentSettings().highlightYourself) {
                    if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                    spanBuilder.appendSpans("you", new VectorImageSpan(textView, R.drawable.filled_in_person, 0));
                }
            } else if (FriendsManager.getInstance().getFriendNames() != null && FriendsManager.getInstance().getFriendNames().length > 0) {
                for (String friend : FriendsManager.getInstance().getFriendNames()) {
                    if (StringUtils.equalsIgnoreCase(friend, post.getAuthor())) {
                        if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                        spanBuilder.appendSpans("friend", new VectorImageSpan(textView, R.drawable.emoticon_happy, 0));
                    }
                }
            }
            if ("automoderator".equalsIgnoreCase(post.getAuthor())) {
                if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                spanBuilder.appendSpans("automod", new VectorImageSpan(textView, R.drawable.robot_excited, 0));
            }
            if ("moderator".equalsIgnoreCase(post.getDistinguished())) {
                if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                spanBuilder.appendSpans("mod", new VectorImageSpan(textView, R.drawable.shield_half_full, 0));
            }
            if ("admin".equalsIgnoreCase(post.getDistinguished())) {
                if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                spanBuilder.appendSpans("admin", new VectorImageSpan(textView, R.drawable.ic_snoo_24dp, 0));
            }
            if ("special".equalsIgnoreCase(post.getDistinguished())) {
                if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                spanBuilder.appendSpans("special", new VectorImageSpan(textView, R.drawable.ic_snoo_24dp, 0));
            }
            if (post.isAuthorCakeday()) {
                if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                spanBuilder.appendSpans("cakeday", new VectorImageSpan(textView, R.drawable.cake_variant, 0));
            }
            if (post.isAccountNew() && SettingsSingleton.getCurrentSettings().highlightNewAccounts) {
                if (!addedSeparator) { spanBuilder.appendText(" "); addedSeparator = true; }
                spanBuilder.appendSpans("new-account", new VectorImageSpan(textView, R.drawable.baby_carriage, 0));
            }
            // The user tag is the last badge and closes the author run without setting the
            // separator flag.
            if (UserTagManager.getInstance().hasTag(post.getAuthor())) {
                if (!addedSeparator) { spanBuilder.appendText(" "); }
                spanBuilder.appendSpans("(" + UserTagManager.getInstance().getTag(post.getAuthor()) + ")", TextStyles.userFlairStyle());
            }
            // Post details use the same commentsFlair setting as comments to decide whether the
            // author's flair is shown.
            if (SettingsSingleton.getCurrentSettings().commentsFlair) {
                {
                    appendFlair(spanBuilder, textView, post);
                }
            }
            // This bullet ends the author segment whenever that segment is shown.
            spanBuilder.appendText(" \u2022 ");
        }
        if (SettingsSingleton.getCurrentSettings().postOc && post.isOriginalContent()) {
            start = spanBuilder.length();
            spanBuilder.appendText("OC ");
            // The end stops one character short so that the label pill covers "OC" but not its
            // trailing space. For example, a start of 10 gives length 13 after the append, so the
            // end is 12.
            end = spanBuilder.length() - 1;
            {
                int bg = ColorUtils.setAlphaComponent(
                        MonetColors.secondaryTextColor(), 20);
                int stroke = ColorUtils.setAlphaComponent(
                        MonetColors.secondaryTextColor(), 31);
                int textColor = MonetColors.secondaryTextColor();

                spanBuilder.addSpan(
                        new LabelSpan(bg, stroke, textColor, 10),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            spanBuilder.appendText(" \u2022 ");
        }
        if (!TextUtils.isEmpty(post.getBannedBy())) {
            // The removal note uses the report style here. A banned-by value of "true" reads
            // "Auto", and any other value is shown as it is.
            appendStyled(spanBuilder, TextStyles.reportStyle(), "[Removed: " + ("true".equals(post.getBannedBy()) ? "Auto" : post.getBannedBy()) + "] ");
            spanBuilder.appendText(" \u2022 ");
        }
        if (post.getNumReports() > 0) {
            appendStyled(spanBuilder, TextStyles.reportStyle(), "Reports: " + post.getNumReports());
            spanBuilder.appendText(" \u2022 ");
        }
        if (post.isOver18() && !isUserList) {
            appendStyled(spanBuilder, TextStyles.nsfwStyle(), "NSFW");
            spanBuilder.appendText(" \u2022 ");
        }
        // An empty timestamp is logged with the post's full string form at error level. The empty
        // value is still appended and the line continues.
        if (TextUtils.isEmpty(post.getTimestamp())) CrashlyticsLogger.logEvent(Log.ERROR, "TextFormatterManager", post.toString());
        spanBuilder.appendText(post.getTimestamp());
        // A non-empty edited time marks the timestamp with "*" and adds "(last edited …)", the
        // same as for comments.
        if (StringUtils.isNotEmpty(post.getEditedTimestamp())) {
            spanBuilder.appendText("*");
            spanBuilder.appendText(" (last edited ");
            spanBuilder.appendText(post.getEditedTimestamp());
            spanBuilder.appendText(")");
        }
        if (showDomain) {
            {
                {
                    // The domain appears only when the domain and subreddit name are non-empty and
                    // the subreddit name differs, ignoring case, from getDomainRaw().
                    if (!TextUtils.isEmpty(post.getDomain())) {
                        if (!TextUtils.isEmpty(post.getSubreddit())) {
                            if (!post.getSubreddit().equalsIgnoreCase(post.getDomainRaw())) {
                                spanBuilder.appendText(" \u2022 ");
                                start = spanBuilder.length();
                                spanBuilder.appendText(post.getDomain());
                                end = spanBuilder.length();
                                // The domain link targets the reddit.com domain listing for the
                                // domain.
                                if (SettingsSingleton.getCurrentSettings().tapDomainsOpen) spanBuilder.addSpan(new NoUnderlineLinkSpan("https://reddit.com/domain/" + post.getDomain()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }
        }
        // Link flair is shown inline in layout 8 or when flairMinimal is on. Splitting on a single
        // comma drops empty tokens, so "a,,bc" gives ["a","bc"]. Here "a" is skipped for its
        // length, but the space between positions is still added, which gives " • " followed by "
        // bc".
        if (layoutVersion == 8 || SettingsSingleton.getCurrentSettings().flairMinimal) {
            if (StringUtils.isNotEmpty(post.getLinkFlairText())) {
                spanBuilder.appendText(" \u2022 ");
                String[] flairs = StringUtils.split(post.getLinkFlairText(), ",");
                for (int c = 0; c < flairs.length; ++c) {
                    String flair = flairs[c];
                    if (flair != null) flair = StringUtils.trimToEmpty(flair);
                    // Image URLs and empty or one-character entries are skipped, since this
                    // segment shows text only.
                    if (!UrlClassifier.isDirectImageUrl(flair) && StringUtils.isNotEmpty(flair) && flair.length() > 1) {
                        start = spanBuilder.length();
                        spanBuilder.appendText(flair);
                        end = spanBuilder.length();
                        spanBuilder.addSpan(TextStyles.highlightStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (c + 1 < flairs.length) spanBuilder.appendText(" ");
                }
            }
        }
        // Layout 8 shows awards even when awardsMinimal is off. The singular and plural rule
        // matches the comment path, so a count of 1 gives "1 award".
        if (layoutVersion == 8 || SettingsSingleton.getCurrentSettings().awardsMinimal) {
            if (post.isGilded()) {
                spanBuilder.appendText(" \u2022 ");
                start = spanBuilder.length();
                spanBuilder.appendText("gilded");
                end = spanBuilder.length();
                spanBuilder.addSpan(TextStyles.gildedStyle(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanBuilder.appendText(" ");
                spanBuilder.appendText(post.getAwardCount() + " ");
                spanBuilder.appendText("award");
                if (post.getAwardCount() > 1) spanBuilder.appendText("s");
            }
        }
        // The view count appears only when it is positive, and ViewCountFormatter formats it.
        if (post.getViewCount() > 0) {
            spanBuilder.appendText(" \u2022 ");
            spanBuilder.appendText(ViewCountFormatter.formatViews(post.getViewCount()));
        }
        // "… upvoted" appears only in user lists and only with a non-empty upvote ratio.
        if (!TextUtils.isEmpty(post.getUpvoteRatio()) && isUserList) {
            spanBuilder.appendText(" \u2022 ");
            spanBuilder.appendText(post.getUpvoteRatio());
            spanBuilder.appendText(" upvoted");
        }
        // The score line starts on a new line and uses the same short or long score format and
        // vote tinting as appendPostInfo.
        if (includeScore) {
            spanBuilder.appendText("\n");
            start = spanBuilder.length();
            if (SettingsSingleton.getCurrentSettings().postScoresShort) {
                spanBuilder.appendText(ScoreFormat.formatPointsShort(post.getScore()));
            } else {
                spanBuilder.appendText(ScoreFormat.formatPointsLong(post.getScore()));
            }
            end = spanBuilder.length();
            if (post.isUpvoted()) spanBuilder.addSpan(TextStyles.upvoteStyle(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            else if (post.isDownvoted()) spanBuilder.addSpan(TextStyles.downvoteStyle(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.appendText(" \u2022 ");
            // This always writes the plural form, for example "1 comments", unlike appendPostInfo.
            spanBuilder.appendText(post.getNumComments() + " comments");
            // The red "(+N)" needs all four conditions: not a user list, a positive count,
            // postsDisplayNew, and a viewed post.
            if (!isUserList && post.getNewCommentCount() > 0 && SettingsSingleton.getCurrentSettings().postsDisplayNew && post.isViewed()) {
                appendStyled(spanBuilder, new ForegroundColorSpan(Color.RED), " (+" + post.getNewCommentCount() + ")");
            }
        }
        // The crosspost segment appears only when a cross link is present.
        if (StringUtils.isNotEmpty(post.getPostCrossLink())) {
            // The text shows getPostCrossOrigin(), while the link opens getPostCrossLink(). Both
            // spans cover the whole segment, including the leading bullet.
            spanBuilder.appendSpans(" \u2022 xpost from " + post.getPostCrossOrigin(), TextStyles.crosspostStyle(), new LinkSpan(post.getPostCrossLink()));
        }
        // Every call ends the built text with a carriage return character.
        spanBuilder.appendText("\r");
    }

    /**
     * Appends the trimmed title and a check mark, then pin, archive and lock icons.
     */
    public static void appendTitleBadges(SpannedTextBuilder spanBuilder, TextView textView, Post post) {
        // A null or empty title skips both the title and the approval check mark. Surrounding
        // whitespace is trimmed from a present title.
        if (!CharSequenceUtils.isNullOrEmpty(post.getTitle())) {
            spanBuilder.appendText(post.getTitle().trim());
            // The check mark is added only when a title is present.
            if (!TextUtils.isEmpty(post.getApprovedBy())) {
                spanBuilder.appendSpans(" \u2713", new RelativeSizeSpan(0.8F));
            }
        }
        // Each status icon is preceded by a space and sized to 80% of the line height, truncated;
        // for example a line height of 50 gives 40 px. These icons take a pixel size, while the
        // author badges take the TextView itself.
        if (post.isStickied()) {
            spanBuilder.appendText(" ");
            spanBuilder.appendSpans("Pinned", new VectorImageSpan((int) (textView.getLineHeight() * 0.8F), R.drawable.ic_pin_black_24dp, 0));
        }
        // Pinned, archived and locked are tested independently, so a post can show any
        // combination, always in that order.
        if (post.isArchived()) {
            spanBuilder.appendText(" ");
            spanBuilder.appendSpans("Archived", new VectorImageSpan((int) (textView.getLineHeight() * 0.8F), R.drawable.baseline_archive_24, 0));
        }
        if (post.isLocked()) {
            spanBuilder.appendText(" ");
            spanBuilder.appendSpans("Locked", new VectorImageSpan((int) (textView.getLineHeight() * 0.8F), R.drawable.baseline_lock_24, 0));
        }
    }
}
