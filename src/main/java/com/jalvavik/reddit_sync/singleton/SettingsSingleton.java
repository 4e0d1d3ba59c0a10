/*
 * Keeps the app's settings as one in-memory Settings object read from the current account's
 * SharedPreferences, and offers reads, field access by name and writes back to those preferences.
 * getInstance creates the single SettingsSingleton on first use while holding LOCK, and its
 * constructor runs loadSettings, which reads every key into a new Settings and applies defaults
 * from code and resources. Static callers go through getCurrentSettings, which resolves to
 * whichever instance sInstance holds at that moment; reload swaps in a new instance after
 * preferences change. The save methods only persist, so an in-memory field changes only by direct
 * assignment, the reflective setters or a reload. getHash and hasSettingsChanged let callers tell
 * whether stored preferences now differ from an earlier snapshot.
 */
package com.jalvavik.reddit_sync.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Pair;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;

import java.io.Serializable;
import java.lang.reflect.Field;

import app.datasaver.DataSaver;
import app.util.AccountPreferences;
import app.util.ConnectionUtils;
import app.util.PostsHelper;
import app.util.RestrictionCheck;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

/**
 * One shared instance per process until reload replaces it. Each instance owns a single Settings
 * snapshot that is read when the instance is built.
 */
public final class SettingsSingleton {

    /**
     * Filled once by the constructor and never reassigned, so a newer snapshot always comes with a
     * new instance created by reload.
     */
    private Settings mSettings;
    /**
     * Read and written only while holding LOCK, in getInstance and reload. A reference taken
     * earlier still points at the old instance after a reload.
     */
    private static SettingsSingleton sInstance;
    private static final Object LOCK = new Object();

    /**
     * Private, so instances come only from getInstance or reload. Building one reads every
     * preference, and through loadSettings it may also write default_browser and remove
     * recently_viewed_final.
     */
    private SettingsSingleton(Context context) {
        mSettings = loadSettings(context);
    }

    public static SettingsSingleton getInstance() {
        // Prevent multiple minions from being summoned
        synchronized (LOCK) {
            // The null check and the creation both happen inside the lock, so two threads making
            // the first call at the same time cannot each build an instance. The context comes
            // from RedditApplication, so callers need not pass one.
            if (sInstance == null) {
                sInstance = new SettingsSingleton(RedditApplication.getAppContext());
            }
            return sInstance;
        }
    }

    /**
     * Passes the fixed OAuth base URL through HostOverride.map and returns whatever that gives, so
     * any host mapping done there decides the final address.
     */
    public static String getOauthUrl() {
        return app.net2.HostOverride.map("https://oauth.reddit.com/");
    }

    /**
     * Ignores context and returns the same value as getOauthUrl.
     */
    @Deprecated
    public static String getOauthUrlForContext(Context context) {
        return app.net2.HostOverride.map("https://oauth.reddit.com/");
    }

    /**
     * The context argument is unused; the call forwards to shouldPreload(int).
     */
    @Deprecated
    public static boolean shouldPreload(Context context, int preloadType) {
        return shouldPreload(preloadType);
    }

    /**
     * Decides whether a media type should be fetched before it is shown. Maximum data saving is
     * checked first, so in that mode even an unknown preloadType returns false instead of
     * throwing. Otherwise the type selects one of four int settings, and that value picks the
     * network rule. Example with the defaults: preloadImages is 0, so images preload on any
     * network, while preloadGifs is 1, so GIFs preload only when ConnectionUtils.isOnWifi()
     * returns true.
     */
    public static boolean shouldPreload(int preloadType) {
        if (DataSaver.isMaxSaving()) return false;

        // Each valid case overwrites this and the default case throws, so the initial zero never
        // becomes the result.
        int preloadValue = 0;

        // 0: images, 1: previews, 2: thumbnails, 3: gifs
        switch (preloadType) {
            case 0: {
                // Each case goes through getInstance, so after a reload the value comes from the
                // new snapshot.
                preloadValue = getInstance().getSettings().preloadImages;
                break;
            }
            case 1: {
                preloadValue = getInstance().getSettings().preloadPreviews;
                break;
            }
            case 2: {
                preloadValue = getInstance().getSettings().preloadThumbs;
                break;
            }
            case 3: {
                preloadValue = getInstance().getSettings().preloadGifs;
                break;
            }
            default: {
                // Any preloadType outside 0 to 3 is a caller error and surfaces as
                // IllegalArgumentException, except under maximum data saving, which returns
                // earlier.
                throw new IllegalArgumentException("Invalid type");
            }
        }

        // 0: always, 1: only on Wi-Fi, anything else: never
        if (preloadValue == 0) {
            return true;
        } else if (preloadValue == 1)
            return ConnectionUtils.isOnWifi();

        return false;
    }

    /**
     * A plain holder with one public field per setting. loadSettings fills it, and getHash,
     * getIntField, getFieldValue, getFieldType and the two setters reach fields by their Java
     * names through reflection, so renaming a field breaks every caller that passes that name as a
     * string. It is Serializable, and postSort is transient, so that field is left out of the
     * serialized form.
     */
    public static class Settings implements Serializable {
        public boolean doh;

        public boolean enhancedAutoPlay;
        public boolean fixedHeightVideo;
        public boolean amoled_divider;
        public boolean stickyHighlight;

        public boolean commentsReplyFab;
        public boolean commentsReplyFabAutoHide;

        public boolean developerVideo;
        public boolean incognitoKeyboard;
        public boolean incognitoTabs;

        /**
         * Its default comes from a boolean resource, and it also decides the fontSize fallback
         * while loading.
         */
        public boolean tabletMode;
        public boolean tabletModeFoldable;
        public boolean tabletDualPaneLandscape;
        public boolean tabletDualPanePortrait;
        public boolean tabletTabs;
        public boolean tabletInsets;

        /**
         * Read from the force_amoled key, but because the field name starts with monet,
         * getHash(true) skips it.
         */
        public boolean monetForceAmoled;
        public boolean monet_system;
        /**
         * Forced to false on every load, whatever the preferences hold.
         */
        public boolean monet_custom_palette;
        /**
         * Parsed from a string preference, default 1.0.
         */
        public float monet_color_intensity;
        public boolean monet_boost_light_color;
        public boolean monet_boost_dark_color;
        /**
         * Packed ARGB int produced by Color.parseColor, not the stored string.
         */
        public int monet_manual_theme_color;

        /**
         * Each override is 0 when its key was never stored. A stored fully transparent color also
         * parses to 0, so the two cases look the same here.
         */
        public int monet_override_dark_link_color;
        public int monet_override_dark_primary_text_color;
        public int monet_override_dark_secondary_text_color;

        public int monet_override_light_link_color;
        public int monet_override_light_primary_text_color;
        public int monet_override_light_secondary_text_color;

        public boolean darkOverlay;
        public boolean imageShareTitle;

        public boolean ultra_website_previews;
        public boolean ultra_rickroll;
        public boolean ultra_default_to_logged_out;

        public boolean commentSwipeActions;
        public boolean commentSwipeActionsVibrate;

        public boolean postSwipeActions;
        public boolean postSwipeActionsVibrate;

        public boolean commentsEmotes;
        public boolean commentsAnimatedImages;
        public boolean commentsAuthorProfilePic;

        public boolean awardsModern;
        public boolean awardsMinimal;
        public boolean awardsNone;

        public boolean flairModern;
        public boolean flairMinimal;
        public boolean flairNone;

        public boolean commentDividers;
        public boolean commentsTopLevelPadding;

        public boolean commentMediaThumbnail;
        public boolean commentMediaCropped;
        public boolean commentMediaFull;

        public boolean snap;
        public boolean secretPanel;
        public boolean recordHistory;
        public boolean recordTopSubreddits;
        public boolean transparentStatus;
        public boolean subredditIcons;

        /**
         * Every field whose name starts with actions is left out of getHash(true), so toggling any
         * of them does not count as a change.
         */
        public boolean actionsContextualChips;
        public boolean actionsFullyExpand;
        public boolean actionsHideRead;
        public boolean actionsSaved;
        public boolean actionsProfile;
        public boolean actionsSubmit;
        public boolean actionsView;
        public boolean actionsRandom;
        public boolean actionsRandomNsfw;
        public boolean actionsDarkMode;
        public boolean actionsFriends;
        public boolean actionsSettings;
        public boolean actionsDataSaving;
        public boolean actionsFilters;
        public boolean actionsRecentlyViewed;
        public boolean actionsToggleAccount;

        public boolean actionsSort;
        public boolean actionsRefresh;
        public boolean actionsAbout;
        public boolean actionsSync;
        public boolean actionsSearch;
        public boolean actionsWatched;

        public boolean actionsSwipe;
        public boolean actionsMessaging;
        public boolean actionsSubreddits;
        public boolean actionsDarkOverlay;
        public boolean actionsScrollToTop;

        /**
         * Fields starting with comment_action_ are likewise skipped by getHash(true).
         */
        public boolean comment_action_reply;
        public boolean comment_action_refresh;
        public boolean comment_action_other;
        public boolean comment_action_about;
        public boolean comment_action_images;
        public boolean comment_action_collapse_all;
        public boolean comment_action_sports_mode;
        public boolean comment_action_settings;
        public boolean comment_action_translate;
        public boolean comment_action_sort;
        public boolean comment_action_recents;
        public boolean comment_action_search;

        public boolean searchFocusOnOpen;

        public boolean highlightDefault;

        public boolean duplicateFavs;
        public boolean fastScroller;
        public boolean subredditsFullyExpand;
        public boolean subredditsFocusOnOpen;
        public boolean subredditsRememberPosition;

        public boolean subredditsShowFeeds;
        public boolean subredditsShowFav;
        public boolean subredditsShowCustom;
        public boolean subredditsShowSubscriptions;
        public boolean subredditsShowTop;
        public boolean subredditsShowModerator;
        public boolean subredditsShowFollows;
        public boolean collapseFeeds;
        public boolean collapseFav;
        public boolean collapseCustomFeed;
        public boolean collapseSubscriptions;
        public boolean collapseTop;
        public boolean collapseModerated;
        public boolean collapseFollows;
        public boolean collapseSearchRecent;
        public boolean collapseSearchSubscribed;
        public boolean collapseSearchResults;
        public boolean collapseSearchAction;
        public boolean drawerSubIcons;
        public boolean postsCommentsNewActivity;

        public boolean tapUsernamesOpen;
        public boolean tapSubredditsOpen;
        public boolean tapDomainsOpen;

        /**
         * The first_time_ flags default to true and are skipped by getHash(true), so flipping one
         * does not mark the settings as changed.
         */
        public boolean first_time_full_height;
        public boolean first_time_paint;
        public boolean first_time_tag;
        public boolean first_time_legacy_settings;
        public boolean first_time_legacy_comment_settings;
        public boolean first_time_monet_intro_settings;

        public boolean hideReddit;
        public boolean postsDisplayNew;
        public boolean postsLongPress;
        public boolean viewedPeek;
        public boolean viewerShowSave;
        public boolean dimImages;
        public boolean reverseDrawers;
        public boolean postScoresShort;
        public boolean biometric;
        public boolean biometric_start;
        public boolean hide_username;

        public boolean highlightOp;
        public boolean highlightYourself;
        public boolean highlightFriends;
        public boolean highlightNewAccounts;
        public boolean pushNotifications;

        public boolean delimitCommentScores;
        public boolean analyticsGoogle;
        public boolean analyticsFabric;
        public boolean analyticsFlurry;

        public boolean card_buttons_save;
        public boolean card_buttons_hide;
        public boolean card_buttons_share;
        public boolean card_buttons_mod;

        public boolean slide_button_vote_right;

        public boolean slide_buttons_save;
        public boolean slide_buttons_hide;
        public boolean slide_buttons_share;
        public boolean slide_buttons_mod;
        public boolean slide_hide_all_buttons;

        public boolean small_card_buttons_upvote;
        public boolean small_card_buttons_downvote;
        public boolean small_card_buttons_save;
        public boolean small_card_buttons_hide;
        public boolean small_card_buttons_share;
        public boolean small_card_buttons_mod;

        public boolean slidesThickDivider;
        public boolean commentsHideAutomod;

        public boolean peek;
        public boolean peekOptions;
        public boolean peekMute;
        public boolean zoomTall;
        public boolean forceAutoRotate;

        public boolean imageColorfulBackground;
        public boolean markAsRead;
        public boolean markAsReadSync;
        public boolean markAsReadOnScroll;

        public boolean filtersContentLink;
        public boolean filtersContentImage;
        public boolean filtersContentGif;
        public boolean filtersContentAlbum;
        public boolean filtersContentVideo;
        public boolean filtersContentText;
        public boolean filtersContentNsfw;

        public boolean formattingButtonUser;
        public boolean formattingButtonPreview;
        public boolean formattingButtonEmoji;
        public boolean formattingButtonDraft;
        public boolean formattingButtonImage;
        public boolean formattingButtonLink;
        public boolean formattingButtonSpoiler;
        public boolean formattingButtonBold;
        public boolean formattingButtonItalic;
        public boolean formattingButtonStrikethrough;
        public boolean formattingButtonSuperscript;
        public boolean formattingButtonSpeech;
        public boolean formattingButtonBullet;
        public boolean formattingButtonNumbered;
        public boolean formattingButtonPromo;
        public boolean formattingButtonInfo;
        public boolean formattingButtonBugReport;

        public boolean commentsAlwaysShow;
        public boolean commentsRememberPos;
        public boolean commentsReverseActions;

        public boolean cardImageAbove;
        public boolean cardImageFullHeight;
        public boolean cardSelftextPreviews;
        public boolean cardTextLabels;
        public boolean cardFullWidth;
        public boolean cardSelftextExpand;

        public boolean slideImageTop;
        public boolean slideImageFullHeight;
        public boolean slideFullWidth;
        public boolean slideSelftextPreviews;
        public boolean slideImagePreviews;
        public boolean slideSubredditThumbnail;
        public boolean slideTwitterPreviews;

        /**
         * Parsed from the slide_thumbnail_size string preference, default 0.
         */
        public int slideThumbnailSize;

        public boolean postsHome;
        public boolean postsQuickScroll;
        public boolean redditVideoQualityCheck;
        public boolean postOc;
        public boolean postDividers;
        public boolean images_immersive;
        public boolean cacheStreamingVideos;
        public boolean commentsScrollbar;
        public boolean postScrollbar;
        public boolean slideSelftextBorder;
        public boolean postsShowAuthor;
        public boolean commentsControversial;

        public boolean subFolders;
        public boolean saveNomedia;
        public boolean zoomVideo;
        public boolean limitImage;
        public boolean iconShortcuts;
        public boolean changelogs;
        public boolean updateReminder;
        public boolean gifSeek;
        public boolean gifSpeed;
        public boolean videoMute;
        public boolean commentsCollapseAllDefault;
        public boolean commentsFlair;
        public boolean commentsHighlightNew;
        public boolean commentsHighlightNewBackground;
        public boolean animateTransitionImage;
        public boolean animateTransitionComments;
        public boolean animateEnter;
        public boolean animatePostHide;
        public boolean animateCommentCollapse;
        public boolean animateCommentMore;
        public boolean animateCommentActions;
        public boolean animateCommentInsert;
        public boolean animateCommentsNavigation;
        public boolean volumeKeyNavigation;

        public boolean dualLandscape;
        public boolean dualPortait;
        public boolean selftextLinksExpanded;
        public boolean commentsLinksExpanded;
        public boolean colorfulCommentQuotes;
        public boolean colorfulComments;
        public boolean commentsDoubleSpacing;
        public boolean swipeHidePosts;
        public boolean swipeDim;

        public boolean cctPreload;
        public boolean commentNavBar;
        public boolean commentNavBarHide;
        public boolean cachedComments;
        public boolean inlineLinkSources;
        public boolean largeLinkSources;
        public boolean collapseParent;
        public boolean typeIndicators;

        public boolean compactThumbnails;
        public boolean compactSingleLine;
        public boolean smallCardsAlignThumbnailsLeft;
        public boolean alignThumbnailsRight;
        public boolean inlineImagePreviews;

        public boolean quickDismiss;
        public boolean swipeDismiss;

        public boolean streamable;
        public boolean mixtape;
        public boolean vidme;
        public boolean gfycat;
        public boolean calbevex;
        public boolean redditVideo;
        public boolean imageDebug;

        public boolean swipeSubs;
        public boolean commentsSingle;
        public boolean coloredNavBar;
        public boolean blackNavBar;
        public boolean whiteNavBar;
        public boolean coloredNavBarNight;
        public boolean blackNavBarNight;
        public boolean whiteNavBarNight;
        public boolean navigationBottom;
        public boolean navigationBottomHide;
        public boolean navigationBottomLabels;
        public boolean navigationBottomActions;

        /**
         * Parsed from the rail_gravity string preference, default 0.
         */
        public int navigationRailGravity;
        public int commentsDefaultNavigation;
        public int redditVideoQuality;
        /**
         * The four preload values are read by shouldPreload. Images, previews and thumbnails
         * default to 0, and GIFs default to 1.
         */
        public int preloadImages;
        public int preloadPreviews;
        public int preloadThumbs;
        public int preloadGifs;
        public boolean drawerUnread;
        public boolean useDrawer;
        public boolean usePanel;
        public boolean commentsSwipe;
        public boolean exitConfirmation;
        public boolean drawerBack;
        public boolean embedYouTube;
        public boolean tumblrPosts;
        public boolean imgurGallery;

        public boolean extendedSort;
        public boolean imageHandling;
        public boolean nsfw;
        public boolean nsfwPreviews;
        public boolean selectiveNsfwPreviews;
        public boolean nsfwRecents;
        public boolean nsfwMute;
        public boolean bypass_amp;
        public boolean commentsAlternative;

        /**
         * Parsed from default_browser, which loadSettings seeds from getDefaultBrowserValue when
         * it is missing or empty.
         */
        public int defaultBrowser;
        public boolean autohideToolbar;
        public boolean toolbarExpanded;

        public boolean mainFab;
        public boolean mainFabAutohide;

        public int contentColorNight;
        public int primaryColorNight;
        public int secondaryTextColorNight;
        public int primaryTextColorNight;

        /**
         * Parsed from comments_load, default 75.
         */
        public int commentsCount;
        public int commentsParentButton;
        /**
         * The fallback depends on tabletMode: 2 when tablet mode is on, 1 otherwise.
         */
        public int fontSize;

        public int commentAutoRefreshValue;
        public int commentPadding;

        public int postColumnsPortrait;
        public int postColumnsLandscape;
        /**
         * setDataSavingLow stores 1 here and setDataSavingHigh stores 4.
         */
        public int dataSavingMode;
        public int imageCacheDuration;
        public int mainFabAction;

        /**
         * These four are the only settings stored as native ints rather than numeric strings.
         */
        public int autoNightStartHour;
        public int autoNightStartMin;
        public int autoNightEndHour;
        public int autoNightEndMin;

        public int deepzoomDpi;
        public int deepzoomMax;

        // Slide thread view
        public int slide_font_title;
        public int slide_size_title;
        public int slide_font_description;
        public int slide_size_description;
        public int slide_font_selftext;
        public int slide_size_selftext;

        // Card thread view
        public int card_font_title;
        public int card_size_title;
        public int card_font_description;
        public int card_size_description;
        public int card_font_selftext;
        public int card_size_selftext;

        // Small card thread view
        public int small_card_font_title;
        public int small_card_size_title;
        public int small_card_font_description;
        public int small_card_size_description;

        // Smaller card thread view
        public int smaller_card_font_title;
        public int smaller_card_size_title;
        public int smaller_card_font_description;
        public int smaller_card_size_description;

        // Compact thread view
        public int compact_font_title;
        public int compact_size_title;
        public int compact_font_description;
        public int compact_size_description;

        // List thread view
        public int list_font_title;
        public int list_size_title;
        public int list_font_description;
        public int list_size_description;

        // Comment view
        public int comments_description_typeface;
        public int comments_description_size;
        public int comments_body_typeface;
        public int comments_body_size;
        /**
         * Parsed as a float after every x is removed from the stored text.
         */
        public float comments_body_space;

        public int commentNavigationPosition;
        public int commentNavigationFirst;
        public int commentNavigationSecond;
        public int commentNavigationThird;

        public int postNavigationFirst;
        public int postNavigationSecond;
        public int postNavigationThird;

        /**
         * Parsed from a string preference, default "1.00".
         */
        public float swipeSensitivity;

        /**
         * Defaults to "Frontpage" and is skipped by getHash(true).
         */
        public String defaultSub;

        /**
         * Has no fallback, so it stays null when user-agent was never stored.
         */
        public String userAgent;
        /**
         * Holds the entry chosen from the R.array.comment_sort resource, not the stored index.
         */
        public String commentSort;

        /**
         * Built by PostsHelper.parseSortOption from the stored sort token. Being transient, it is
         * left out of serialization but not out of getHash, because getDeclaredFields still lists
         * it.
         */
        public transient Pair<String, String> postSort;

        public int primaryTextColor;
        public int secondaryTextColor;
        public int primaryColor;
        public int contentColor;
        /**
         * Parsed from the autoplay string preference, default 1.
         */
        public int autoplay;


        public Settings getCopy() {
            return null;
        }

        /**
         * Turns the snapshot into one int so callers can compare snapshots cheaply. Each declared
         * field's value is turned into text and appended, and the result is the String hashCode of
         * that text. With excludeDynamic true, fields whose names begin with the listed prefixes
         * are skipped. Example: a hash taken with true stays the same when only
         * monet_color_intensity or defaultSub changes, but changes when nsfw flips.
         */
        public int getHash(boolean excludeDynamic) {
            StringBuilder builder = new StringBuilder();

            try {
                // getDeclaredFields lists every field declared in Settings, including the
                // transient postSort.
                for (Field f : Settings.class.getDeclaredFields()) {

                    if (excludeDynamic) {
                        // Matching uses the Java field name prefix, not the preference key.
                        // monetForceAmoled is skipped through the monet prefix although its key is
                        // force_amoled.
                        if (f.getName().startsWith("monet")) {
                        } else if (f.getName().startsWith("defaultSub")) {
                        } else if (f.getName().startsWith("first_time")) {
                            // Nothing
                        } else if (f.getName().startsWith("reddit_video_")) {
                            // Nothing
                        } else if (f.getName().startsWith("directory_media")) {
                            // Nothing
                        } else if (f.getName().startsWith("actions")) {
                            // Nothing
                        } else if (f.getName().startsWith("comment_action_")) {
                            // Nothing
                        } else if (f.getName().startsWith("previous_version")) {
                            // Nothing
                        } else {
                            // Values are joined with no separator: two booleans in a row, false
                            // then true, add "falsetrue", and a null String adds "null".
                            builder.append(f.get(this));
                        }
                    } else {
                        builder.append(f.get(this));
                    }

                }

            } catch (Exception e) {
                // The catch sits outside the loop, so one reflective failure is logged and ends
                // the loop, and the hash then covers only the fields appended before it.
                AppLog.logError(e);
            }

            return builder.toString().hashCode();
        }

        public void printDifferences(Settings other) {
        }
    }

    /**
     * Reads the per-view font and size choices, all stored as strings, into the given Settings. It
     * is public and static so loadTypefaces can refresh only these fields on the live snapshot
     * without a full reload. A stored value that is not a decimal integer makes Integer.parseInt
     * throw NumberFormatException. The exception is not caught here, so when loading runs from the
     * constructor it passes out of getInstance.
     */
    public static void loadFontSettings(Settings settings, SharedPreferences sharedPreferences) {

        // Each key falls back to the code default beside it when absent; what each number means is
        // not decided in this method.
        settings.slide_font_title           = Integer.parseInt(sharedPreferences.getString("slide_font_title"          , "11"));
        settings.slide_size_title           = Integer.parseInt(sharedPreferences.getString("slide_size_title"          , "3"));
        settings.slide_font_description     = Integer.parseInt(sharedPreferences.getString("slide_font_description"    , "9"));
        settings.slide_size_description     = Integer.parseInt(sharedPreferences.getString("slide_size_description"    , "1"));
        settings.slide_font_selftext        = Integer.parseInt(sharedPreferences.getString("slide_font_selftext"       , "9"));
        settings.slide_size_selftext        = Integer.parseInt(sharedPreferences.getString("slide_size_selftext"       , "1"));

        // Card thread view
        settings.card_font_title            = Integer.parseInt(sharedPreferences.getString("card_font_title"           , "11"));
        settings.card_size_title            = Integer.parseInt(sharedPreferences.getString("card_size_title"           , "2"));
        settings.card_font_description      = Integer.parseInt(sharedPreferences.getString("card_font_description"     , "9"));
        settings.card_size_description      = Integer.parseInt(sharedPreferences.getString("card_size_description"     , "1"));
        settings.card_font_selftext         = Integer.parseInt(sharedPreferences.getString("card_font_selftext"        , "9"));
        settings.card_size_selftext         = Integer.parseInt(sharedPreferences.getString("card_size_selftext"        , "1"));

        // Small card thread view
        settings.small_card_font_title      = Integer.parseInt(sharedPreferences.getString("small_card_font_title"     , "1"));
        settings.small_card_size_title      = Integer.parseInt(sharedPreferences.getString("small_card_size_title"     , "3"));
        settings.small_card_font_description = Integer.parseInt(sharedPreferences.getString("small_card_font_description","9"));
        settings.small_card_size_description = Integer.parseInt(sharedPreferences.getString("small_card_size_description","5"));

        // Smaller card thread view
        settings.smaller_card_font_title = Integer.parseInt(sharedPreferences.getString("smaller_card_font_title", "1"));
        settings.smaller_card_size_title = Integer.parseInt(sharedPreferences.getString("smaller_card_size_title", "1"));
        settings.smaller_card_font_description = Integer.parseInt(sharedPreferences.getString("smaller_card_font_description", "9"));
        settings.smaller_card_size_description = Integer.parseInt(sharedPreferences.getString("smaller_card_size_description", "5"));

        // Compact thread view
        settings.compact_font_title         = Integer.parseInt(sharedPreferences.getString("compact_font_title"        , "9"));
        settings.compact_size_title         = Integer.parseInt(sharedPreferences.getString("compact_size_title"        , "1"));
        settings.compact_font_description   = Integer.parseInt(sharedPreferences.getString("compact_font_description"  , "9"));
        settings.compact_size_description   = Integer.parseInt(sharedPreferences.getString("compact_size_description"  , "5"));

        // List thread view
        settings.list_font_title            = Integer.parseInt(sharedPreferences.getString("list_font_title"           , "9"));
        settings.list_size_title            = Integer.parseInt(sharedPreferences.getString("list_size_title"           , "1"));
        settings.list_font_description      = Integer.parseInt(sharedPreferences.getString("list_font_description"     , "9"));
        settings.list_size_description      = Integer.parseInt(sharedPreferences.getString("list_size_description"     , "5"));

        // Comment view
        settings.comments_description_typeface = Integer.parseInt(sharedPreferences.getString("comments_description_typeface", "9"));
        settings.comments_description_size  = Integer.parseInt(sharedPreferences.getString("comments_description_size"    , "1"));
        settings.comments_body_typeface     = Integer.parseInt(sharedPreferences.getString("comments_body_typeface"         , "9"));
        settings.comments_body_size         = Integer.parseInt(sharedPreferences.getString("comments_body_size"             , "1"));
        // Every x is removed from the stored text first, so "1.5x" parses as 1.5 and the default
        // "1" gives 1.0.
        settings.comments_body_space        = Float.parseFloat(sharedPreferences.getString("comments_body_space", "1").replaceAll("x", ""));
    }

    /**
     * Changes the current snapshot in place rather than building a new instance. Anyone holding
     * that Settings object sees the new font fields at once, and every other field keeps its
     * loaded value.
     */
    public static void loadTypefaces() {
        SharedPreferences sharedPreferences = AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: load typefaces");
        loadFontSettings(getCurrentSettings(), sharedPreferences);
    }

    /**
     * Builds a new Settings from the current account's preferences without touching mSettings, so
     * it serves both the constructor and change detection. Before reading, it seeds
     * default_browser when that key is missing or empty and removes recently_viewed_final when it
     * holds text, so calling it can write. Booleans are read as booleans; most numbers are stored
     * as strings and parsed, and only the auto night keys use getInt. A malformed stored number or
     * color makes its parse call throw and abandons the whole load.
     */
    private Settings loadSettings(Context context) {

        // Seeding here lets the defaultBrowser read further down find a stored value. apply
        // updates the in-memory preference map at once, so a later read through the same
        // preferences object already sees the new value.
        if (CharSequenceUtils.isNullOrEmpty(AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: default browser").getString("default_browser", null))) {
            // An empty string counts as missing, so a blank stored value is replaced by the "0" or
            // "1" from getDefaultBrowserValue.
            AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: default browser").edit().putString("default_browser", getDefaultBrowserValue()).apply();
        }

        // The key is removed only when it holds text; an absent or empty value causes no write.
        if (!CharSequenceUtils.isNullOrEmpty(AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: remove recent").getString("recently_viewed_final", null))) {
            AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: remove recent").edit().remove("recently_viewed_final").apply();
        }

        // Load shared preferences
        SharedPreferences sharedPreferences = AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: main");

        // Start loading settings
        Settings settings = new Settings();

        // Each read pairs a preference key with the default used when the key is absent. Keys
        // often differ from field names (swipe_hide feeds commentsSwipe, for example), so trace a
        // setting by its key.
        settings.doh                        = sharedPreferences.getBoolean("doh", false);

        settings.enhancedAutoPlay           = sharedPreferences.getBoolean("enhanced_autoplay", false);
        settings.fixedHeightVideo           = sharedPreferences.getBoolean("fixed_height_video", false);
        settings.amoled_divider             = sharedPreferences.getBoolean("amoled_divider", false);
        settings.stickyHighlight            = sharedPreferences.getBoolean("sticky_highlight", false);

        settings.commentsReplyFab           = sharedPreferences.getBoolean("comments_reply_fab", true);
        settings.commentsReplyFabAutoHide   = sharedPreferences.getBoolean("comments_reply_fab_autohide", true);

        // The stored value is read but developer video always stays off
        sharedPreferences.getBoolean("developer_video", false);
        settings.developerVideo              = false;
        settings.incognitoKeyboard          = sharedPreferences.getBoolean("incognito_keyboard", false);
        settings.incognitoTabs              = sharedPreferences.getBoolean("incognito_tabs", false);

        // An unset tablet_mode falls back to the R.bool.tablet resource, so it follows the
        // device's resource qualifiers. It must be read before fontSize, whose fallback depends on
        // it.
        settings.tabletMode                 = sharedPreferences.getBoolean("tablet_mode", context.getResources().getBoolean(R.bool.tablet));
        settings.tabletModeFoldable         = sharedPreferences.getBoolean("tablet_foldable", false);
        settings.tabletDualPaneLandscape    = sharedPreferences.getBoolean("tablet_dual_pane_landscape", true);
        settings.tabletDualPanePortrait     = sharedPreferences.getBoolean("tablet_dual_pane_portrait", false);
        settings.tabletTabs                 = sharedPreferences.getBoolean("tablet_tabs", true);
        settings.tabletInsets               = sharedPreferences.getBoolean("tablet_insets", false);

        settings.monetForceAmoled           = sharedPreferences.getBoolean("force_amoled", false);

        settings.darkOverlay                = sharedPreferences.getBoolean("dark_overlay", false);
        settings.imageShareTitle            = sharedPreferences.getBoolean("image_share_title", true);

        settings.ultra_rickroll             = sharedPreferences.getBoolean("ultra_rickroll", true);
        settings.ultra_website_previews     = sharedPreferences.getBoolean("ultra_website_previews", true);
        settings.ultra_default_to_logged_out = sharedPreferences.getBoolean("ultra_default_to_logged_out", false);

        settings.commentSwipeActions        = sharedPreferences.getBoolean("comment_swipe_actions", true);
        settings.commentSwipeActionsVibrate = sharedPreferences.getBoolean("comment_swipe_actions_vibrate", false);

        settings.postSwipeActions           = sharedPreferences.getBoolean("post_swipe_actions", true);
        settings.postSwipeActionsVibrate    = sharedPreferences.getBoolean("post_swipe_actions_vibrate", false);

        settings.commentsEmotes             = sharedPreferences.getBoolean("comments_emotes", true);
        settings.commentsAnimatedImages     = sharedPreferences.getBoolean("comments_animated_images", true);
        settings.commentsAuthorProfilePic   = sharedPreferences.getBoolean("comments_author_profile_pic", false);

        // The three award styles are separate booleans, each loaded on its own; nothing here keeps
        // exactly one of them on, so any stored combination is taken as it is. The flair and
        // comment media groups below behave the same way.
        settings.awardsModern               = sharedPreferences.getBoolean("awards_modern", true);
        settings.awardsMinimal              = sharedPreferences.getBoolean("awards_minimal", false);
        settings.awardsNone                 = sharedPreferences.getBoolean("awards_none", false);

        settings.flairModern                = sharedPreferences.getBoolean("flair_modern", true);
        settings.flairMinimal               = sharedPreferences.getBoolean("flair_minimal", false);
        settings.flairNone                  = sharedPreferences.getBoolean("flair_none", false);

        // The key ends with an underscore, and a writer must use that exact key to reach this
        // field; save_folders_ and cct_preload_ follow the same pattern.
        settings.commentDividers            = sharedPreferences.getBoolean("comments_dividers_", false);
        settings.commentsTopLevelPadding    = sharedPreferences.getBoolean("comments_top_level_padding", true);

        settings.commentMediaThumbnail      = sharedPreferences.getBoolean("media_preview_thumbnail", false);
        settings.commentMediaCropped        = sharedPreferences.getBoolean("media_preview_cropped", true);
        settings.commentMediaFull           = sharedPreferences.getBoolean("media_preview_full", false);

        settings.snap                   = sharedPreferences.getBoolean("snap",true);
        settings.secretPanel            = sharedPreferences.getBoolean("secret_panel",false);
        settings.recordHistory          = sharedPreferences.getBoolean("record_history",true);
        settings.recordTopSubreddits    = sharedPreferences.getBoolean("record_top_subreddits",true);
        settings.transparentStatus      = sharedPreferences.getBoolean("transparent_status",false);
        settings.subredditIcons         = sharedPreferences.getBoolean("subreddit_icons",true);

        settings.actionsContextualChips = sharedPreferences.getBoolean("actions_contextual_chips", false);
        settings.actionsFullyExpand     = sharedPreferences.getBoolean("actions_fully_expand", false);
        settings.actionsHideRead        = sharedPreferences.getBoolean("actions_hide_read", true);
        settings.actionsSaved           = sharedPreferences.getBoolean("actions_saved", false);
        settings.actionsProfile         = sharedPreferences.getBoolean("actions_profile", true);
        settings.actionsSubmit          = sharedPreferences.getBoolean("actions_submit", true);
        settings.actionsView            = sharedPreferences.getBoolean("actions_view", true);
        settings.actionsRandom          = sharedPreferences.getBoolean("actions_random", true);
        settings.actionsRandomNsfw      = sharedPreferences.getBoolean("actions_random_nsfw", false);
        settings.actionsDarkMode        = sharedPreferences.getBoolean("actions_dark", true);
        settings.actionsFriends         = sharedPreferences.getBoolean("actions_friends", false);
        settings.actionsSettings        = sharedPreferences.getBoolean("actions_settings", true);
        settings.actionsDataSaving      = sharedPreferences.getBoolean("actions_data_saving", false);
        settings.actionsFilters         = sharedPreferences.getBoolean("actions_filters", false);
        settings.actionsRecentlyViewed  = sharedPreferences.getBoolean("actions_recently_viewed", false);
        settings.actionsToggleAccount   = sharedPreferences.getBoolean("actions_toggle_account", false);
        settings.actionsSort            = sharedPreferences.getBoolean("actions_sort", true);
        settings.actionsRefresh         = sharedPreferences.getBoolean("actions_refresh", true);
        settings.actionsAbout           = sharedPreferences.getBoolean("actions_about", true);
        settings.actionsSync            = sharedPreferences.getBoolean("actions_sync", false);
        settings.actionsSearch          = sharedPreferences.getBoolean("actions_search", true);
        settings.actionsWatched         = sharedPreferences.getBoolean("actions_watched", false);

        settings.actionsSwipe           = sharedPreferences.getBoolean("actions_swipe", true);
        settings.actionsMessaging       = sharedPreferences.getBoolean("actions_messaging", false);

        settings.actionsSubreddits      = sharedPreferences.getBoolean("actions_subreddits", false);
        settings.actionsDarkOverlay     = sharedPreferences.getBoolean("actions_dark_overlay", false);
        settings.actionsScrollToTop     = sharedPreferences.getBoolean("actions_scroll_top", false);

        settings.comment_action_reply           = sharedPreferences.getBoolean("comment_action_reply", true);
        settings.comment_action_refresh         = sharedPreferences.getBoolean("comment_action_refresh", true);
        settings.comment_action_other           = sharedPreferences.getBoolean("comment_action_other", true);
        settings.comment_action_about           = sharedPreferences.getBoolean("comment_action_about", true);
        settings.comment_action_images          = sharedPreferences.getBoolean("comment_action_images", true);
        settings.comment_action_collapse_all    = sharedPreferences.getBoolean("comment_action_collapse_all", true);
        settings.comment_action_sports_mode     = sharedPreferences.getBoolean("comment_action_sports_mode", true);
        settings.comment_action_settings        = sharedPreferences.getBoolean("comment_action_settings", true);
        settings.comment_action_translate       = sharedPreferences.getBoolean("comment_action_translate", true);
        settings.comment_action_sort            = sharedPreferences.getBoolean("comment_action_sort", true);
        settings.comment_action_recents         = sharedPreferences.getBoolean("comment_action_recents", true);
        settings.comment_action_search          = sharedPreferences.getBoolean("comment_action_search", true);

        settings.searchFocusOnOpen      = sharedPreferences.getBoolean("search_focus_on_open", true);

        settings.highlightDefault       = sharedPreferences.getBoolean("highlight_default",true);

        settings.duplicateFavs          = sharedPreferences.getBoolean("duplicate_favs",false);
        settings.fastScroller           = sharedPreferences.getBoolean("subreddits_fast_scroller", false);
        settings.subredditsFullyExpand   = sharedPreferences.getBoolean("subreddits_fully_expand", false);
        settings.subredditsFocusOnOpen  = sharedPreferences.getBoolean("subreddits_focus_on_open", false);
        settings.subredditsRememberPosition = sharedPreferences.getBoolean("subreddits_remember_position", false);

        settings.subredditsShowFeeds    = sharedPreferences.getBoolean("subreddits_show_feeds", true);
        settings.subredditsShowFav      = sharedPreferences.getBoolean("subreddits_show_fav", true);
        settings.subredditsShowCustom   = sharedPreferences.getBoolean("subreddits_show_custom", true);
        settings.subredditsShowSubscriptions = sharedPreferences.getBoolean("subreddits_show_subscriptions", true);
        settings.subredditsShowTop      = sharedPreferences.getBoolean("subreddits_show_top", true);
        settings.subredditsShowModerator = sharedPreferences.getBoolean("subreddits_show_moderator", true);
        settings.subredditsShowFollows  = sharedPreferences.getBoolean("subreddits_show_follows", true);

        settings.collapseFeeds          = sharedPreferences.getBoolean("collapse_feeds", false);
        settings.collapseFav            = sharedPreferences.getBoolean("collapse_fav", false);
        settings.collapseCustomFeed     = sharedPreferences.getBoolean("collapse_custom_feed", false);
        settings.collapseSubscriptions  = sharedPreferences.getBoolean("collapse_subscriptions", false);
        settings.collapseTop            = sharedPreferences.getBoolean("collapse_top", false);
        settings.collapseModerated      = sharedPreferences.getBoolean("collapse_moderated", false);
        settings.collapseFollows        = sharedPreferences.getBoolean("collapse_follows", false);
        settings.collapseSearchRecent       = sharedPreferences.getBoolean("collapse_search_recent", false);
        settings.collapseSearchSubscribed   = sharedPreferences.getBoolean("collapse_search_subscribed", false);
        settings.collapseSearchResults      = sharedPreferences.getBoolean("collapse_search_results", false);
        settings.collapseSearchAction       = sharedPreferences.getBoolean("collapse_search_actions", false);
        settings.drawerSubIcons         = sharedPreferences.getBoolean("drawer_sub_icons", true);
        settings.postsCommentsNewActivity       = sharedPreferences.getBoolean("posts_comments_new_activity", false);

        settings.tapUsernamesOpen           = sharedPreferences.getBoolean("inline_usernames",false);
        settings.tapSubredditsOpen          = sharedPreferences.getBoolean("inline_subreddits",false);
        settings.tapDomainsOpen             = sharedPreferences.getBoolean("inline_domains",false);

        // These flags default to true, so an account that never stored them reads as not yet
        // having seen each item.
        settings.first_time_full_height     = sharedPreferences.getBoolean("first_time_full_height",true);
        settings.first_time_paint           = sharedPreferences.getBoolean("first_time_paint",true);
        settings.first_time_tag             = sharedPreferences.getBoolean("first_time_tag",true);
        settings.first_time_legacy_settings = sharedPreferences.getBoolean("first_time_legacy_settings",true);
        settings.first_time_legacy_comment_settings = sharedPreferences.getBoolean("first_time_legacy_comment_settings",true);
        settings.first_time_monet_intro_settings = sharedPreferences.getBoolean("first_time_monet_intro_settings",true);

        settings.hideReddit             = sharedPreferences.getBoolean("posts_hide_reddit",true);
        settings.postsDisplayNew        = sharedPreferences.getBoolean("posts_display_new",false);
        settings.postsLongPress         = sharedPreferences.getBoolean("post_long_press",false);
        settings.viewedPeek             = sharedPreferences.getBoolean("viewed_peek",false);
        settings.viewerShowSave         = sharedPreferences.getBoolean("viewer_show_save",false);
        settings.dimImages              = sharedPreferences.getBoolean("dim_images",false);
        settings.reverseDrawers         = sharedPreferences.getBoolean("reverse_drawers",false);
        settings.postScoresShort        = sharedPreferences.getBoolean("post_scores_short",true);
        settings.biometric              = sharedPreferences.getBoolean("biometric",false);
        settings.biometric_start        = sharedPreferences.getBoolean("biometric_start",false);
        settings.hide_username          = sharedPreferences.getBoolean("hide_username",false);

        settings.highlightOp            = sharedPreferences.getBoolean("highlight_op",true);
        settings.highlightYourself      = sharedPreferences.getBoolean("highlight_yourself",true);
        settings.highlightFriends       = sharedPreferences.getBoolean("highlight_friends",true);
        settings.highlightNewAccounts   = sharedPreferences.getBoolean("highlight_new_accounts",false);
        settings.pushNotifications      = sharedPreferences.getBoolean("push_notifications",false);

        settings.delimitCommentScores   = sharedPreferences.getBoolean("delimit_preference",false);
        settings.analyticsGoogle        = sharedPreferences.getBoolean("tracking_google_analytics",true);
        settings.analyticsFabric        = sharedPreferences.getBoolean("tracking_fabric",true);
        settings.analyticsFlurry        = sharedPreferences.getBoolean("tracking_flurry",true);

        settings.card_buttons_save      = sharedPreferences.getBoolean("card_buttons_save",true);
        settings.card_buttons_hide      = sharedPreferences.getBoolean("card_buttons_hide",false);
        settings.card_buttons_share     = sharedPreferences.getBoolean("card_buttons_share",false);
        settings.card_buttons_mod       = sharedPreferences.getBoolean("card_buttons_mod",true);

        settings.slide_button_vote_right    = sharedPreferences.getBoolean("slide_button_vote_right", false);
        settings.slide_buttons_save         = sharedPreferences.getBoolean("slide_buttons_save",true);
        settings.slide_buttons_hide         = sharedPreferences.getBoolean("slide_buttons_hide",false);
        settings.slide_buttons_share        = sharedPreferences.getBoolean("slide_buttons_share",false);
        settings.slide_buttons_mod          = sharedPreferences.getBoolean("slide_buttons_mod",true);
        settings.slide_hide_all_buttons     = sharedPreferences.getBoolean("slide_hide_all_buttons",false);

        settings.small_card_buttons_upvote  = sharedPreferences.getBoolean("small_card_buttons_upvote",true);
        settings.small_card_buttons_downvote = sharedPreferences.getBoolean("small_card_buttons_downvote",true);
        settings.small_card_buttons_save    = sharedPreferences.getBoolean("small_card_buttons_save",true);
        settings.small_card_buttons_hide    = sharedPreferences.getBoolean("small_card_buttons_hide",false);
        settings.small_card_buttons_share   = sharedPreferences.getBoolean("small_card_buttons_share",false);
        settings.small_card_buttons_mod     = sharedPreferences.getBoolean("small_card_buttons_mod",true);

        settings.slidesThickDivider      = sharedPreferences.getBoolean("slide_thick_divider",true);
        settings.commentsHideAutomod      = sharedPreferences.getBoolean("comments_hide_automod",false);

        settings.peek        = sharedPreferences.getBoolean("peek",true);
        settings.peekOptions    = sharedPreferences.getBoolean("peek_options",true);
        settings.peekMute    = sharedPreferences.getBoolean("peek_mute",false);
        settings.zoomTall    = sharedPreferences.getBoolean("zoom_tall",true);
        settings.forceAutoRotate    = sharedPreferences.getBoolean("view_auto_rotate",false);

        settings.imageColorfulBackground    = sharedPreferences.getBoolean("image_colorful_background", true);
        settings.markAsRead                 = sharedPreferences.getBoolean("history_mark_read",true);
        settings.markAsReadSync             = sharedPreferences.getBoolean("history_mark_read_reddit",true);
        settings.markAsReadOnScroll        = sharedPreferences.getBoolean("history_mark_read_on_scroll", false);

        // The content filter keys carry a new_ prefix that the field names lack.
        settings.filtersContentLink        = sharedPreferences.getBoolean("new_filters_content_link",true);
        settings.filtersContentImage       = sharedPreferences.getBoolean("new_filters_content_image",true);
        settings.filtersContentGif         = sharedPreferences.getBoolean("new_filters_content_gif",true);
        settings.filtersContentAlbum       = sharedPreferences.getBoolean("new_filters_content_album",true);
        settings.filtersContentVideo       = sharedPreferences.getBoolean("new_filters_content_video",true);
        settings.filtersContentText        = sharedPreferences.getBoolean("new_filters_content_text",true);
        settings.filtersContentNsfw        = sharedPreferences.getBoolean("new_filters_content_nsfw",true);

        settings.formattingButtonUser           = sharedPreferences.getBoolean("formatting_button_user",true);
        settings.formattingButtonPreview        = sharedPreferences.getBoolean("formatting_button_preview",true);
        settings.formattingButtonEmoji          = sharedPreferences.getBoolean("formatting_button_emoji",true);
        settings.formattingButtonDraft          = sharedPreferences.getBoolean("formatting_button_draft",true);
        settings.formattingButtonImage          = sharedPreferences.getBoolean("formatting_button_image",true);
        settings.formattingButtonLink           = sharedPreferences.getBoolean("formatting_button_link",true);
        settings.formattingButtonSpoiler        = sharedPreferences.getBoolean("formatting_button_spoiler",true);
        settings.formattingButtonBold           = sharedPreferences.getBoolean("formatting_button_bold",true);
        settings.formattingButtonItalic         = sharedPreferences.getBoolean("formatting_button_italic",true);
        settings.formattingButtonStrikethrough  = sharedPreferences.getBoolean("formatting_button_strikethrough",true);
        settings.formattingButtonSuperscript    = sharedPreferences.getBoolean("formatting_button_superscript",true);
        settings.formattingButtonSpeech         = sharedPreferences.getBoolean("formatting_button_speech",true);
        settings.formattingButtonBullet         = sharedPreferences.getBoolean("formatting_button_bullet",true);
        settings.formattingButtonNumbered       = sharedPreferences.getBoolean("formatting_button_numbered",true);
        settings.formattingButtonPromo          = sharedPreferences.getBoolean("formatting_button_promo",true);
        settings.formattingButtonInfo           = sharedPreferences.getBoolean("formatting_button_info",true);
        settings.formattingButtonBugReport      = sharedPreferences.getBoolean("formatting_button_bug_report",true);

        settings.commentsAlwaysShow         = sharedPreferences.getBoolean("comments_always_show_bar",false);
        settings.commentsRememberPos        = sharedPreferences.getBoolean("comments_remember_pos",true);
        settings.commentsReverseActions     = sharedPreferences.getBoolean("comments_reverse_actions",false);

        settings.cardImageAbove             = sharedPreferences.getBoolean("card_image_above",true);
        settings.cardImageFullHeight        = sharedPreferences.getBoolean("card_image_full_height",false);
        settings.cardSelftextPreviews       = sharedPreferences.getBoolean("card_selftext_previews",true);
        settings.cardTextLabels             = sharedPreferences.getBoolean("card_text_labels",false);
        settings.cardFullWidth              = sharedPreferences.getBoolean("card_full_width",false);
        settings.cardSelftextExpand         = sharedPreferences.getBoolean("card_selftext_expand",true);

        settings.slideImageTop              = sharedPreferences.getBoolean("slide_image_top",false);
        settings.slideImageFullHeight       = sharedPreferences.getBoolean("slide_image_full_height",true);
        settings.slideFullWidth             = sharedPreferences.getBoolean("slide_full_width",false);
        settings.slideSelftextPreviews      = sharedPreferences.getBoolean("slide_selftext_previews",true);
        settings.slideImagePreviews         = sharedPreferences.getBoolean("slide_image_previews",true);
        settings.slideSubredditThumbnail         = sharedPreferences.getBoolean("slide_subreddit_thumbnail",true);
        settings.slideTwitterPreviews       = sharedPreferences.getBoolean("slide_twitter_previews",true);

        settings.postsHome                  = sharedPreferences.getBoolean("posts_home",true);
        settings.postsQuickScroll           = sharedPreferences.getBoolean("posts_quick_scroll",true);
        settings.redditVideoQualityCheck    = sharedPreferences.getBoolean("reddit_video_quality_check",false);
        settings.postOc                     = sharedPreferences.getBoolean("post_oc",true);
        settings.postDividers               = sharedPreferences.getBoolean("post_dividers",false);
        settings.images_immersive           = sharedPreferences.getBoolean("images_immersive",true);
        settings.cacheStreamingVideos       = sharedPreferences.getBoolean("cache_streaming_videos",true);
        settings.commentsScrollbar          = sharedPreferences.getBoolean("comments_scrollbar",false);
        settings.postScrollbar              = sharedPreferences.getBoolean("posts_scrollbar",false);
        settings.slideSelftextBorder        = sharedPreferences.getBoolean("slide_selftext_border",true);
        settings.postsShowAuthor            = sharedPreferences.getBoolean("posts_show_author",true);
        settings.commentsControversial      = sharedPreferences.getBoolean("comments_controversial",true);

        settings.subFolders             = sharedPreferences.getBoolean("save_folders_",false);
        settings.saveNomedia            = sharedPreferences.getBoolean("save_nomedia",false);
        settings.zoomVideo              = sharedPreferences.getBoolean("zoom_videos",true);
        settings.limitImage             = sharedPreferences.getBoolean("limit_image_size",true);
        // The key is read exactly as spelled, icon_shotcuts, so a writer must use that spelling to
        // reach iconShortcuts.
        settings.iconShortcuts          = sharedPreferences.getBoolean("icon_shotcuts",true);
        settings.changelogs             = sharedPreferences.getBoolean("changelog_preference",true);
        settings.updateReminder         = sharedPreferences.getBoolean("update_reminder",true);
        settings.gifSeek                = sharedPreferences.getBoolean("gif_seek", true);
        settings.gifSpeed               = sharedPreferences.getBoolean("gif_speed", true);
        settings.videoMute              = sharedPreferences.getBoolean("video_mute", false);
        settings.commentsCollapseAllDefault         = sharedPreferences.getBoolean("comments_collapse_all_default", false);
        settings.commentsFlair          = sharedPreferences.getBoolean("comment_flair_preference", true);
        settings.commentsHighlightNew   = sharedPreferences.getBoolean("comments_highlight_new", true);
        settings.commentsHighlightNewBackground   = sharedPreferences.getBoolean("comments_highlight_new_background", false);
        settings.animateTransitionImage = sharedPreferences.getBoolean("animate_transition_image", true);
        settings.animateTransitionComments = sharedPreferences.getBoolean("animate_comments_transition", true);
        settings.animateEnter           = sharedPreferences.getBoolean("animate_enter_exit", true);
        settings.animatePostHide        = sharedPreferences.getBoolean("animate_hide_posts", true);
        settings.animateCommentCollapse = sharedPreferences.getBoolean("animate_comment_collapse", true);
        settings.animateCommentMore     = sharedPreferences.getBoolean("animate_comment_more", true);
        settings.animateCommentActions  = sharedPreferences.getBoolean("animate_comment_action", true);
        settings.animateCommentInsert   = sharedPreferences.getBoolean("animate_comment_insert", true);
        settings.animateCommentsNavigation   = sharedPreferences.getBoolean("animate_comment_nav", true);
        settings.volumeKeyNavigation   = sharedPreferences.getBoolean("comments_volume_nav", false);

        settings.dualLandscape          = sharedPreferences.getBoolean("dual_landscape",true);
        settings.dualPortait            = sharedPreferences.getBoolean("dual_portrait",false);
        settings.selftextLinksExpanded  = sharedPreferences.getBoolean("posts_links_expanded", false);
        settings.commentsLinksExpanded  = sharedPreferences.getBoolean("comments_links_expanded", false);
        settings.colorfulCommentQuotes  = sharedPreferences.getBoolean("comments_colored_quotes", false);
        settings.colorfulComments       = sharedPreferences.getBoolean("comments_colored_preference", false);
        settings.commentsDoubleSpacing  = sharedPreferences.getBoolean("comments_row_double",false);
        settings.swipeHidePosts         = sharedPreferences.getBoolean("swipe_hide_posts_new",false);
        settings.swipeDim               = sharedPreferences.getBoolean("swipe_dim", true);

        settings.cctPreload             = sharedPreferences.getBoolean("cct_preload_",false);
        settings.commentNavBar          = sharedPreferences.getBoolean("md2_comment_nav_bar",false);
        settings.commentNavBarHide      = sharedPreferences.getBoolean("md2_comment_nav_bar_hide",true);
        settings.cachedComments         = sharedPreferences.getBoolean("cached_comments",false);
        settings.inlineLinkSources      = sharedPreferences.getBoolean("inline_link_sources",true);
        settings.largeLinkSources       = sharedPreferences.getBoolean("large_link_sources",true);
        settings.collapseParent         = sharedPreferences.getBoolean("collapse_parent",false);
        settings.typeIndicators         = sharedPreferences.getBoolean("type_indicators",true);

        settings.compactThumbnails      = sharedPreferences.getBoolean("compact_thumbnails",true);
        settings.compactSingleLine      = sharedPreferences.getBoolean("compact_single_lines",false);
        settings.smallCardsAlignThumbnailsLeft     = sharedPreferences.getBoolean("small_cards_thumbnail_align_left",false);
        settings.alignThumbnailsRight   = sharedPreferences.getBoolean("thumbnail_align",false);
        settings.inlineImagePreviews    = sharedPreferences.getBoolean("inline_image_previews",true);

        settings.quickDismiss           = sharedPreferences.getBoolean("quick_dismiss_preference",true);
        settings.swipeDismiss           = sharedPreferences.getBoolean("swipe_dismiss_preference",true);

        // The media-host toggles below default to true, except mixtape.
        settings.streamable             = sharedPreferences.getBoolean("streamable_preference",true);
        settings.mixtape                = sharedPreferences.getBoolean("mixtape_preference",false);
        settings.vidme                  = sharedPreferences.getBoolean("vidme_preference",true);
        settings.gfycat                 = sharedPreferences.getBoolean("gfycat_preference",true);
        settings.calbevex                 = sharedPreferences.getBoolean("calbevex_preference",true);
        settings.redditVideo            = sharedPreferences.getBoolean("reddit_video_preference",true);
        settings.imageDebug             = sharedPreferences.getBoolean("debug_image",true);

        settings.swipeSubs              = sharedPreferences.getBoolean("swipe_subs_preference",false);
        settings.commentsSingle         = sharedPreferences.getBoolean("comments_single",false);
        // The day and night navigation bar colour flags are six separate booleans; nothing here
        // stops more than one from being on at the same time.
        settings.coloredNavBar          = sharedPreferences.getBoolean("colored_navigation_preference",false);
        settings.blackNavBar            = sharedPreferences.getBoolean("black_navigation_preference",false);
        // Unlike the other resource defaults, this one uses the context from RedditApplication
        // instead of the context parameter, and takes its fallback from R.bool.white_default.
        settings.whiteNavBar            = sharedPreferences.getBoolean("white_navigation_preference",RedditApplication.getAppContext().getResources().getBoolean(R.bool.white_default));

        settings.coloredNavBarNight     = sharedPreferences.getBoolean("colored_navigation_preference_night",false);
        settings.blackNavBarNight       = sharedPreferences.getBoolean("black_navigation_preference_night",true);
        settings.whiteNavBarNight       = sharedPreferences.getBoolean("white_navigation_preference_night",false);
        settings.navigationBottom       = sharedPreferences.getBoolean("navigation_bottom", true);
        settings.navigationBottomHide   = sharedPreferences.getBoolean("navigation_bottom_hide", true);
        settings.navigationBottomLabels = sharedPreferences.getBoolean("navigation_bottom_labels_new", true);
        settings.navigationBottomActions = sharedPreferences.getBoolean("navigation_bottom_actions", false);
        settings.drawerUnread           = sharedPreferences.getBoolean("message_drawer",true);
        settings.useDrawer         = sharedPreferences.getBoolean("use_drawer",false);
        settings.usePanel          = sharedPreferences.getBoolean("use_panel",false);
        settings.commentsSwipe          = sharedPreferences.getBoolean("swipe_hide",true);
        settings.exitConfirmation       = sharedPreferences.getBoolean("exit_preference",true);
        settings.drawerBack             = sharedPreferences.getBoolean("drawer_back_preference",false);
        settings.embedYouTube           = sharedPreferences.getBoolean("youtubeembed_preference",true);
        settings.tumblrPosts            = sharedPreferences.getBoolean("tumblr_post_preference",true);
        settings.imgurGallery           = sharedPreferences.getBoolean("album_preference",true);

        settings.extendedSort           = sharedPreferences.getBoolean("extended_sort_preference",false);
        settings.imageHandling          = sharedPreferences.getBoolean("appimages_preference",true);
        settings.nsfw                   = sharedPreferences.getBoolean("nsfw_preference",true);
        settings.nsfwPreviews           = sharedPreferences.getBoolean("nsfw_previews_preference",false);
        settings.selectiveNsfwPreviews  = sharedPreferences.getBoolean("selective_nsfw_previews_preference",true);
        settings.nsfwRecents           = sharedPreferences.getBoolean("nsfw_recents",false);
        settings.nsfwMute           = sharedPreferences.getBoolean("nsfw_mute",false);
        settings.bypass_amp             = sharedPreferences.getBoolean("bypass_amp",true);
        settings.commentsAlternative    = sharedPreferences.getBoolean("comments_alternative",true);

        settings.autohideToolbar        = sharedPreferences.getBoolean("toolbar_autohide_preference",true);
        settings.toolbarExpanded        = sharedPreferences.getBoolean("toolbar_expanded", true);

        settings.mainFab    = sharedPreferences.getBoolean("main_fab_display", true);
        settings.mainFabAutohide    = sharedPreferences.getBoolean("main_fab_hide", true);

        // Font fields come from the same preferences object, so reading them through
        // loadFontSettings changes nothing about what is read.
        loadFontSettings(settings, sharedPreferences);

        // From here, numeric settings are read as strings and parsed with Integer.parseInt, so a
        // non-numeric stored value throws NumberFormatException and ends the load.
        settings.navigationRailGravity = Integer.parseInt(sharedPreferences.getString("rail_gravity", "0"));
        settings.commentsDefaultNavigation = Integer.parseInt(sharedPreferences.getString("comments_default_navigation_new", "7"));
        settings.preloadImages= Integer.parseInt(sharedPreferences.getString("images_preload", "0"));
        settings.preloadPreviews= Integer.parseInt(sharedPreferences.getString("preview_preload", "0"));
        settings.preloadThumbs= Integer.parseInt(sharedPreferences.getString("thumbs_preload", "0"));
        // GIFs default to "1", while the other three preload types default to "0".
        settings.preloadGifs= Integer.parseInt(sharedPreferences.getString("gifs_preload", "1"));
        settings.redditVideoQuality = Integer.parseInt(sharedPreferences.getString("reddit_video_quality_new", "2"));
        // The "0" fallback applies only if the seeding at the top of this method has not reached
        // these preferences.
        settings.defaultBrowser         = Integer.parseInt(sharedPreferences.getString("default_browser", "0"));

        settings.commentsCount = Integer.parseInt(sharedPreferences.getString("comments_load","75"));
        settings.commentsParentButton = Integer.parseInt(sharedPreferences.getString("comments_parent_button","2"));
        // The fallback depends on tabletMode read above: an unset fontsize_preference gives 2 in
        // tablet mode and 1 otherwise.
        settings.fontSize       = Integer.parseInt(sharedPreferences.getString("fontsize_preference",settings.tabletMode ? "2" : "1"));

        settings.commentAutoRefreshValue    = Integer.parseInt(sharedPreferences.getString("live_comments_refresh","15"));
        settings.commentPadding             = Integer.parseInt(sharedPreferences.getString("comment_padding","1"));

        // Column defaults come from string resources and follow the resource qualifiers; those
        // resource strings must parse as integers, or the load throws.
        settings.postColumnsPortrait        = Integer.parseInt(sharedPreferences.getString("post_columns_portrait",context.getResources().getString(R.string.post_columns_portrait)));
        settings.postColumnsLandscape       = Integer.parseInt(sharedPreferences.getString("post_columns_landscape",context.getResources().getString(R.string.post_columns_landscape)));
        // setDataSavingLow and setDataSavingHigh write 1 and 4 to this same key as strings, to
        // match this read.
        settings.dataSavingMode             = Integer.parseInt(sharedPreferences.getString("data_saving","1"));
        settings.imageCacheDuration         = Integer.parseInt(sharedPreferences.getString("cache_preference","1"));
        settings.mainFabAction              = Integer.parseInt(sharedPreferences.getString("main_fab_action","2"));
        settings.slideThumbnailSize         = Integer.parseInt(sharedPreferences.getString("slide_thumbnail_size","0"));

        // These four keys hold native ints and must be written with saveInt; a string stored under
        // them would make getInt throw ClassCastException. With the defaults, the window runs from
        // 23:00 to 06:00.
        settings.autoNightStartHour         = sharedPreferences.getInt("auto_night_start_hour",23);
        settings.autoNightStartMin          = sharedPreferences.getInt("auto_night_start_min",0);
        settings.autoNightEndHour           = sharedPreferences.getInt("auto_night_end_hour",6);
        settings.autoNightEndMin            = sharedPreferences.getInt("auto_night_end_min",0);

        // Both deep zoom values are parsed from strings, with defaults 200 and 30.
        settings.deepzoomDpi                = Integer.parseInt(sharedPreferences.getString("deepzoom_dpi","200"));
        settings.deepzoomMax                = Integer.parseInt(sharedPreferences.getString("deepzoom_max","30"));

        // The stored value is an index into R.array.comment_sort, and the field keeps the array
        // entry. The default "6" selects the seventh entry, and an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        settings.commentSort = context.getResources().getStringArray(R.array.comment_sort)[Integer.parseInt(sharedPreferences.getString("comment_sort_preference", "6"))];
        // PostsHelper.parseSortOption turns the stored token, default sort_0, into the postSort
        // pair.
        settings.postSort = PostsHelper.parseSortOption(sharedPreferences.getString("post_sort_preference", "sort_0"));
        settings.autoplay = Integer.parseInt(sharedPreferences.getString("autoplay", "1"));
        // Parsed from a string such as "1.00". If this key were written with saveFloat, it would
        // hold a float and this getString would throw ClassCastException.
        settings.swipeSensitivity = Float.parseFloat(sharedPreferences.getString("swipe_sens", "1.00"));
        settings.defaultSub        = sharedPreferences.getString("default_sub","Frontpage");
        // No fallback is given, so userAgent is null when user-agent was never stored, and readers
        // must handle null.
        settings.userAgent          = sharedPreferences.getString("user-agent", null);

        // The three comment navigation slots default to 1, 3 and 0, and the position to 1; the
        // post slots below default to 0, 1 and 5.
        settings.commentNavigationPosition = Integer.parseInt(sharedPreferences.getString("comment_navigation_position", "1"));
        settings.commentNavigationFirst = Integer.parseInt(sharedPreferences.getString("comment_navigation_first", "1"));
        settings.commentNavigationSecond = Integer.parseInt(sharedPreferences.getString("comment_navigation_second", "3"));
        settings.commentNavigationThird = Integer.parseInt(sharedPreferences.getString("comment_navigation_third", "0"));

        settings.postNavigationFirst = Integer.parseInt(sharedPreferences.getString("post_navigation_first", "0"));
        settings.postNavigationSecond = Integer.parseInt(sharedPreferences.getString("post_navigation_second", "1"));
        settings.postNavigationThird = Integer.parseInt(sharedPreferences.getString("post_navigation_third", "5"));

        // When monet_system was never stored, it defaults to true on API level S and later and to
        // false before it.
        settings.monet_system = sharedPreferences.getBoolean("monet_system", Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? false : true);
        // Always false after a load; only a later setBooleanField can change it in memory.
        settings.monet_custom_palette = false;
        settings.monet_color_intensity = Float.parseFloat(sharedPreferences.getString("monet_color_intensity", "1.0"));
        settings.monet_boost_light_color = sharedPreferences.getBoolean("monet_boost_light_color", false);
        settings.monet_boost_dark_color = sharedPreferences.getBoolean("monet_boost_dark_color", false);
        // Color.parseColor turns the stored colour string into a packed ARGB int and throws
        // IllegalArgumentException for a string it cannot parse.
        settings.monet_manual_theme_color = Color.parseColor(sharedPreferences.getString("monet_manual_theme_color", "#2a68c1"));

        // The contains check gives 0 when the key is absent. The empty-string fallback is never
        // used, because getString runs only after the key is known to exist. A present but
        // malformed value still throws from parseColor.
        settings.monet_override_dark_link_color = sharedPreferences.contains("monet_override_dark_link_color") ? Color.parseColor(sharedPreferences.getString("monet_override_dark_link_color", "")) : 0;
        settings.monet_override_dark_primary_text_color = sharedPreferences.contains("monet_override_dark_primary_text_color") ? Color.parseColor(sharedPreferences.getString("monet_override_dark_primary_text_color", "")) : 0;
        settings.monet_override_dark_secondary_text_color = sharedPreferences.contains("monet_override_dark_secondary_text_color") ? Color.parseColor(sharedPreferences.getString("monet_override_dark_secondary_text_color", "")) : 0;

        // The light overrides follow the same presence rule as the dark ones.
        settings.monet_override_light_link_color = sharedPreferences.contains("monet_override_light_link_color") ? Color.parseColor(sharedPreferences.getString("monet_override_light_link_color", "")) : 0;
        settings.monet_override_light_primary_text_color = sharedPreferences.contains("monet_override_light_primary_text_color") ? Color.parseColor(sharedPreferences.getString("monet_override_light_primary_text_color", "")) : 0;
        settings.monet_override_light_secondary_text_color = sharedPreferences.contains("monet_override_light_secondary_text_color") ? Color.parseColor(sharedPreferences.getString("monet_override_light_secondary_text_color", "")) : 0;

        // The result goes back to the caller; this method never assigns mSettings itself.
        return settings;
    }

    /**
     * Stores an int as text, for keys that loadSettings reads with getString and Integer.parseInt,
     * such as data_saving. Only the stored preference changes; the in-memory Settings keeps its
     * value until a caller assigns the field or reloads. A null or empty key is ignored without
     * error, and apply writes asynchronously, so the call returns before the disk write finishes.
     */
    public void saveIntAsString(String key, int value) {
        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return;
        }
        SharedPreferences prefs = AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: update int");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, Integer.toString(value));
        editor.apply();
    }

    /**
     * Stores a native int, which matches keys read with getInt, such as auto_night_start_hour.
     * Used for a key that loadSettings reads with getString, it would make the next load throw
     * ClassCastException.
     */
    public void saveInt(String key, int value) {
        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return;
        }
        SharedPreferences prefs = AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: update int");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Under SharedPreferences.Editor rules, a null value removes the key, so the next load falls
     * back to the code default.
     */
    public void saveString(String key, String value) {
        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return;
        }
        SharedPreferences prefs = AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: update string");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Changes memory and storage together, so the current snapshot and later loads agree:
     * data_saving becomes 1 and reddit_video_quality_new becomes 2. The in-memory writes go to
     * getCurrentSettings, the snapshot of whatever instance sInstance holds now, which after a
     * reload may not be this instance.
     */
    public void setDataSavingLow() {
        getCurrentSettings().dataSavingMode = 1;
        saveIntAsString("data_saving", 1);

        getCurrentSettings().redditVideoQuality = 2;
        saveIntAsString("reddit_video_quality_new", 2);
    }

    /**
     * Pairs memory and storage the same way as setDataSavingLow, but data_saving becomes 4; video
     * quality is set to 2 in both methods.
     */
    public void setDataSavingHigh() {
        getCurrentSettings().dataSavingMode = 4;
        saveIntAsString("data_saving", 4);

        getCurrentSettings().redditVideoQuality = 2;
        saveIntAsString("reddit_video_quality_new", 2);
    }

    /**
     * Looks up a public Settings field by its Java name and returns it only when its declared type
     * is the primitive int, whose Class prints as int. A missing field, a field of another type or
     * any reflective error ends in a RuntimeException whose message names the field. The inner Not
     * found exception is caught and replaced, so that message never reaches the caller.
     */
    public int getIntField(String field) {
        int value = 0;
        try {
            Field f = getCurrentSettings().getClass().getField(field);
            if (f.getType().toString().equals("int")) {
                value = f.getInt(getCurrentSettings());
            } else {
                throw new RuntimeException("Not found: " + field);
            }
        } catch (Exception e) {
            throw new RuntimeException("Error grabbing key: " + field);
        }
        return value;
    }

    /**
     * Returns any public field of the current snapshot by name, with primitives boxed: with the
     * defaults, nsfw gives Boolean.TRUE and commentsCount an Integer of 75. An unknown name raises
     * a RuntimeException wrapping the NoSuchFieldException.
     */
    public Object getFieldValue(String field) {
        Object object = null;
        try {
            Field f = getCurrentSettings().getClass().getField(field);
            object = f.get(getCurrentSettings());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return object;
    }

    /**
     * Int, float, boolean and String fields are matched by their type name. A type that matches
     * no branch throws, and the catch wraps that exception once more.
     */
    public Class getFieldType(String field) {
        Class object = null;
        try {
            Field f = getCurrentSettings().getClass().getField(field);
            object = f.getType();

            // The Class of a primitive prints as its bare name, so int and float match on
            // toString. String is matched by simple name, because its toString carries the class
            // prefix.
            if (object.toString().equals("int")) {
                object = int.class;
            } else if (object.toString().equals("float")) {
                object = float.class;
            } else if (object.getSimpleName().equals("String")) {
                object = String.class;
            } else if (object.toString().equals("boolean") || object.toString().equals("Boolean")) {
                object = boolean.class;
            } else {
                throw new RuntimeException("Unsupported class: " + object);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return object;
    }

    /**
     * A static shortcut through getInstance, so it creates the instance on first use and returns
     * the snapshot of the live instance. A caller that keeps the returned object will not see a
     * later reload.
     */
    public static Settings getCurrentSettings() {
        return SettingsSingleton.getInstance().getSettings();
    }

    /**
     * Rebuilds a new Settings from storage and compares its hash with the caller's hash, which
     * must come from getHash with the same flag for the comparison to mean anything. The new
     * object is thrown away, so mSettings stays as it was; call reload to adopt the stored values.
     * Because it goes through loadSettings, this check can also seed default_browser and remove
     * recently_viewed_final. Example: a hash taken with excludeDymamic true, followed by a stored
     * change to monet_color_intensity only, returns false.
     */
    public boolean hasSettingsChanged(int hash, boolean excludeDymamic) {
        Settings currentSettings = loadSettings(RedditApplication.getAppContext());

        // Either null guard makes the answer false rather than throwing.
        return currentSettings != null
                && mSettings != null
                && currentSettings.getHash(excludeDymamic) != hash;
    }

    /**
     * Builds a new instance, reading every preference again, and publishes it while holding LOCK,
     * so getInstance never sees a half-built instance. The instance this is called on keeps its
     * old mSettings, so getSettings or isNsfwEnabled on that reference still report old values,
     * while getInstance and getCurrentSettings see the new ones.
     */
    public void reload() {
        AppLog.logDebug("Reloading settings");
        synchronized (LOCK) {
            // Load the settings into memory
            sInstance = new SettingsSingleton(RedditApplication.getAppContext());
        }
    }

    /**
     * Returns "0" when RestrictionCheck.isNotRestricted() is true and "1" otherwise. The value is
     * a string because loadSettings stores it under default_browser and later parses it with
     * Integer.parseInt.
     */
    public String getDefaultBrowserValue() {
        return RestrictionCheck.isNotRestricted() ? "0" : "1";
    }

    /**
     * Deletes the stored key, so the next load uses that setting's code default; the in-memory
     * field is left unchanged, and a null or empty key is ignored.
     */
    public void removePreference(String key) {
        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return;
        }

        SharedPreferences prefs = AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: remove key");
        SharedPreferences.Editor editor = prefs.edit();

        editor.remove(key);
        editor.apply();
    }

    /**
     * Changes only the in-memory field of the current snapshot, found by its Java name. To keep
     * the value across reloads, pair it with saveBoolean under the preference key, which often
     * differs from the field name. A field of another type is skipped without error, while an
     * unknown name throws a RuntimeException naming the field.
     */
    public void setBooleanField(String field, boolean value) {
        // Set the actual value field
        try {
            Field f = getCurrentSettings().getClass().getField(field);
            if (f.getType().toString().equals("boolean")) {
                f.setBoolean(getCurrentSettings(), value);
            }
        } catch (Exception e) {
            throw new RuntimeException("Error grabbing key: " + field);
        }
    }

    /**
     * Same contract as setBooleanField, for int fields. For example, setIntField("commentsCount",
     * 100) changes memory only, and a later load reads comments_load again.
     */
    public void setIntField(String field, int value) {
        // Set the actual value field
        try {
            Field f = getCurrentSettings().getClass().getField(field);
            if (f.getType().toString().equals("int")) {
                f.setInt(getCurrentSettings(), value);
            }
        } catch (Exception e) {
            throw new RuntimeException("Error grabbing key: " + field);
        }
    }

    /**
     * Returns this instance's snapshot, which is out of date once reload has replaced sInstance;
     * getCurrentSettings follows the replacement.
     */
    public Settings getSettings() {
        return mSettings;
    }

    /**
     * Builds a new Settings using the application context. Like the private form, it does not
     * replace mSettings and has the same preference side effects.
     */
    public Settings loadSettings() {
        return loadSettings(RedditApplication.getAppContext());
    }

    /**
     * Updates this instance's field and the youtubeembed_preference key together, so memory and
     * storage stay in step for this one setting.
     */
    public void setEmbedYouTube(boolean selected) {
        mSettings.embedYouTube = selected;
        saveBoolean("youtubeembed_preference", selected);
    }

    /**
     * Only persists, with no change to the in-memory snapshot; a null or empty key returns without
     * writing.
     */
    public void saveBoolean(String key, boolean value) {
        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return;
        }
        SharedPreferences prefs = AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: update boolean");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Stores a native float. loadSettings reads its float settings, such as swipe_sens and
     * monet_color_intensity, through getString, so those keys must not be written here, or the
     * next load throws ClassCastException.
     */
    public void saveFloat(String key, float value) {
        if (CharSequenceUtils.isNullOrEmpty(key)) {
            return;
        }
        SharedPreferences prefs = AccountPreferences.getCurrentAccountPreferences("SettingsSingleton: update string");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * Reads this instance's nsfw field, default true from nsfw_preference, instead of going
     * through getCurrentSettings.
     */
    public boolean isNsfwEnabled() {
        return getSettings().nsfw;
    }
}
