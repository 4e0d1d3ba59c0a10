/*
 * Reads one row of a Cursor into a PostRecord2 and passes the long positional constructor chain
 * from PostRecord2 through to PostRecord. fromCursor2 looks up every column by name on the row the
 * cursor already points at, then hands the values in order to the PostRecord2 constructor. It
 * treats most text columns as optional, while _id and all numeric and flag columns are required.
 * The column names it reads are the keys PostRecord2.toContentValues writes, so a row stored from
 * that map can be read back here. The caller must position the cursor on a valid row first; the
 * method neither moves nor closes it.
 */
package app.post;

import android.database.Cursor;

/**
 * Abstract and package-private, with no fields of its own; it sits between PostRecord and
 * PostRecord2 to hold the cursor factory and the forwarding constructor.
 */
abstract class PostRecordBase extends PostRecord {
    // Builds a record from the cursor's current row; optional text columns that are absent or null become null.
    static PostRecord2 fromCursor2(Cursor cursor) {
        // Assigned exactly once, by the single constructor call at the end, and then returned.
        PostRecord2 output;
        // _id is the only required text column. If the projection lacks it, getColumnIndexOrThrow
        // throws IllegalArgumentException before anything else is read.
        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        String linkId;
        // getColumnIndex returns -1 for a column that is not in the projection, so optional text
        // columns tolerate narrower queries.
        int index = cursor.getColumnIndex("link_id");
        // The -1 test must come first, because short-circuit evaluation keeps isNull from being
        // called with an invalid index. For example, a query without link_id gives index -1 and
        // linkId null. A row whose link_id is NULL gives a real index with isNull true, and also
        // yields null.
        if (index == -1 || cursor.isNull(index)) {
            linkId = null;
        } else {
            // getString runs only when the column exists and holds a non-NULL value.
            linkId = cursor.getString(index);
        }
        String parentId;
        // The same index local is reused for each optional column and overwritten before every
        // use, so it never carries an earlier column's position forward.
        index = cursor.getColumnIndex("parent_id");
        if (index == -1 || cursor.isNull(index)) {
            parentId = null;
        } else {
            parentId = cursor.getString(index);
        }
        // Every integer column is required and throws if the projection omits it. Each local is
        // named for its column, but only the argument position at construction decides which
        // slot each value fills.
        int hash = cursor.getInt(cursor.getColumnIndexOrThrow("hash"));
        int kind = cursor.getInt(cursor.getColumnIndexOrThrow("kind"));
        // The sync_type value lands in the syncType slot, which PostRecord2 later writes back out
        // through getPostType.
        int syncType = cursor.getInt(cursor.getColumnIndexOrThrow("sync_type"));
        int likes = cursor.getInt(cursor.getColumnIndexOrThrow("likes"));
        int numReports = cursor.getInt(cursor.getColumnIndexOrThrow("num_reports"));
        int numComments = cursor.getInt(cursor.getColumnIndexOrThrow("num_comments"));
        int gilded = cursor.getInt(cursor.getColumnIndexOrThrow("gilded"));
        int silvered = cursor.getInt(cursor.getColumnIndexOrThrow("silvered"));
        int platinumed = cursor.getInt(cursor.getColumnIndexOrThrow("platinumed"));
        int score = cursor.getInt(cursor.getColumnIndexOrThrow("score"));
        int level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
        int controversiality = cursor.getInt(cursor.getColumnIndexOrThrow("controversiality"));
        int newCommentCount = cursor.getInt(cursor.getColumnIndexOrThrow("new_comment_count"));
        int viewCount = cursor.getInt(cursor.getColumnIndexOrThrow("view_count"));
        int awardCount = cursor.getInt(cursor.getColumnIndexOrThrow("award_count"));
        // Every text column from here through permalink follows the link_id pattern: absent or
        // NULL becomes null, and anything else is read with getString.
        String subreddit;
        index = cursor.getColumnIndex("subreddit");
        if (index == -1 || cursor.isNull(index)) {
            subreddit = null;
        } else {
            subreddit = cursor.getString(index);
        }
        String subredditId;
        index = cursor.getColumnIndex("subreddit_id");
        if (index == -1 || cursor.isNull(index)) {
            subredditId = null;
        } else {
            subredditId = cursor.getString(index);
        }
        String author;
        index = cursor.getColumnIndex("author");
        if (index == -1 || cursor.isNull(index)) {
            author = null;
        } else {
            author = cursor.getString(index);
        }
        String timestamp;
        index = cursor.getColumnIndex("timestamp");
        if (index == -1 || cursor.isNull(index)) {
            timestamp = null;
        } else {
            timestamp = cursor.getString(index);
        }
        String editedTimestamp;
        index = cursor.getColumnIndex("edited_timestamp");
        if (index == -1 || cursor.isNull(index)) {
            editedTimestamp = null;
        } else {
            editedTimestamp = cursor.getString(index);
        }
        String title;
        index = cursor.getColumnIndex("title");
        if (index == -1 || cursor.isNull(index)) {
            title = null;
        } else {
            title = cursor.getString(index);
        }
        String distinguished;
        index = cursor.getColumnIndex("distinguished");
        if (index == -1 || cursor.isNull(index)) {
            distinguished = null;
        } else {
            distinguished = cursor.getString(index);
        }
        String approvedBy;
        index = cursor.getColumnIndex("approved_by");
        if (index == -1 || cursor.isNull(index)) {
            approvedBy = null;
        } else {
            approvedBy = cursor.getString(index);
        }
        String bannedBy;
        index = cursor.getColumnIndex("banned_by");
        if (index == -1 || cursor.isNull(index)) {
            bannedBy = null;
        } else {
            bannedBy = cursor.getString(index);
        }
        String linkFlairText;
        index = cursor.getColumnIndex("link_flair_text");
        if (index == -1 || cursor.isNull(index)) {
            linkFlairText = null;
        } else {
            linkFlairText = cursor.getString(index);
        }
        String linkFlairCssClass;
        index = cursor.getColumnIndex("link_flair_css_class");
        if (index == -1 || cursor.isNull(index)) {
            linkFlairCssClass = null;
        } else {
            linkFlairCssClass = cursor.getString(index);
        }
        String linkFlairBackgroundColor;
        index = cursor.getColumnIndex("link_flair_background_color");
        if (index == -1 || cursor.isNull(index)) {
            linkFlairBackgroundColor = null;
        } else {
            linkFlairBackgroundColor = cursor.getString(index);
        }
        String linkFlairId;
        index = cursor.getColumnIndex("link_flair_id");
        if (index == -1 || cursor.isNull(index)) {
            linkFlairId = null;
        } else {
            linkFlairId = cursor.getString(index);
        }
        String authorFlairText;
        index = cursor.getColumnIndex("author_flair_text");
        if (index == -1 || cursor.isNull(index)) {
            authorFlairText = null;
        } else {
            authorFlairText = cursor.getString(index);
        }
        String authorFlairCssClass;
        index = cursor.getColumnIndex("author_flair_css_class");
        if (index == -1 || cursor.isNull(index)) {
            authorFlairCssClass = null;
        } else {
            authorFlairCssClass = cursor.getString(index);
        }
        String domain;
        index = cursor.getColumnIndex("domain");
        if (index == -1 || cursor.isNull(index)) {
            domain = null;
        } else {
            domain = cursor.getString(index);
        }
        String domainRaw;
        index = cursor.getColumnIndex("domain_raw");
        if (index == -1 || cursor.isNull(index)) {
            domainRaw = null;
        } else {
            domainRaw = cursor.getString(index);
        }
        String suggestedSort;
        index = cursor.getColumnIndex("suggested_sort");
        if (index == -1 || cursor.isNull(index)) {
            suggestedSort = null;
        } else {
            suggestedSort = cursor.getString(index);
        }
        String upvoteRatio;
        index = cursor.getColumnIndex("upvote_ratio");
        if (index == -1 || cursor.isNull(index)) {
            upvoteRatio = null;
        } else {
            // upvote_ratio is read with getString like the other text columns, so the record
            // receives it as a String whatever the column's stored type.
            upvoteRatio = cursor.getString(index);
        }
        String userReports;
        index = cursor.getColumnIndex("user_reports");
        if (index == -1 || cursor.isNull(index)) {
            userReports = null;
        } else {
            userReports = cursor.getString(index);
        }
        String authorFlairRichtextT;
        index = cursor.getColumnIndex("author_flair_richtext_t");
        if (index == -1 || cursor.isNull(index)) {
            authorFlairRichtextT = null;
        } else {
            authorFlairRichtextT = cursor.getString(index);
        }
        String authorFlairRichtextU;
        index = cursor.getColumnIndex("author_flair_richtext_u");
        if (index == -1 || cursor.isNull(index)) {
            authorFlairRichtextU = null;
        } else {
            authorFlairRichtextU = cursor.getString(index);
        }
        String postCrossLink;
        index = cursor.getColumnIndex("post_cross_link");
        if (index == -1 || cursor.isNull(index)) {
            postCrossLink = null;
        } else {
            postCrossLink = cursor.getString(index);
        }
        String postCrossOrigin;
        index = cursor.getColumnIndex("post_cross_origin");
        if (index == -1 || cursor.isNull(index)) {
            postCrossOrigin = null;
        } else {
            postCrossOrigin = cursor.getString(index);
        }
        String postAwardString;
        index = cursor.getColumnIndex("post_award_string");
        if (index == -1 || cursor.isNull(index)) {
            postAwardString = null;
        } else {
            postAwardString = cursor.getString(index);
        }
        String postAuthorProfilePic;
        index = cursor.getColumnIndex("post_author_profile_pic");
        if (index == -1 || cursor.isNull(index)) {
            postAuthorProfilePic = null;
        } else {
            postAuthorProfilePic = cursor.getString(index);
        }
        String postFavIcon;
        index = cursor.getColumnIndex("post_fav_icon");
        if (index == -1 || cursor.isNull(index)) {
            postFavIcon = null;
        } else {
            postFavIcon = cursor.getString(index);
        }
        String postAuthorFullname;
        index = cursor.getColumnIndex("post_author_fullname");
        if (index == -1 || cursor.isNull(index)) {
            postAuthorFullname = null;
        } else {
            postAuthorFullname = cursor.getString(index);
        }
        String postCreatedUtc;
        index = cursor.getColumnIndex("post_created_utc");
        if (index == -1 || cursor.isNull(index)) {
            postCreatedUtc = null;
        } else {
            postCreatedUtc = cursor.getString(index);
        }
        String permalink;
        index = cursor.getColumnIndex("permalink");
        if (index == -1 || cursor.isNull(index)) {
            permalink = null;
        } else {
            permalink = cursor.getString(index);
        }
        // Flags are required, like the ints, and are decoded by comparing to 1. A stored 0 gives
        // false, and so does any other value such as 2 or -1; only exactly 1 sets a flag.
        boolean contestMode = cursor.getInt(cursor.getColumnIndexOrThrow("contest_mode")) == 1;
        boolean locked = cursor.getInt(cursor.getColumnIndexOrThrow("locked")) == 1;
        boolean stickied = cursor.getInt(cursor.getColumnIndexOrThrow("stickied")) == 1;
        boolean saved = cursor.getInt(cursor.getColumnIndexOrThrow("saved")) == 1;
        boolean archived = cursor.getInt(cursor.getColumnIndexOrThrow("archived")) == 1;
        boolean visited = cursor.getInt(cursor.getColumnIndexOrThrow("visited")) == 1;
        boolean internallyVisited = cursor.getInt(cursor.getColumnIndexOrThrow("internally_visited")) == 1;
        boolean hidden = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) == 1;
        boolean mod = cursor.getInt(cursor.getColumnIndexOrThrow("mod")) == 1;
        boolean over18 = cursor.getInt(cursor.getColumnIndexOrThrow("over_18")) == 1;
        boolean edited = cursor.getInt(cursor.getColumnIndexOrThrow("edited")) == 1;
        boolean scoreHidden = cursor.getInt(cursor.getColumnIndexOrThrow("score_hidden")) == 1;
        boolean newComment = cursor.getInt(cursor.getColumnIndexOrThrow("new_comment")) == 1;
        boolean spoiler = cursor.getInt(cursor.getColumnIndexOrThrow("spoiler")) == 1;
        boolean authorCakeday = cursor.getInt(cursor.getColumnIndexOrThrow("author_cakeday")) == 1;
        boolean isOriginalContent = cursor.getInt(cursor.getColumnIndexOrThrow("is_original_content")) == 1;
        boolean hasAwards = cursor.getInt(cursor.getColumnIndexOrThrow("has_awards")) == 1;
        boolean accountNew = cursor.getInt(cursor.getColumnIndexOrThrow("account_new")) == 1;
        boolean sendReplies = cursor.getInt(cursor.getColumnIndexOrThrow("send_replies")) == 1;
        // childIds is optional text while childCount below is required, so a projection may omit
        // the id list but not the count. The same split holds for commentMoreIds and
        // commentMoreCount.
        String childIds;
        index = cursor.getColumnIndex("childIds");
        if (index == -1 || cursor.isNull(index)) {
            childIds = null;
        } else {
            childIds = cursor.getString(index);
        }
        int childCount = cursor.getInt(cursor.getColumnIndexOrThrow("childCount"));
        boolean collapsed = cursor.getInt(cursor.getColumnIndexOrThrow("collapsed")) == 1;
        // comment_filtered is decoded like every other flag, so it is true only when the stored
        // value is exactly 1.
        boolean commentFiltered = cursor.getInt(cursor.getColumnIndexOrThrow("comment_filtered")) == 1;
        String commentMoreIds;
        index = cursor.getColumnIndex("commentMoreIds");
        if (index == -1 || cursor.isNull(index)) {
            commentMoreIds = null;
        } else {
            commentMoreIds = cursor.getString(index);
        }
        int commentMoreCount = cursor.getInt(cursor.getColumnIndexOrThrow("commentMoreCount"));
        // url, raw_url, thumbnail and preview_url are each optional, so a record can come back
        // with any or all of them null.
        String url;
        index = cursor.getColumnIndex("url");
        if (index == -1 || cursor.isNull(index)) {
            url = null;
        } else {
            url = cursor.getString(index);
        }
        String rawUrl;
        index = cursor.getColumnIndex("raw_url");
        if (index == -1 || cursor.isNull(index)) {
            rawUrl = null;
        } else {
            rawUrl = cursor.getString(index);
        }
        String thumbnail;
        index = cursor.getColumnIndex("thumbnail");
        if (index == -1 || cursor.isNull(index)) {
            thumbnail = null;
        } else {
            thumbnail = cursor.getString(index);
        }
        String previewUrl;
        index = cursor.getColumnIndex("preview_url");
        if (index == -1 || cursor.isNull(index)) {
            previewUrl = null;
        } else {
            previewUrl = cursor.getString(index);
        }
        // Preview width, height and duration are required ints, and preview_infographic is a
        // required flag, even though the preview_url text beside them is optional. A row without a
        // preview still needs these columns in the projection.
        int previewWidth = cursor.getInt(cursor.getColumnIndexOrThrow("preview_width"));
        int previewHeight = cursor.getInt(cursor.getColumnIndexOrThrow("preview_height"));
        boolean previewInfographic = cursor.getInt(cursor.getColumnIndexOrThrow("preview_infographic")) == 1;
        int previewDuration = cursor.getInt(cursor.getColumnIndexOrThrow("preview_duration"));
        // video_preview is read into videoPreview, the slot PostRecord2 writes back from
        // getPreviewVideoUrl.
        String videoPreview;
        index = cursor.getColumnIndex("video_preview");
        if (index == -1 || cursor.isNull(index)) {
            videoPreview = null;
        } else {
            videoPreview = cursor.getString(index);
        }
        String selftextRaw;
        index = cursor.getColumnIndex("selftext_raw");
        if (index == -1 || cursor.isNull(index)) {
            selftextRaw = null;
        } else {
            selftextRaw = cursor.getString(index);
        }
        String selftextProcessed;
        index = cursor.getColumnIndex("selftext_processed");
        // selftext_processed fills the selftextProcessed slot, which PostRecord2 writes back from
        // getSelftext rather than from a getter with the same name.
        if (index == -1 || cursor.isNull(index)) {
            selftextProcessed = null;
        } else {
            selftextProcessed = cursor.getString(index);
        }
        String selftextProcessedPreview;
        index = cursor.getColumnIndex("selftext_processed_preview");
        if (index == -1 || cursor.isNull(index)) {
            selftextProcessedPreview = null;
        } else {
            selftextProcessedPreview = cursor.getString(index);
        }
        String embedded;
        index = cursor.getColumnIndex("embedded");
        if (index == -1 || cursor.isNull(index)) {
            embedded = null;
        } else {
            embedded = cursor.getString(index);
        }
        String embeddedAuthor;
        index = cursor.getColumnIndex("embedded_author");
        if (index == -1 || cursor.isNull(index)) {
            embeddedAuthor = null;
        } else {
            embeddedAuthor = cursor.getString(index);
        }
        String embeddedAuthorHandle;
        index = cursor.getColumnIndex("embedded_author_handle");
        if (index == -1 || cursor.isNull(index)) {
            embeddedAuthorHandle = null;
        } else {
            embeddedAuthorHandle = cursor.getString(index);
        }
        String bodyRaw;
        index = cursor.getColumnIndex("body_raw");
        if (index == -1 || cursor.isNull(index)) {
            bodyRaw = null;
        } else {
            bodyRaw = cursor.getString(index);
        }
        String bodyProcessed;
        index = cursor.getColumnIndex("body_processed");
        if (index == -1 || cursor.isNull(index)) {
            bodyProcessed = null;
        } else {
            bodyProcessed = cursor.getString(index);
        }
        // lists_time is the last required int; the age and lists_id columns after it are optional
        // text.
        int listsTime = cursor.getInt(cursor.getColumnIndexOrThrow("lists_time"));
        String age;
        index = cursor.getColumnIndex("age");
        if (index == -1 || cursor.isNull(index)) {
            age = null;
        } else {
            age = cursor.getString(index);
        }
        String listsId;
        index = cursor.getColumnIndex("lists_id");
        if (index == -1 || cursor.isNull(index)) {
            listsId = null;
        } else {
            listsId = cursor.getString(index);
        }
        // Arguments must follow the constructor's exact order. Most neighbours share a type, in
        // runs of ints, Strings and booleans, so a swap would still compile and put values in the
        // wrong fields. For example, exchanging likes and score compiles cleanly yet stores each
        // in the other's slot.
        output = new PostRecord2(id,linkId,parentId,hash,kind,syncType,likes,numReports,numComments,gilded,silvered,
                platinumed,score,level,controversiality,newCommentCount,viewCount,awardCount,subreddit,subredditId,
                author,timestamp,editedTimestamp,title,distinguished,approvedBy,bannedBy,linkFlairText,linkFlairCssClass,linkFlairBackgroundColor,
                linkFlairId,authorFlairText,authorFlairCssClass,domain,domainRaw,suggestedSort,upvoteRatio,userReports,authorFlairRichtextT,authorFlairRichtextU,postCrossLink,
                postCrossOrigin,postAwardString,postAuthorProfilePic,postFavIcon,postAuthorFullname,postCreatedUtc,permalink,contestMode,locked,stickied,saved,
                archived,visited,internallyVisited,hidden,mod,over18,edited,scoreHidden,newComment,spoiler,authorCakeday,isOriginalContent,hasAwards,accountNew,sendReplies,
                childIds,childCount,collapsed,commentFiltered,commentMoreIds,commentMoreCount,url,rawUrl,thumbnail,previewUrl,previewWidth,previewHeight,
                previewInfographic,previewDuration,videoPreview,selftextRaw,selftextProcessed,selftextProcessedPreview,embedded,embeddedAuthor,embeddedAuthorHandle,bodyRaw,bodyProcessed,
                listsTime,age,listsId);
        // The record is returned without further checks, so nulls in the optional text slots pass
        // through exactly as they were read.
        return output;
    }
    /**
     * Pass-through constructor with the same 93 parameters in the same order; only position
     * matters.
     */
    PostRecordBase(String id, String linkId, String parentId, int hash, int kind, int syncType, int likes, int numReports, int numComments, int gilded, int silvered, int platinumed, int score, int level, int controversiality, int newCommentCount, int viewCount, int awardCount, String subreddit, String subredditId, String author, String timestamp, String editedTimestamp, String title, String distinguished, String approvedBy, String bannedBy, String linkFlairText, String linkFlairCssClass, String linkFlairBackgroundColor, String linkFlairId, String authorFlairText, String authorFlairCssClass, String domain, String domainRaw, String suggestedSort, String upvoteRatio, String userReports, String authorFlairRichtextT, String authorFlairRichtextU, String postCrossLink, String postCrossOrigin, String postAwardString, String postAuthorProfilePic, String postFavIcon, String postAuthorFullname, String postCreatedUtc, String permalink, boolean contestMode, boolean locked, boolean stickied, boolean saved, boolean archived, boolean visited, boolean internallyVisited, boolean hidden, boolean mod, boolean over18, boolean edited, boolean scoreHidden, boolean newComment, boolean spoiler, boolean authorCakeday, boolean isOriginalContent, boolean hasAwards, boolean accountNew, boolean sendReplies, String childIds, int childCount, boolean collapsed, boolean commentFiltered, String commentMoreIds, int commentMoreCount, String url, String rawUrl, String thumbnail, String previewUrl, int previewWidth, int previewHeight, boolean previewInfographic, int previewDuration, String videoPreview, String selftextRaw, String selftextProcessed, String selftextProcessedPreview, String embedded, String embeddedAuthor, String embeddedAuthorHandle, String bodyRaw, String bodyProcessed, int listsTime, String age, String listsId) {
        // Forwards every argument unchanged to PostRecord. This class keeps no fields of its own,
        // so storing the values is left entirely to PostRecord.
        super(id, linkId, parentId, hash, kind, syncType, likes, numReports, numComments, gilded, silvered, platinumed, score, level, controversiality, newCommentCount, viewCount, awardCount, subreddit, subredditId, author, timestamp, editedTimestamp, title, distinguished, approvedBy, bannedBy, linkFlairText, linkFlairCssClass, linkFlairBackgroundColor, linkFlairId, authorFlairText, authorFlairCssClass, domain, domainRaw, suggestedSort, upvoteRatio, userReports, authorFlairRichtextT, authorFlairRichtextU, postCrossLink, postCrossOrigin, postAwardString, postAuthorProfilePic, postFavIcon, postAuthorFullname, postCreatedUtc, permalink, contestMode, locked, stickied, saved, archived, visited, internallyVisited, hidden, mod, over18, edited, scoreHidden, newComment, spoiler, authorCakeday, isOriginalContent, hasAwards, accountNew, sendReplies, childIds, childCount, collapsed, commentFiltered, commentMoreIds, commentMoreCount, url, rawUrl, thumbnail, previewUrl, previewWidth, previewHeight, previewInfographic, previewDuration, videoPreview, selftextRaw, selftextProcessed, selftextProcessedPreview, embedded, embeddedAuthor, embeddedAuthorHandle, bodyRaw, bodyProcessed, listsTime, age, listsId);
    }
}
