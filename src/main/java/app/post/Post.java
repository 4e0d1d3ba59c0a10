package app.post;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.google.auto.value.AutoValue;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.cache.UserPaintManager;
import app.cache.UserTagManager;
import app.content.ContentHelper;
import app.datasaver.DataSaver;
import app.dialogs.SharePostDialog;
import app.link.UrlClassifier;
import app.model2.Message;
import app.util.ActivityUtils;
import app.util2.CharSequenceUtils;
import app.viewholder.Constants;
import bottomsheet.BottomSheetLauncher;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * PostRecord2 (the AutoValue_Post of the generated code) implements it; PostRecord's equals,
 * hashCode and toString cover only the abstract getters. localId and localKey are plain mutable fields outside that set, so they never affect
 * equality. They are also not transient, so they go along when the object is serialized.
 */
@AutoValue
public abstract class Post implements Serializable {

    // Local state, filled in by withLocalState()
    public int localId = 0;
    /**
     * Stays null, and localId stays 0, until withLocalState() runs. None of the static factories
     * below call it.
     */
    public String localKey = null;

    /**
     * The record class PostRecord2 (what AutoValue generates as AutoValue_Post) takes the 93 values
     * in the column order of PostRecord's constructor, not in the order these getters are
     * declared; PostRecord pairs each column with its getter.
     */
    public abstract String getAge();
    public abstract String getId();
    public abstract String getAuthor();
    /** "kind": 1 for a comment (t1), 3 for a post (t3), 9 for a "more" row. */
    public abstract int getKind();
    public abstract int getPostType();
    public abstract int getNumReports();
    public abstract int getPreviewDuration();
    public abstract int getCommentMoreCount();
    public abstract int getPreviewHeight();
    public abstract int getGilded();
    public abstract int getSilvered();
    public abstract int getChildCount();
    public abstract int getPreviewWidth();
    public abstract int getScore();
    /** "level": the comment's depth in its thread, 0 for a top-level comment. */
    public abstract int getLevel();
    /** "new_comment_count": comments added since the thread was last opened. */
    public abstract int getNewCommentCount();
    public abstract int getListsTime();
    public abstract int getAwardCount();
    public abstract String getSubreddit();
    public abstract String getLinkFlairBackgroundColor();
    /** "distinguished": "moderator", "admin" or empty. */
    public abstract String getDistinguished();
    public abstract String getAuthorFlairRichtextT();
    public abstract String getLinkFlairId();
    public abstract String getUpvoteRatio();
    public abstract String getUserReports();
    public abstract String getPostAuthorProfilePic();
    public abstract String getRawUrl();
    public abstract String getApprovedBy();
    public abstract String getAuthorFlairCssClass();
    public abstract String getPostCreatedUtc();
    public abstract String getPostCrossLink();
    public abstract String getPostCrossOrigin();
    public abstract int getControversiality();
    public abstract String getChildIds();
    public abstract String getPostFavIcon();
    public abstract String getBannedBy();
    public abstract String getTitle();
    public abstract String getUrl();
    public abstract String getEditedTimestamp();
    public abstract String getEmbeddedAuthor();
    public abstract String getEmbeddedAuthorHandle();
    public abstract String getListsId();
    public abstract String getLinkFlairText();
    public abstract String getEmbedded();
    public abstract String getPermalink();
    public abstract String getPreviewUrl();
    public abstract String getDomainRaw();
    public abstract String getAuthorFlairText();
    public abstract boolean isScoreHidden();
    public abstract String getSelftextRaw();
    public abstract boolean isLocked();
    public abstract boolean isMod();
    public abstract boolean isAuthorCakeday();
    public abstract boolean isSaved();
    public abstract boolean isCommentFiltered();
    public abstract boolean isContestMode();
    public abstract boolean isPreviewInfographic();
    public abstract boolean isSendReplies();
    public abstract boolean isAccountNew();
    public abstract boolean isHidden();
    public abstract boolean isStickied();
    public abstract boolean isSpoiler();
    public abstract boolean isOver18();
    public abstract boolean isEdited();
    public abstract boolean isNewComment();
    public abstract boolean isVisited();
    public abstract boolean isInternallyVisited();
    public abstract String getPostAuthorFullname();
    public abstract int getNumComments();
    public abstract boolean isOriginalContent();
    public abstract boolean isArchived();
    public abstract int getPlatinumed();
    public abstract String getBodyRaw();
    public abstract String getThumbnail();
    public abstract String getSubredditId();
    /** "parent_id": the fullname of the comment's parent. */
    public abstract String getParentId();
    public abstract String getCommentMoreIds();
    public abstract int getHash();
    public abstract int getViewCount();
    public abstract boolean isCollapsed();
    public abstract int getLikes();
    public abstract String getTimestamp();
    public abstract String getPreviewVideoUrl();
    public abstract String getLinkFlairCssClass();
    public abstract String getBodyProcessed();
    public abstract String getLinkId();
    public abstract String getSelftext();
    public abstract String getSuggestedSort();
    public abstract String getSelftextProcessedPreview();
    public abstract String getDomain();
    public abstract boolean hasAwards();
    public abstract String getPostAwardString();
    public abstract String getAuthorFlairRichtextU();

    /**
     * Abstract like the getters, so the generated subclass has to supply it.
     */
    public abstract ContentValues toContentValues();

    /**
     * Always reads the first row, whatever position the cursor was left at.
     */
    public static Post fromCursor(Cursor c) {
        // The boolean result is not checked before the row is read.
        c.moveToFirst();
        return PostRecordBase.fromCursor2(c).withLocalState();
    }

    /**
     * Reads the row at the given position, so callers can walk a cursor without the first-row
     * reset done by fromCursor().
     */
    public static Post fromCursorAt(Cursor c, int at) {
        c.moveToPosition(at);
        return PostRecordBase.fromCursor2(c).withLocalState();
    }

    public boolean isDownvoted() {
        // Vote state is -1 for down and 1 for up; any other value counts as neither.
        return getLikes() == -1;
    }

    public boolean isUpvoted() {
        return getLikes() == 1;
    }

    // Other names for some of the column accessors above, by what the column holds (see
    // PostRecord2.toContentValues()).

    /** "sync_type": 11 for a comment, 15 a subreddit, 17 a divider; other values are post types. */
    public int getType() {
        return getPostType();
    }

    /** "body_raw": a comment's markdown as the API sent it. */
    public String getBodyText() {
        return getBodyRaw();
    }

    /** "mod": the user moderates the post's subreddit. */
    public boolean canModerate() {
        return isMod();
    }

    /** "gilded": the count of gold awards. */
    public boolean isGilded() {
        return getGilded() > 0;
    }

    /** "post_cross_link": the permalink of the post this one crossposts. */
    public String getCrossPost() {
        return getPostCrossLink();
    }

    /** "childIds": the comma-joined ids of the replies hidden under a collapsed comment. */
    public String getHiddenIds() {
        return getChildIds();
    }

    /** "childCount": how many replies are hidden under a collapsed comment. */
    public int getHiddenCount() {
        return getChildCount();
    }

    /** "commentMoreIds": the comma-joined ids a "more" row stands for. */
    public String getChildren() {
        return getCommentMoreIds();
    }

    public String getPlaceholder(Context c) {
        // The NSFW check runs first, so when it passes the NSFW placeholder wins over every later
        // rule, including a real URL. Spoilers come next, so they get the video placeholder even
        // when getThumbnail() is set.
        if (shouldShowNsfwPreview()) {
            return Constants.PLACEHOLDER_NSFW;
        } else if (isSpoiler()) {
            return Constants.PLACEHOLDER_VIDEO;
        }else if (getPostType() == 2) {
            // Type 2 always gets the post placeholder, even when a URL is present.
            return Constants.PLACEHOLDER_POST;
        }
        else if (!DataSaver.isMaxSaving() && !CharSequenceUtils.isNullOrEmpty(getThumbnail())) {
            // The real URL is used only when data saving is not at its maximum and the URL is
            // non-empty. Otherwise a fixed placeholder is chosen from the link host or the post
            // type.
            return getThumbnail();
        }else {

            // Check the link url for known hosts
            if (getPostType() == 1
                    && UrlClassifier.isStreamableUrl(getUrl())) {
                return Constants.PLACEHOLDER_STREAMABLE;
            } else if (getPostType() == 1
                    && UrlClassifier.isYouTubeVideoUrl(getUrl())) {
                return Constants.PLACEHOLDER_YOUTUBE;
            } else if (getPostType() == 1
                    && getUrl().contains("v.redd.it")) {
                // This is a plain substring test on the link URL. Any URL containing "v.redd.it"
                // anywhere matches, including inside a query string.
                return Constants.PLACEHOLDER_REDDIT_VIDEO;
            } else if (getPostType() == 1
                    && UrlClassifier.isGfycatUrl(getUrl())) {
                return Constants.PLACEHOLDER_GFYCAT;
            } else if (getPostType() == 1
                    && UrlClassifier.isGiphyUrl(getUrl())) {
                return Constants.PLACEHOLDER_GIPHY;
            }

            // Reached when the real URL was skipped or empty, and for type 1 links whose host
            // matched none of the checks above.
            if (getPostType() == 7) {
                return Constants.PLACEHOLDER_EMOJI;
            } else if (getPostType() == 10) {
                return Constants.PLACEHOLDER_TEXT;
            } else if (getPostType() == 6) {
                return Constants.PLACEHOLDER_TEXT;
            } else if (getPostType() == 9) {
                return Constants.PLACEHOLDER_IMAGE;
            } else if (getPostType() == 3) {
                return Constants.PLACEHOLDER_IMAGE;
            } else if (getPostType() == 1) {
                return Constants.PLACEHOLDER_LINK;
            } else if (getPostType() == 2) {
                return Constants.PLACEHOLDER_POST;
            } else {
                // Any other type falls back to getThumbnail(), which may be null. That URL is
                // returned even under maximum data saving.
                return getThumbnail();
            }
        }
    }

    /**
     * When ignoreDefaultAction is true, the share dialog opens instead of sharing a link straight
     * away.
     */
    public void share(Context c, boolean ignoreDefaultAction) {
        if (ignoreDefaultAction) {
            Class<SharePostDialog> fragment = SharePostDialog.class;
            Bundle arguments = SharePostDialog.createArguments(this);
            // The post itself is packed into the dialog's arguments by createArguments().
            BottomSheetLauncher.show(fragment, ActivityUtils.getFragmentManager(c), arguments);
        } else {
            String text = "https://www.reddit.com/r/" + getSubreddit() + "/comments/"
                    + getId() + "/_/";
            // The title is passed as the share title only when the imageShareTitle setting is on;
            // otherwise null goes in its place.
            ContentHelper.shareLink(c, SettingsSingleton.getCurrentSettings().imageShareTitle
                    ? getTitle() : null, text);
        }
    }

    /**
     * Only the local paint color and tag are compared; the AutoValue properties are not consulted.
     * Any two posts with the same local state match, including two that never ran
     * withLocalState().
     */
    public boolean isSameAs(Post post) {
        // StringUtils.equals treats two null keys as equal, and a null against a non-null key as
        // unequal.
        return localId == post.localId && StringUtils.equals(localKey, post.localKey);
    }

    /**
     * Only posts marked NSFW can return true. Unmarked posts always return false, whatever the
     * settings.
     */
    public boolean shouldShowNsfwPreview() {

        // NSFW posts
        if (isOver18()) {
            // NSFW previews everywhere
            if (SettingsSingleton.getCurrentSettings().nsfwPreviews) {
                // The global setting allows previews in every subreddit.
                return true;
            }
            // Selective NSFW previews on popular, frontpage and all
            if ((StringUtils.equalsIgnoreCase("popular", getListsId())
                    || StringUtils.equalsIgnoreCase("frontpage", getListsId())
                    || StringUtils.equalsIgnoreCase("all", getListsId()))
                    && SettingsSingleton.getCurrentSettings().selectiveNsfwPreviews) {
                // The selective setting applies only to the popular, frontpage and all listings.
                // The match ignores case.
                return true;
            }
            if (isOver18() && SettingsSingleton.getInstance().getSettings().nsfwPreviews) {
                return true;
            }
        }

        // SFW by default
        return false;
    }

    public boolean isViewed() {
        return isVisited() || isInternallyVisited();
    }

    /**
     * Mutates this instance and returns it, so fromCursor() hands back the same object it built.
     * Both values are looked up by getAuthor() at call time, so later changes in the managers
     * are not seen until this is called again.
     */
    public Post withLocalState() {
        localId = UserPaintManager.getInstance().getPaintColor(getAuthor());
        localKey = UserTagManager.getInstance().getTag(getAuthor());

        return this;
    }

    /**
     * Both id and link id are set to the given id. The subreddit goes into getSubreddit() and url
     * into getUrl(). The post has kind 1 and type 3, isSaved() is true, and everything else is
     * zero, false or null.
     */
    public static Post createPost(String id, String subreddit, String url) {
        // Positional arguments, in the column order of PostRecord's constructor (not the getter
        // order above).
        return new PostRecord2(
                id,
                id,
                null,
                0,
                1,
                3,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                subreddit,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                0,
                false,
                false,
                null,
                0,
                url,
                null,
                null,
                null,
                0,
                0,
                false,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                null,
                null
        );
    }

    /**
     * A fixed sample with kind 3, type 1, likes 1, 1234 comments and a score of 9999. The preview
     * is 1500 by 1000 px, an aspect ratio of 1.5.
     */
    public static Post createExamplePost() {
        return new PostRecord2(
                "id",
                null,
                null,
                0,
                3,
                1,
                1,
                0,
                1234,
                0,
                0,
                0,
                9999,
                0,
                0,
                0,
                0,
                0,
                "example",
                "t5_2tvpt",
                "example_user",
                "1 hour ago",
                null,
                "Example post",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                0,
                false,
                false,
                null,
                0,
                "https://i.imgur.com/RfhJhfx.jpg",
                "https://i.imgur.com/RfhJhfx.jpg",
                "https://i.imgur.com/RfhJhfx.jpg",
                "https://i.imgur.com/RfhJhfx.jpg",
                1500,
                1000,
                false,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                null,
                null
        );
    }

    /**
     * A sample comment with kind 1, type 11, likes 1 and a score of 1234. It has an author flair
     * class and an HTML body in getBodyProcessed(), but no URL.
     */
    public static Post createExampleComment() {
        return new PostRecord2(
                "id",
                null,
                null,
                0,
                1,
                11,
                1,
                0,
                0,
                0,
                0,
                0,
                1234,
                0,
                0,
                0,
                0,
                0,
                "example",
                "t5_2tvpt",
                "example_user",
                "1 hour ago",
                null,
                "Example post",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "s1 1",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                0,
                false,
                false,
                null,
                0,
                null,
                null,
                null,
                null,
                0,
                0,
                false,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                "An example comment!<br/><br/>Lorem ipsum dolor sit amet, consectetur adipiscing elit. Nunc elementum quis turpis sit amet finibus. Mauris auctor fringilla imperdiet. Nam fringilla sapien congue lacus porttitor bibendum. Ut imperdiet turpis et purus sodales iaculis. Suspendisse vestibulum lorem mi, in auctor mauris commodo nec. Nulla egestas tincidunt eros. Nullam quis eros iaculis, pulvinar erat ut, pretium tellus. Ut volutpat lacinia diam nec malesuada.",
                0,
                null,
                null
        );
    }

    /**
     * Only the name and the given post type come from the arguments: the name is the id and the
     * post type goes into getKind(). msg.title goes into getBodyRaw() rather than getTitle(),
     * which stays null, and msg.body goes into getBodyProcessed(). Unlike createPost(), isSaved()
     * is false.
     */
    public static Post fromSubmission(Message msg, int postType) {
        return new PostRecord2(
                msg.name,
                null,
                null,
                0,
                postType,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                0,
                false,
                false,
                null,
                0,
                null,
                null,
                null,
                null,
                0,
                0,
                false,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                msg.title,
                msg.body,
                0,
                null,
                null
        );
    }

    /**
     * The body is stored as both getUrl() and getPreviewUrl(). getThumbnail() stays null, so with
     * type 0 and nothing marked NSFW or spoiler, getPlaceholder() returns null on every path.
     */
    public static Post createStub(final String body) {
        return new PostRecord2(
                "id",
                null,
                null,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                0,
                false,
                false,
                null,
                0,
                body,
                null,
                null,
                body,
                0,
                0,
                false,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                null,
                null
        );
    }

    /**
     * The URL fills both getLinkId() and getUrl(), while the id is the literal "id". Kind, type
     * and isSaved() match createPost().
     */
    public static Post createWithUrl(final String url) {
        return new PostRecord2(
                "id",
                url,
                null,
                0,
                1,
                3,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                true,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                0,
                false,
                false,
                null,
                0,
                url,
                null,
                null,
                null,
                0,
                0,
                false,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                null,
                null
        );
    }

    /**
     * Same shape as the example post, with kind 3 and 1234 comments, but with a score of 32000,
     * likes 0 and isSaved() false.
     */
    public static Post createExampleAlbum() {
        return new PostRecord2(
                "id",
                null,
                null,
                0,
                3,
                1,
                0,
                0,
                1234,
                0,
                0,
                0,
                32000,
                0,
                0,
                0,
                0,
                0,
                "example",
                "t5_2tvpt",
                "author",
                "1 hour ago",
                null,
                "Example post",
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                null,
                0,
                false,
                false,
                null,
                0,
                "https://lh3.googleusercontent.com/40vgb6QD0kgZPDynfVkxe2wF_DBqkP33eTAp_3KdVSUHRhHSDn5oOytrqzsJPva3gVGPCzDyWpTYLqCHl-lYQPq-FnVuPHHwaRzw8wT-tRPss60lzLMI=w1200-rj",
                "https://lh3.googleusercontent.com/40vgb6QD0kgZPDynfVkxe2wF_DBqkP33eTAp_3KdVSUHRhHSDn5oOytrqzsJPva3gVGPCzDyWpTYLqCHl-lYQPq-FnVuPHHwaRzw8wT-tRPss60lzLMI=w1200-rj",
                "https://lh3.googleusercontent.com/40vgb6QD0kgZPDynfVkxe2wF_DBqkP33eTAp_3KdVSUHRhHSDn5oOytrqzsJPva3gVGPCzDyWpTYLqCHl-lYQPq-FnVuPHHwaRzw8wT-tRPss60lzLMI=w1200-rj",
                "https://lh3.googleusercontent.com/40vgb6QD0kgZPDynfVkxe2wF_DBqkP33eTAp_3KdVSUHRhHSDn5oOytrqzsJPva3gVGPCzDyWpTYLqCHl-lYQPq-FnVuPHHwaRzw8wT-tRPss60lzLMI=w1200-rj",
                1500,
                1000,
                false,
                0,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                null,
                null
        );
    }

}
