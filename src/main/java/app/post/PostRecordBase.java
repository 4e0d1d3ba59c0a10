package app.post;

import android.database.Cursor;

/**
 * Package-private base that adds a row-to-record factory and forwards its constructor unchanged to
 * PostRecord.
 */
abstract class PostRecordBase extends PostRecord {
    // Builds a record from the cursor's current row; optional text columns that are absent or null become null.
    static PostRecord2 fromCursor2(Cursor cursor) {
        // The cursor must already sit on a row, because every read below takes values from the
        // current position. The record is assigned only once, at the end, after all 93 values have
        // been read.
        PostRecord2 output;
        // "_id" is required. getColumnIndexOrThrow throws IllegalArgumentException when the
        // projection lacks the column, so no record is built without an id.
        String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        String idx;
        // One index variable is reused for every optional lookup and reassigned right before each
        // use. getColumnIndex returns -1 when the projection has no such column.
        int index = cursor.getColumnIndex("link_id");
        // The -1 test must stay first. The short-circuit keeps isNull from being called with an
        // index outside the row.
        if (index == -1 || cursor.isNull(index)) {
            idx = null;
        } else {
            idx = cursor.getString(index);
        }
        String parentId;
        index = cursor.getColumnIndex("parent_id");
        if (index == -1 || cursor.isNull(index)) {
            parentId = null;
        } else {
            parentId = cursor.getString(index);
        }
        // Every integer column is required and throws if the projection omits it. The local names
        // do not follow the column names. Only the argument position at construction decides which
        // slot each value fills.
        int flairColor = cursor.getInt(cursor.getColumnIndexOrThrow("hash"));
        int gildCount = cursor.getInt(cursor.getColumnIndexOrThrow("kind"));
        int postType = cursor.getInt(cursor.getColumnIndexOrThrow("sync_type"));
        int vote = cursor.getInt(cursor.getColumnIndexOrThrow("likes"));
        int hintCode = cursor.getInt(cursor.getColumnIndexOrThrow("num_reports"));
        int flairCount = cursor.getInt(cursor.getColumnIndexOrThrow("num_comments"));
        int createdUtc = cursor.getInt(cursor.getColumnIndexOrThrow("gilded"));
        int awards = cursor.getInt(cursor.getColumnIndexOrThrow("silvered"));
        int upvoteFlag = cursor.getInt(cursor.getColumnIndexOrThrow("platinumed"));
        int upvoteCount = cursor.getInt(cursor.getColumnIndexOrThrow("score"));
        int replyCount = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
        int commentSort = cursor.getInt(cursor.getColumnIndexOrThrow("controversiality"));
        int reportCount = cursor.getInt(cursor.getColumnIndexOrThrow("new_comment_count"));
        int previewHeightPx = cursor.getInt(cursor.getColumnIndexOrThrow("view_count"));
        int bannerRank = cursor.getInt(cursor.getColumnIndexOrThrow("award_count"));
        String subredditName;
        index = cursor.getColumnIndex("subreddit");
        if (index == -1 || cursor.isNull(index)) {
            subredditName = null;
        } else {
            subredditName = cursor.getString(index);
        }
        String previewUrl;
        index = cursor.getColumnIndex("subreddit_id");
        if (index == -1 || cursor.isNull(index)) {
            previewUrl = null;
        } else {
            previewUrl = cursor.getString(index);
        }
        String identifier;
        index = cursor.getColumnIndex("author");
        if (index == -1 || cursor.isNull(index)) {
            identifier = null;
        } else {
            identifier = cursor.getString(index);
        }
        String urlLarge;
        index = cursor.getColumnIndex("timestamp");
        if (index == -1 || cursor.isNull(index)) {
            urlLarge = null;
        } else {
            urlLarge = cursor.getString(index);
        }
        String thumbnail;
        index = cursor.getColumnIndex("edited_timestamp");
        if (index == -1 || cursor.isNull(index)) {
            thumbnail = null;
        } else {
            thumbnail = cursor.getString(index);
        }
        String mediaUrl;
        index = cursor.getColumnIndex("title");
        if (index == -1 || cursor.isNull(index)) {
            mediaUrl = null;
        } else {
            mediaUrl = cursor.getString(index);
        }
        String author;
        index = cursor.getColumnIndex("distinguished");
        if (index == -1 || cursor.isNull(index)) {
            author = null;
        } else {
            author = cursor.getString(index);
        }
        String linkFlairCss;
        index = cursor.getColumnIndex("approved_by");
        if (index == -1 || cursor.isNull(index)) {
            linkFlairCss = null;
        } else {
            linkFlairCss = cursor.getString(index);
        }
        String hostName;
        index = cursor.getColumnIndex("banned_by");
        if (index == -1 || cursor.isNull(index)) {
            hostName = null;
        } else {
            hostName = cursor.getString(index);
        }
        String subredditDescription;
        index = cursor.getColumnIndex("link_flair_text");
        if (index == -1 || cursor.isNull(index)) {
            subredditDescription = null;
        } else {
            subredditDescription = cursor.getString(index);
        }
        String flairText;
        index = cursor.getColumnIndex("link_flair_css_class");
        if (index == -1 || cursor.isNull(index)) {
            flairText = null;
        } else {
            flairText = cursor.getString(index);
        }
        String distinguishedBy;
        index = cursor.getColumnIndex("link_flair_background_color");
        if (index == -1 || cursor.isNull(index)) {
            distinguishedBy = null;
        } else {
            distinguishedBy = cursor.getString(index);
        }
        String modSort;
        index = cursor.getColumnIndex("link_flair_id");
        if (index == -1 || cursor.isNull(index)) {
            modSort = null;
        } else {
            modSort = cursor.getString(index);
        }
        String nsfwWarning;
        index = cursor.getColumnIndex("author_flair_text");
        if (index == -1 || cursor.isNull(index)) {
            nsfwWarning = null;
        } else {
            nsfwWarning = cursor.getString(index);
        }
        String secondaryText;
        index = cursor.getColumnIndex("author_flair_css_class");
        if (index == -1 || cursor.isNull(index)) {
            secondaryText = null;
        } else {
            secondaryText = cursor.getString(index);
        }
        String domain;
        index = cursor.getColumnIndex("domain");
        if (index == -1 || cursor.isNull(index)) {
            domain = null;
        } else {
            domain = cursor.getString(index);
        }
        String editedTime;
        index = cursor.getColumnIndex("domain_raw");
        if (index == -1 || cursor.isNull(index)) {
            editedTime = null;
        } else {
            editedTime = cursor.getString(index);
        }
        String selftextHtml;
        index = cursor.getColumnIndex("suggested_sort");
        if (index == -1 || cursor.isNull(index)) {
            selftextHtml = null;
        } else {
            selftextHtml = cursor.getString(index);
        }
        String title;
        index = cursor.getColumnIndex("upvote_ratio");
        if (index == -1 || cursor.isNull(index)) {
            title = null;
        } else {
            title = cursor.getString(index);
        }
        String displayDate;
        index = cursor.getColumnIndex("user_reports");
        if (index == -1 || cursor.isNull(index)) {
            displayDate = null;
        } else {
            displayDate = cursor.getString(index);
        }
        String createdText;
        index = cursor.getColumnIndex("author_flair_richtext_t");
        if (index == -1 || cursor.isNull(index)) {
            createdText = null;
        } else {
            createdText = cursor.getString(index);
        }
        String selftextText;
        index = cursor.getColumnIndex("author_flair_richtext_u");
        if (index == -1 || cursor.isNull(index)) {
            selftextText = null;
        } else {
            selftextText = cursor.getString(index);
        }
        String authorFlairCss;
        index = cursor.getColumnIndex("post_cross_link");
        if (index == -1 || cursor.isNull(index)) {
            authorFlairCss = null;
        } else {
            authorFlairCss = cursor.getString(index);
        }
        String authorFlairId;
        index = cursor.getColumnIndex("post_cross_origin");
        if (index == -1 || cursor.isNull(index)) {
            authorFlairId = null;
        } else {
            authorFlairId = cursor.getString(index);
        }
        String linkId;
        index = cursor.getColumnIndex("post_award_string");
        if (index == -1 || cursor.isNull(index)) {
            linkId = null;
        } else {
            linkId = cursor.getString(index);
        }
        String moderator;
        index = cursor.getColumnIndex("post_author_profile_pic");
        if (index == -1 || cursor.isNull(index)) {
            moderator = null;
        } else {
            moderator = cursor.getString(index);
        }
        String domain2;
        index = cursor.getColumnIndex("post_fav_icon");
        if (index == -1 || cursor.isNull(index)) {
            domain2 = null;
        } else {
            domain2 = cursor.getString(index);
        }
        String bannedBy;
        index = cursor.getColumnIndex("post_author_fullname");
        if (index == -1 || cursor.isNull(index)) {
            bannedBy = null;
        } else {
            bannedBy = cursor.getString(index);
        }
        String authorFlairText;
        index = cursor.getColumnIndex("post_created_utc");
        if (index == -1 || cursor.isNull(index)) {
            authorFlairText = null;
        } else {
            authorFlairText = cursor.getString(index);
        }
        String crosspostSubreddit;
        index = cursor.getColumnIndex("permalink");
        if (index == -1 || cursor.isNull(index)) {
            crosspostSubreddit = null;
        } else {
            crosspostSubreddit = cursor.getString(index);
        }
        // Boolean columns are required as well. A column counts as true only when it holds exactly
        // 1, so 0, 2 or -1 all become false.
        boolean contestMode = cursor.getInt(cursor.getColumnIndexOrThrow("contest_mode")) == 1;
        boolean removed = cursor.getInt(cursor.getColumnIndexOrThrow("locked")) == 1;
        boolean gallery = cursor.getInt(cursor.getColumnIndexOrThrow("stickied")) == 1;
        boolean saveAllowed = cursor.getInt(cursor.getColumnIndexOrThrow("saved")) == 1;
        boolean collapsed = cursor.getInt(cursor.getColumnIndexOrThrow("archived")) == 1;
        boolean imagePost = cursor.getInt(cursor.getColumnIndexOrThrow("visited")) == 1;
        boolean pinned = cursor.getInt(cursor.getColumnIndexOrThrow("internally_visited")) == 1;
        boolean spoiler = cursor.getInt(cursor.getColumnIndexOrThrow("hidden")) == 1;
        boolean modView = cursor.getInt(cursor.getColumnIndexOrThrow("mod")) == 1;
        boolean markedNsfw = cursor.getInt(cursor.getColumnIndexOrThrow("over_18")) == 1;
        boolean saved = cursor.getInt(cursor.getColumnIndexOrThrow("edited")) == 1;
        boolean stickied = cursor.getInt(cursor.getColumnIndexOrThrow("score_hidden")) == 1;
        boolean deleted = cursor.getInt(cursor.getColumnIndexOrThrow("new_comment")) == 1;
        boolean video = cursor.getInt(cursor.getColumnIndexOrThrow("spoiler")) == 1;
        boolean edited = cursor.getInt(cursor.getColumnIndexOrThrow("author_cakeday")) == 1;
        boolean promoted = cursor.getInt(cursor.getColumnIndexOrThrow("is_original_content")) == 1;
        boolean hasAwards = cursor.getInt(cursor.getColumnIndexOrThrow("has_awards")) == 1;
        boolean over18 = cursor.getInt(cursor.getColumnIndexOrThrow("account_new")) == 1;
        boolean locked = cursor.getInt(cursor.getColumnIndexOrThrow("send_replies")) == 1;
        String suggestedSort;
        // The text column "childIds" is optional and may be null. The count column "childCount"
        // read just after it is required.
        index = cursor.getColumnIndex("childIds");
        if (index == -1 || cursor.isNull(index)) {
            suggestedSort = null;
        } else {
            suggestedSort = cursor.getString(index);
        }
        int ratingPercent = cursor.getInt(cursor.getColumnIndexOrThrow("childCount"));
        boolean stickyBar = cursor.getInt(cursor.getColumnIndexOrThrow("collapsed")) == 1;
        boolean original = cursor.getInt(cursor.getColumnIndexOrThrow("comment_filtered")) == 1;
        String sourceUrl;
        // "commentMoreIds" is optional text, while "commentMoreCount" is a required integer. A row
        // can therefore carry a count with no ids.
        index = cursor.getColumnIndex("commentMoreIds");
        if (index == -1 || cursor.isNull(index)) {
            sourceUrl = null;
        } else {
            sourceUrl = cursor.getString(index);
        }
        int goldCount = cursor.getInt(cursor.getColumnIndexOrThrow("commentMoreCount"));
        String url;
        index = cursor.getColumnIndex("url");
        if (index == -1 || cursor.isNull(index)) {
            url = null;
        } else {
            url = cursor.getString(index);
        }
        String linkFlairText;
        index = cursor.getColumnIndex("raw_url");
        if (index == -1 || cursor.isNull(index)) {
            linkFlairText = null;
        } else {
            linkFlairText = cursor.getString(index);
        }
        String url2;
        index = cursor.getColumnIndex("thumbnail");
        if (index == -1 || cursor.isNull(index)) {
            url2 = null;
        } else {
            url2 = cursor.getString(index);
        }
        String crosspostParent;
        index = cursor.getColumnIndex("preview_url");
        if (index == -1 || cursor.isNull(index)) {
            crosspostParent = null;
        } else {
            crosspostParent = cursor.getString(index);
        }
        // The preview width, height and duration are required integers. "preview_infographic"
        // between them is a required boolean under the exactly-1 rule.
        int score = cursor.getInt(cursor.getColumnIndexOrThrow("preview_width"));
        int commentCount = cursor.getInt(cursor.getColumnIndexOrThrow("preview_height"));
        boolean archived = cursor.getInt(cursor.getColumnIndexOrThrow("preview_infographic")) == 1;
        int voteState = cursor.getInt(cursor.getColumnIndexOrThrow("preview_duration"));
        String previewVideoUrl;
        index = cursor.getColumnIndex("video_preview");
        if (index == -1 || cursor.isNull(index)) {
            previewVideoUrl = null;
        } else {
            previewVideoUrl = cursor.getString(index);
        }
        String urlOverridden;
        index = cursor.getColumnIndex("selftext_raw");
        if (index == -1 || cursor.isNull(index)) {
            urlOverridden = null;
        } else {
            urlOverridden = cursor.getString(index);
        }
        String selftext;
        index = cursor.getColumnIndex("selftext_processed");
        if (index == -1 || cursor.isNull(index)) {
            selftext = null;
        } else {
            selftext = cursor.getString(index);
        }
        String titleHtml;
        index = cursor.getColumnIndex("selftext_processed_preview");
        if (index == -1 || cursor.isNull(index)) {
            titleHtml = null;
        } else {
            titleHtml = cursor.getString(index);
        }
        String subredditIcon;
        index = cursor.getColumnIndex("embedded");
        if (index == -1 || cursor.isNull(index)) {
            subredditIcon = null;
        } else {
            subredditIcon = cursor.getString(index);
        }
        String permalink;
        index = cursor.getColumnIndex("embedded_author");
        if (index == -1 || cursor.isNull(index)) {
            permalink = null;
        } else {
            permalink = cursor.getString(index);
        }
        String subreddit;
        index = cursor.getColumnIndex("embedded_author_handle");
        if (index == -1 || cursor.isNull(index)) {
            subreddit = null;
        } else {
            subreddit = cursor.getString(index);
        }
        String authorKarma;
        index = cursor.getColumnIndex("body_raw");
        if (index == -1 || cursor.isNull(index)) {
            authorKarma = null;
        } else {
            authorKarma = cursor.getString(index);
        }
        String userName;
        index = cursor.getColumnIndex("body_processed");
        if (index == -1 || cursor.isNull(index)) {
            userName = null;
        } else {
            userName = cursor.getString(index);
        }
        // "lists_time" is required. The "age" and "lists_id" text columns that follow are optional
        // and become null when absent.
        int numCrossposts = cursor.getInt(cursor.getColumnIndexOrThrow("lists_time"));
        String name;
        index = cursor.getColumnIndex("age");
        if (index == -1 || cursor.isNull(index)) {
            name = null;
        } else {
            name = cursor.getString(index);
        }
        String subredditNameLower;
        index = cursor.getColumnIndex("lists_id");
        if (index == -1 || cursor.isNull(index)) {
            subredditNameLower = null;
        } else {
            subredditNameLower = cursor.getString(index);
        }
        // The 93 arguments are positional and must line up with the PostRecord2 constructor.
        // Swapping two values of the same type still compiles, and the values silently land in
        // each other's slots.
        output = new PostRecord2(id,idx,parentId,flairColor,gildCount,postType,vote,hintCode,flairCount,createdUtc,awards,
                upvoteFlag,upvoteCount,replyCount,commentSort,reportCount,previewHeightPx,bannerRank,subredditName,previewUrl,
                identifier,urlLarge,thumbnail,mediaUrl,author,linkFlairCss,hostName,subredditDescription,flairText,distinguishedBy,
                modSort,nsfwWarning,secondaryText,domain,editedTime,selftextHtml,title,displayDate,createdText,selftextText,authorFlairCss,
                authorFlairId,linkId,moderator,domain2,bannedBy,authorFlairText,crosspostSubreddit,contestMode,removed,gallery,saveAllowed,
                collapsed,imagePost,pinned,spoiler,modView,markedNsfw,saved,stickied,deleted,video,edited,promoted,hasAwards,over18,locked,
                suggestedSort,ratingPercent,stickyBar,original,sourceUrl,goldCount,url,linkFlairText,url2,crosspostParent,score,commentCount,
                archived,voteState,previewVideoUrl,urlOverridden,selftext,titleHtml,subredditIcon,permalink,subreddit,authorKarma,userName,
                numCrossposts,name,subredditNameLower);
        return output;
    }
    /**
     * Pass-through constructor with the same 93 parameters in the same order. Parameter names such
     * as commentMoreCount and hintRadius differ from the caller's locals, but only position
     * matters.
     */
    PostRecordBase(String id, String idx, String parentId, int flairColor, int gildCount, int postType, int vote, int hintCode, int commentMoreCount, int createdUtc, int awards, int upvoteFlag, int upvoteCount, int replyCount, int commentSort, int reportCount, int previewHeightPx, int bannerRank, String subredditName, String previewUrl, String identifier, String urlLarge, String thumbnail, String mediaUrl, String author, String linkFlairCss, String hostName, String subredditDescription, String flairText, String distinguishedBy, String modSort, String nsfwWarning, String secondaryText, String domain, String editedTime, String selftextHtml, String title, String displayDate, String createdText, String hintRadius, String authorFlairCss, String authorFlairId, String linkId, String moderator, String domain2, String bannedBy, String authorFlairText, String crosspostSubreddit, boolean contestMode, boolean removed, boolean gallery, boolean saveAllowed, boolean collapsed, boolean imagePost, boolean pinned, boolean spoiler, boolean modView, boolean markedNsfw, boolean saved, boolean stickied, boolean deleted, boolean video, boolean edited, boolean promoted, boolean hasAwards, boolean over18, boolean locked, String suggestedSort, int ratingPercent, boolean stickyBar, boolean original, String sourceUrl, int goldCount, String url, String linkFlairText, String url2, String crosspostParent, int score, int commentCount, boolean archived, int voteState, String previewVideoUrl, String urlOverridden, String selftext, String titleHtml, String subredditIcon, String permalink, String subreddit, String authorKarma, String userName, int numCrossposts, String name, String subredditNameLower) {
        // Values reach PostRecord untouched. No null check or conversion happens at this layer.
        super(id, idx, parentId, flairColor, gildCount, postType, vote, hintCode, commentMoreCount, createdUtc, awards, upvoteFlag, upvoteCount, replyCount, commentSort, reportCount, previewHeightPx, bannerRank, subredditName, previewUrl, identifier, urlLarge, thumbnail, mediaUrl, author, linkFlairCss, hostName, subredditDescription, flairText, distinguishedBy, modSort, nsfwWarning, secondaryText, domain, editedTime, selftextHtml, title, displayDate, createdText, hintRadius, authorFlairCss, authorFlairId, linkId, moderator, domain2, bannedBy, authorFlairText, crosspostSubreddit, contestMode, removed, gallery, saveAllowed, collapsed, imagePost, pinned, spoiler, modView, markedNsfw, saved, stickied, deleted, video, edited, promoted, hasAwards, over18, locked, suggestedSort, ratingPercent, stickyBar, original, sourceUrl, goldCount, url, linkFlairText, url2, crosspostParent, score, commentCount, archived, voteState, previewVideoUrl, urlOverridden, selftext, titleHtml, subredditIcon, permalink, subreddit, authorKarma, userName, numCrossposts, name, subredditNameLower);
    }
}
