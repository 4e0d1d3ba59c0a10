/*
 * Turns a post record back into a ContentValues map keyed by database column names, so it can be
 * written to a table whose rows fromCursor2 in PostRecordBase reads. The constructor only forwards
 * its values up through PostRecordBase to PostRecord. toContentValues reads them back through the
 * inherited getters, so the two ends share state only through those getters. Each key is spelled
 * out by hand rather than derived from a getter name, and several keys differ from their getters,
 * so this map is the one place that ties each getter to its column.
 */
package app.post;

import android.content.ContentValues;

/**
 * Final and package-private, so records of this exact type are built only inside app.post, as
 * fromCursor2 does.
 */
final class PostRecord2 extends PostRecordBase {

    @Override
    public ContentValues toContentValues() {
        // The capacity of 93 matches the 93 puts below, one per column, so the map need not grow.
        // Adding a column means adding a put here, a parameter to both constructors, and a read in
        // fromCursor2.
        ContentValues values = new ContentValues(93);
        // The row key goes under _id, the one text column fromCursor2 requires. ContentValues is a
        // map, so putting the same key twice would keep only the later value.
        values.put("_id", getId());
        values.put("link_id", getLinkId());
        values.put("parent_id", getParentId());
        // Ints are boxed with Integer.valueOf to match the Integer overload of put, and
        // fromCursor2 reads each of these columns back with getInt.
        values.put("hash", Integer.valueOf(getHash()));
        values.put("kind", Integer.valueOf(getKind()));
        // getPostType feeds the sync_type column. fromCursor2 matches on the key, not the getter
        // name, so renaming either side must keep this pairing.
        values.put("sync_type", Integer.valueOf(getPostType()));
        values.put("likes", Integer.valueOf(getLikes()));
        values.put("num_reports", Integer.valueOf(getNumReports()));
        values.put("num_comments", Integer.valueOf(getNumComments()));
        values.put("gilded", Integer.valueOf(getGilded()));
        values.put("silvered", Integer.valueOf(getSilvered()));
        values.put("platinumed", Integer.valueOf(getPlatinumed()));
        values.put("score", Integer.valueOf(getScore()));
        values.put("level", Integer.valueOf(getLevel()));
        values.put("controversiality", Integer.valueOf(getControversiality()));
        values.put("new_comment_count", Integer.valueOf(getNewCommentCount()));
        values.put("view_count", Integer.valueOf(getViewCount()));
        values.put("award_count", Integer.valueOf(getAwardCount()));
        // Text values go in as the getters return them. A null becomes SQL NULL on insert, and
        // fromCursor2 reads a NULL or missing subreddit back as null.
        values.put("subreddit", getSubreddit());
        values.put("subreddit_id", getSubredditId());
        values.put("author", getAuthor());
        values.put("timestamp", getTimestamp());
        values.put("edited_timestamp", getEditedTimestamp());
        values.put("title", getTitle());
        values.put("distinguished", getDistinguished());
        values.put("approved_by", getApprovedBy());
        values.put("banned_by", getBannedBy());
        values.put("link_flair_text", getLinkFlairText());
        values.put("link_flair_css_class", getLinkFlairCssClass());
        values.put("link_flair_background_color", getLinkFlairBackgroundColor());
        values.put("link_flair_id", getLinkFlairId());
        values.put("author_flair_text", getAuthorFlairText());
        values.put("author_flair_css_class", getAuthorFlairCssClass());
        values.put("domain", getDomain());
        values.put("domain_raw", getDomainRaw());
        values.put("suggested_sort", getSuggestedSort());
        // upvote_ratio is read back with getString in fromCursor2, so whatever is stored here
        // reaches the record as text.
        values.put("upvote_ratio", getUpvoteRatio());
        values.put("user_reports", getUserReports());
        values.put("author_flair_richtext_t", getAuthorFlairRichtextT());
        values.put("author_flair_richtext_u", getAuthorFlairRichtextU());
        values.put("post_cross_link", getPostCrossLink());
        values.put("post_cross_origin", getPostCrossOrigin());
        values.put("post_award_string", getPostAwardString());
        values.put("post_author_profile_pic", getPostAuthorProfilePic());
        values.put("post_fav_icon", getPostFavIcon());
        values.put("post_author_fullname", getPostAuthorFullname());
        values.put("post_created_utc", getPostCreatedUtc());
        values.put("permalink", getPermalink());
        // Flags are stored as Booleans. When SQLiteDatabase binds a Boolean it writes 1 or 0, and
        // fromCursor2 treats only 1 as true, so the two sides agree.
        values.put("contest_mode", Boolean.valueOf(isContestMode()));
        values.put("locked", Boolean.valueOf(isLocked()));
        values.put("stickied", Boolean.valueOf(isStickied()));
        values.put("saved", Boolean.valueOf(isSaved()));
        values.put("archived", Boolean.valueOf(isArchived()));
        values.put("visited", Boolean.valueOf(isVisited()));
        values.put("internally_visited", Boolean.valueOf(isInternallyVisited()));
        values.put("hidden", Boolean.valueOf(isHidden()));
        values.put("mod", Boolean.valueOf(isMod()));
        values.put("over_18", Boolean.valueOf(isOver18()));
        values.put("edited", Boolean.valueOf(isEdited()));
        values.put("score_hidden", Boolean.valueOf(isScoreHidden()));
        values.put("new_comment", Boolean.valueOf(isNewComment()));
        values.put("spoiler", Boolean.valueOf(isSpoiler()));
        values.put("author_cakeday", Boolean.valueOf(isAuthorCakeday()));
        values.put("is_original_content", Boolean.valueOf(isOriginalContent()));
        values.put("has_awards", Boolean.valueOf(hasAwards()));
        values.put("account_new", Boolean.valueOf(isAccountNew()));
        values.put("send_replies", Boolean.valueOf(isSendReplies()));
        // The camelCase keys childIds, childCount, commentMoreIds and commentMoreCount must keep
        // exactly this spelling, because fromCursor2 looks them up by these same names.
        values.put("childIds", getChildIds());
        values.put("childCount", Integer.valueOf(getChildCount()));
        values.put("collapsed", Boolean.valueOf(isCollapsed()));
        values.put("comment_filtered", Boolean.valueOf(isCommentFiltered()));
        values.put("commentMoreIds", getCommentMoreIds());
        values.put("commentMoreCount", Integer.valueOf(getCommentMoreCount()));
        values.put("url", getUrl());
        values.put("raw_url", getRawUrl());
        values.put("thumbnail", getThumbnail());
        values.put("preview_url", getPreviewUrl());
        // Preview width, height and duration are required columns on the read side. Any projection
        // used with fromCursor2 must include them even when a row has no preview.
        values.put("preview_width", Integer.valueOf(getPreviewWidth()));
        values.put("preview_height", Integer.valueOf(getPreviewHeight()));
        values.put("preview_infographic", Boolean.valueOf(isPreviewInfographic()));
        values.put("preview_duration", Integer.valueOf(getPreviewDuration()));
        // getPreviewVideoUrl is stored under video_preview, which fromCursor2 passes back into the
        // videoPreview constructor slot.
        values.put("video_preview", getPreviewVideoUrl());
        values.put("selftext_raw", getSelftextRaw());
        // getSelftext fills selftext_processed, not selftext_raw, which gets its own getter just
        // above.
        values.put("selftext_processed", getSelftext());
        values.put("selftext_processed_preview", getSelftextProcessedPreview());
        values.put("embedded", getEmbedded());
        values.put("embedded_author", getEmbeddedAuthor());
        values.put("embedded_author_handle", getEmbeddedAuthorHandle());
        values.put("body_raw", getBodyRaw());
        values.put("body_processed", getBodyProcessed());
        // These last three columns come in the same order as the constructor's final three
        // parameters, lists_time, age and lists_id.
        values.put("lists_time", Integer.valueOf(getListsTime()));
        values.put("age", getAge());
        values.put("lists_id", getListsId());
        // A new map is built on every call, so a caller can change it without touching the record.
        return values;
    }

    /**
     * Package-private constructor with 93 positional values, in PostRecord's order; only the
     * order binds them.
     */
    PostRecord2(
            final String id,
            String linkId,
            String parentId,
            final int hash,
            int kind,
            final int syncType,
            final int likes,
            final int numReports,
            final int numComments,
            int gilded,
            int silvered,
            final int platinumed,
            final int score,
            final int level,
            int controversiality,
            final int newCommentCount,
            final int viewCount,
            final int awardCount,
            final String subreddit,
            String subredditId,
            final String author,
            String timestamp,
            String editedTimestamp,
            String title,
            String distinguished,
            String approvedBy,
            String bannedBy,
            final String linkFlairText,
            String linkFlairCssClass,
            String linkFlairBackgroundColor,
            String linkFlairId,
            String authorFlairText,
            String authorFlairCssClass,
            String domain,
            String domainRaw,
            String suggestedSort,
            String upvoteRatio,
            String userReports,
            String authorFlairRichtextT,
            String authorFlairRichtextU,
            String postCrossLink,
            String postCrossOrigin,
            String postAwardString,
            String postAuthorProfilePic,
            String postFavIcon,
            String postAuthorFullname,
            String postCreatedUtc,
            String permalink,
            final boolean contestMode,
            final boolean locked,
            final boolean stickied,
            final boolean saved,
            final boolean archived,
            final boolean visited,
            final boolean internallyVisited,
            final boolean hidden,
            final boolean mod,
            final boolean over18,
            final boolean edited,
            final boolean scoreHidden,
            final boolean newComment,
            final boolean spoiler,
            final boolean authorCakeday,
            final boolean isOriginalContent,
            final boolean hasAwards,
            final boolean accountNew,
            final boolean sendReplies,
            String childIds,
            final int childCount,
            final boolean collapsed,
            final boolean commentFiltered,
            String commentMoreIds,
            final int commentMoreCount,
            String url,
            String rawUrl,
            String thumbnail,
            String previewUrl,
            int previewWidth,
            int previewHeight,
            boolean previewInfographic,
            int previewDuration,
            String videoPreview,
            String selftextRaw,
            String selftextProcessed,
            String selftextProcessedPreview,
                         String embedded,
                         String embeddedAuthor,
                         String embeddedAuthorHandle,
                         String bodyRaw,
                         String bodyProcessed,
            int listsTime,
            String age,
            String listsId) {
        // Forwards all arguments unchanged and in the same order to PostRecordBase, which forwards
        // them again to PostRecord. Many neighbours share a type, so a reordered list here would
        // still compile but would quietly swap values between fields.
        super(id, linkId, parentId, hash, kind, syncType, likes, numReports, numComments, gilded, silvered, platinumed, score, level, controversiality, newCommentCount, viewCount, awardCount, subreddit, subredditId, author, timestamp, editedTimestamp, title, distinguished, approvedBy, bannedBy, linkFlairText, linkFlairCssClass, linkFlairBackgroundColor, linkFlairId, authorFlairText, authorFlairCssClass, domain, domainRaw, suggestedSort, upvoteRatio, userReports, authorFlairRichtextT, authorFlairRichtextU, postCrossLink, postCrossOrigin, postAwardString, postAuthorProfilePic, postFavIcon, postAuthorFullname, postCreatedUtc, permalink, contestMode, locked, stickied, saved, archived, visited, internallyVisited, hidden, mod, over18, edited, scoreHidden, newComment, spoiler, authorCakeday, isOriginalContent, hasAwards, accountNew, sendReplies, childIds, childCount, collapsed, commentFiltered, commentMoreIds, commentMoreCount, url, rawUrl, thumbnail, previewUrl, previewWidth, previewHeight, previewInfographic, previewDuration, videoPreview, selftextRaw, selftextProcessed, selftextProcessedPreview, embedded, embeddedAuthor, embeddedAuthorHandle, bodyRaw, bodyProcessed, listsTime, age, listsId);
    }
}
