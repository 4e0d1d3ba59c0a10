/*
 * Routes links and posts to the screen that shows them, and pulls ids and names out of link
 * strings. Each open method uses the shared settings and the kind of Context it gets to choose the
 * two-pane comments fragment, an activity, a bottom sheet or dialog, or a browser. Most activity
 * starts go through launchActivity, which adds FLAG_ACTIVITY_NEW_TASK for contexts that are not an
 * AppCompatActivity. Media openers fall back to openLinkInBrowser when their setting is off, and
 * that method picks an external app, a custom tab or the in-app web view. The get and parse
 * helpers mostly transform strings: several catch their own exceptions and return null, while
 * others let bad input throw. The class has no fields, and every member is static.
 */
package app.link;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.BaseMaterialDragActivity;
import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.activities.CustomYouTubeVideoActivity;
import com.jalvavik.reddit_sync.ui.activities.WebViewActivity;
import com.jalvavik.reddit_sync.ui.activities.media.AbstractImageActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.WikiBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.fragments.TabbedCommentsFragment;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import app.ui.common.DeviceUtils;
import app.ui.common.DialogThemes;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;

import app.comments.state.PositionCache;
import app.viewholder.EmoteUrls;
import app.post.Post;

import app.dialogs.RandomSubredditDialog;
import app.dialogs.RickrollDialog;

import app.util.ActivityUtils;
import app.util.BypassDomains;
import app.util.CrashlyticsLogger;
import app.util.PreviousActivityHelper;
import app.util.RestrictionCheck;
import app.util.ScreenDimensions;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.util2.TestUtils;

import bottomsheet.BottomSheetLauncher;

import androidx.core.util.Pair;

import themeListeners.FeedHost;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class LinkHandler {
    // Open comments for a post
    public static void openCommentsNoPane(Context context, Post post) {
        // Passes null transition pairs, so no shared-element views reach openComments; the choice
        // between pane and activity is made there.
        openComments(context, null, post);
    }

    // Open comments for a post
    public static void openComments(Context context, Pair<View, String>[] pairs, Post post) {
        // Stays false unless the two-pane branch hands the post to a comments fragment that is
        // already shown; only then is no activity started.
        boolean launched = false;

        // Try to route the comments request through the comments pane
        if (DeviceUtils.isTwoPane() && context instanceof FeedHost && context instanceof BaseActivity) {
            // Get the comments pane, if it's visible launch the comments inside it
            View secondPane = ((BaseActivity) context).findViewById(R.id.second_pane);
            // The pane is used only if the second_pane view exists and is VISIBLE, and the
            // fragment tagged "TabbedCommentsFragment" has that type. A hidden pane, or a missing
            // or differently typed fragment, falls through to the activity path below.
            Fragment f = ActivityUtils.getFragmentManager(context).findFragmentByTag("TabbedCommentsFragment");
            if (secondPane != null
                    && secondPane.getVisibility() == View.VISIBLE
                    && f instanceof TabbedCommentsFragment) {
                ((TabbedCommentsFragment) f).showPost(post);
                launched = true;
            }
        }

        // Otherwise launch the comments in a normal activity
        if (!launched) {
            Intent intent;
            // When PositionCache already holds state for this post id, the id-based intent is
            // built (no comment id, np false) instead of the one built from the whole Post.
            if (PositionCache.hasState(post.getId())) {
                intent = CommentsActivity.createNpIntent(context, post.getId(), null, post.getSubreddit(), false);
            } else {
                intent = CommentsActivity.createPostIntent(context, post);
            }
            launchActivity(context, intent);
            // overridePendingTransition only applies to the activity start just made, so it must
            // follow launchActivity. The cast assumes the context is an Activity whenever
            // animateTransitionComments is on.
            if (SettingsSingleton.getCurrentSettings().animateTransitionComments) {
                ((Activity) context).overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_exit);
            }
        }
    }

    // Create an intent to open a comments link
    public static void openCommentsLink(Context context, String url) {
        AppLog.logDebug("Opening comments link: " + url);
        // Worked: for "/r/pics/comments/abc/title/def" the helpers give id "abc", comment id "def"
        // and sub "pics"; np is true only when the link contains np.reddit.com.
        String id = getCommentsId2(url);
        String commentsId = getCommentsCommentId2(url);
        String sub = getSubredditName(url);
        boolean np = isNpRedditLink(url);
        AppLog.logDebugTagged("Comments", "ID: " + id);
        AppLog.logDebugTagged("Comments", "Comments ID: " + commentsId);
        AppLog.logDebugTagged("Comments", "Sub: " + sub);
        openCommentsWithIds(context, id, commentsId, sub, np);
    }

    public static void openCommentsWithIds(Context context, String id, String commentsId, String sub, boolean np) {
        // A null or empty post id shows a toast instead of launching; the comment id, sub and np
        // flag are passed on unchecked.
        if (CharSequenceUtils.isNullOrEmpty(id)) {
            Toasts.showToastText(context, "Invalid comments id: " + id);
        } else {
            launchActivity(context, CommentsActivity.createNpIntent(context, id, commentsId, sub, np));
        }
    }

    // Open comments for a post
    public static void openCommentsItem(Context context, Post post) {
        // Uses the background intent variant for the Post, with no two-pane routing.
        launchActivity(context, CommentsActivity.createBackgroundIntent(context, post));
    }

    // Open a compose dialog with some default values if specified
    public static void openComposeLink(Context context, String url) {
        AppLog.logDebug("Opening compose link: " + url);
        String recipient = null;
        String subject = null;
        String message = null;
        // Uri.getQueryParameter throws on URIs that are not hierarchical, so a failure leaves the
        // values not yet read as null and the dialog opens with them empty. Worked:
        // "/message/compose?to=name&subject=hi" gives recipient "name", subject "hi" and message
        // null.
        try {
            Uri uri = Uri.parse(url);
            recipient = uri.getQueryParameter("to");
            subject = uri.getQueryParameter("subject");
            message = uri.getQueryParameter("message");
        } catch (Exception e) {
            // Ignored
        }
        AppLog.logDebug("User: " + recipient);
        AppLog.logDebug("Subject: " + subject);
        AppLog.logDebug("Message: " + message);
        // Only a BaseActivity can host the dialog; from any other context the link is logged and
        // nothing is shown.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            EditFragment.newMessageWithSubject(recipient, subject, message).show(activity.getSupportFragmentManager(), "EditFragment");
        }
    }

    public static void openDomainLink(Context context, String url) {
        AppLog.logDebug("Opening domain link: " + url);
        CasualActivity.openDomain(context, url);
    }

    public static void openGfycatLink(Context context, Pair<View, String>[] pairs, String highQualityUrl, String linkUrl, String parentSub, String submitterName, String postKarma, boolean submitterColor, boolean gold) {
        // The gfycat setting chooses between the internal viewer, reached through openImageLink
        // with the subreddit kept, and openLinkInBrowser with the original link URL. The mixtape,
        // CalbeVex, reddit video, streamable and vid.me openers make the same switch on their own
        // settings.
        if (SettingsSingleton.getInstance().getSettings().gfycat) {
            AppLog.logDebug("Opening Gfycat link internally: " + linkUrl);
            openImageLink(context, pairs, highQualityUrl, linkUrl, parentSub, submitterName, postKarma, submitterColor, gold, false);
        } else {
            AppLog.logDebug("Opening Gfycat link externally: " + linkUrl);
            openLinkInBrowser(context, linkUrl);
        }
    }

    public static void openImageLink(Context context, Pair<View, String>[] pairs, String highQualityUrl, String linkUrl, String parentSub, String submitterName, String postKarma, boolean submitterColor, boolean gold, boolean noSub) {
        AppLog.logDebug("Opening image link: " + linkUrl);
        // Launch the image viewer
        String parsedLink = EmoteUrls.resolve(linkUrl);
        // The resolved link, not the raw linkUrl, goes to both the viewer intent and the browser
        // fallback. noSub clears the subreddit and, below, also turns the animation off.
        if (noSub) {
            parentSub = null;
        }

        // If we want to open the image internally, do so
        if (SettingsSingleton.getInstance().getSettings().imageHandling) {
            // If we want to try animating the transition, do so
            boolean animate = SettingsSingleton.getInstance().getSettings().animateTransitionImage;
            // Animation needs the setting, transition pairs to share, and noSub false.
            // Multi-window mode also turns it off; that check runs only on API N and up, where
            // isInMultiWindowMode exists.
            if (pairs == null || noSub) {
                animate = false;
            }

            // Don't animate in multiscreen mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && context instanceof BaseActivity
                    && ((BaseActivity) context).isInMultiWindowMode()) {
                animate = false;
            }

            // These defaults stand when no preview view is found: full screen size, black, and no
            // corner radius.
            int width = ScreenDimensions.getScreenWidth();
            int height = ScreenDimensions.getScreenHeight();
            int color = Color.BLACK;
            int radius = 0;

            // An exception while reading the pairs is logged, and whatever values were set before
            // it are kept.
            try {
                // Use the preview's size and colours if it exists
                if (pairs != null) {
                    // Only a CustomImageView whose pair name is "card_preview" supplies size,
                    // dominant colour and corner radius; if several match, the last one wins.
                    for (int index = 0; index < pairs.length; index++) {
                        if (pairs[index].first instanceof CustomImageView && pairs[index].second.equals("card_preview")) {
                            width = pairs[index].first.getWidth();
                            height = pairs[index].first.getHeight();
                            color = ((CustomImageView) pairs[index].first).getDominantColor();
                            radius = ((CustomImageView) pairs[index].first).getCornerRadius();
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logError(e);
            }

            Intent intent = AbstractImageActivity.createSingleImageIntent(context, highQualityUrl, parsedLink, parentSub, submitterName, postKarma, animate, submitterColor, gold, width, height, radius, color);

            // Try to launch with the fancy animation
            if (animate) {
                // The cast assumes an Activity. The scene transition is built from the same pairs
                // and started through PreviousActivityHelper with its options bundle, so
                // launchActivity is not called on this path.
                Activity activity = (Activity) context;
                androidx.core.app.ActivityOptionsCompat transition = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs);
                PreviousActivityHelper.startActivityWithPrevious(activity, intent, transition.toBundle());
            } else {
                launchActivity(context, intent);
            }
        } else {
            // Just open it in a browser instead otherwise
            openLinkInBrowser(context, parsedLink);
        }
    }

    public static void openMixtapeLink(Context context, Pair<View, String>[] pairs, String highQualityUrl, String linkUrl, String parentSub, String submitterName, String postKarma, boolean submitterColor, boolean gold) {
        if (SettingsSingleton.getInstance().getSettings().mixtape) {
            AppLog.logDebug("Opening mixtape link internally: " + linkUrl);
            openImageLink(context, pairs, highQualityUrl, linkUrl, parentSub, submitterName, postKarma, submitterColor, gold, false);
        } else {
            AppLog.logDebug("Opening mixtape link externally: " + linkUrl);
            openLinkInBrowser(context, linkUrl);
        }
    }

    public static void openMultiLink(Context context, String url) {
        AppLog.logDebug("Opening multi link: " + url);
        CasualActivity.openSubredditOrMulti(context, url);
    }

    public static void openProfileLink(Context context, String url) {
        AppLog.logDebug("Opening profile link: " + url);
        // /u/
        parseUsername(url);
        CasualActivity.openSubreddit(context, url);
    }

    public static void openCalbeVexLink(Context context, Pair<View, String>[] pairs, String highQualityUrl, String linkUrl, String parentSub, String submitterName, String postKarma, boolean submitterColor, boolean gold) {
        if (SettingsSingleton.getInstance().getSettings().calbevex) {
            AppLog.logDebug("Opening CalbeVex link internally: " + linkUrl);
            openImageLink(context, pairs, highQualityUrl, linkUrl, parentSub, submitterName, postKarma, submitterColor, gold, false);
        } else {
            AppLog.logDebug("Opening CalbeVex link externally: " + linkUrl);
            openLinkInBrowser(context, linkUrl);
        }
    }

    // Open an activity with media fragment in it
    public static void openAlbumLink(Context context, String altUrl, String imageUrl, String parentSub, String submitterName, String postKarma) {
        // Unlike openTumblrLink and openImgurGalleryLink, no setting is checked, so album links
        // always open the multi-image viewer.
        AppLog.logDebug("Opening album link: " + imageUrl);
        Intent intent = AbstractImageActivity.createMultiImageIntent(context, altUrl, imageUrl, parentSub, submitterName, postKarma);
        launchActivity(context, intent);
    }

    public static void openRedditVideoLink(Context context, Pair<View, String>[] pairs, String highQualityUrl, String linkUrl, String parentSub, String submitterName, String postKarma, boolean submitterColor, boolean gold) {
        if (SettingsSingleton.getInstance().getSettings().redditVideo) {
            AppLog.logDebug("Opening reddit video link internally: " + linkUrl);
            openImageLink(context, pairs, highQualityUrl, linkUrl, parentSub, submitterName, postKarma, submitterColor, gold, false);
        } else {
            AppLog.logDebug("Opening reddit video link externally: " + linkUrl);
            openLinkInBrowser(context, linkUrl);
        }
    }

    // Open a rickroll dialog
    public static void openRickrollLink(Context context, String url) {
        AppLog.logDebug("Opening rickroll link: " + url);
        // An Activity is itself a ContextThemeWrapper, so the AppCompatActivity test must come
        // first. Other wrappers are unwrapped one base context at a time until an
        // AppCompatActivity is reached; a context that is neither is ignored.
        if (context instanceof AppCompatActivity) {
            BottomSheetLauncher.showDefault(RickrollDialog.class, ((AppCompatActivity) context).getSupportFragmentManager());
        } else if (context instanceof ContextThemeWrapper) {
            openRickrollLink(((ContextThemeWrapper) context).getBaseContext(), url);
        }
    }

    // Open a search
    public static void openSearchLink(Context context, String url) {
        AppLog.logDebug("Opening search link: " + url);
        // Get the subreddit name
        String subreddit = getSubredditFromLink(url);
        AppLog.logDebug("Opening subreddit: " + subreddit);
        // Only links starting with "/r/" get the reddit.com host before parsing; the subreddit was
        // already taken from the original link above.
        if (url != null && url.startsWith("/r/")) {
            url = "https://reddit.com" + url;
        }

        Uri uri = Uri.parse(url);
        // Worked: "/r/pics/search?q=cute cats" gives subreddit "pics" and query "cute cats".
        String query = uri.getQueryParameter("q");
        AppLog.logDebug("Query: " + query);

        // A link with no q parameter passes a null query.
        CasualActivity.openFeed(context, query, subreddit);
    }

    // Launch a shortened comments link
    public static void openShortenedLink(Context context, String url) {
        // getShortenedId2 keeps everything after "redd.it/", so "redd.it/abc" becomes a comments
        // link with id "abc" that openCommentsLink parses like any other.
        AppLog.logDebug("Opening shortened link: " + url);
        // Open with the comments link handler
        openCommentsLink(context, "http://reddit.com/comments/" + getShortenedId2(url));
    }

    public static void openStreamableLink(Context context, Pair<View, String>[] pairs, String highQualityUrl, String linkUrl, String parentSub, String submitterName, String postKarma, boolean submitterColor, boolean gold) {
        if (SettingsSingleton.getInstance().getSettings().streamable) {
            AppLog.logDebug("Opening streamable link internally: " + linkUrl);
            openImageLink(context, pairs, highQualityUrl, linkUrl, parentSub, submitterName, postKarma, submitterColor, gold, false);
        } else {
            AppLog.logDebug("Opening streamable link externally: " + linkUrl);
            openLinkInBrowser(context, linkUrl);
        }
    }

    // Open a subreddit or multireddit
    public static void openSubredditLink(Context context, String url) {
        AppLog.logDebug("Opening subreddit link: " + url);
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;

            // The random checks run only from a BaseActivity and for links that are not
            // multireddit URLs. Everything else opens as a normal subreddit.
            if (!UrlClassifier.isRedditMediaPatternUrl(url)) {
                // Figure out if the sub is actually 'random' or 'random_nsfw'
                String subName = LinkHandler.getSubredditFromLink(url);
                // Sub names are compared without regard to case. A match opens the
                // random-subreddit sheet (with true for the nsfw variant) and returns, so the feed
                // is not opened as well.
                if ("random_nsfw".equalsIgnoreCase(subName)) {
                    BottomSheetLauncher.show(RandomSubredditDialog.class, activity.getSupportFragmentManager(), RandomSubredditDialog.createArgs(true));
                    return;
                } else if ("random".equalsIgnoreCase(subName)) {
                    BottomSheetLauncher.show(RandomSubredditDialog.class, activity.getSupportFragmentManager(), RandomSubredditDialog.createArgs(false));
                    return;
                }
            }
        }
        // Reached for contexts that are not a BaseActivity, for links matched by
        // isRedditMediaPatternUrl, and for every other sub name.
        CasualActivity.openSubredditOrMulti(context, url);
    }

    public static void openTumblrLink(Context context, String altUrl, String imageUrl, String parentSub, String submitterName, String postKarma) {
        AppLog.logDebug("Opening Tumblr link: " + imageUrl);
        if (SettingsSingleton.getInstance().getSettings().tumblrPosts) {
            Intent intent = AbstractImageActivity.createMultiImageIntent(context, altUrl, imageUrl, parentSub, submitterName, postKarma);
            launchActivity(context, intent);
        } else {
            openLinkInBrowser(context, imageUrl);
        }
    }

    // Open a link using the user's browser preference
    public static void openLinkInBrowser(Context context, String url) {
        // The host is lowercased with Locale.ENGLISH so that the bypass-list lookup does not
        // depend on the case rules of the device locale.
        String host = UrlClassifier.getHostname(url);
        if (host != null) {
            host = host.toLowerCase(Locale.ENGLISH);
        }
        // A host listed in BypassDomains goes to an external app ahead of the browser preference.
        // Otherwise defaultBrowser 0 means a custom tab, 1 the in-app web view, and any other
        // value an external app.
        if (BypassDomains.getInstance().getDomains().contains(host)) {
            openInExternalApp(context, url);
        } else if (SettingsSingleton.getInstance().getSettings().defaultBrowser == 0) {
            openInCustomTab(context, url);
        } else if (SettingsSingleton.getInstance().getSettings().defaultBrowser == 1) {
            openInWebView(context, url);
        } else {
            openInExternalApp(context, url);
        }
    }

    public static void openInCustomTab(Context context, String url) {
        // Build the custom tab
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(RedditApplication.getCustomTabsSession());
        builder.setToolbarColor(MonetColors.cardColor());
        builder.setShowTitle(true);
        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right);
        builder.setUrlBarHidingEnabled(true);
        builder.addDefaultShareMenuItem();

        CustomTabsIntent customTabsIntent = builder.build();

        // The incognito-tab extra is added to the underlying intent only when the incognitoTabs
        // setting is on.
        if (SettingsSingleton.getCurrentSettings().incognitoTabs) {
            customTabsIntent.intent.putExtra("com.google.android.apps.chrome.EXTRA_OPEN_NEW_INCOGNITO_TAB", true);
        }

        // When RestrictionCheck reports a restriction, the custom tab is skipped and the web view
        // used. Otherwise any exception from launchUrl falls back to an external app.
        if (RestrictionCheck.isNotRestricted()) {
            try {
                customTabsIntent.launchUrl(context, Uri.parse(url));
            } catch (Exception e) {
                openInExternalApp(context, url);
            }
        } else {
            openInWebView(context, url);
        }
    }

    public static void openInExternalApp(Context context, String url) {
        AppLog.logDebug("Opening link externally: " + url);
        // A null context or url returns silently, after the debug log.
        if (context == null || url == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The ACTION_VIEW intent goes through launchActivity, so contexts that are not an
            // AppCompatActivity get FLAG_ACTIVITY_NEW_TASK. If no app can handle it, the toast
            // shows the link.
            launchActivity(context, intent);
        } catch (ActivityNotFoundException e) {
            Toasts.showToastText(context, "Could not open link:\n" + url);
        } catch (SecurityException e) {
            // A SecurityException whose message names either of two particular package ids gets an
            // explanatory dialog, whose Help button opens a comments thread through
            // openCommentsLink. Any other SecurityException, including one with no message, shows
            // the plain toast.
            if (!CharSequenceUtils.isNullOrEmpty(e.getMessage()) && (e.getMessage().contains("com.alibaba.intl.android.apps.poseidon") || e.getMessage().contains("com.alibaba.aliexpresshd"))) {
                DialogThemes.createThemedBuilder(context).setTitle("Error opening link").setMessage("The Alibaba / Aliexpress app installed on your device is stopping links from being opened").setPositiveButton("Help", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openCommentsLink(context, "https://www.reddit.com/r/exampleapp/comments/5ml2t8/alibabacom_b2b_trade_app_help/");
                    }
                }).show();
            } else {
                Toasts.showToastText(context, "Could not open link:\n" + url);
            }
        }
    }

    public static void openInWebView(Context context, String url) {
        AppLog.logDebug("Opening link internally: " + url);
        launchActivity(context, WebViewActivity.createIntent(context, url));
    }

    public static void openVidMeLink(Context context, Pair<View, String>[] pairs, String highQualityUrl, String linkUrl, String parentSub, String submitterName, String postKarma, boolean submitterColor, boolean gold) {
        if (SettingsSingleton.getInstance().getSettings().vidme) {
            AppLog.logDebug("Opening vid.me link internally: " + linkUrl);
            openImageLink(context, pairs, highQualityUrl, linkUrl, parentSub, submitterName, postKarma, submitterColor, gold, false);
        } else {
            AppLog.logDebug("Opening vidme link externally: " + linkUrl);
            openLinkInBrowser(context, linkUrl);
        }
    }

    public static String getCommentsCommentId2(String commentsLink) {
        // Every '#' is deleted rather than cutting the link at it, and a trailing '?' is then
        // dropped.
        if (!CharSequenceUtils.isNullOrEmpty(commentsLink)) {
            // Strip any hashes
            commentsLink = commentsLink.replaceAll("#", "");
        }
        // Strip a trailing question mark
        if (commentsLink.endsWith("?")) {
            commentsLink = commentsLink.substring(0, commentsLink.length() - 1);
        }

        String id = null;

        try {
            // The comment id is the third segment after "/comments/"
            if (commentsLink.contains("/comments/")) {
                String[] parts = commentsLink.split("/comments/")[1].split("/");
                if (parts.length >= 3) {
                    if (parts[2].contains("?")) {
                        String[] subParts = parts[2].split("\\?");
                        id = subParts[0];
                    } else {
                        id = parts[2];
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged along with the URL, and null is returned.
            CrashlyticsLogger.logEvent(Log.ERROR, "LinkHandler", "Crashing getCommentsCommentId() URL: " + commentsLink);
            AppLog.logError(e);
        }

        return id;
    }

    // Open a video internally with youtube player or externally with youtube
    public static void openVideoLink(Context context, Pair<View, String>[] pairs, String linkUrl, String title) {
        AppLog.logDebug("Opening video link: " + linkUrl);
        // Internal playback needs the embedYouTube setting and a link without "shared"; the player
        // gets the link under the "url" extra. Other links go straight to an external app, not
        // through openLinkInBrowser.
        if (SettingsSingleton.getInstance().getSettings().embedYouTube && !linkUrl.contains("shared")) {
            Intent intent = new Intent(context, CustomYouTubeVideoActivity.class);
            intent.putExtra("url", linkUrl);
            launchActivity(context, intent);
        } else {
            openInExternalApp(context, linkUrl);
        }
    }

    public static String getCommentsId2(String commentsUrl) {
        String id = null;

        try {
            // Worked: "/r/pics/comments/abc/title" gives "abc", and a link without "/comments"
            // such as "redd.it/abc" gives its last segment "abc". A link with "/comments" but no
            // slash after it leaves a single split piece, so the index throws and null is returned
            // after logging.
            if (commentsUrl.contains("/comments")) {
                // The post id follows "/comments/"
                id = commentsUrl.split("/comments/")[1].split("/")[0];
            } else {
                // Otherwise grab the final segment
                String[] segments = commentsUrl.split("/");
                id = segments[segments.length - 1];
            }
        } catch (Exception e) {
            CrashlyticsLogger.logEvent(Log.ERROR, "LinkHandler", "Crashing getCommentsId() URL: " + commentsUrl);
            AppLog.logError(e);
        }

        return id;
    }

    // Open the wiki contents bottom dialog
    public static void openWikiLink(Context context, String linkUrl) {
        AppLog.logDebug("Opening wiki link: " + linkUrl);
        // Bottom sheet
        if (context instanceof AppCompatActivity) {
            // The link reaches the sheet as a Bundle string under BottomSheetLauncher.urlKey().
            // The ContextThemeWrapper branch unwraps base contexts the same way openRickrollLink
            // does.
            WikiBottomSheetFragment wikiFragment = new WikiBottomSheetFragment();
            Bundle args = new Bundle();
            args.putString(BottomSheetLauncher.urlKey(), linkUrl);
            wikiFragment.setArguments(args);
            wikiFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
        } else if (context instanceof ContextThemeWrapper) {
            openWikiLink(((ContextThemeWrapper) context).getBaseContext(), linkUrl);
        }
    }

    public static String getEroshareId(String url) {
        try {
            // Worked: "eroshare.com/i/abc?x=1" gives "abc" once cut at '?'. Any failure, such as a
            // link without "eroshare.com/", is logged and null is returned.
            String id = null;
            // Get the ID first
            if (url.contains("eroshare.com/i/")) {
                id = url.split("eroshare.com/i/")[1];
            } else {
                id = url.split("eroshare.com/")[1];
            }
            if (id.contains("?")) {
                String[] temp = id.split("\\?");
                return temp[0];
            }
            return id;
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
            AppLog.logError(e);
        }
        return null;
    }

    public static void launchActivity(Context context, Intent intent) {
        // Launching from the drag activity re-enables its comments swipe first.
        if (context instanceof BaseMaterialDragActivity) {
            ((BaseMaterialDragActivity) context).enableCommentsSwipe();
        }

        // Under Robolectric, start in a new task
        if (TestUtils.isRobolectric()) {
            // setFlags replaces any flags already on the intent rather than adding to them; both
            // checks set the same single flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Starting from a context that isn't an activity needs a new task
        if (!(context instanceof AppCompatActivity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Exceptions from startActivity, such as ActivityNotFoundException, reach the caller;
        // openInExternalApp catches them.
        context.startActivity(intent);
    }

    public static String getGfycatId2(String gfycatLink) {
        String gfycatId = null;
        // Worked: ".../Name-mobile.mp4" gives the last segment "Name-mobile.mp4", and removing the
        // extensions and suffixes leaves "Name"; ".../Name-detail/" loses its trailing slash, and
        // cutting at the dash keeps "Name".
        try {
            // Pull the ID
            if (gfycatLink.endsWith("/")) {
                gfycatLink = gfycatLink.substring(0, gfycatLink.lastIndexOf("/"));
            }
            gfycatId = gfycatLink.substring(gfycatLink.lastIndexOf("/") + 1, gfycatLink.length()).replace(".gif", "").replace(".mp4", "").replace(".webm", "").replace("-mobile", "").replace("-size_restricted", "").replace("-max-1mb-poster", "").replace("-size_restricted", "");
            // Everything from the first dash on is dropped, then anything from the last '?' and
            // from the last '#'.
            if (gfycatId.contains("-")) {
                String[] parts = gfycatId.split("-");
                gfycatId = parts[0];
            }
            if (gfycatId.contains("?")) {
                gfycatId = gfycatId.substring(0, gfycatId.lastIndexOf("?"));
            }
            if (gfycatId.contains("#")) {
                gfycatId = gfycatId.substring(0, gfycatId.lastIndexOf("#"));
            }
        } catch (Exception e) {
            // On an exception the id assigned so far, or null, is returned after logging.
            CrashlyticsLogger.logEvent(Log.ERROR, "LinkHandler", "Crashing getGfycatId() URL: " + gfycatLink);
            AppLog.logError(e);
        }
        return gfycatId;
    }

    public static String getCalbeVexId(String calbevexLink) {
        String calbevexId;
        // Worked: "/media/abc/x" gives "abc". "/gifs/some-title-abc/html5" drops "/html5", takes
        // "some-title-abc" and keeps the text after the last dash, "abc". Links with neither path
        // give null.
        if (calbevexLink.contains("/media/")) {
            calbevexId = calbevexLink.split("/media/")[1].split("/")[0];
        } else if (calbevexLink.contains("/gifs/")) {
            if (calbevexLink.endsWith("/")) {
                calbevexLink = calbevexLink.substring(0, calbevexLink.lastIndexOf("/"));
            }
            if (calbevexLink.endsWith("/html5")) {
                calbevexLink = calbevexLink.substring(0, calbevexLink.indexOf("/html5"));
            }
            String[] pieces = calbevexLink.split("/");
            calbevexId = pieces[pieces.length-1];
            int pos = calbevexId.lastIndexOf("-");
            if (pos != -1) {
                calbevexId = calbevexId.substring(pos + 1, calbevexId.length());
            }
        } else {
            calbevexId = null;
        }
        return calbevexId;
    }

    // Pull the id out of an imgflip link
    public static String getImgflipId(String link) {
        String id = null;
        // The id is everything after "imgflip.com/i/", cut at '#'. A link without that text makes
        // parts[1] throw, and nothing here catches it.
        String[] parts = link.split("imgflip.com/i/");
        id = parts[1];
        // Remove anything after a hash
        if (id.contains("#")) {
            id = id.split("#")[0];
        }
        return id;
    }

    // Pull the subreddit name out of a link
    public static String getSubredditName(String url) {
        try {
            // Worked: "/r/pics/comments/abc" gives "pics"; a link starting with "r/" splits on its
            // first "r/". Without either prefix the index throws and null is returned.
            if (url.startsWith("r/")) {
                return url.split("r/")[1].split("/")[0];
            }
            return url.split("/r/")[1].split("/")[0];
        } catch (Exception e) {
            // Ignored
        }
        return null;
    }

    public static String getPathBaseName(String link) {
        String id = null;
        // Worked: ".../abc.jpg" gives "abc"; for "a.b.c" only "a" is kept.
        String[] parts = link.split("/");
        id = parts[parts.length - 1];
        // Remove the extension if it exists
        if (id.contains(".")) {
            id = id.split("\\.")[0];
        }
        return id;
    }

    public static String stripUserPrefix(String url) {
        // Get the actual username
        if (url.contains("/user/")) {
            url = url.substring(url.indexOf("/user/") + 6);
        } else if (url.contains("/u/")) {
            url = url.substring(url.indexOf("/u/") + 3);
        }
        return url;
    }

    public static String getRedditImageId(String url) {
        // Worked: "i.redd.it/abc.jpg" gives "abc", and "preview.redd.it/abc.png?width=1" is cut at
        // the first dot, also leaving "abc".
        if (url.contains("i.redd.it/")) {
            url = url.split("i.redd.it/")[1];
        } else if (url.contains("preview.redd.it/")) {
            url = url.split("preview.redd.it/")[1];
        }
        // Pull the actual id
        if (url.contains(".")) {
            url = url.split("\\.")[0];
        }
        return url;
    }

    public static String getRedditVideoId(String url) {
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return null;
        }

        url = url.trim();

        try {
            // normalizeUri drops the query; if it throws, the trimmed URL is kept as it is.
            url = normalizeUri(url);
        } catch (Exception e) {
            AppLog.logError(e);
        }

        // The trailing slash is removed first, so a link ending in "/DASH_720/" still has that
        // segment stripped. Worked: ".../abc/HLSPlaylist.m3u8?a=1" loses its query and then the
        // playlist segment, leaving "abc".
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }

        // Strip out various playlists / dash stuff
        url = url.replace("/HLSPlaylist.m3u8", "");
        url = url.replace("/DASHPlaylist.mpd", "");
        url = url.replace("/DASH_240", "");
        url = url.replace("/DASH_360", "");
        url = url.replace("/DASH_480", "");
        url = url.replace("/DASH_600_K", "");
        url = url.replace("/DASH_720", "");
        url = url.replace("/DASH_1080", "");
        url = url.replace("/DASH_1_2_M", "");
        url = url.replace("/DASH_2_4_M", "");
        url = url.replace("/DASH_4_8_M", "");
        url = url.replace("/DASH_9_6_M", "");

        // Just grab the last part
        url = url.substring(url.lastIndexOf("/") + 1);

        return url;
    }

    public static String getShortenedId2(String link) {
        String id = null;
        try {
            // Everything after the first "redd.it/" is returned. A link without that text, or a
            // failure, logs an event and returns null.
            if (link.contains("redd.it/")) {
                id = link.split("redd.it/")[1];
            }
        } catch (Exception e) {
            AppLog.logError(e);
        }
        if (id != null) {
            return id;
        }
        CrashlyticsLogger.logEvent(Log.ERROR, "LinkHandler", "Crashing getShortenedId() URL: " + link);
        return null;
    }

    public static String getSlimgId(String slimgLink) {
        // Each call logs the link as an event. Since id starts as the link itself, a failure
        // returns the original link. Worked: "sli.mg/abc.png" gives "abc".
        CrashlyticsLogger.logEvent(Log.ERROR, "getSlimgId", slimgLink);
        String id = slimgLink;

        try {
            id = slimgLink.split("sli.mg/")[1];
            if (id.contains(".")) {
                id = id.split("\\.")[0];
            }
        } catch (Exception e) {
            CrashlyticsLogger.logException(e);
            AppLog.logError(e);
        }

        return id;
    }

    public static String getLinkSegmentId(String link) {
        String id = null;
        // Worked: ".../abc.gifv" is cut at the first dot to "abc", and ".../abc?x=1" is cut at '?'
        // to "abc". An empty link throws on the index.
        String[] parts = link.split("/");
        int totalSize = parts.length;
        // Get the actual id
        id = parts[totalSize - 1];
        // Remove the extension if it exists
        if (id.contains(".")) {
            id = id.split("\\.")[0];
        }

        if (id.contains("?")) {
            id = id.split("\\?")[0];
        }

        return id;
    }

    public static String getSubredditFromLink(String link) {
        // A null or empty link gives null.
        if (CharSequenceUtils.isNullOrEmpty(link)) {
            return null;
        }

        // Strip spaces from link
        link = link.trim();

        // The unescaped '.' in "reddit.com" matches any character. The captured name may hold
        // letters, digits, '.', '+', '_' and '-', so "reddit.com/r/pics+funny/top" gives
        // "pics+funny". If find fails, the trimmed link is returned.
        if (link.contains("reddit.com/r/")) {
            Pattern pattern = Pattern.compile("reddit.com/r/([\\.\\+a-zA-Z0-9_-]*)( |\\n|$|\\W)", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(link);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } else if (link.startsWith("r/")) {
            // replace removes every "r/", not only the leading one, before the name is cut at the
            // first slash: "r/pics/comments" gives "pics". The "/r/" branch does the same, and any
            // other link, such as "pics", comes back trimmed but otherwise unchanged.
            String sub = link.replace("r/", "");
            if (sub.contains("/")) {
                sub = sub.split("/")[0];
            }
            return sub;
        } else if (link.startsWith("/r/")) {
            link = link.replace("/r/", "");
            if (link.contains("/")) {
                link = link.split("/")[0];
            }
        }
        return link;
    }

    public static String getHostLabel(String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }
        // Returns the first dot-separated label of the host, so a host of the form
        // "sub.domain.tld" gives "sub".
        return Uri.parse(link).getHost().split("\\.")[0];
    }

    public static String getTumblrBlogName(String tumblrLink) {
        if (TextUtils.isEmpty(tumblrLink)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(tumblrLink);
            // Worked: the path "/post/name" gives "name", the second segment. A path with fewer
            // than two segments throws, is logged and yields an empty string, while empty input
            // yields null.
            return uri.getPathSegments().get(1);
        } catch (Exception e) {
            CrashlyticsLogger.logEvent(Log.ERROR, "Tumblr", "Invalid: " + tumblrLink);
        }
        return "";
    }

    // Re-encode the URL from its components
    private static String normalizeUri(String url) throws URISyntaxException {
        // The five-argument URI constructor is given a null query, so any query string is dropped,
        // and it quotes characters that are illegal in each component. A malformed URL throws
        // URISyntaxException to the caller.
        URI uri = new URI(url);
        URI reEncoded = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment());
        return reEncoded.toString();
    }

    public static String parseUsername(String string) {
        if (CharSequenceUtils.isNullOrEmpty(string)) {
            return null;
        }

        // Strip spaces from link
        string = string.trim();

        // The checks run in order: reddit.com/u/, reddit.com/user/, then a leading "u/" or "/u/".
        // Names captured by the patterns hold only letters, digits, '_' and '-'. Any other string,
        // such as "name", is returned trimmed.
        if (string.contains("reddit.com/u/")) {
            Pattern pattern = Pattern.compile("reddit.com/u/([a-zA-Z0-9_-]*)( |\\n|$|\\W)", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(string);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        if (string.contains("reddit.com/user/")) {
            Pattern pattern = Pattern.compile("reddit.com/user/([a-zA-Z0-9_-]*)( |\\n|$|\\W)", Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(string);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        if (string.startsWith("u/")) {
            // replace removes every "u/" in the string, not only the prefix; "/u/name" falls
            // through to the next check and gives "name".
            return string.replace("u/", "");
        }

        if (string.startsWith("/u/")) {
            return string.replace("/u/", "");
        }

        return string;
    }

    public static String getWikiPage(String wikiLink) {
        try {
            // /w/faq#wiki_bodies
            if (wikiLink.contains("/w/")) {
                String result = wikiLink.split("/w/")[1].replaceAll("/$", "");
                if (result.contains("#")) {
                    result = result.split("#")[0];
                }
                return result;
            } else if (wikiLink.contains("/wiki/")) {
                // /wiki/game_rules
                String result = wikiLink.split("/wiki/")[1].replaceAll("/$", "");
                if (result.contains("#")) {
                    result = result.split("#")[0];
                }
                return result;
            }
        } catch (Exception e) {
            // Ignored
        }
        return null;
    }

    // Pull the video id out of a YouTube link
    public static String getYouTubeId(String s) {
        if (s == null) {
            return null;
        }
        String id = s;
        try {
            // Crashlytics
            CrashlyticsLogger.logEvent(Log.ERROR, "getYouTubeId", s);
            // Pull the ID
            id = URLDecoder.decode(s);
            // Fix html-like entities
            id = id.replaceAll("\\&amp;", "\\&");

            if (id != null && id.trim().length() > 0) {
                // youtube.com links take the text after "v=", or else after "v/", and a
                // youtube.com link with neither is returned whole and untrimmed. Links with
                // "youtu.be/" take what follows it, 9 being that text's length. Any other link
                // gives null.
                if (StringUtils.containsIgnoreCase(id, "youtube.com")) {
                    // 'v' could be part of /v/
                    if (id.contains("v=")) {
                        id = id.split("v=")[1];
                    } else if (id.contains("v/")) {
                        id = id.split("v/")[1];
                    } else {
                        return id;
                    }
                } else if (id.toLowerCase().contains("youtu.be/")) {
                    id = id.substring(id.toLowerCase().indexOf("youtu.be/") + 9);
                } else {
                    return null;
                }

                // Once we've got our ID, trim it
                if (id.contains("&")) {
                    id = id.split("&")[0];
                }
                if (id.contains("#")) {
                    id = id.split("#")[0];
                }
                if (id.contains("?")) {
                    id = id.split("\\?")[0];
                }
                if (id.contains("%")) {
                    id = id.split("\\%")[0];
                }
            }
        } catch (Exception e) {
            // Any exception returns null, not the partly trimmed id.
            return null;
        }
        return id;
    }

    // ?t=0h0m0s @ 37s
    public static int getTimestampSeconds(String url) {
        // A null or empty url gives 0.
        if (CharSequenceUtils.isNullOrEmpty(url)) {
            return 0;
        }

        // https://www.youtube.com/watch?v=qoPZW5p9eG8
        Uri uri = Uri.parse(url);

        // ?t=4m20s
        String timestamp = uri.getQueryParameter("t");

        AppLog.logDebug("Timestamp: " + timestamp);

        // We need to convert this string to an int
        int seconds = 0;

        // Worked: "4m20s" adds 4*60 and then 20 for 260. "37s" starts both missing markers at
        // index 0 and gives 37. "1h2m" gives 3600+120 and returns at the end-of-string check with
        // 3720. A bare "90" reaches the last branch and gives 90.
        try {
            if (!CharSequenceUtils.isNullOrEmpty(timestamp)) {
                if (timestamp.contains("h")) {
                    int hIndex = timestamp.indexOf("h");
                    seconds += Integer.parseInt(timestamp.substring(0, hIndex)) * 60 * 60;
                }

                if (timestamp.contains("m")) {
                    // When 'h' is absent, indexOf returns -1, so adding one starts the minutes at
                    // index 0; the seconds use the same step with 'm'.
                    int hIndex = timestamp.indexOf("h") + 1;
                    int mIndex = timestamp.indexOf("m");
                    seconds += Integer.parseInt(timestamp.substring(hIndex, mIndex)) * 60;
                }

                if (timestamp.contains("s")) {
                    int mIndex = timestamp.indexOf("m") + 1;
                    int sIndex = timestamp.indexOf("s");
                    // Check if it's only hours+minutes
                    if (mIndex == sIndex) {
                        return seconds;
                    } else {
                        seconds += Integer.parseInt(timestamp.substring(mIndex, sIndex));
                    }
                } else {
                    int mIndex = timestamp.indexOf("m") + 1;
                    // Check if it's only hours+minutes
                    if (mIndex == timestamp.length()) {
                        return seconds;
                    } else {
                        seconds += Integer.parseInt(timestamp.substring(mIndex, timestamp.length()));
                    }
                }
            }
        } catch (Exception e) {
            // A malformed part is logged, and the seconds summed before it are returned.
            CrashlyticsLogger.logException(e);
            AppLog.logError(e);
        }

        return seconds;
    }

    public static void openAgeVerificationLink(Context context, String url) {
        AppLog.logDebug("Opening age verification link: " + url);
        // The first 35 characters are dropped, and the rest is URL-decoded and opened through
        // LinkOpener. A url shorter than 35 characters throws StringIndexOutOfBoundsException.
        String trimmed = url.substring(35);
        trimmed = URLDecoder.decode(trimmed);
        LinkOpener.open(context, trimmed);
    }

    // Open an activity with media fragment in it
    public static void openImgurGalleryLink(Context context, String altUrl, String imageUrl, String parentSub, String submitterName, String postKarma) {
        AppLog.logDebug("Opening album link: " + imageUrl);
        // The imgurGallery setting picks the multi-image viewer or the browser, as the Tumblr
        // opener does with its own setting.
        if (SettingsSingleton.getInstance().getSettings().imgurGallery) {
            Intent intent = AbstractImageActivity.createMultiImageIntent(context, altUrl, imageUrl, parentSub, submitterName, postKarma);
            launchActivity(context, intent);
        } else {
            openLinkInBrowser(context, imageUrl);
        }
    }

    // Extract xkcd id
    public static String getXkcdId(String link) {
        // The whole link is lowercased, the text after "xkcd.com/" taken and every slash removed,
        // so "xkcd.com/123/" gives "123". A link without that text throws.
        return link.toLowerCase(Locale.ENGLISH).split("xkcd.com/")[1].replace("/", "");
    }

    public static boolean isNpRedditLink(String link) {
        // False for null or empty links.
        return !CharSequenceUtils.isNullOrEmpty(link) && link.contains("np.reddit.com");
    }

    /**
     * The id of a reddit-hosted video: the first path segment after the v.redd.it host, so
     * "https://v.redd.it/abc123/DASH_720.mp4" gives "abc123". A link without that host gives null.
     */
    public static String getVideoId(String link) {
        if (CharSequenceUtils.isNullOrEmpty(link)) {
            return null;
        }
        // The dots are escaped so that only the literal host matches, and the id stops at the
        // first character that is not an ASCII letter or digit.
        Matcher matcher = Pattern.compile("v\\.redd\\.it/([A-Za-z0-9]+)").matcher(link);
        return matcher.find() ? matcher.group(1) : null;
    }
}
