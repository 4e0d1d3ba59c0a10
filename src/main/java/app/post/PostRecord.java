/*
 * Stores one Post's values in 93 final fields, filled once by a constructor that rejects only a
 * null id. Because the class is abstract and the constructor is package-private, only a subclass
 * in app.post can create instances. Every accessor returns one field exactly as it was given, so
 * the values never change after construction. equals compares these fields with any Post's
 * accessors, hashCode mixes the same fields in declaration order, and toString prints them all, so
 * all three must be edited together whenever a field is added, removed or reordered. Three
 * accessors read a field with a different name: getPostType reads syncType, getPreviewVideoUrl
 * reads videoPreview and getSelftext reads selftextProcessed.
 */
package app.post;

/**
 * Immutable value implementation of {@link Post}.
 */
abstract class PostRecord extends Post {
	/**
	 * The only field guaranteed non-null, because the constructor throws before storing a null.
	 * equals and hashCode call methods on it without a null guard and depend on that guarantee.
	 */
	private final String id;
	private final String linkId;
	private final String parentId;
	/**
	 * A plain stored int, not the result of hashCode(). It is only one of the inputs that hashCode
	 * mixes in, so the two values normally differ.
	 */
	private final int hash;
	private final int kind;
	/**
	 * Exposed through getPostType(), not a getter named after the field. equals compares it with
	 * the other Post's getPostType().
	 */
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
	/**
	 * Times here are kept as Strings and are never parsed. Equality and hashing follow the exact
	 * characters, so two spellings of the same instant count as different values.
	 */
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
	/**
	 * Kept as text rather than as a number, so equals compares characters: "0.5" and "0.50" are
	 * unequal even though they name the same ratio.
	 */
	private final String upvoteRatio;
	private final String userReports;
	/**
	 * This field and the next are independent Strings, each with its own accessor, and equals and
	 * hashCode treat them as two separate values.
	 */
	private final String authorFlairRichtextT;
	private final String authorFlairRichtextU;
	private final String postCrossLink;
	private final String postCrossOrigin;
	private final String postAwardString;
	private final String postAuthorProfilePic;
	private final String postFavIcon;
	private final String postAuthorFullname;
	/**
	 * Like timestamp, a String compared as text. Nothing checks that it agrees with timestamp or
	 * has any particular format.
	 */
	private final String postCreatedUtc;
	private final String permalink;
	private final boolean contestMode;
	private final boolean locked;
	private final boolean stickied;
	private final boolean saved;
	private final boolean archived;
	private final boolean visited;
	/**
	 * Separate from visited. The two flags are stored, compared and hashed independently, so any
	 * combination of values is possible.
	 */
	private final boolean internallyVisited;
	private final boolean hidden;
	private final boolean mod;
	private final boolean over18;
	private final boolean edited;
	private final boolean scoreHidden;
	private final boolean newComment;
	private final boolean spoiler;
	private final boolean authorCakeday;
	/**
	 * The field shares its name with the accessor isOriginalContent(). Inside this class the bare
	 * name means the boolean field, not a method call.
	 */
	private final boolean isOriginalContent;
	/**
	 * Not derived from awardCount. The constructor accepts hasAwards true with a count of 0, or
	 * false with a positive count.
	 */
	private final boolean hasAwards;
	private final boolean accountNew;
	private final boolean sendReplies;
	/**
	 * Nothing ties childCount to the contents of childIds. Both are stored exactly as given, so
	 * the caller that builds the record must keep them in agreement.
	 */
	private final String childIds;
	private final int childCount;
	private final boolean collapsed;
	private final boolean commentFiltered;
	/**
	 * Like childIds and childCount, this String and commentMoreCount are independent inputs that
	 * are never cross-checked.
	 */
	private final String commentMoreIds;
	private final int commentMoreCount;
	private final String url;
	private final String rawUrl;
	private final String thumbnail;
	private final String previewUrl;
	/**
	 * Width, height and previewDuration are unchecked ints, so zero or negative values are stored
	 * and returned unchanged.
	 */
	private final int previewWidth;
	private final int previewHeight;
	private final boolean previewInfographic;
	private final int previewDuration;
	/**
	 * Read through getPreviewVideoUrl(), and equals pairs this field with that accessor on the
	 * other Post.
	 */
	private final String videoPreview;
	private final String selftextRaw;
	/**
	 * Returned by getSelftext(). selftextRaw and selftextProcessedPreview are separate fields with
	 * their own accessors.
	 */
	private final String selftextProcessed;
	private final String selftextProcessedPreview;
	private final String embedded;
	private final String embeddedAuthor;
	private final String embeddedAuthorHandle;
	private final String bodyRaw;
	private final String bodyProcessed;
	/**
	 * An int time value stored as given. It is compared with == and XORed directly into the hash.
	 */
	private final int listsTime;
	private final String age;
	private final String listsId;

	/**
	 * All arguments are positional and many share a type, so swapping two adjacent Strings or ints
	 * compiles silently. Each argument is stored in the field of its name, which its getter is
	 * named for.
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
		// The null check runs before any field is assigned, so a null id ends construction with a
		// NullPointerException whose message is "Null id", and no instance is returned.
		if (id == null) {
throw new NullPointerException("Null id");
}
		// Every other argument, Strings included, is stored without validation, so nulls and any
		// int are accepted. This is why equals and hashCode need null-aware branches for every
		// String field except id.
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
		// Strings are immutable, so storing the reference is enough to keep the record
		// unchangeable. No defensive copy is needed.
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
		// Booleans are stored as primitives, so they can never be null and are compared with == in
		// equals.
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
		// The field name here is videoPreview, but the getter is getPreviewVideoUrl(), so
		// searching for only one of the two names misses the other.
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
		// The assignment order follows the parameter list. All fields are final, so each must be
		// assigned exactly once here or the class will not compile.
		this.listsId = listsId;
	}

	/**
	 * Equality accepts any Post, not only this class, and reads the other side only through its
	 * accessors. Each field is paired with the accessor that returns it here (linkId with
	 * getLinkId(), hash with getHash(), and so on), so two objects with the same
	 * accessor values compare equal. Renaming or re-pointing an accessor means changing its
	 * pairing here, in hashCode, and in the accessor together.
	 */
	@Override public boolean equals(Object obj) {
		// An object always equals itself, and this shortcut skips the whole field-by-field chain.
		if (obj == this) {
return true;
}
		// instanceof is false for null, so equals(null) goes straight to return false without a
		// NullPointerException.
		if (obj instanceof Post) {
			Post that = (Post) obj;
			// The && chain stops at the first mismatch, so later accessors of that are not called.
			// id uses String.equals directly: that.getId() returning null just gives false.
			// Nullable Strings match only when both are null or String.equals holds; ints and
			// booleans use ==. Example: this.title null and that.getTitle() "x" gives false,
			// because null matches only null.
			return this.id.equals(that.getId())
					&& (this.linkId == null ? that.getLinkId() == null : this.linkId.equals(that.getLinkId()))
					&& (this.parentId == null ? that.getParentId() == null : this.parentId.equals(that.getParentId()))
					&& this.hash == that.getHash()
					&& this.kind == that.getKind()
					&& this.syncType == that.getPostType()
					&& this.likes == that.getLikes()
					&& this.numReports == that.getNumReports()
					&& this.numComments == that.getNumComments()
					&& this.gilded == that.getGilded()
					&& this.silvered == that.getSilvered()
					&& this.platinumed == that.getPlatinumed()
					&& this.score == that.getScore()
					&& this.level == that.getLevel()
					&& this.controversiality == that.getControversiality()
					&& this.newCommentCount == that.getNewCommentCount()
					&& this.viewCount == that.getViewCount()
					&& this.awardCount == that.getAwardCount()
					&& (this.subreddit == null ? that.getSubreddit() == null : this.subreddit.equals(that.getSubreddit()))
					&& (this.subredditId == null ? that.getSubredditId() == null : this.subredditId.equals(that.getSubredditId()))
					&& (this.author == null ? that.getAuthor() == null : this.author.equals(that.getAuthor()))
					&& (this.timestamp == null ? that.getTimestamp() == null : this.timestamp.equals(that.getTimestamp()))
					&& (this.editedTimestamp == null ? that.getEditedTimestamp() == null : this.editedTimestamp.equals(that.getEditedTimestamp()))
					&& (this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle()))
					&& (this.distinguished == null ? that.getDistinguished() == null : this.distinguished.equals(that.getDistinguished()))
					&& (this.approvedBy == null ? that.getApprovedBy() == null : this.approvedBy.equals(that.getApprovedBy()))
					&& (this.bannedBy == null ? that.getBannedBy() == null : this.bannedBy.equals(that.getBannedBy()))
					&& (this.linkFlairText == null ? that.getLinkFlairText() == null : this.linkFlairText.equals(that.getLinkFlairText()))
					&& (this.linkFlairCssClass == null ? that.getLinkFlairCssClass() == null : this.linkFlairCssClass.equals(that.getLinkFlairCssClass()))
					&& (this.linkFlairBackgroundColor == null ? that.getLinkFlairBackgroundColor() == null : this.linkFlairBackgroundColor.equals(that.getLinkFlairBackgroundColor()))
					&& (this.linkFlairId == null ? that.getLinkFlairId() == null : this.linkFlairId.equals(that.getLinkFlairId()))
					&& (this.authorFlairText == null ? that.getAuthorFlairText() == null : this.authorFlairText.equals(that.getAuthorFlairText()))
					&& (this.authorFlairCssClass == null ? that.getAuthorFlairCssClass() == null : this.authorFlairCssClass.equals(that.getAuthorFlairCssClass()))
					&& (this.domain == null ? that.getDomain() == null : this.domain.equals(that.getDomain()))
					&& (this.domainRaw == null ? that.getDomainRaw() == null : this.domainRaw.equals(that.getDomainRaw()))
					&& (this.suggestedSort == null ? that.getSuggestedSort() == null : this.suggestedSort.equals(that.getSuggestedSort()))
					&& (this.upvoteRatio == null ? that.getUpvoteRatio() == null : this.upvoteRatio.equals(that.getUpvoteRatio()))
					&& (this.userReports == null ? that.getUserReports() == null : this.userReports.equals(that.getUserReports()))
					&& (this.authorFlairRichtextT == null ? that.getAuthorFlairRichtextT() == null : this.authorFlairRichtextT.equals(that.getAuthorFlairRichtextT()))
					&& (this.authorFlairRichtextU == null ? that.getAuthorFlairRichtextU() == null : this.authorFlairRichtextU.equals(that.getAuthorFlairRichtextU()))
					&& (this.postCrossLink == null ? that.getPostCrossLink() == null : this.postCrossLink.equals(that.getPostCrossLink()))
					&& (this.postCrossOrigin == null ? that.getPostCrossOrigin() == null : this.postCrossOrigin.equals(that.getPostCrossOrigin()))
					&& (this.postAwardString == null ? that.getPostAwardString() == null : this.postAwardString.equals(that.getPostAwardString()))
					&& (this.postAuthorProfilePic == null ? that.getPostAuthorProfilePic() == null : this.postAuthorProfilePic.equals(that.getPostAuthorProfilePic()))
					&& (this.postFavIcon == null ? that.getPostFavIcon() == null : this.postFavIcon.equals(that.getPostFavIcon()))
					&& (this.postAuthorFullname == null ? that.getPostAuthorFullname() == null : this.postAuthorFullname.equals(that.getPostAuthorFullname()))
					&& (this.postCreatedUtc == null ? that.getPostCreatedUtc() == null : this.postCreatedUtc.equals(that.getPostCreatedUtc()))
					&& (this.permalink == null ? that.getPermalink() == null : this.permalink.equals(that.getPermalink()))
					&& this.contestMode == that.isContestMode()
					&& this.locked == that.isLocked()
					&& this.stickied == that.isStickied()
					&& this.saved == that.isSaved()
					&& this.archived == that.isArchived()
					&& this.visited == that.isVisited()
					&& this.internallyVisited == that.isInternallyVisited()
					&& this.hidden == that.isHidden()
					&& this.mod == that.isMod()
					&& this.over18 == that.isOver18()
					&& this.edited == that.isEdited()
					&& this.scoreHidden == that.isScoreHidden()
					&& this.newComment == that.isNewComment()
					&& this.spoiler == that.isSpoiler()
					&& this.authorCakeday == that.isAuthorCakeday()
					&& this.isOriginalContent == that.isOriginalContent()
					&& this.hasAwards == that.hasAwards()
					&& this.accountNew == that.isAccountNew()
					&& this.sendReplies == that.isSendReplies()
					&& (this.childIds == null ? that.getChildIds() == null : this.childIds.equals(that.getChildIds()))
					&& this.childCount == that.getChildCount()
					&& this.collapsed == that.isCollapsed()
					&& this.commentFiltered == that.isCommentFiltered()
					&& (this.commentMoreIds == null ? that.getCommentMoreIds() == null : this.commentMoreIds.equals(that.getCommentMoreIds()))
					&& this.commentMoreCount == that.getCommentMoreCount()
					&& (this.url == null ? that.getUrl() == null : this.url.equals(that.getUrl()))
					&& (this.rawUrl == null ? that.getRawUrl() == null : this.rawUrl.equals(that.getRawUrl()))
					&& (this.thumbnail == null ? that.getThumbnail() == null : this.thumbnail.equals(that.getThumbnail()))
					&& (this.previewUrl == null ? that.getPreviewUrl() == null : this.previewUrl.equals(that.getPreviewUrl()))
					&& this.previewWidth == that.getPreviewWidth()
					&& this.previewHeight == that.getPreviewHeight()
					&& this.previewInfographic == that.isPreviewInfographic()
					&& this.previewDuration == that.getPreviewDuration()
					&& (this.videoPreview == null ? that.getPreviewVideoUrl() == null : this.videoPreview.equals(that.getPreviewVideoUrl()))
					&& (this.selftextRaw == null ? that.getSelftextRaw() == null : this.selftextRaw.equals(that.getSelftextRaw()))
					&& (this.selftextProcessed == null ? that.getSelftext() == null : this.selftextProcessed.equals(that.getSelftext()))
					&& (this.selftextProcessedPreview == null ? that.getSelftextProcessedPreview() == null : this.selftextProcessedPreview.equals(that.getSelftextProcessedPreview()))
					&& (this.embedded == null ? that.getEmbedded() == null : this.embedded.equals(that.getEmbedded()))
					&& (this.embeddedAuthor == null ? that.getEmbeddedAuthor() == null : this.embeddedAuthor.equals(that.getEmbeddedAuthor()))
					&& (this.embeddedAuthorHandle == null ? that.getEmbeddedAuthorHandle() == null : this.embeddedAuthorHandle.equals(that.getEmbeddedAuthorHandle()))
					&& (this.bodyRaw == null ? that.getBodyRaw() == null : this.bodyRaw.equals(that.getBodyRaw()))
					&& (this.bodyProcessed == null ? that.getBodyProcessed() == null : this.bodyProcessed.equals(that.getBodyProcessed()))
					&& this.listsTime == that.getListsTime()
					&& (this.age == null ? that.getAge() == null : this.age.equals(that.getAge()))
					&& (this.listsId == null ? that.getListsId() == null : this.listsId.equals(that.getListsId()));
		}
		// Any object that is not a Post, including null, is unequal.
		return false;
	}

	/**
	 * Each field is folded into h in declaration order by multiplying by 1000003 and then XORing
	 * the field's hash. For the first step with id "a": h=1, times 1000003 is 1000003, and XOR
	 * with "a".hashCode() 97 gives 999970. int multiplication wraps on overflow without throwing.
	 * Two PostRecords with equal fields always get equal results. Reordering the steps changes
	 * every hash value.
	 */
	@Override public int hashCode() {
		// Starting at 1 instead of 0 makes the first multiply give 1000003 rather than 0, so the
		// id is mixed with a nonzero seed.
		int h = 1;
		h *= 1000003;
		h ^= this.id.hashCode();
		h *= 1000003;
		// A null String contributes 0. Two nulls are equal in equals, so they must also contribute
		// the same value here.
		h ^= (this.linkId == null) ? 0 : this.linkId.hashCode();
		h *= 1000003;
		h ^= (this.parentId == null) ? 0 : this.parentId.hashCode();
		h *= 1000003;
		// The stored hash field is XORed in like any other int; this is not a recursive call to
		// hashCode().
		h ^= this.hash;
		h *= 1000003;
		h ^= this.kind;
		h *= 1000003;
		// This is the field that equals reads through getPostType(), so records equal by equals
		// also agree at this step.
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
		// Booleans map to 1231 for true and 1237 for false, the same values Boolean.hashCode uses,
		// so every flag changes h whether it is set or not.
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
		// childCount is mixed in on its own, separate from childIds, so changing either one alone
		// changes the hash.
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
		// The field is named here, not the accessor, but it is the same value that equals compares
		// with getPreviewVideoUrl().
		h ^= (this.videoPreview == null) ? 0 : this.videoPreview.hashCode();
		h *= 1000003;
		h ^= (this.selftextRaw == null) ? 0 : this.selftextRaw.hashCode();
		h *= 1000003;
		// selftextProcessed is the value getSelftext() returns, so this step agrees with the
		// equals pairing.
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
		// After wraparound the result can be any int, including negative values and zero.
		return h;
	}

	/**
	 * From here on, each accessor returns the field it is named for, the same pairing equals uses.
	 */
	@Override public String getPostCreatedUtc() {
		// Returned as the stored String, with no parsing into a time type; a null passed to the
		// constructor comes back as null.
		return postCreatedUtc;
	}

	@Override public String getPostCrossLink() {
		return postCrossLink;
	}

	@Override public String getPostCrossOrigin() {
		return postCrossOrigin;
	}

	@Override public String getPostFavIcon() {
		return postFavIcon;
	}

	/**
	 * Returned unchanged, including zero or negative values, because the constructor does not
	 * check range.
	 */
	@Override public int getPreviewDuration() {
		return previewDuration;
	}

	@Override public int getPreviewHeight() {
		return previewHeight;
	}

	/**
	 * Backed by the previewInfographic flag. This is also the value equals compares against
	 * isPreviewInfographic() on the other Post.
	 */
	@Override public boolean isPreviewInfographic() {
		return previewInfographic;
	}

	@Override public String getDistinguished() {
		return distinguished;
	}

	@Override public String getPreviewUrl() {
		return previewUrl;
	}

	@Override public String getDomain() {
		return domain;
	}

	@Override public int getPreviewWidth() {
		return previewWidth;
	}

	@Override public String getDomainRaw() {
		return domainRaw;
	}

	/**
	 * rawUrl and url are separate fields. Neither is computed from the other, and they may differ
	 * or both be null.
	 */
	@Override public String getRawUrl() {
		return rawUrl;
	}

	/**
	 * Stored separately from editedTimestamp. Nothing forces this flag to be true when a timestamp
	 * is present, or the reverse.
	 */
	@Override public boolean isEdited() {
		return edited;
	}

	@Override public boolean isSaved() {
		return saved;
	}

	@Override public String getEditedTimestamp() {
		return editedTimestamp;
	}

	@Override public int getScore() {
		return score;
	}

	@Override public String getEmbedded() {
		return embedded;
	}

	/**
	 * score is still stored and still returned by getScore() when this flag is true; the flag does
	 * not mask it.
	 */
	@Override public boolean isScoreHidden() {
		return scoreHidden;
	}

	@Override public String getEmbeddedAuthor() {
		return embeddedAuthor;
	}

	/**
	 * Returns selftextProcessed, not selftextRaw. equals compares this accessor on the other Post
	 * with selftextProcessed.
	 */
	@Override public String getSelftext() {
		return selftextProcessed;
	}

	@Override public String getEmbeddedAuthorHandle() {
		return embeddedAuthorHandle;
	}

	@Override public String getSelftextProcessedPreview() {
		return selftextProcessedPreview;
	}

	/**
	 * Possibly null. equals compares it with String.equals, not ==.
	 */
	@Override public String getSelftextRaw() {
		return selftextRaw;
	}

	/**
	 * Returns gilded as stored, with no conversion.
	 */
	@Override public int getGilded() {
		return gilded;
	}

	@Override public boolean isSendReplies() {
		return sendReplies;
	}

	/**
	 * Independent of getAwardCount(), since the constructor checks neither value against the
	 * other.
	 */
	@Override public boolean hasAwards() {
		return hasAwards;
	}

	/**
	 * Returns the stored hash field, which is not the value of hashCode(), so one cannot stand in
	 * for the other.
	 */
	@Override public int getHash() {
		return hash;
	}

	@Override public int getSilvered() {
		return silvered;
	}

	@Override public boolean isHidden() {
		return hidden;
	}

	@Override public boolean isSpoiler() {
		return spoiler;
	}

	@Override public String getId() {
		// Never null, because the constructor rejects a null id.
		return id;
	}

	@Override public boolean isStickied() {
		return stickied;
	}

	@Override public boolean isInternallyVisited() {
		// Reads internallyVisited, not visited; isVisited() returns the other flag.
		return internallyVisited;
	}

	@Override public String getSubreddit() {
		return subreddit;
	}

	@Override public String getSubredditId() {
		return subredditId;
	}

	@Override public String getSuggestedSort() {
		return suggestedSort;
	}

	@Override public int getPostType() {
		// Returns syncType. This is the only way to read that field from outside, and equals uses
		// the same pairing.
		return syncType;
	}

	@Override public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * isOver18() is a separate accessor backed by over18, and the two may differ.
	 */
	@Override public boolean isAccountNew() {
		return accountNew;
	}

	@Override public String getTimestamp() {
		return timestamp;
	}

	/**
	 * May be null. equals pairs it with getAge() on the other side.
	 */
	@Override public String getAge() {
		return age;
	}

	@Override public boolean isOriginalContent() {
		// Returns the boolean field of the same name; equals pairs it with isOriginalContent() on
		// the other Post.
		return isOriginalContent;
	}

	@Override public String getTitle() {
		return title;
	}

	@Override public String getApprovedBy() {
		return approvedBy;
	}

	@Override public int getKind() {
		// kind and the value of getPostType() are separate ints, each stored and compared on its
		// own.
		return kind;
	}

	@Override public boolean isArchived() {
		return archived;
	}

	@Override public int getLevel() {
		return level;
	}

	@Override public String getUpvoteRatio() {
		// The ratio comes back as the stored text, so a caller that wants a number must parse it
		// and handle null.
		return upvoteRatio;
	}

	@Override public String getAuthor() {
		return author;
	}

	@Override public int getLikes() {
		return likes;
	}

	@Override public String getUrl() {
		// Returns url as given. rawUrl, previewUrl and thumbnail are separate fields and are never
		// derived from it.
		return url;
	}

	@Override public boolean isAuthorCakeday() {
		return authorCakeday;
	}

	@Override public String getLinkFlairBackgroundColor() {
		return linkFlairBackgroundColor;
	}

	@Override public String getUserReports() {
		return userReports;
	}

	@Override public String getAuthorFlairCssClass() {
		return authorFlairCssClass;
	}

	@Override public String getLinkFlairCssClass() {
		return linkFlairCssClass;
	}

	@Override public String getPreviewVideoUrl() {
		// Returns videoPreview, so the field and the accessor have different names.
		return videoPreview;
	}

	@Override public String getAuthorFlairRichtextT() {
		return authorFlairRichtextT;
	}

	@Override public String getLinkFlairId() {
		// Returned as stored; the other link flair fields are kept separately and are not checked
		// against this one.
		return linkFlairId;
	}

	@Override public int getViewCount() {
		return viewCount;
	}

	@Override public String getAuthorFlairRichtextU() {
		return authorFlairRichtextU;
	}

	@Override public String getLinkFlairText() {
		return linkFlairText;
	}

	@Override public boolean isVisited() {
		return visited;
	}

	@Override public String getLinkId() {
		return linkId;
	}

	@Override public String getAuthorFlairText() {
		return authorFlairText;
	}

	/**
	 * Returns listsId as stored, with no lower-casing.
	 */
	@Override public String getListsId() {
		return listsId;
	}

	@Override public int getAwardCount() {
		return awardCount;
	}

	@Override public int getListsTime() {
		// An int returned as stored. Unlike the time fields kept as Strings, it takes part in
		// equals through ==.
		return listsTime;
	}

	@Override public String getBannedBy() {
		return bannedBy;
	}

	@Override public boolean isLocked() {
		return locked;
	}

	@Override public String getBodyProcessed() {
		return bodyProcessed;
	}

	@Override public boolean isMod() {
		return mod;
	}

	@Override public String getBodyRaw() {
		return bodyRaw;
	}

	@Override public boolean isNewComment() {
		return newComment;
	}

	/**
	 * Returns childCount unchanged. No range is enforced.
	 */
	@Override public int getChildCount() {
		return childCount;
	}

	@Override public int getNewCommentCount() {
		return newCommentCount;
	}

	@Override public String getChildIds() {
		// The raw String is returned as stored. Any splitting into separate ids is left to the
		// caller, and it may be null.
		return childIds;
	}

	@Override public int getNumComments() {
		return numComments;
	}

	@Override public int getNumReports() {
		return numReports;
	}

	@Override public boolean isCollapsed() {
		return collapsed;
	}

	@Override public boolean isOver18() {
		// Reads over18; each boolean accessor here reads only its own field.
		return over18;
	}

	@Override public int getCommentMoreCount() {
		// Not derived from getCommentMoreIds(); the count is whatever was passed to the
		// constructor.
		return commentMoreCount;
	}

	@Override public String getParentId() {
		// May be null, since only id is null-checked in the constructor.
		return parentId;
	}

	/**
	 * Labels are the column names, mostly in snake_case; childIds, childCount, commentMoreIds and
	 * commentMoreCount keep camelCase labels. Null Strings print as "null".
	 * Every field is included, so the output grows with the text fields.
	 */
	@Override
	public String toString() {
		// A single concatenation that reads fields directly and calls no accessors. Java prints
		// null Strings as "null" and ints and booleans as their literal text, so sync_type shows
		// the same value getPostType() returns.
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

	@Override public String getCommentMoreIds() {
		// A String returned as stored, possibly null, with no parsing.
		return commentMoreIds;
	}

	@Override public String getPermalink() {
		// Returned as stored; nothing here checks it against url or the other link fields.
		return permalink;
	}

	@Override public boolean isCommentFiltered() {
		// Separate from collapsed; the two flags are stored and compared independently.
		return commentFiltered;
	}

	@Override public int getPlatinumed() {
		// Returned as stored, like gilded and silvered. The three counts are separate ints with no
		// shared total.
		return platinumed;
	}

	/**
	 * Like every accessor here, it only returns the stored value.
	 */
	@Override public boolean isContestMode() {
		return contestMode;
	}

	@Override public int getControversiality() {
		// An int returned unchanged; no range is enforced.
		return controversiality;
	}

	@Override public String getPostAuthorFullname() {
		// Returned as stored, separate from author; the two may differ or be null.
		return postAuthorFullname;
	}

	@Override public String getPostAuthorProfilePic() {
		// A String returned as stored, possibly null.
		return postAuthorProfilePic;
	}

	@Override public String getPostAwardString() {
		// Compared and hashed like the other nullable Strings; this is the accessor that equals
		// calls on the other Post for this field.
		return postAwardString;
	}
}
