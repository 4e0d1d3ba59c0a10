package app.viewholder;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

import org.apache.commons.lang3.StringUtils;

import app.comments.FilteredPostListView;
import app.comments.PostListView;
import app.comments.PostListingView;
import app.lanvolia.InlineExoPlayerView;
import app.post.Post;
import app.viewholder2.AnimatedViewHolder;

/**
 * Base of every row that shows one post or comment: it binds the subclass's views, holds the bound
 * post, the list that hosts it and the display mode it was built for, and hands the shared inline
 * player to rows that can play media.
 */
public class BasePostHolder extends AnimatedViewHolder {

    protected Post post;

    private PostListView postListView;

    // The UI mode (0 list … 8 swipe) the holder's layout was inflated for.
    private final int mode;

    private int boundPosition = -1;

    private boolean disabled;

    // The shared player last handed to this row by autoplay or setPlayer.
    private InlineExoPlayerView player;

    /**
     * For rows that follow the user's current UI mode.
     */
    public BasePostHolder(Context context, View view) {
        this(context, view, UiModeSingleton.getInstance().getMode());
    }

    /**
     * Binds the subclass's views here, so they can be used as soon as this returns.
     */
    public BasePostHolder(Context context, View view, int mode) {
        super(context, view);
        this.mode = mode;
        ButterKnife.bind(this, view);
    }

    /**
     * Stores the post and its position; subclasses fill their views after calling this.
     */
    public void bind(Post post, int position) {
        this.post = post;
        this.boundPosition = position;
    }

    public Post getPost() {
        return post;
    }

    public boolean hasPost() {
        return post != null;
    }

    public int getBoundPosition() {
        return boundPosition;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The view type a row was created with is its mode.
     */
    public int getViewType() {
        return mode;
    }

    public void setPostListView(PostListView postListView) {
        this.postListView = postListView;
    }

    public PostListView getPostListView() {
        return postListView;
    }

    public void setListener(PostListView listener) {
        setPostListView(listener);
    }

    public PostListView getListener() {
        return getPostListView();
    }

    /**
     * A row hosted by a comments screen is the thread's own post.
     */
    public boolean isInComments() {
        return postListView instanceof PostListingView;
    }

    /**
     * The compact form of a card is the one shown above a thread.
     */
    public boolean isCompact() {
        return isInComments();
    }

    /**
     * A post's self text is shown in full above its thread, as a preview in lists.
     */
    public boolean isSelftextExpanded() {
        return isInComments();
    }

    /**
     * True while the user browses in one of the list modes (list, compact, smaller cards).
     */
    public boolean isCompactView() {
        return UiModeSingleton.isListMode(mode);
    }

    /**
     * Whether the row names the post's subreddit: everywhere but in the feed of that very
     * subreddit.
     */
    protected boolean shouldShowThumbnail() {
        if (post != null && postListView instanceof FilteredPostListView) {
            String feed = ((FilteredPostListView) postListView).getFilterName();
            return !StringUtils.equalsIgnoreCase(feed, post.getSubreddit());
        }
        return true;
    }

    public boolean isSubredditVisible() {
        return shouldShowThumbnail();
    }

    public boolean isExpanded() {
        return shouldShowThumbnail();
    }

    public boolean isDescriptionExpanded() {
        return shouldShowThumbnail();
    }

    /**
     * Called once on a holder built outside an adapter, so it starts from the same state a
     * recycled one does.
     */
    public void initialize() {
        reset();
    }

    /**
     * Restores the defaults that binding or disabling may have changed. Runs on every recycle.
     */
    public void reset() {
        disabled = false;
    }

    /**
     * A pooled row forgets its post, so binding it again, even to that same post, fills its views.
     */
    @Override
    public void recycle() {
        super.recycle();
        reset();
        post = null;
    }

    /**
     * Used for previews: the row only displays and its actions do nothing.
     */
    public void disable() {
        disabled = true;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Hides the row's action buttons, e.g. when the post is rendered for sharing.
     */
    public void hideActions() {
    }

    /**
     * Whether the row has media that can play inline right now.
     */
    public boolean canAutoplay() {
        return false;
    }

    /**
     * Hands the shared player to this row, which adds it to its media container.
     */
    public void autoplay(InlineExoPlayerView player) {
        setPlayer(player);
        attachPlayer(player);
    }

    /**
     * Adds the player to the row's media container; rows without media ignore it.
     */
    public void attachPlayer(InlineExoPlayerView player) {
    }

    /**
     * The player currently inside the row's media container, or null.
     */
    public InlineExoPlayerView findPlayer() {
        return null;
    }

    public InlineExoPlayerView getPlayer() {
        return player;
    }

    public void setPlayer(InlineExoPlayerView player) {
        this.player = player;
    }

    /**
     * True while the player handed to this row is still inside it.
     */
    public boolean isPlaying() {
        return player != null && findPlayer() == player;
    }

    /**
     * Lets go of the player when the list is torn down.
     */
    public void release() {
        InlineExoPlayerView attached = findPlayer();
        if (attached != null) {
            attached.detach();
        }
        player = null;
    }
}
