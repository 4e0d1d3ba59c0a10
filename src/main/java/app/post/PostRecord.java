package app.post;

/**
 * Immutable value implementation of {@link Post}.
 */
abstract class PostRecord extends Post {
	/**
	 * Never null after construction. equals and hashCode dereference it without a guard.
	 */
	private final String id;
	private final String linkId;
	private final String parentId;
	private final int hash;
	private final int kind;
	private final int syncType;
	private final int likes;
	private final int numReports;
	private final int numComments;
	private final int gilded;
	private final int silvered;
	private final int platinumed;
	private final int score;
	private final int level;
	private final int controversiality;
	private final int newCommentCount;
	private final int viewCount;
	private final int awardCount;
	private final String subreddit;
	private final String subredditId;
	private final String author;
	private final String timestamp;
	private final String editedTimestamp;
	private final String title;
	private final String distinguished;
	private final String approvedBy;
	private final String bannedBy;
	private final String linkFlairText;
	private final String linkFlairCssClass;
	private final String linkFlairBackgroundColor;
	private final String linkFlairId;
	private final String authorFlairText;
	private final String authorFlairCssClass;
	private final String domain;
	private final String domainRaw;
	private final String suggestedSort;
	private final String upvoteRatio;
	private final String userReports;
	private final String authorFlairRichtextT;
	private final String authorFlairRichtextU;
	private final String postCrossLink;
	private final String postCrossOrigin;
	private final String postAwardString;
	private final String postAuthorProfilePic;
	private final String postFavIcon;
	private final String postAuthorFullname;
	private final String postCreatedUtc;
	private final String permalink;
	private final boolean contestMode;
	private final boolean locked;
	private final boolean stickied;
	private final boolean saved;
	private final boolean archived;
	private final boolean visited;
	private final boolean internallyVisited;
	private final boolean hidden;
	private final boolean mod;
	private final boolean over18;
	private final boolean edited;
	private final boolean scoreHidden;
	private final boolean newComment;
	private final boolean spoiler;
	private final boolean authorCakeday;
	private final boolean isOriginalContent;
	private final boolean hasAwards;
	private final boolean accountNew;
	private final boolean sendReplies;
	private final String childIds;
	private final int childCount;
	private final boolean collapsed;
	private final boolean commentFiltered;
	private final String commentMoreIds;
	private final int commentMoreCount;
	private final String url;
	private final String rawUrl;
	private final String thumbnail;
	private final String previewUrl;
	private final int previewWidth;
	private final int previewHeight;
	private final boolean previewInfographic;
	private final int previewDuration;
	private final String videoPreview;
	private final String selftextRaw;
	private final String selftextProcessed;
	private final String selftextProcessedPreview;
	private final String embedded;
	private final String embeddedAuthor;
	private final String embeddedAuthorHandle;
	private final String bodyRaw;
	private final String bodyProcessed;
	private final int listsTime;
	private final String age;
	private final String listsId;

	/**
	 * All arguments are positional and many share a type, so swapping two adjacent Strings or ints
	 * compiles silently. Which argument a getter returns is fixed by the assignments below, not by
	 * the parameter names the getters suggest.
	 */
	PostRecord(
			String id,
			String linkId,
			String parentId,
			int hash,
			int kind,
			int syncType,
			int likes,
			int numReports,
			int numComments,
			int gilded,
			int silvered,
			int platinumed,
			int score,
			int level,
			int controversiality,
			int newCommentCount,
			int viewCount,
			int awardCount,
			String subreddit,
			String subredditId,
			String author,
			String timestamp,
			String editedTimestamp,
			String title,
			String distinguished,
			String approvedBy,
			String bannedBy,
			String linkFlairText,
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
			boolean contestMode,
			boolean locked,
			boolean stickied,
			boolean saved,
			boolean archived,
			boolean visited,
			boolean internallyVisited,
			boolean hidden,
			boolean mod,
			boolean over18,
			boolean edited,
			boolean scoreHidden,
			boolean newComment,
			boolean spoiler,
			boolean authorCakeday,
			boolean isOriginalContent,
			boolean hasAwards,
			boolean accountNew,
			boolean sendReplies,
			String childIds,
			int childCount,
			boolean collapsed,
			boolean commentFiltered,
			String commentMoreIds,
			int commentMoreCount,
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
		// id is the only argument checked. Every other String may be null, and the primitives have
		// no range checks. Negative counts or sizes are stored unchanged.
		if (id == null) {
// The message format "Null <name>" matches the convention for required properties in generated
// value classes.
throw new NullPointerException("Null id");
}
		// Every field is a primitive or a String, so storing the references directly leaves the
		// instance fully immutable.
		this.id = id;
		this.linkId = linkId;
		this.parentId = parentId;
		this.hash = hash;
		this.kind = kind;
		this.syncType = syncType;
		this.likes = likes;
		this.numReports = numReports;
		this.numComments = numComments;
		this.gilded = gilded;
		this.silvered = silvered;
		this.platinumed = platinumed;
		this.score = score;
		this.level = level;
		this.controversiality = controversiality;
		this.newCommentCount = newCommentCount;
		this.viewCount = viewCount;
		this.awardCount = awardCount;
		this.subreddit = subreddit;
		this.subredditId = subredditId;
		this.author = author;
		this.timestamp = timestamp;
		this.editedTimestamp = editedTimestamp;
		this.title = title;
		this.distinguished = distinguished;
		this.approvedBy = approvedBy;
		this.bannedBy = bannedBy;
		this.linkFlairText = linkFlairText;
		this.linkFlairCssClass = linkFlairCssClass;
		this.linkFlairBackgroundColor = linkFlairBackgroundColor;
		this.linkFlairId = linkFlairId;
		this.authorFlairText = authorFlairText;
		this.authorFlairCssClass = authorFlairCssClass;
		this.domain = domain;
		this.domainRaw = domainRaw;
		this.suggestedSort = suggestedSort;
		this.upvoteRatio = upvoteRatio;
		this.userReports = userReports;
		this.authorFlairRichtextT = authorFlairRichtextT;
		this.authorFlairRichtextU = authorFlairRichtextU;
		this.postCrossLink = postCrossLink;
		this.postCrossOrigin = postCrossOrigin;
		this.postAwardString = postAwardString;
		this.postAuthorProfilePic = postAuthorProfilePic;
		this.postFavIcon = postFavIcon;
		this.postAuthorFullname = postAuthorFullname;
		this.postCreatedUtc = postCreatedUtc;
		this.permalink = permalink;
		this.contestMode = contestMode;
		this.locked = locked;
		this.stickied = stickied;
		this.saved = saved;
		this.archived = archived;
		this.visited = visited;
		this.internallyVisited = internallyVisited;
		this.hidden = hidden;
		this.mod = mod;
		this.over18 = over18;
		this.edited = edited;
		this.scoreHidden = scoreHidden;
		this.newComment = newComment;
		this.spoiler = spoiler;
		this.authorCakeday = authorCakeday;
		this.isOriginalContent = isOriginalContent;
		this.hasAwards = hasAwards;
		this.accountNew = accountNew;
		this.sendReplies = sendReplies;
		this.childIds = childIds;
		this.childCount = childCount;
		this.collapsed = collapsed;
		this.commentFiltered = commentFiltered;
		this.commentMoreIds = commentMoreIds;
		this.commentMoreCount = commentMoreCount;
		this.url = url;
		this.rawUrl = rawUrl;
		this.thumbnail = thumbnail;
		this.previewUrl = previewUrl;
		this.previewWidth = previewWidth;
		this.previewHeight = previewHeight;
		this.previewInfographic = previewInfographic;
		this.previewDuration = previewDuration;
		this.videoPreview = videoPreview;
		this.selftextRaw = selftextRaw;
		this.selftextProcessed = selftextProcessed;
		this.selftextProcessedPreview = selftextProcessedPreview;
		this.embedded = embedded;
		this.embeddedAuthor = embeddedAuthor;
		this.embeddedAuthorHandle = embeddedAuthorHandle;
		this.bodyRaw = bodyRaw;
		this.bodyProcessed = bodyProcessed;
		this.listsTime = listsTime;
		this.age = age;
		this.listsId = listsId;
	}

	/**
	 * Equality accepts any Post, not only this class, and reads the other side only through its
	 * accessors. Each field is paired with the accessor that returns it here (linkId with
	 * getRelativeTime(), hash with getFlairColor(), and so on), so two objects with the same
	 * accessor values compare equal. Renaming or re-pointing an accessor means changing its
	 * pairing here, in hashCode, and in the accessor together.
	 */
	@Override public boolean equals(Object obj) {
		// Identity shortcut. It skips about ninety comparisons when an instance is compared with
		// itself.
		if (obj == this) {
return true;
}
		// A null argument fails instanceof and falls through to false, so equals(null) never
		// throws.
		if (obj instanceof Post) {
			Post that = (Post) obj;
			// id is compared first and without a null guard, because the constructor rejects a
			// null id. Every other String uses the null-safe ternary form, where two nulls count
			// as equal.
			return this.id.equals(that.getId())
					&& (this.linkId == null ? that.getRelativeTime() == null : this.linkId.equals(that.getRelativeTime()))
					&& (this.parentId == null ? that.getImageUrl() == null : this.parentId.equals(that.getImageUrl()))
					&& this.hash == that.getFlairColor()
					&& this.kind == that.getGildCount()
					&& this.syncType == that.getPostType()
					&& this.likes == that.getVote()
					&& this.numReports == that.getHintCode()
					&& this.numComments == that.getFlairCount()
					&& this.gilded == that.getCreatedUtc()
					&& this.silvered == that.getAwards()
					&& this.platinumed == that.getUpvoteFlag()
					&& this.score == that.getUpvoteCount()
					&& this.level == that.getReplyCount()
					&& this.controversiality == that.getCommentSort()
					&& this.newCommentCount == that.getReportCount()
					&& this.viewCount == that.getPreviewHeightPx()
					&& this.awardCount == that.getBannerRank()
					&& (this.subreddit == null ? that.getSubredditName() == null : this.subreddit.equals(that.getSubredditName()))
					&& (this.subredditId == null ? that.getPreviewUrl() == null : this.subredditId.equals(that.getPreviewUrl()))
					&& (this.author == null ? that.getIdentifier() == null : this.author.equals(that.getIdentifier()))
					&& (this.timestamp == null ? that.getUrlLarge() == null : this.timestamp.equals(that.getUrlLarge()))
					&& (this.editedTimestamp == null ? that.getThumbnail() == null : this.editedTimestamp.equals(that.getThumbnail()))
					&& (this.title == null ? that.getMediaUrl() == null : this.title.equals(that.getMediaUrl()))
					&& (this.distinguished == null ? that.getAuthor() == null : this.distinguished.equals(that.getAuthor()))
					&& (this.approvedBy == null ? that.getLinkFlairCss() == null : this.approvedBy.equals(that.getLinkFlairCss()))
					&& (this.bannedBy == null ? that.getHostName() == null : this.bannedBy.equals(that.getHostName()))
					&& (this.linkFlairText == null ? that.getSubredditDescription() == null : this.linkFlairText.equals(that.getSubredditDescription()))
					&& (this.linkFlairCssClass == null ? that.getFlairText() == null : this.linkFlairCssClass.equals(that.getFlairText()))
					&& (this.linkFlairBackgroundColor == null ? that.getDistinguishedBy() == null : this.linkFlairBackgroundColor.equals(that.getDistinguishedBy()))
					&& (this.linkFlairId == null ? that.getUpdatedText() == null : this.linkFlairId.equals(that.getUpdatedText()))
					&& (this.authorFlairText == null ? that.getNsfwWarning() == null : this.authorFlairText.equals(that.getNsfwWarning()))
					&& (this.authorFlairCssClass == null ? that.getSecondaryText() == null : this.authorFlairCssClass.equals(that.getSecondaryText()))
					&& (this.domain == null ? that.getBody() == null : this.domain.equals(that.getBody()))
					&& (this.domainRaw == null ? that.getEditedTime() == null : this.domainRaw.equals(that.getEditedTime()))
					&& (this.suggestedSort == null ? that.getSelftextHtml() == null : this.suggestedSort.equals(that.getSelftextHtml()))
					&& (this.upvoteRatio == null ? that.getTitle() == null : this.upvoteRatio.equals(that.getTitle()))
					&& (this.userReports == null ? that.getDisplayDate() == null : this.userReports.equals(that.getDisplayDate()))
					&& (this.authorFlairRichtextT == null ? that.getCreatedText() == null : this.authorFlairRichtextT.equals(that.getCreatedText()))
					&& (this.authorFlairRichtextU == null ? that.getSelftextText() == null : this.authorFlairRichtextU.equals(that.getSelftextText()))
					&& (this.postCrossLink == null ? that.getAuthorFlairCss() == null : this.postCrossLink.equals(that.getAuthorFlairCss()))
					&& (this.postCrossOrigin == null ? that.getAuthorFlairId() == null : this.postCrossOrigin.equals(that.getAuthorFlairId()))
					&& (this.postAwardString == null ? that.getLinkId() == null : this.postAwardString.equals(that.getLinkId()))
					&& (this.postAuthorProfilePic == null ? that.getModerator() == null : this.postAuthorProfilePic.equals(that.getModerator()))
					&& (this.postFavIcon == null ? that.getDomain() == null : this.postFavIcon.equals(that.getDomain()))
					&& (this.postAuthorFullname == null ? that.getBannedBy() == null : this.postAuthorFullname.equals(that.getBannedBy()))
					&& (this.postCreatedUtc == null ? that.getAuthorFlairText() == null : this.postCreatedUtc.equals(that.getAuthorFlairText()))
					&& (this.permalink == null ? that.getCrosspostSubreddit() == null : this.permalink.equals(that.getCrosspostSubreddit()))
					&& this.contestMode == that.isContestMode()
					&& this.locked == that.isRemoved()
					&& this.stickied == that.isGallery()
					&& this.saved == that.isHidden()
					&& this.archived == that.isCollapsed()
					&& this.visited == that.isImagePost()
					&& this.internallyVisited == that.isPinned()
					&& this.hidden == that.isSpoiler()
					&& this.mod == that.isSaveAllowed()
					&& this.over18 == that.isMarkedNsfw()
					&& this.edited == that.isSaved()
					&& this.scoreHidden == that.isStickied()
					&& this.newComment == that.isDeleted()
					&& this.spoiler == that.isVideo()
					&& this.authorCakeday == that.isEdited()
					&& this.isOriginalContent == that.isPromoted()
					&& this.hasAwards == that.hasAwards()
					&& this.accountNew == that.isOver18()
					&& this.sendReplies == that.isLocked()
					&& (this.childIds == null ? that.getSuggestedSort() == null : this.childIds.equals(that.getSuggestedSort()))
					&& this.childCount == that.getRatingPercent()
					&& this.collapsed == that.isStickyBar()
					&& this.commentFiltered == that.isOriginal()
					&& (this.commentMoreIds == null ? that.getSourceUrl() == null : this.commentMoreIds.equals(that.getSourceUrl()))
					&& this.commentMoreCount == that.getGoldCount()
					&& (this.url == null ? that.getLinkUrl() == null : this.url.equals(that.getLinkUrl()))
					&& (this.rawUrl == null ? that.getLinkFlairText() == null : this.rawUrl.equals(that.getLinkFlairText()))
					&& (this.thumbnail == null ? that.getUrl() == null : this.thumbnail.equals(that.getUrl()))
					&& (this.previewUrl == null ? that.getCrosspostParent() == null : this.previewUrl.equals(that.getCrosspostParent()))
					&& this.previewWidth == that.getScore()
					&& this.previewHeight == that.getCommentCount()
					&& this.previewInfographic == that.isArchived()
					&& this.previewDuration == that.getVoteState()
					&& (this.videoPreview == null ? that.getPreviewVideoUrl() == null : this.videoPreview.equals(that.getPreviewVideoUrl()))
					&& (this.selftextRaw == null ? that.isUrlOverridden() == null : this.selftextRaw.equals(that.isUrlOverridden()))
					&& (this.selftextProcessed == null ? that.getSelftext() == null : this.selftextProcessed.equals(that.getSelftext()))
					&& (this.selftextProcessedPreview == null ? that.getTitleHtml() == null : this.selftextProcessedPreview.equals(that.getTitleHtml()))
					&& (this.embedded == null ? that.getSubredditIcon() == null : this.embedded.equals(that.getSubredditIcon()))
					&& (this.embeddedAuthor == null ? that.getPermalink() == null : this.embeddedAuthor.equals(that.getPermalink()))
					&& (this.embeddedAuthorHandle == null ? that.getSubreddit() == null : this.embeddedAuthorHandle.equals(that.getSubreddit()))
					&& (this.bodyRaw == null ? that.getAuthorKarma() == null : this.bodyRaw.equals(that.getAuthorKarma()))
					&& (this.bodyProcessed == null ? that.getUserName() == null : this.bodyProcessed.equals(that.getUserName()))
					&& this.listsTime == that.getNumCrossposts()
					&& (this.age == null ? that.getName() == null : this.age.equals(that.getName()))
					&& (this.listsId == null ? that.getSubredditNameLower() == null : this.listsId.equals(that.getSubredditNameLower()));
		}
		// Reached for null and for any object that is not a Post.
		return false;
	}

	/**
	 * Hashes exactly the fields that equals compares, in declaration order, so equal instances of
	 * this class get equal hashes. A field added to equals must also be folded in here, or hashed
	 * collections will miss lookups. Reordering the steps changes every hash value.
	 */
	@Override public int hashCode() {
		// Each step multiplies by 1000003 and then XORs in one field's hash. For an id of "a"
		// (String hashCode 97), the first two steps give 1 * 1000003 = 1000003, then 1000003 ^ 97
		// = 999970.
		int h = 1;
		h *= 1000003;
		// Never null here because the constructor enforces it, so there is no zero fallback as the
		// nullable fields have.
		h ^= this.id.hashCode();
		h *= 1000003;
		// A null String contributes 0. A null field and a field whose hashCode is 0 therefore hash
		// alike, which is allowed because equals still tells them apart.
		h ^= (this.linkId == null) ? 0 : this.linkId.hashCode();
		h *= 1000003;
		h ^= (this.parentId == null) ? 0 : this.parentId.hashCode();
		h *= 1000003;
		// int fields are XORed in directly. Multiplication overflow simply wraps in Java int
		// arithmetic, which is expected here.
		h ^= this.hash;
		h *= 1000003;
		h ^= this.kind;
		h *= 1000003;
		h ^= this.syncType;
		h *= 1000003;
		h ^= this.likes;
		h *= 1000003;
		h ^= this.numReports;
		h *= 1000003;
		h ^= this.numComments;
		h *= 1000003;
		h ^= this.gilded;
		h *= 1000003;
		h ^= this.silvered;
		h *= 1000003;
		h ^= this.platinumed;
		h *= 1000003;
		h ^= this.score;
		h *= 1000003;
		h ^= this.level;
		h *= 1000003;
		h ^= this.controversiality;
		h *= 1000003;
		h ^= this.newCommentCount;
		h *= 1000003;
		h ^= this.viewCount;
		h *= 1000003;
		h ^= this.awardCount;
		h *= 1000003;
		h ^= (this.subreddit == null) ? 0 : this.subreddit.hashCode();
		h *= 1000003;
		h ^= (this.subredditId == null) ? 0 : this.subredditId.hashCode();
		h *= 1000003;
		h ^= (this.author == null) ? 0 : this.author.hashCode();
		h *= 1000003;
		h ^= (this.timestamp == null) ? 0 : this.timestamp.hashCode();
		h *= 1000003;
		h ^= (this.editedTimestamp == null) ? 0 : this.editedTimestamp.hashCode();
		h *= 1000003;
		h ^= (this.title == null) ? 0 : this.title.hashCode();
		h *= 1000003;
		h ^= (this.distinguished == null) ? 0 : this.distinguished.hashCode();
		h *= 1000003;
		h ^= (this.approvedBy == null) ? 0 : this.approvedBy.hashCode();
		h *= 1000003;
		h ^= (this.bannedBy == null) ? 0 : this.bannedBy.hashCode();
		h *= 1000003;
		h ^= (this.linkFlairText == null) ? 0 : this.linkFlairText.hashCode();
		h *= 1000003;
		h ^= (this.linkFlairCssClass == null) ? 0 : this.linkFlairCssClass.hashCode();
		h *= 1000003;
		h ^= (this.linkFlairBackgroundColor == null) ? 0 : this.linkFlairBackgroundColor.hashCode();
		h *= 1000003;
		h ^= (this.linkFlairId == null) ? 0 : this.linkFlairId.hashCode();
		h *= 1000003;
		h ^= (this.authorFlairText == null) ? 0 : this.authorFlairText.hashCode();
		h *= 1000003;
		h ^= (this.authorFlairCssClass == null) ? 0 : this.authorFlairCssClass.hashCode();
		h *= 1000003;
		h ^= (this.domain == null) ? 0 : this.domain.hashCode();
		h *= 1000003;
		h ^= (this.domainRaw == null) ? 0 : this.domainRaw.hashCode();
		h *= 1000003;
		h ^= (this.suggestedSort == null) ? 0 : this.suggestedSort.hashCode();
		h *= 1000003;
		h ^= (this.upvoteRatio == null) ? 0 : this.upvoteRatio.hashCode();
		h *= 1000003;
		h ^= (this.userReports == null) ? 0 : this.userReports.hashCode();
		h *= 1000003;
		h ^= (this.authorFlairRichtextT == null) ? 0 : this.authorFlairRichtextT.hashCode();
		h *= 1000003;
		h ^= (this.authorFlairRichtextU == null) ? 0 : this.authorFlairRichtextU.hashCode();
		h *= 1000003;
		h ^= (this.postCrossLink == null) ? 0 : this.postCrossLink.hashCode();
		h *= 1000003;
		h ^= (this.postCrossOrigin == null) ? 0 : this.postCrossOrigin.hashCode();
		h *= 1000003;
		h ^= (this.postAwardString == null) ? 0 : this.postAwardString.hashCode();
		h *= 1000003;
		h ^= (this.postAuthorProfilePic == null) ? 0 : this.postAuthorProfilePic.hashCode();
		h *= 1000003;
		h ^= (this.postFavIcon == null) ? 0 : this.postFavIcon.hashCode();
		h *= 1000003;
		h ^= (this.postAuthorFullname == null) ? 0 : this.postAuthorFullname.hashCode();
		h *= 1000003;
		h ^= (this.postCreatedUtc == null) ? 0 : this.postCreatedUtc.hashCode();
		h *= 1000003;
		h ^= (this.permalink == null) ? 0 : this.permalink.hashCode();
		h *= 1000003;
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false. Using two
		// distinct nonzero constants means a flipped flag always changes that step's input.
		h ^= this.contestMode ? 1231 : 1237;
		h *= 1000003;
		h ^= this.locked ? 1231 : 1237;
		h *= 1000003;
		h ^= this.stickied ? 1231 : 1237;
		h *= 1000003;
		h ^= this.saved ? 1231 : 1237;
		h *= 1000003;
		h ^= this.archived ? 1231 : 1237;
		h *= 1000003;
		h ^= this.visited ? 1231 : 1237;
		h *= 1000003;
		h ^= this.internallyVisited ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hidden ? 1231 : 1237;
		h *= 1000003;
		h ^= this.mod ? 1231 : 1237;
		h *= 1000003;
		h ^= this.over18 ? 1231 : 1237;
		h *= 1000003;
		h ^= this.edited ? 1231 : 1237;
		h *= 1000003;
		h ^= this.scoreHidden ? 1231 : 1237;
		h *= 1000003;
		h ^= this.newComment ? 1231 : 1237;
		h *= 1000003;
		h ^= this.spoiler ? 1231 : 1237;
		h *= 1000003;
		h ^= this.authorCakeday ? 1231 : 1237;
		h *= 1000003;
		h ^= this.isOriginalContent ? 1231 : 1237;
		h *= 1000003;
		h ^= this.hasAwards ? 1231 : 1237;
		h *= 1000003;
		h ^= this.accountNew ? 1231 : 1237;
		h *= 1000003;
		h ^= this.sendReplies ? 1231 : 1237;
		h *= 1000003;
		h ^= (this.childIds == null) ? 0 : this.childIds.hashCode();
		h *= 1000003;
		h ^= this.childCount;
		h *= 1000003;
		h ^= this.collapsed ? 1231 : 1237;
		h *= 1000003;
		h ^= this.commentFiltered ? 1231 : 1237;
		h *= 1000003;
		h ^= (this.commentMoreIds == null) ? 0 : this.commentMoreIds.hashCode();
		h *= 1000003;
		h ^= this.commentMoreCount;
		h *= 1000003;
		h ^= (this.url == null) ? 0 : this.url.hashCode();
		h *= 1000003;
		h ^= (this.rawUrl == null) ? 0 : this.rawUrl.hashCode();
		h *= 1000003;
		h ^= (this.thumbnail == null) ? 0 : this.thumbnail.hashCode();
		h *= 1000003;
		h ^= (this.previewUrl == null) ? 0 : this.previewUrl.hashCode();
		h *= 1000003;
		h ^= this.previewWidth;
		h *= 1000003;
		h ^= this.previewHeight;
		h *= 1000003;
		h ^= this.previewInfographic ? 1231 : 1237;
		h *= 1000003;
		h ^= this.previewDuration;
		h *= 1000003;
		h ^= (this.videoPreview == null) ? 0 : this.videoPreview.hashCode();
		h *= 1000003;
		h ^= (this.selftextRaw == null) ? 0 : this.selftextRaw.hashCode();
		h *= 1000003;
		h ^= (this.selftextProcessed == null) ? 0 : this.selftextProcessed.hashCode();
		h *= 1000003;
		h ^= (this.selftextProcessedPreview == null) ? 0 : this.selftextProcessedPreview.hashCode();
		h *= 1000003;
		h ^= (this.embedded == null) ? 0 : this.embedded.hashCode();
		h *= 1000003;
		h ^= (this.embeddedAuthor == null) ? 0 : this.embeddedAuthor.hashCode();
		h *= 1000003;
		h ^= (this.embeddedAuthorHandle == null) ? 0 : this.embeddedAuthorHandle.hashCode();
		h *= 1000003;
		h ^= (this.bodyRaw == null) ? 0 : this.bodyRaw.hashCode();
		h *= 1000003;
		h ^= (this.bodyProcessed == null) ? 0 : this.bodyProcessed.hashCode();
		h *= 1000003;
		h ^= this.listsTime;
		h *= 1000003;
		h ^= (this.age == null) ? 0 : this.age.hashCode();
		h *= 1000003;
		h ^= (this.listsId == null) ? 0 : this.listsId.hashCode();
		// The result can be any int, including negative values and 0.
		return h;
	}

	/**
	 * From here on, most accessors return a field whose name differs from the accessor's. The
	 * pairing used by each accessor is the same one used in equals, so the two agree.
	 */
	@Override public String getAuthorFlairText() {
		return postCreatedUtc;
	}

	@Override public String getAuthorFlairCss() {
		return postCrossLink;
	}

	@Override public String getAuthorFlairId() {
		return postCrossOrigin;
	}

	@Override public String getDomain() {
		return postFavIcon;
	}

	@Override public int getVoteState() {
		return previewDuration;
	}

	@Override public int getCommentCount() {
		return previewHeight;
	}

	/**
	 * Backed by the previewInfographic flag. This is also the value equals compares against
	 * isArchived() on the other Post.
	 */
	@Override public boolean isArchived() {
		return previewInfographic;
	}

	@Override public String getAuthor() {
		return distinguished;
	}

	@Override public String getCrosspostParent() {
		return previewUrl;
	}

	@Override public String getBody() {
		return domain;
	}

	@Override public int getScore() {
		return previewWidth;
	}

	@Override public String getEditedTime() {
		return domainRaw;
	}

	@Override public String getLinkFlairText() {
		return rawUrl;
	}

	@Override public boolean isSaved() {
		return edited;
	}

	@Override public boolean isHidden() {
		return saved;
	}

	@Override public String getThumbnail() {
		return editedTimestamp;
	}

	@Override public int getUpvoteCount() {
		return score;
	}

	@Override public String getSubredditIcon() {
		return embedded;
	}

	@Override public boolean isStickied() {
		return scoreHidden;
	}

	@Override public String getPermalink() {
		return embeddedAuthor;
	}

	@Override public String getSelftext() {
		return selftextProcessed;
	}

	@Override public String getSubreddit() {
		return embeddedAuthorHandle;
	}

	@Override public String getTitleHtml() {
		return selftextProcessedPreview;
	}

	/**
	 * Despite the "is" prefix this returns a String, possibly null. equals compares it with
	 * String.equals, not ==.
	 */
	@Override public String isUrlOverridden() {
		return selftextRaw;
	}

	/**
	 * Returns an int copied from gilded, with no conversion or unit change.
	 */
	@Override public int getCreatedUtc() {
		return gilded;
	}

	@Override public boolean isLocked() {
		return sendReplies;
	}

	/**
	 * One of the few accessors whose backing field has the same name.
	 */
	@Override public boolean hasAwards() {
		return hasAwards;
	}

	@Override public int getFlairColor() {
		return hash;
	}

	@Override public int getAwards() {
		return silvered;
	}

	@Override public boolean isSpoiler() {
		return hidden;
	}

	@Override public boolean isVideo() {
		return spoiler;
	}

	/**
	 * Never null, because the constructor rejects a null id.
	 */
	@Override public String getId() {
		return id;
	}

	@Override public boolean isGallery() {
		return stickied;
	}

	@Override public boolean isPinned() {
		return internallyVisited;
	}

	@Override public String getSubredditName() {
		return subreddit;
	}

	@Override public String getPreviewUrl() {
		return subredditId;
	}

	@Override public String getSelftextHtml() {
		return suggestedSort;
	}

	@Override public int getPostType() {
		return syncType;
	}

	@Override public String getUrl() {
		return thumbnail;
	}

	/**
	 * Backed by accountNew. isMarkedNsfw() is a separate accessor backed by over18, and the two
	 * may differ.
	 */
	@Override public boolean isOver18() {
		return accountNew;
	}

	@Override public String getUrlLarge() {
		return timestamp;
	}

	/**
	 * May be null. equals pairs it with getName() on the other side.
	 */
	@Override public String getName() {
		return age;
	}

	@Override public boolean isPromoted() {
		return isOriginalContent;
	}

	@Override public String getMediaUrl() {
		return title;
	}

	@Override public String getLinkFlairCss() {
		return approvedBy;
	}

	@Override public int getGildCount() {
		return kind;
	}

	@Override public boolean isCollapsed() {
		return archived;
	}

	@Override public int getReplyCount() {
		return level;
	}

	@Override public String getTitle() {
		return upvoteRatio;
	}

	@Override public String getIdentifier() {
		return author;
	}

	@Override public int getVote() {
		return likes;
	}

	@Override public String getLinkUrl() {
		return url;
	}

	@Override public boolean isEdited() {
		return authorCakeday;
	}

	@Override public String getDistinguishedBy() {
		return linkFlairBackgroundColor;
	}

	@Override public String getDisplayDate() {
		return userReports;
	}

	@Override public String getSecondaryText() {
		return authorFlairCssClass;
	}

	@Override public String getFlairText() {
		return linkFlairCssClass;
	}

	@Override public String getPreviewVideoUrl() {
		return videoPreview;
	}

	@Override public String getCreatedText() {
		return authorFlairRichtextT;
	}

	@Override public String getUpdatedText() {
		return linkFlairId;
	}

	@Override public int getPreviewHeightPx() {
		return viewCount;
	}

	@Override public String getSelftextText() {
		return authorFlairRichtextU;
	}

	@Override public String getSubredditDescription() {
		return linkFlairText;
	}

	@Override public boolean isImagePost() {
		return visited;
	}

	@Override public String getRelativeTime() {
		return linkId;
	}

	@Override public String getNsfwWarning() {
		return authorFlairText;
	}

	/**
	 * Returns listsId as stored. No lower-casing is applied here, whatever the name suggests.
	 */
	@Override public String getSubredditNameLower() {
		return listsId;
	}

	@Override public int getBannerRank() {
		return awardCount;
	}

	@Override public int getNumCrossposts() {
		return listsTime;
	}

	@Override public String getHostName() {
		return bannedBy;
	}

	@Override public boolean isRemoved() {
		return locked;
	}

	@Override public String getUserName() {
		return bodyProcessed;
	}

	@Override public boolean isSaveAllowed() {
		return mod;
	}

	@Override public String getAuthorKarma() {
		return bodyRaw;
	}

	@Override public boolean isDeleted() {
		return newComment;
	}

	/**
	 * Returns childCount unchanged. No percentage is computed and no range is enforced.
	 */
	@Override public int getRatingPercent() {
		return childCount;
	}

	@Override public int getReportCount() {
		return newCommentCount;
	}

	@Override public String getSuggestedSort() {
		return childIds;
	}

	@Override public int getFlairCount() {
		return numComments;
	}

	@Override public int getHintCode() {
		return numReports;
	}

	@Override public boolean isStickyBar() {
		return collapsed;
	}

	@Override public boolean isMarkedNsfw() {
		return over18;
	}

	@Override public int getGoldCount() {
		return commentMoreCount;
	}

	@Override public String getImageUrl() {
		return parentId;
	}

	/**
	 * Labels follow the field names, mostly in snake_case, not the accessor names. A label
	 * therefore does not always match the getter that returns the value. childIds, childCount,
	 * commentMoreIds and commentMoreCount keep camelCase labels. Null Strings print as "null".
	 * Every field is included, so the output grows with the text fields.
	 */
	@Override
	public String toString() {
		return "Post{"
				+ "id=" + id + ", "
				+ "link_id=" + linkId + ", "
				+ "parent_id=" + parentId + ", "
				+ "hash=" + hash + ", "
				+ "kind=" + kind + ", "
				+ "sync_type=" + syncType + ", "
				+ "likes=" + likes + ", "
				+ "num_reports=" + numReports + ", "
				+ "num_comments=" + numComments + ", "
				+ "gilded=" + gilded + ", "
				+ "silvered=" + silvered + ", "
				+ "platinumed=" + platinumed + ", "
				+ "score=" + score + ", "
				+ "level=" + level + ", "
				+ "controversiality=" + controversiality + ", "
				+ "new_comment_count=" + newCommentCount + ", "
				+ "view_count=" + viewCount + ", "
				+ "award_count=" + awardCount + ", "
				+ "subreddit=" + subreddit + ", "
				+ "subreddit_id=" + subredditId + ", "
				+ "author=" + author + ", "
				+ "timestamp=" + timestamp + ", "
				+ "edited_timestamp=" + editedTimestamp + ", "
				+ "title=" + title + ", "
				+ "distinguished=" + distinguished + ", "
				+ "approved_by=" + approvedBy + ", "
				+ "banned_by=" + bannedBy + ", "
				+ "link_flair_text=" + linkFlairText + ", "
				+ "link_flair_css_class=" + linkFlairCssClass + ", "
				+ "link_flair_background_color=" + linkFlairBackgroundColor + ", "
				+ "link_flair_id=" + linkFlairId + ", "
				+ "author_flair_text=" + authorFlairText + ", "
				+ "author_flair_css_class=" + authorFlairCssClass + ", "
				+ "domain=" + domain + ", "
				+ "domain_raw=" + domainRaw + ", "
				+ "suggested_sort=" + suggestedSort + ", "
				+ "upvote_ratio=" + upvoteRatio + ", "
				+ "user_reports=" + userReports + ", "
				+ "author_flair_richtext_t=" + authorFlairRichtextT + ", "
				+ "author_flair_richtext_u=" + authorFlairRichtextU + ", "
				+ "post_cross_link=" + postCrossLink + ", "
				+ "post_cross_origin=" + postCrossOrigin + ", "
				+ "post_award_string=" + postAwardString + ", "
				+ "post_author_profile_pic=" + postAuthorProfilePic + ", "
				+ "post_fav_icon=" + postFavIcon + ", "
				+ "post_author_fullname=" + postAuthorFullname + ", "
				+ "post_created_utc=" + postCreatedUtc + ", "
				+ "permalink=" + permalink + ", "
				+ "contest_mode=" + contestMode + ", "
				+ "locked=" + locked + ", "
				+ "stickied=" + stickied + ", "
				+ "saved=" + saved + ", "
				+ "archived=" + archived + ", "
				+ "visited=" + visited + ", "
				+ "internally_visited=" + internallyVisited + ", "
				+ "hidden=" + hidden + ", "
				+ "mod=" + mod + ", "
				+ "over_18=" + over18 + ", "
				+ "edited=" + edited + ", "
				+ "score_hidden=" + scoreHidden + ", "
				+ "new_comment=" + newComment + ", "
				+ "spoiler=" + spoiler + ", "
				+ "author_cakeday=" + authorCakeday + ", "
				+ "is_original_content=" + isOriginalContent + ", "
				+ "has_awards=" + hasAwards + ", "
				+ "account_new=" + accountNew + ", "
				+ "send_replies=" + sendReplies + ", "
				+ "childIds=" + childIds + ", "
				+ "childCount=" + childCount + ", "
				+ "collapsed=" + collapsed + ", "
				+ "comment_filtered=" + commentFiltered + ", "
				+ "commentMoreIds=" + commentMoreIds + ", "
				+ "commentMoreCount=" + commentMoreCount + ", "
				+ "url=" + url + ", "
				+ "raw_url=" + rawUrl + ", "
				+ "thumbnail=" + thumbnail + ", "
				+ "preview_url=" + previewUrl + ", "
				+ "preview_width=" + previewWidth + ", "
				+ "preview_height=" + previewHeight + ", "
				+ "preview_infographic=" + previewInfographic + ", "
				+ "preview_duration=" + previewDuration + ", "
				+ "video_preview=" + videoPreview + ", "
				+ "selftext_raw=" + selftextRaw + ", "
				+ "selftext_processed=" + selftextProcessed + ", "
				+ "selftext_processed_preview=" + selftextProcessedPreview + ", "
				+ "embedded=" + embedded + ", "
				+ "embedded_author=" + embeddedAuthor + ", "
				+ "embedded_author_handle=" + embeddedAuthorHandle + ", "
				+ "body_raw=" + bodyRaw + ", "
				+ "body_processed=" + bodyProcessed + ", "
				+ "lists_time=" + listsTime + ", "
				+ "age=" + age + ", "
				+ "lists_id=" + listsId
				+ "}";
	}

	/**
	 * Backed by commentMoreIds, which toString labels "commentMoreIds".
	 */
	@Override public String getSourceUrl() {
		return commentMoreIds;
	}

	@Override public String getCrosspostSubreddit() {
		return permalink;
	}

	@Override public boolean isOriginal() {
		return commentFiltered;
	}

	@Override public int getUpvoteFlag() {
		return platinumed;
	}

	/**
	 * Field and accessor share a name. Like every accessor here, it only returns the stored value.
	 */
	@Override public boolean isContestMode() {
		return contestMode;
	}

	@Override public int getCommentSort() {
		return controversiality;
	}

	@Override public String getBannedBy() {
		return postAuthorFullname;
	}

	@Override public String getModerator() {
		return postAuthorProfilePic;
	}

	/**
	 * Returns postAwardString, not the linkId field. linkId is exposed through getRelativeTime().
	 */
	@Override public String getLinkId() {
		return postAwardString;
	}
}
