package app.cache2;

/**
 * The account's web preferences as PreferencesRequest reads them ("media" on, off or by
 * subreddit, "compress", "search_include_over_18", "show_presence", "allow_clicktracking"). All
 * seven flags start false, and nothing in this class sets them.
 */
public class Flags {
    public boolean mediaOn = false;
    public boolean mediaOff = false;
    public boolean mediaSubreddit = false;
    public boolean linkCompress = false;
    public boolean nsfwSearch = false;
    public boolean showPresence = false;
    public boolean allowClicktracking = false;
}
