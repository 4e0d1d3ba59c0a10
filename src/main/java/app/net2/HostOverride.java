package app.net2;

import java.util.Locale;

/**
 * Points the app's API hosts at another server, e.g. the local replacement in stubs/redditapi.
 * The address comes from the Java system property {@value #PROPERTY} (for example
 * "http://127.0.0.1:8181"), which a run or a test sets; without it every URL is returned as it
 * was given, so the code's own hosts stay the default.
 * <p>
 * The Reddit hosts (oauth, ssl and www) are replaced by the address itself; any other host (the
 * media hosts) becomes a path under it: "https://api.gfycat.com/v1/x" gives
 * "http://127.0.0.1:8181/_host/api.gfycat.com/v1/x".
 */
public final class HostOverride {

    public static final String PROPERTY = "redditsync.api.base";

    private HostOverride() {
    }

    /**
     * The replacement address without a trailing slash, or null when none is set.
     */
    public static String getBase() {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    /**
     * Maps one absolute http(s) URL to the replacement address; any other string is returned
     * unchanged.
     */
    public static String map(String url) {
        String base = getBase();
        if (base == null || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String host = (pathStart < 0 ? url.substring(schemeEnd + 3) : url.substring(schemeEnd + 3, pathStart)).toLowerCase(Locale.ENGLISH);
        String rest = pathStart < 0 ? "/" : url.substring(pathStart);
        if (host.equals("reddit.com") || host.endsWith(".reddit.com")) {
            return base + rest;
        }
        return base + "/_host/" + host + rest;
    }
}
