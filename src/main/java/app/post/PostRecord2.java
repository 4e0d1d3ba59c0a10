package app.post;

import android.content.ContentValues;

/**
 * Concrete record produced by fromCursor2. It writes its values back out under the same column
 * names that the factory reads.
 */
final class PostRecord2 extends PostRecordBase {

    @Override
    public ContentValues toContentValues() {
        // The initial capacity of 93 equals the number of put calls below, so the map does not
        // need to grow while it is filled. Adding or removing a column here should change this
        // number too.
        ContentValues values = new ContentValues(93);
        // Each key must match the column name fromCursor2 reads. If a key is renamed on only one
        // side, an optional text column comes back as null and a required column makes fromCursor2
        // throw.
        values.put("_id", getId());
        // A null string is kept as a null entry, which is stored as SQL NULL. fromCursor2 turns
        // that NULL back into null for optional text columns.
        values.put("link_id", getRelativeTime());
        values.put("parent_id", getImageUrl());
        // Integer values are boxed for ContentValues. The required integer columns read by
        // fromCursor2 need every one of these keys present.
        values.put("hash", Integer.valueOf(getFlairColor()));
        values.put("kind", Integer.valueOf(getGildCount()));
        values.put("sync_type", Integer.valueOf(getPostType()));
        values.put("likes", Integer.valueOf(getVote()));
        values.put("num_reports", Integer.valueOf(getHintCode()));
        values.put("num_comments", Integer.valueOf(getFlairCount()));
        values.put("gilded", Integer.valueOf(getCreatedUtc()));
        values.put("silvered", Integer.valueOf(getAwards()));
        values.put("platinumed", Integer.valueOf(getUpvoteFlag()));
        values.put("score", Integer.valueOf(getUpvoteCount()));
        values.put("level", Integer.valueOf(getReplyCount()));
        values.put("controversiality", Integer.valueOf(getCommentSort()));
        values.put("new_comment_count", Integer.valueOf(getReportCount()));
        values.put("view_count", Integer.valueOf(getPreviewHeightPx()));
        values.put("award_count", Integer.valueOf(getBannerRank()));
        values.put("subreddit", getSubredditName());
        values.put("subreddit_id", getPreviewUrl());
        values.put("author", getIdentifier());
        values.put("timestamp", getUrlLarge());
        values.put("edited_timestamp", getThumbnail());
        values.put("title", getMediaUrl());
        values.put("distinguished", getAuthor());
        values.put("approved_by", getLinkFlairCss());
        values.put("banned_by", getHostName());
        values.put("link_flair_text", getSubredditDescription());
        values.put("link_flair_css_class", getFlairText());
        values.put("link_flair_background_color", getDistinguishedBy());
        values.put("link_flair_id", getUpdatedText());
        values.put("author_flair_text", getNsfwWarning());
        values.put("author_flair_css_class", getSecondaryText());
        values.put("domain", getBody());
        values.put("domain_raw", getEditedTime());
        values.put("suggested_sort", getSelftextHtml());
        values.put("upvote_ratio", getTitle());
        values.put("user_reports", getDisplayDate());
        values.put("author_flair_richtext_t", getCreatedText());
        values.put("author_flair_richtext_u", getSelftextText());
        values.put("post_cross_link", getAuthorFlairCss());
        values.put("post_cross_origin", getAuthorFlairId());
        values.put("post_award_string", getLinkId());
        values.put("post_author_profile_pic", getModerator());
        values.put("post_fav_icon", getDomain());
        values.put("post_author_fullname", getBannedBy());
        values.put("post_created_utc", getAuthorFlairText());
        values.put("permalink", getCrosspostSubreddit());
        // Booleans go in as Boolean objects, which SQLiteDatabase binds as 1 or 0. That matches
        // fromCursor2, which treats only 1 as true.
        values.put("contest_mode", Boolean.valueOf(isContestMode()));
        values.put("locked", Boolean.valueOf(isRemoved()));
        values.put("stickied", Boolean.valueOf(isGallery()));
        values.put("saved", Boolean.valueOf(isHidden()));
        values.put("archived", Boolean.valueOf(isCollapsed()));
        values.put("visited", Boolean.valueOf(isImagePost()));
        values.put("internally_visited", Boolean.valueOf(isPinned()));
        values.put("hidden", Boolean.valueOf(isSpoiler()));
        values.put("mod", Boolean.valueOf(isSaveAllowed()));
        values.put("over_18", Boolean.valueOf(isMarkedNsfw()));
        values.put("edited", Boolean.valueOf(isSaved()));
        values.put("score_hidden", Boolean.valueOf(isStickied()));
        values.put("new_comment", Boolean.valueOf(isDeleted()));
        values.put("spoiler", Boolean.valueOf(isVideo()));
        values.put("author_cakeday", Boolean.valueOf(isEdited()));
        values.put("is_original_content", Boolean.valueOf(isPromoted()));
        values.put("has_awards", Boolean.valueOf(hasAwards()));
        values.put("account_new", Boolean.valueOf(isOver18()));
        values.put("send_replies", Boolean.valueOf(isLocked()));
        // "childIds" and "childCount" are written as a separate text column and integer column,
        // matching how fromCursor2 reads them.
        values.put("childIds", getSuggestedSort());
        values.put("childCount", Integer.valueOf(getRatingPercent()));
        values.put("collapsed", Boolean.valueOf(isStickyBar()));
        values.put("comment_filtered", Boolean.valueOf(isOriginal()));
        // The "commentMoreIds" text and the "commentMoreCount" integer are likewise independent. A
        // null id string can sit beside any count.
        values.put("commentMoreIds", getSourceUrl());
        values.put("commentMoreCount", Integer.valueOf(getGoldCount()));
        values.put("url", getLinkUrl());
        values.put("raw_url", getLinkFlairText());
        values.put("thumbnail", getUrl());
        values.put("preview_url", getCrosspostParent());
        // The preview width, height and duration are stored as integers, while
        // "preview_infographic" in the same group is a boolean.
        values.put("preview_width", Integer.valueOf(getScore()));
        values.put("preview_height", Integer.valueOf(getCommentCount()));
        values.put("preview_infographic", Boolean.valueOf(isArchived()));
        values.put("preview_duration", Integer.valueOf(getVoteState()));
        values.put("video_preview", getPreviewVideoUrl());
        values.put("selftext_raw", isUrlOverridden());
        values.put("selftext_processed", getSelftext());
        values.put("selftext_processed_preview", getTitleHtml());
        values.put("embedded", getSubredditIcon());
        values.put("embedded_author", getPermalink());
        values.put("embedded_author_handle", getSubreddit());
        values.put("body_raw", getAuthorKarma());
        values.put("body_processed", getUserName());
        // "lists_time" is the last integer column. The two text columns after it complete the 93
        // keys.
        values.put("lists_time", Integer.valueOf(getNumCrossposts()));
        values.put("age", getName());
        values.put("lists_id", getSubredditNameLower());
        return values;
    }

    /**
     * Package-private constructor with 93 positional values. The names marked and selected differ
     * from the factory's locals for the same positions, and only the order binds them.
     */
    PostRecord2(
            final String id,
            String idx,
            String parentId,
            final int flairColor,
            int gildCount,
            final int postType,
            final int vote,
            final int hintCode,
            final int flairCount,
            int createdUtc,
            int awards,
            final int upvoteFlag,
            final int upvoteCount,
            final int replyCount,
            int commentSort,
            final int reportCount,
            final int previewHeightPx,
            final int bannerRank,
            final String subredditName,
            String previewUrl,
            final String identifier,
            String urlLarge,
            String thumbnail,
            String mediaUrl,
            String author,
            String linkFlairCss,
            String hostName,
            final String subredditDescription,
            String flairText,
            String distinguishedBy,
            String modSort,
            String nsfwWarning,
            String secondaryText,
            String domain,
            String editedTime,
            String selftextHtml,
            String title,
            String displayDate,
            String createdText,
            String hintRadius,
            String authorFlairCss,
            String authorFlairId,
            String linkId,
            String moderator,
            String domain2,
            String bannedBy,
            String authorFlairText,
            String crosspostSubreddit,
            final boolean marked,
            final boolean removed,
            final boolean gallery,
            final boolean selected,
            final boolean collapsed,
            final boolean imagePost,
            final boolean pinned,
            final boolean spoiler,
            final boolean modView,
            final boolean markedNsfw,
            final boolean saved,
            final boolean stickied,
            final boolean deleted,
            final boolean video,
            final boolean edited,
            final boolean promoted,
            final boolean hasAwards,
            final boolean over18,
            final boolean locked,
            String suggestedSort,
            final int ratingPercent,
            final boolean stickyBar,
            final boolean original,
            String sourceUrl,
            final int goldCount,
            String url,
            String linkFlairText,
            String url2,
            String crosspostParent,
            int score,
            int commentCount,
            boolean archived,
            int voteState,
            String previewVideoUrl,
            String urlOverridden,
            String selftext,
            String titleHtml,
                         String subredditIcon,
                         String permalink,
                         String subreddit,
                         String authorKarma,
                         String userName,
            int numCrossposts,
            String name,
            String subredditNameLower) {
        // Forwards every value in the same order without any transformation, so the positional
        // contract runs from fromCursor2 through PostRecordBase to PostRecord.
        super(id, idx, parentId, flairColor, gildCount, postType, vote, hintCode, flairCount, createdUtc, awards, upvoteFlag, upvoteCount, replyCount, commentSort, reportCount, previewHeightPx, bannerRank, subredditName, previewUrl, identifier, urlLarge, thumbnail, mediaUrl, author, linkFlairCss, hostName, subredditDescription, flairText, distinguishedBy, modSort, nsfwWarning, secondaryText, domain, editedTime, selftextHtml, title, displayDate, createdText, hintRadius, authorFlairCss, authorFlairId, linkId, moderator, domain2, bannedBy, authorFlairText, crosspostSubreddit, marked, removed, gallery, selected, collapsed, imagePost, pinned, spoiler, modView, markedNsfw, saved, stickied, deleted, video, edited, promoted, hasAwards, over18, locked, suggestedSort, ratingPercent, stickyBar, original, sourceUrl, goldCount, url, linkFlairText, url2, crosspostParent, score, commentCount, archived, voteState, previewVideoUrl, urlOverridden, selftext, titleHtml, subredditIcon, permalink, subreddit, authorKarma, userName, numCrossposts, name, subredditNameLower);
    }
}
