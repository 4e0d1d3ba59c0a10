/*
 * Static helpers for copying to the clipboard, sharing text and links, turning post Markdown into
 * display HTML, and mapping a font-size setting to text sizes. formatPostBody drives the
 * conversion: it hides escaped brackets, quote markers and spoiler markers behind placeholder
 * words and escapes raw HTML. It then runs formatCodeBlocks and the Markdown processor, runs
 * escapeInlineCode and replaceSpacesWithNbsp on the resulting HTML, and finally restores the
 * placeholders. Every size helper except getFixedTextSize adds a fixed offset to getBaseTextSize.
 */
package app.content;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import app.link.LinkHandler;
import app.ui.common.Toasts;
import app.util.CrashlyticsLogger;
import app.util2.AppLog;
import app.util2.TestUtils;
import app.util2.UrlUtils;

import html.HtmlTags;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import text.MarkdownProcessor;

public abstract class ContentHelper {

    /**
     * Failures are logged, not thrown, and the toast shows only when showToast is set.
     */
    public static void copyToClipboard(Context context, CharSequence copyText, boolean showToast) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("reddit sync link", copyText);
            clipboard.setPrimaryClip(clip);

            if (showToast) {
                Toasts.showToastLegacy("Text copied to clipboard", context);
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @SuppressLint("ServiceCast")
    public static void copyToClipboardWithToast(CharSequence copyText, Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("reddit sync link", copyText);
            clipboard.setPrimaryClip(clip);
            Toasts.showToastLegacy("Text copied to clipboard", context);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @SuppressLint("ServiceCast")
    public static void copyUrlToClipboard(Context context, String URL) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("reddit sync link", URL);
        clipboard.setPrimaryClip(clip);
        Toasts.showToastLegacy("URL copied to clipboard", context);
    }

    /**
     * Works on HTML from the Markdown pass. DOTALL lets a <code> span run over several lines, and
     * each span, tags included, is rewritten and put back.
     */
    public static String escapeInlineCode(String s) {
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("<code>(.*?)</code>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            try {
                String capture = matcher.group(0);
                if (!TextUtils.isEmpty(capture)) {
                    boolean multiline = capture.contains("\n");
                    // Backslashes and dollar signs become entities, so appendReplacement, which
                    // treats both as special in a replacement, copies the text literally.
                    capture = capture.replaceAll("\n", "<br/>").replaceAll("\\\\", "&#92;");
                    capture = capture.replaceAll("\\$", "&#36;");
                    // Collapses a doubly escaped &lt; or &gt; back to a single level.
                    capture = capture.replaceAll("&amp;lt;", "&lt;").replaceAll("&amp;gt;", "&gt;");
                    // Spaces become &nbsp; after the tag swap, and "<br/>" holds no spaces, so
                    // only content spaces are affected.
                    capture = capture.replaceAll(" ", "&nbsp;");
                    // A span that held a newline before the <br/> swap becomes the block code tag,
                    // and a one-line span keeps <code>.
                    if (multiline) {
                        capture = capture.replace("<code>", "<" + HtmlTags.CODE_BLOCK_TAG + ">").replace("</code>", "</" + HtmlTags.CODE_BLOCK_TAG + ">");
                    }
                    matcher.appendReplacement(sb, capture);
                }
            } catch (IndexOutOfBoundsException ex) {
                AppLog.logError(ex);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String formatCodeBlocks(String s) {
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("```(.*?)```", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            try {
                String capture = matcher.group(0);
                // Turns ``` fences into indented code. For example, "```a", newline, "b```"
                // becomes four spaces and "a", a newline, four spaces and "b", then four spaces, a
                // newline and "-": every newline gains an indent, the opening fence becomes four
                // spaces, and the closing fence becomes four spaces, a newline and a dash.
                capture = capture.replaceAll("\n", "\n    ");
                capture = StringUtils.replaceFirst(capture, "```", "    ");
                capture = StringUtils.replaceFirst(capture, "```", "    \n-");
                // quoteReplacement keeps any $ or backslash in the code from being read as a group
                // reference.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(capture));
            } catch (IndexOutOfBoundsException e) {
                AppLog.logError(e);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String expandPostcardLinks(String input) {
        // Relative postcard and compose link targets get an absolute host prefix.
        input = input.replaceAll("\\(/about/postcards/\\)", "(https://reddit.com/about/postcards/)");
        input = input.replaceAll("\\(/message/compose/", "\\(http://reddit.com/message/compose/");
        return input;
    }

    public static String censorLinks(String s) {
        StringBuffer sb = new StringBuffer();
        // Matches Markdown links whose target is a short path of lowercase letters and dots after
        // / or #, or /wiki/, with an optional quoted title. Group 1 is the bracket text, group 4
        // the target and group 6 the quoted title with its quotes.
        Pattern pattern = Pattern.compile("\\[([\u00e1\u00e0\u00e4\u00ea\u00e7\u00fc\u00ef\u00f1 a-zA-Z0-9 \\$\\-\"`'/&,!\u00a3<>#~@;:_\\}\\{\\*\\^\\+\\(\\)\\.\\?\\\\]*)\\]( )*\\(( )*(/[a-z\\.]{1,10}|#[a-z\\.]{1,10}|/wiki/)( )*(\"(.*?)\")*\\)", Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            try {

                String testString = matcher.group(6);
                String pre = matcher.group(1);
                String link = matcher.group(4);

                // A link with neither bracket text nor title is skipped, and the next append
                // copies it through unchanged.
                if (TextUtils.isEmpty(testString) && TextUtils.isEmpty(pre) && !TextUtils.isEmpty(link)) {
                    // Link
                    continue;
                }

                if (TextUtils.isEmpty(pre) && !TextUtils.isEmpty(testString)) {
                    String capture = testString.replaceAll("\"", "");
                    if (!TextUtils.isEmpty(capture)) {
                        capture = capture.trim();
                    }

                    String first = capture;
                    // Every character of the hidden text becomes a block character, and the text
                    // itself, URL-encoded, becomes the link target.
                    String last = "[" + first.replaceAll(".", "█") + "](" + URLEncoder.encode(first) + ")";
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(last));
                } else if (!TextUtils.isEmpty(pre) && !TextUtils.isEmpty(testString)) {

                    String capture = testString.replaceAll("\"", "");
                    String preCapture = pre.replaceAll("\"", "");
                    if (!TextUtils.isEmpty(preCapture)) {
                        preCapture = preCapture.trim();
                        preCapture += ": ";
                    }

                    String first = capture;
                    // For example, [spoiler](/s "Bob dies") gives "[spoiler: ████████](Bob+dies)":
                    // eight blocks for eight characters, with the space encoded as +.
                    String last = "[" + preCapture + first.replaceAll(".", "█") + "](" + URLEncoder.encode(first) + ")";
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(last));
                } else {
                    // When there is bracket text but no title, the bracket text is what gets
                    // hidden, so [Bob dies](/s) gives eight blocks linking to Bob+dies.
                    String capture = pre;
                    String last = "[" + capture.replaceAll(".", "█") + "](" + URLEncoder.encode(capture) + ")";
                    matcher.appendReplacement(sb, Matcher.quoteReplacement(last));
                }

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Each run of three or more spaces becomes the same number of &nbsp; entities, so four spaces
     * give four entities. Single and double spaces are left as they are.
     */
    public static String replaceSpacesWithNbsp(String s) {
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("( ){3,}+", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            try {
                String capture = matcher.group(0);
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < capture.length(); i++) {
                    result.append("&nbsp;");
                }
                matcher.appendReplacement(sb, result.toString());
            } catch (IndexOutOfBoundsException ex) {
                AppLog.logError(ex);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    // Marks leading quote markers so they survive the HTML escaping
    public static String escapeQuotes(String s) {
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("^(>){1,}+", Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(s);
        while (matcher.find()) {
            try {
                String capture = matcher.group(0);
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < capture.length(); i++) {
                    // Each '>' gets its own placeholder, so a nested ">>" keeps its depth when
                    // formatPostBody turns the placeholders back into '>'.
                    result.append("QUOTE_ESCAPE");
                }
                matcher.appendReplacement(sb, result.toString());
            } catch (IndexOutOfBoundsException ex) {
                AppLog.logError(ex);
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    @Deprecated
    public static CharSequence htmlToText(String text) {
        if (text == null) {
            return null;
        }

        try {
            Spanned result = Html.fromHtml(text);
            // Leading and trailing whitespace left by fromHtml is trimmed.
            return trimWhitespace(result, 0, result.length());
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);

            // Retry once after logging the failure
            Spanned result = Html.fromHtml(text);
            return trimWhitespace(result, 0, result.length());
        }
    }

    public static String formatPostBody(String id, String inputString) {
        // Null and empty bodies give an empty string.
        if (TextUtils.isEmpty(inputString)) {
            return "";
        }

        // A lone hash has no content
        if (inputString.equalsIgnoreCase("#")) {
            return "";
        }

        // Trim whitespace
        String stringResponse =  StringUtils.stripEnd(inputString.replaceAll("\r\n", "\n\n").replaceAll("\\\\>!", "ESCAPED_SPOILER"), " ");

        // Drop zero-width space entities
        stringResponse = stringResponse.replaceAll("\\&#x200B\\;", "");

        // Censor spoiler links and escape urls
        stringResponse = UrlUtils.escapeUrls(censorLinks(stringResponse));

        AppLog.logDebug("BODY: " + stringResponse);

        // Replace \< and \> with escapes
        stringResponse = stringResponse.replaceAll("\\\\<", "ESCAPED_OPEN").replaceAll("\\\\>", "ESCAPED_CLOSE");

        // Process quotes
        stringResponse = escapeQuotes(stringResponse);

        // Handle spoilers hack
        stringResponse = stringResponse.replaceAll(">!", "SPOILER_OPEN").replaceAll("!<", "SPOILER_CLOSE");

        // Escape html
        stringResponse = stringResponse.replaceAll("<", "&lt;").replaceAll(">", "&gt;");

        // Handle spoilers hack
        stringResponse = stringResponse.replaceAll("SPOILER_OPEN", ">!").replaceAll("SPOILER_CLOSE", "!<");

        // Handle quotes
        stringResponse = stringResponse.replaceAll("QUOTE_ESCAPE", ">");

        // Expand postcard links
        stringResponse = expandPostcardLinks(stringResponse);

        // Under Robolectric the text returns before code blocks and Markdown are processed, so
        // tests see escaped Markdown, not HTML.
        if (TestUtils.isRobolectric()) {
            return stringResponse;
        }

        // Escape codeblocks
        stringResponse = formatCodeBlocks(stringResponse);

        // Get HTML version of the reddit markup
        stringResponse = MarkdownProcessor.getInstance().markdownToHtml(stringResponse);

        // Escape inline code
        stringResponse = escapeInlineCode(stringResponse);

        stringResponse = StringUtils.trim(stringResponse);

        // Swap spoiler tags for the custom spoiler tag
        stringResponse = stringResponse.replaceAll("<spoiler>", "<" + HtmlTags.SPOILER_TAG + ">").replaceAll("</spoiler>", "</" + HtmlTags.SPOILER_TAG + ">");

        // This runs after inline code has already turned its own spaces into &nbsp;, so it only
        // reaches runs of three or more spaces elsewhere in the HTML.
        stringResponse = replaceSpacesWithNbsp(stringResponse);

        // Replace escapes back to <
        stringResponse = stringResponse.replaceAll("ESCAPED_SPOILER", ">!");
        // Escaped brackets come back as entities, not raw < and >, because HTML escaping has
        // already run, so a \< in the source shows as a literal bracket instead of being read as
        // markup.
        stringResponse = stringResponse.replaceAll("ESCAPED_OPEN", "&lt;").replaceAll("ESCAPED_CLOSE", "&gt;");

        return stringResponse;
    }

    public static void shareText(Context context, String input) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, input);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    public static void shareTextWithSubject(Context context, String title, String input) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, input);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    public static void shareLink(Context context, String title, String link) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(title)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // Links containing v.redd.it are rebuilt from the id that LinkHandler extracts, and other
        // links are shared as given. The subject is set only for a non-empty title.
        sendIntent.putExtra(Intent.EXTRA_TEXT, link.contains("v.redd.it") ? "https://v.redd.it/" + LinkHandler.getVideoId(link) : link);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    public static CharSequence trimWhitespace(CharSequence text, int start, int end) {
        // Moves start forward and end back past whitespace. An all-whitespace range ends with
        // start equal to end and gives an empty sequence; " ab " over 0..4 gives "ab".
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }

        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /**
     * 0 maps to 8 and 1 to 10, then steps of 2 up to 20 for 6, and 7 gives 24. Any value outside 0
     * to 7 falls to the default, which shares case 1, and gives 10.
     */
    public static int getBaseTextSize(int fontSize) {
        // TODO: Convert to using styles instead?

        switch (fontSize) {
            case 0:
                return 8;
            default:
            case 1:
                return 10;
            case 2:
                return 12;
            case 3:
                return 14;
            case 4:
                return 16;
            case 5:
                return 18;
            case 6:
                return 20;
            case 7:
                return 24;
        }

        // TODO: Convert to sp instead of dp?
    }

    /**
     * The sized variants add fixed offsets to the base: small +2, medium +4, medium-large +5,
     * large +6, huge +8. For example, setting 3 gives base 14 and large 20.
     */
    public static int getSmallTextSize(int fontSize) {
        // TODO: Convert to using styles instead?
        return getBaseTextSize(fontSize) + 2;
    }

    public static int getMediumTextSize(int fontSize) {
        // TODO: Convert to using styles instead?
        return getBaseTextSize(fontSize) + 4;
    }

    public static int getHugeTextSize(int fontSize) {
        // TODO: Convert to using styles instead?
        return getBaseTextSize(fontSize) + 8;
    }

    /**
     * Ignores the font setting.
     */
    public static int getFixedTextSize() {
        // TODO: Convert to using styles instead? Perhaps fixed text should be small?
        return 36;
    }

    public static int getLargeTextSize(int fontSize) {
        // TODO: Convert to using styles instead?
        return getBaseTextSize(fontSize) + 6;
    }

    public static int getMediumLargeTextSize(int fontSize) {
        // TODO: Convert to using styles instead?
        return getBaseTextSize(fontSize) + 5;
    }
}
