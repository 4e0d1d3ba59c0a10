/*
 * Static helpers that pull names out of a URL's path segments and classify or rewrite Imgur links.
 * getSubredditName and parseNameList both cut a URL on "/" and pass the chosen segment through
 * cleanUrlSegment, which strips fragment, query, extension and suffix text. isImgurUrl gates
 * isImgurAlbumUrl and isImgurMultiUrl, leaving the host check to UrlClassifier.
 */
package imgur;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import app.util2.CharSequenceUtils;

import app.link.UrlClassifier;

public final class UrlParser {
    /**
     * Walks path segments from the last one back, skipping empty ones and listed words such as new
     * or embed, and returns the first one left, cleaned; for example "/r/pics/new" gives "pics".
     * If none is left it returns the empty string.
     */
    public static String getSubredditName(String url) {
        if (url.contains("\n")) {
            // Only the first line of a multi-line string is parsed.
            url = url.split("\n")[0];
        }

        String[] segments = url.split("/");

        for (int i = segments.length - 1; i >= 0; i--) {
            String name = segments[i];

            if (CharSequenceUtils.isNullOrEmpty(name)) {
                continue;
            }

            // Handle # marks
            if (name.contains("#") && name.length() > 1) {
                // A lone "#" skips this branch and is dropped by the word list below, while "#top"
                // splits to an empty first piece and is skipped.
                String[] split = name.split("#");

                if (split.length > 0) {
                    name = split[0];

                    if (CharSequenceUtils.isNullOrEmpty(name)) {
                        continue;
                    }
                }
            }

            if ("new".equalsIgnoreCase(name) || "horizontal".equalsIgnoreCase(name) ||
                    "layout".equalsIgnoreCase(name) || "blog".equalsIgnoreCase(name) ||
                    "noscript".equalsIgnoreCase(name) || "embed".equalsIgnoreCase(name) ||
                    "#".equalsIgnoreCase(name) || "all".equalsIgnoreCase(name)) {
                continue;
            }

            return cleanUrlSegment(name);
        }

        return "";
    }

    public static String[] parseNameList(String url) {
        // Takes the last path segment and cleans each comma-separated name in it, so
        // "/abc,def.jpg" gives abc and def; a trailing slash is ignored because split drops
        // trailing empty strings.
        String[] split = url.split("/");
        String nameList = split[split.length - 1];
        String[] names = nameList.split(",");

        for (int i = 0; i < names.length; i++) {
            names[i] = cleanUrlSegment(names[i]);
        }

        return names;
    }

    public static String getImgurSubdomain(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return null;
        }

        // Checked first because the pattern below needs a label between "i." and "imgur.com"; for
        // "i.abc.imgur.com" the pattern yields abc.
        if (url.contains("i.imgur.com")) {
            return "i";
        }

        Pattern REGEX = Pattern.compile("i\\.([a-zA-Z0-9]+)\\.imgur\\.com");

        Matcher matcher = REGEX.matcher(url);

        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    private static String cleanUrlSegment(String name) {
        // Cuts run in this order, so "abc_d.jpg?x=1" loses the query, then the extension, then the
        // trailing _d, ending as abc. A name of only "#" splits to no pieces, and the catch then
        // returns it as it stood.
        try {
            // Strip everything after "#"
            if (name.contains("#")) {
                name = name.split("#")[0];
            }

            // Strip everything after "?"
            if (name.contains("?")) {
                name = name.split("\\?")[0];
            }

            // Strip everything after "&"
            if (name.contains("&")) {
                name = name.split("\\&")[0];
            }

            // Strip everything after the first "."
            if (name.contains(".")) {
                name = name.split("\\.")[0];
            }

            // Strip everything after "-"
            if (name.contains("-")) {
                name = name.split("\\-")[0];
            }

            // Remove backquotes
            name = name.replace("`", "");

            // Remove "_d" at the end
            if (name.endsWith("_d")) {
                // removeEnd drops only the one trailing "_d",
                // so "bad_d" becomes "bad".
                name = StringUtils.removeEnd(name, "_d");
            }
        } catch (Exception e) {
            System.out.println("Error: " + name);
            e.printStackTrace();
        }

        return name;
    }

    public static boolean isImgurAlbumUrl(String url) {
        // Only links that pass isImgurUrl can count as albums.
        if (!isImgurUrl(url)) return false;

        if (url.contains("iob.imgur.com")) {
            return true;
        }

        if (url.contains("iob.imgur.io")) {
            return true;
        }

        if (url.contains("/a/")) {
            return true;
        }

        if (url.contains("/gallery/")) {
            return true;
        }

        return url.contains("/comment/");
    }

    public static boolean isImgurUrl(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) return false;

        // Blog, topic and comment paths are excluded even on an Imgur host.
        return UrlClassifier.isImgurUrl(url) && !url.contains("/blog/") && !url.contains("/topic/") && !url.contains("/comment/");
    }

    public static String normalizeImgurUrl(String url) {
        // Prefer gifv
        url = url.replace(".mp4", ".gifv");
        url = url.replace(".webm", ".gifv");

        // Try and fix Imgur urls
        url = url.replace("Imgur.com", "imgur.com");
        url = url.replace("Imgur.io", "imgur.io");

        // If we have https imgur, convert to http
        if (url.startsWith("https")) {
            // replace changes every occurrence of https in the string, not just the scheme.
            url = url.replace("https", "http");
        }

        return url;
    }

    /**
     * A comma marks a list of names, which parseNameList splits.
     */
    public static boolean isImgurMultiUrl(String url) {
        return (isImgurUrl(url) && url.contains(","));
    }
}
