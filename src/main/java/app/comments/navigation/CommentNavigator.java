/*
 * Builds lists of comment positions by category from a comments cursor, then finds the next or
 * previous position in the chosen category. indexCursor clears and refills all eleven lists in one
 * pass over rows 1 onward. getIndices maps an integer mode to one list, and findNextIndex and
 * findPreviousIndex scan that list against the first visible position. setAuthor and setKeyword
 * store the search terms that indexCursor reads, so set them before indexing for the search lists
 * to reflect them. The mode field picks the list used for navigation and, through iconForMode, its
 * drawable.
 */
package app.comments.navigation;

import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;

import app.content.ContentHelper;
import app.cache.FriendsManager;
import app.link.UrlClassifier;
import app.post.Post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import app.util2.AppLog;
import app.util2.ArrayUtils2;

import org.apache.commons.lang3.StringUtils;

/**
 * Controls comment navigation via tags
 **/
public class CommentNavigator implements Serializable {
    /**
     * Each list holds cursor positions in ascending order, because indexCursor appends while x
     * counts upward; both find methods rely on that order.
     */
    ArrayList<Integer> opIndices = new ArrayList<>();
    ArrayList<Integer> meIndices = new ArrayList<>();
    ArrayList<Integer> friendIndices = new ArrayList<>();
    ArrayList<Integer> giltedIndices = new ArrayList<>();
    ArrayList<Integer> linkIndices = new ArrayList<>();
    ArrayList<Integer> imageIndices = new ArrayList<>();
    ArrayList<Integer> videoIndices = new ArrayList<>();
    ArrayList<Integer> searchAuthorIndices = new ArrayList<>();
    ArrayList<Integer> searchKeywordIndices = new ArrayList<>();
    ArrayList<Integer> threadIndices = new ArrayList<>();
    ArrayList<Integer> newIndices = new ArrayList<>();
    /**
     * Search terms read by indexCursor; when null or empty, the matching search list stays empty.
     */
    String author;
    String keyword;

    // Threads by default
    int mode = 7;

    /**
     * Empties every list but leaves author, keyword and mode as they are.
     */
    public void clearIndices() {
        opIndices.clear();
        meIndices.clear();
        friendIndices.clear();
        giltedIndices.clear();
        linkIndices.clear();
        imageIndices.clear();
        videoIndices.clear();
        searchAuthorIndices.clear();
        searchKeywordIndices.clear();
        threadIndices.clear();
        newIndices.clear();
    }

    /**
     * The cursor starts with the header item, which is skipped
     */
    public void indexCursor(Cursor cursor, Post post) {
        // These guards return before clearIndices, so a null or closed cursor, an empty cursor or
        // a null post leaves the previous lists in place.
        if (cursor == null || cursor.isClosed()) {
            return;
        }

        // Check if the header item exists
        if (cursor.getCount() < 1) {
            return;
        }

        if (post == null) {
            return;
        }

        clearIndices();

        // Only used to log how long the indexing pass took.
        long start = System.currentTimeMillis();

        // Loop through all comments
        for (int x = 1; x < cursor.getCount(); x++) {
            // Starting at 1 skips the header row, so stored values are cursor positions, with the
            // first comment at 1.
            cursor.moveToPosition(x);
            String author = cursor.getString(cursor.getColumnIndex("author"));
            String body = cursor.getString(cursor.getColumnIndex("body_processed"));
            int gilded = cursor.getInt(cursor.getColumnIndex("gilded"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            // Only a stored value of exactly 1 marks a comment as new.
            boolean newComment = cursor.getInt(cursor.getColumnIndex("new_comment")) == 1;

            boolean hasLinks = false;
            boolean hasImages = false;
            boolean hasVideos = false;

            SpannableStringBuilder builder = null;
            // The body is parsed once and the builder is reused for the keyword search further
            // down; an empty body gives no links and no keyword match.
            if (!TextUtils.isEmpty(body)) {
                builder = (SpannableStringBuilder) ContentHelper.htmlToText(body);
                URLSpan[] spans = builder.getSpans(0, builder.length(), URLSpan.class);
                // Images and videos are only looked for when there is at least one link, and each
                // loop stops at its first match; a body with a page link and a direct image link
                // sets hasLinks and hasImages.
                hasLinks = !ArrayUtils2.isEmpty(spans);
                if (hasLinks) {
                    for (URLSpan span : spans) {
                        if (UrlClassifier.isDirectImageUrl(span.getURL())) {
                            hasImages = true;
                            break;
                        }
                    }

                    for (URLSpan span : spans) {
                        if (UrlClassifier.isYouTubeVideoUrl(span.getURL())) {
                            hasVideos = true;
                            break;
                        }
                    }
                }
            }

            // Op
            if (post.getAuthor().equalsIgnoreCase(author)) {
                opIndices.add(x);
            }

            // Me
            if (AccountSingleton.getInstance().getUsername().equalsIgnoreCase(author)) {
                meIndices.add(x);
            }

            // Friend
            if (FriendsManager.getInstance().getFriendNames() != null && FriendsManager.getInstance().getFriendNames().length > 0) {
                for (String friend : FriendsManager.getInstance().getFriendNames()) {
                    if (StringUtils.equals(friend, author)) {
                        friendIndices.add(x);
                    }
                }
            }

            // Gilded
            if (gilded > 0) {
                giltedIndices.add(x);
            }

            // Links
            if (hasLinks) {
                linkIndices.add(x);
            }

            // Images
            if (hasImages) {
                imageIndices.add(x);
            }

            // Videos
            if (hasVideos) {
                videoIndices.add(x);
            }

            // Custom author
            if (!TextUtils.isEmpty(author) && author.equalsIgnoreCase(this.author)) {
                searchAuthorIndices.add(x);
            }

            // Custom keyword
            if (!TextUtils.isEmpty(keyword) && builder != null && builder.length() > 0 && builder.toString().toLowerCase(Locale.ENGLISH).contains(keyword)) {
                searchKeywordIndices.add(x);
            }

            // Threads
            if (level == 0) {
                threadIndices.add(x);
            }

            // New comments
            if (newComment) {
                newIndices.add(x);
            }
        }

        AppLog.logDebugTagged("CommentNavigation", "Search time: " + (System.currentTimeMillis() - start));

        AppLog.logDebugTagged("CommentNavigation", "OP instances: " + opIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "Me instances: " + meIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "Friend instances: " + friendIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "Gilded instances: " + giltedIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "Links: " + linkIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "Images: " + imageIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "Videos: " + videoIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "Search author instances: " + searchAuthorIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "Search keyword instances: " + searchKeywordIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "Threads: " + threadIndices.size());
        AppLog.logDebugTagged("CommentNavigation", "New comments: " + newIndices.size());
    }

    /**
     * Returns the live list, not a copy. Modes: 0 OP, 1 me, 2 friends, 3 gilded, 4 links, 5
     * images, 6 videos, 7 threads, 8 new, 9 author search, 10 keyword search; any other value
     * throws UnsupportedModeException.
     */
    protected ArrayList<Integer> getIndices(int mode) {
        if (0 == mode) {
            return opIndices;
        } else if (1 == mode) {
            return meIndices;
        } else if (2 == mode) {
            return friendIndices;
        } else if (3 == mode) {
            return giltedIndices;
        } else if (5 == mode) {
            return imageIndices;
        } else if (6 == mode) {
            return videoIndices;
        } else if (9 == mode) {
            return searchAuthorIndices;
        } else if (10 == mode) {
            return searchKeywordIndices;
        } else if (4 == mode) {
            return linkIndices;
        } else if (7 == mode) {
            return threadIndices;
        } else if (8 == mode) {
            return newIndices;
        } else {
            throw new UnsupportedModeException(mode);
        }
    }

    /**
     * @param firstVisible the first visible position
     */
    public int findNextIndex(int firstVisible) {
        // Returns the first stored position strictly greater than firstVisible, or -1. With
        // threads at [1, 5, 12], firstVisible 5 gives 12 and firstVisible 12 gives -1.
        ArrayList<Integer> list = getIndices(getMode());

        AppLog.logDebugTagged("CommentNavigation", "First visible: " + firstVisible);

        // Loop through entire list and break when ready
        for (Integer index : list) {
            AppLog.logDebugTagged("CommentNavigation", "Checking: " + index);
            if (firstVisible < index) {
                AppLog.logDebugTagged("CommentNavigation", "Found next: " + index);
                return index;
            }
        }
        return -1;
    }

    public int findPreviousIndex(int firstVisible) {
        ArrayList<Integer> list = getIndices(getMode());

        AppLog.logDebugTagged("CommentNavigation", "Total: " + list.size());
        AppLog.logDebugTagged("CommentNavigation", "First visible: " + firstVisible);

        // Loop through entire list and break when ready
        for (int x = list.size() - 1; x >= 0; x--) {
            Integer index = list.get(x);
            AppLog.logDebugTagged("CommentNavigation", "Checking: " + index);
            if (firstVisible > index) {
                AppLog.logDebugTagged("CommentNavigation", "Found previous: " + index);
                return index;
            }
        }

        AppLog.logDebugTagged("CommentNavigation", "Failed to find previous");
        return -1;
    }

    /**
     * Clearing keyword makes an author search replace any keyword search. The lists only change on
     * the next indexCursor call, and the log shows the raw argument.
     */
    public void setAuthor(String author) {
        keyword = null;
        this.author = author;

        if (!TextUtils.isEmpty(this.author)) {
            this.author = this.author.toLowerCase(Locale.ENGLISH).trim();
        }

        AppLog.logDebugTagged("CommentNavigation", "Setting author: " + author);
    }

    /**
     * Lowercased and trimmed so the contains check in indexCursor ignores case; the author term is
     * left as it is.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;

        if (!TextUtils.isEmpty(this.keyword)) {
            this.keyword = this.keyword.toLowerCase(Locale.ENGLISH).trim();
        }

        AppLog.logDebugTagged("CommentNavigation", "Setting keyword: " + keyword);
    }

    /**
     * Static mapping from mode to drawable; a mode with no case throws a plain RuntimeException.
     */
    public static int iconForMode(int mode) {
        switch (mode) {
            case 7: {
                return R.drawable.outline_explore_24;
            }
            case 0: {
                return R.drawable.account_supervisor_outline;
            }
            case 1: {
                return R.drawable.outline_person_outline_24;
            }
            case 9: {
                return R.drawable.account_search_outline;
            }
            case 10: {
                return R.drawable.comment_search_outline;
            }
            case 4: {
                return R.drawable.ic_link_black_24dp;
            }
            case 5: {
                return R.drawable.outline_image_24;
            }
            case 6: {
                return R.drawable.outline_videocam_24;
            }
            case 8: {
                return R.drawable.outline_mode_comment_24;
            }
            default: {
                throw new RuntimeException("Unsupported mode");
            }
        }
    }

    /**
     * Throws UnsupportedModeException for an unknown mode, like getIndices.
     */
    public int getIndexCount(int mode) {
        return getIndices(mode).size();
    }

    public int getMode() {
        return mode;
    }

    public int getModeIconRes() {
        return iconForMode(getMode());
    }

    /**
     * Live list that the next indexCursor call clears and refills.
     */
    public ArrayList<Integer> getThreadIndices() {
        return threadIndices;
    }

    /**
     * Not checked here; a bad value only fails later, when the find methods or getModeIconRes look
     * it up.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Thrown by getIndices with the rejected mode in its message.
     */
    static class UnsupportedModeException extends RuntimeException {
        public UnsupportedModeException(int mode) {
            super("Unsupported mode: " + mode);
        }
    }
}
