package app.link;

import android.content.Context;
import android.view.View;

import org.apache.commons.lang3.StringUtils;

import app.post.Post;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;

import androidx.core.util.Pair;

/**
 * Opens any link the app meets: it classifies the url with UrlClassifier and hands it to the
 * matching LinkHandler opener (comments, subreddit, profile, wiki, search, media viewer, video),
 * and sends everything else to the user's browser choice.
 */
public class LinkOpener {
   private static final String REDDIT_HOST = "https://www.reddit.com";

   /**
    * Opens a url with no post behind it.
    */
   public static void open(Context context, String url) {
      open(context, null, url, null, null, null, null);
   }

   public static void openLink(Context context, String url) {
      open(context, url);
   }

   public static void openUrl(Context context, String url) {
      open(context, url);
   }

   /**
    * Opens a post: a post whose link is its own comments opens the comments, any other link goes
    * through the classifier with the post's subreddit, preview, title and permalink for the media
    * viewer (its subreddit, url_preview, url_title and comments_url extras).
    */
   public static void open(Context context, Pair<View, String>[] pairs, Post post) {
      if (post == null) {
         return;
      }

      String url = post.getUrl();
      if (CharSequenceUtils.isNullOrEmpty(url) || isOwnCommentsLink(post, url)) {
         LinkHandler.openComments(context, pairs, post);
         return;
      }

      open(context, pairs, url, post.getSubreddit(), post.getPreviewUrl(), post.getTitle(), post.getPermalink());
   }

   public static void openLink(Context context, Pair<View, String>[] pairs, Post post) {
      open(context, pairs, post);
   }

   /**
    * Opens the post a crosspost was made from; crossPostLink is its permalink.
    */
   public static void openCrossPost(Context context, String crossPostLink) {
      if (CharSequenceUtils.isNullOrEmpty(crossPostLink)) {
         return;
      }
      LinkHandler.openCommentsLink(context, toAbsoluteRedditUrl(crossPostLink));
   }

   /**
    * The dismiss action of a failed image download: the image is offered in the browser instead,
    * where the user can still save it.
    */
   public static void dismissImageError(Context context, String url) {
      if (CharSequenceUtils.isNullOrEmpty(url)) {
         return;
      }
      LinkHandler.openInExternalApp(context, url);
   }

   private static boolean isOwnCommentsLink(Post post, String url) {
      return post.getId() != null
            && UrlClassifier.isRedditPostUrl(url)
            && StringUtils.equals(post.getId(), LinkHandler.getCommentsId2(url))
            && !UrlClassifier.isRedditGalleryUrl(url);
   }

   private static String toAbsoluteRedditUrl(String url) {
      if (url.startsWith("/")) {
         return REDDIT_HOST + url;
      } else if (url.startsWith("r/") || url.startsWith("u/") || url.startsWith("user/")) {
         return REDDIT_HOST + "/" + url;
      }
      return url;
   }

   private static void open(Context context, Pair<View, String>[] pairs, String url, String subreddit, String preview, String title, String commentsUrl) {
      if (context == null || CharSequenceUtils.isNullOrEmpty(url)) {
         return;
      }

      url = url.trim();
      AppLog.logDebug("Opening link: " + url);

      if (UrlClassifier.isRickRollUrl(url)) {
         LinkHandler.openRickrollLink(context, url);
      } else if (UrlClassifier.isOver18RedirectUrl(url)) {
         open(context, pairs, android.net.Uri.parse(url).getQueryParameter("dest"), subreddit, preview, title, commentsUrl);
      } else if (UrlClassifier.isRedditSearchUrl(url)) {
         LinkHandler.openSearchLink(context, url);
      } else if (UrlClassifier.isRedditWikiUrl(url)) {
         LinkHandler.openWikiLink(context, toAbsoluteRedditUrl(url));
      } else if (url.contains("/message/compose")) {
         LinkHandler.openComposeLink(context, toAbsoluteRedditUrl(url));
      } else if (UrlClassifier.isRedditGalleryUrl(url)) {
         LinkHandler.openAlbumLink(context, subreddit, url, preview, title, commentsUrl);
      } else if (UrlClassifier.isOtherRedditShortUrl(url)) {
         LinkHandler.openShortenedLink(context, url);
      } else if (UrlClassifier.isRedditPostUrl(url) || UrlClassifier.isRedditCommentPatternUrl(url)) {
         LinkHandler.openCommentsLink(context, toAbsoluteRedditUrl(url));
      } else if (url.contains("/m/") && (url.startsWith("/u") || url.startsWith("u/") || url.contains("reddit.com/u"))) {
         LinkHandler.openMultiLink(context, url);
      } else if (UrlClassifier.isRedditUserPatternUrl(url)) {
         LinkHandler.openProfileLink(context, url);
      } else if (url.contains("reddit.com/domain/") || url.startsWith("/domain/")) {
         LinkHandler.openDomainLink(context, url);
      } else if (UrlClassifier.isSubredditPageUrl(url) || UrlClassifier.isRedditSubredditOrProfileUrl(url)) {
         if (url.startsWith("/u/") || url.startsWith("u/") || url.contains("/user/") || url.contains("reddit.com/u/")) {
            LinkHandler.openProfileLink(context, url);
         } else {
            LinkHandler.openSubredditLink(context, url);
         }
      } else if (UrlClassifier.isYouTubeVideoUrl(url)) {
         LinkHandler.openVideoLink(context, pairs, url, null);
      } else if (UrlClassifier.isRedditVideoUrl(url)) {
         LinkHandler.openRedditVideoLink(context, pairs, subreddit, url, preview, title, commentsUrl, false, false);
      } else if (UrlClassifier.isGfycatUrl(url)) {
         LinkHandler.openGfycatLink(context, pairs, subreddit, url, preview, title, commentsUrl, false, false);
      } else if (UrlClassifier.isCalbeVexUrl(url)) {
         LinkHandler.openCalbeVexLink(context, pairs, subreddit, url, preview, title, commentsUrl, false, false);
      } else if (UrlClassifier.isStreamableUrl(url)) {
         LinkHandler.openStreamableLink(context, pairs, subreddit, url, preview, title, commentsUrl, false, false);
      } else if (UrlClassifier.isMixtapeUrl(url)) {
         LinkHandler.openMixtapeLink(context, pairs, subreddit, url, preview, title, commentsUrl, false, false);
      } else if (UrlClassifier.isVidMeUrl(url)) {
         LinkHandler.openVidMeLink(context, pairs, subreddit, url, preview, title, commentsUrl, false, false);
      } else if (UrlClassifier.isTumblrPostUrl(url)) {
         LinkHandler.openTumblrLink(context, subreddit, url, preview, title, commentsUrl);
      } else if (UrlClassifier.isImgurUrl(url) && (url.contains("/a/") || url.contains("/gallery/"))) {
         LinkHandler.openAlbumLink(context, subreddit, url, preview, title, commentsUrl);
      } else if (UrlClassifier.isDirectImageUrl(url) || UrlClassifier.isImgurUrl(url)
            || UrlClassifier.isRedditImageUrl(url) || UrlClassifier.isGiphyUrl(url)
            || UrlClassifier.isMatchingMediaPattern(url)) {
         LinkHandler.openImageLink(context, pairs, subreddit, url, preview, title, commentsUrl, false, false, subreddit == null);
      } else if (url.startsWith("/") || url.startsWith("r/") || url.startsWith("u/")) {
         open(context, pairs, toAbsoluteRedditUrl(url), subreddit, preview, title, commentsUrl);
      } else {
         LinkHandler.openLinkInBrowser(context, url);
      }
   }
}
