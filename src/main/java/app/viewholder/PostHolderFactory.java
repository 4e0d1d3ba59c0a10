/*
 * Maps numeric sync types to layout modes and RecyclerView holders for a post list. getPostType
 * derives a type from a listing child's kind and, for posts, from its URL and self text. The to*
 * and normalize* methods fold types into the smaller set that each layout handles, and the create*
 * methods build a holder for that set. The outputs line up: toCompactMode yields only 3, 11 or 17,
 * which is exactly what createSmallCardHolder and createCompactHolder accept. normalizeType yields
 * 1, 11 or 17, all handled by createSimpleHolder. Unknown values throw
 * UnsupportedSyncTypeException rather than falling back.
 */
package app.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.ui.viewholders.posts.PostCommentHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardImageHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardLinkHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.card.CardSelftextHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.compact.CompactHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.simple.SimpleHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.simple_swipe.SimpleSwipeHolder;
import com.jalvavik.reddit_sync.ui.viewholders.posts.small_cards.SmallCardHolder;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.comments.PostListView;
import app.datasaver.DataSaver;
import app.link.UrlClassifier;
import app.ui.adapter.DividerViewHolder;
import app.util2.CharSequenceUtils;
import app.util2.UrlUtils;
import imgur.UrlParser;

public final class PostHolderFactory {
    /**
     * Folds 1, 4, 7, 9 and 10 into 1, folds 2 and 5 into 2, and folds 3 and 6 into 3. It keeps 11
     * and 17 and throws for anything else; for example, 7 becomes 1. Every output is a type
     * createCardHolder accepts.
     */
    public static int toBaseMode(int type) {
        if (type == 1 || type == 7 || type == 4 || type == 10 || type == 9) {
            return 1;
        } else if (type == 2 || type == 5) {
            return 2;
        } else if (type == 3 || type == 6) {
            return 3;
        } else if (type == 11) {
            return 11;
        } else if (type == 17) {
            return 17;
        } else {
            throw new UnsupportedSyncTypeException("Unsupported mode: " + type);
        }
    }

    /**
     * True for exactly the values that toBaseMode folds into 1.
     */
    public static boolean isMediaType(int type) {
        return type == 1 || type == 7 || type == 4 || type == 9 || type == 10;
    }

    /**
     * Accepts 1, 2, 3, 4, 6, 7, 9 and 10, all folded to 1, plus 11 and 17. Any other value, such
     * as 5 or 12, throws.
     */
    public static int normalizeType(int type) {
        if (type == 1 || type == 2 || type == 3 || type == 4 || type == 6 || type == 7 || type == 9 || type == 10) {
            return 1;
        } else if (type == 11) {
            return 11;
        } else if (type == 17) {
            return 17;
        } else {
            throw new UnsupportedSyncTypeException("Unsupported mode: " + type);
        }
    }

    /**
     * Returns false only for 11, 12, 15 and 17. Every other int, including 0 and negatives, counts
     * as standard.
     */
    public static boolean isStandardMode(int mode) {
        if (mode == 11) {
            return false;
        } else if (mode == 12) {
            return false;
        } else if (mode == 15) {
            return false;
        } else if (mode == 17) {
            return false;
        }
        return true;
    }

    /**
     * Gives the same result as normalizeType for every input.
     */
    public static int normalizeMode(int mode) {
        if (mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 6 || mode == 7 || mode == 9 || mode == 10) {
            return 1;
        } else if (mode == 11) {
            return 11;
        } else if (mode == 17) {
            return 17;
        } else {
            throw new UnsupportedSyncTypeException("Unsupported mode: " + mode);
        }
    }

    /**
     * Folds every post type that toBaseMode accepts into 3, so 2 and 7 both become 3. 11 and 17
     * pass through, and anything else throws.
     */
    public static int toCompactMode(int mode) {
        if (mode == 1 || mode == 7 || mode == 4 || mode == 10 || mode == 9
                || mode == 2 || mode == 5 || mode == 3 || mode == 6) {
            return 3;
        } else if (mode == 11) {
            return 11;
        } else if (mode == 17) {
            return 17;
        } else {
            throw new UnsupportedSyncTypeException("Unsupported mode: " + mode);
        }
    }

    // Resolves the sync type of a listing child from its kind and, for posts, its content
    public static int getPostType(JSONObject data, int postType) throws JSONException {
        // Only kinds 3, 1 and 9 are handled. Kind 1 maps to 11 and kind 9 to 12, and any other
        // kind throws with its numeric value in the message.
        if (postType == 3) {
            // Parse post data
            String id = data.optString("id");
            String url = UrlUtils.normalizeUrl(data.optString("url"));
            String selftext = data.optString("selftext").trim();
            String subreddit = data.optString("subreddit");

            // For kind 3 the checks run in order and the first match wins, so a URL that fits
            // several classifiers takes the earliest branch's type.
            if (UrlClassifier.isTwitterVideoUrl(url)) {
                return 3;
            } else if (!CharSequenceUtils.isNullOrEmpty(url) && url.contains("imgur.com/gallery/xIolo")) {
                // Special case for one known imgur gallery
                return 1;
            } else if (UrlParser.isImgurAlbumUrl(url) || UrlParser.isImgurMultiUrl(url)) {
                return 6;
            } else if (UrlClassifier.isYouTubeVideoUrl(url)) {
                return 1;
            } else if (url.endsWith(".gif") || url.endsWith(".gifv")) {
                return 4;
            } else if (UrlClassifier.isStreamableUrl(url)) {
                return 4;
            } else if (UrlClassifier.isGfycatUrl(url)) {
                return 4;
            } else if (UrlClassifier.isRedditVideoUrl(url)) {
                return 4;
            } else if (UrlClassifier.isMixtapeUrl(url)) {
                // Just treat this as a link
                return 3;
            } else if (UrlClassifier.isDirectImageUrl(url)) {
                return 1;
            } else {

                // Built from the post's own subreddit and id and lowercased, as the URL is, so the
                // comparison ignores case. A URL on another host, such as old.reddit.com, does not
                // match this prefix.
                String formattedSyncUrlStart = ("https://www.reddit.com/r/" + subreddit + "/comments/" + id).toLowerCase(Locale.ENGLISH);
                // A non-empty URL outside the post's own comment page gives 3, whatever the self
                // text.
                if (!TextUtils.isEmpty(url) && !url.toLowerCase(Locale.ENGLISH).startsWith(formattedSyncUrlStart)) {
                    return 3;
                } else if (!TextUtils.isEmpty(selftext)) {
                    // Only self posts have text
                    return 2;
                } else if (TextUtils.isEmpty(selftext) && !TextUtils.isEmpty(url) && url.toLowerCase(Locale.ENGLISH).startsWith(formattedSyncUrlStart)) {
                    return 2;
                } else {
                    // Reached only when the URL and the self text are both empty.
                    return 3;
                }
            }

        } else if (postType == 1) {
            return 11;
        } else if (postType == 9) {
            return 12;
        } else {
            throw new UnsupportedSyncTypeException(postType);
        }
    }

    /**
     * Every type that normalizeType folds to 1 gets a SimpleHolder. Type 11 gets a comment holder
     * with a fixed sub type of 5, and type 17 gets a divider.
     */
    public static RecyclerView.ViewHolder createSimpleHolder(Context context, ViewGroup parent, PostListView listener, int type) {
        if (type == 1 || type == 2 || type == 3 || type == 4 || type == 6 || type == 7 || type == 9 || type == 10) {
            return SimpleHolder.create(context, parent, listener);
        } else if (type == 11) {
            return PostCommentHolder.create(context, parent, listener, 5);
        } else if (type == 17) {
            return DividerViewHolder.create(context, parent);
        } else {
            throw new UnsupportedSyncTypeException(type);
        }
    }

    /**
     * Unlike createSimpleHolder, type 11 also gets the swipe holder here, and only 17 becomes a
     * divider.
     */
    public static RecyclerView.ViewHolder createSimpleSwipeHolder(Context context, ViewGroup parent, PostListView listener, int type) {
        if (type == 1 || type == 2 || type == 3 || type == 4 || type == 6 || type == 7 || type == 9 || type == 10 || type == 11) {
            return SimpleSwipeHolder.create(context, parent, listener, 8);
        } else if (type == 17) {
            return DividerViewHolder.create(context, parent);
        } else {
            throw new UnsupportedSyncTypeException(type);
        }
    }

    public static RecyclerView.ViewHolder createCardHolder(Context context, ViewGroup parent, PostListView listener, int type, int subCardType) {
        // This check runs before the type switch, so under maximum data saving type 1 gets a link
        // card instead of an image card. Other types are unaffected, and types not listed below,
        // such as 4 or 10, throw.
        if (DataSaver.isMaxSaving() && (type == 1 || type == 3 || type == 6)) {
            return CardLinkHolder.create(context, parent, listener, subCardType);
        }
        if (type == 1) {
            return CardImageHolder.create(context, parent, listener, subCardType);
        } else if (type == 2) {
            return CardSelftextHolder.create(context, parent, listener, subCardType);
        } else if (type == 3 || type == 6) {
            return CardLinkHolder.create(context, parent, listener, subCardType);
        } else if (type == 11) {
            return PostCommentHolder.create(context, parent, listener, subCardType);
        } else if (type == 17) {
            return DividerViewHolder.create(context, parent);
        } else {
            throw new UnsupportedSyncTypeException(type);
        }
    }

    /**
     * The small card and its comment holder are both created with a fixed 3 rather than a sub type
     * supplied by the caller.
     */
    public static RecyclerView.ViewHolder createSmallCardHolder(Context context, ViewGroup parent, PostListView listener, int type) {
        if (type == 3) {
            return SmallCardHolder.create(context, parent, listener, 3);
        } else if (type == 11) {
            return PostCommentHolder.create(context, parent, listener, 3);
        } else if (type == 17) {
            return DividerViewHolder.create(context, parent);
        } else {
            throw new UnsupportedSyncTypeException(type);
        }
    }

    /**
     * Accepts the same three types as createSmallCardHolder but passes subCardType through to the
     * compact and comment holders.
     */
    public static RecyclerView.ViewHolder createCompactHolder(Context context, ViewGroup parent, final PostListView listener, int type, int subCardType) {
        if (type == 3) {
            return CompactHolder.createHolder(context, parent, listener, subCardType);
        } else if (type == 11) {
            return PostCommentHolder.create(context, parent, listener, subCardType);
        } else if (type == 17) {
            return DividerViewHolder.create(context, parent);
        } else {
            throw new UnsupportedSyncTypeException(type);
        }
    }

    /**
     * Unchecked, so the mapping methods can throw it without a throws clause. Both constructors
     * add the same message prefix.
     */
    public static final class UnsupportedSyncTypeException extends RuntimeException {
        public UnsupportedSyncTypeException(String name) {
            super("Unsupported Sync Type: " + name);
        }

        public UnsupportedSyncTypeException(int type) {
            super("Unsupported Sync Type: " + type);
        }
    }
}
