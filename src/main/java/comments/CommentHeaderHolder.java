/*
 * Builds the header row of a comment list: a post holder for the selected post, chosen by UI mode,
 * with a message banner above it. The constructor inserts the child view and then the banner at
 * index 0, so the banner ends up first. bindComment binds the selected post into the child and
 * shows at most one banner message based on the presenter's state. Recycling and player calls go
 * to the child when there is one and fall back to the base holder otherwise.
 */
package comments;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import app.viewholder.BasePostHolder;
import app.lanvolia.InlineExoPlayerView;
import app.comments.PostListingView;
import app.ui.common.MonetColors;
import app.util.TypefaceManager;
import app.viewholder.PostHolderFactory;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;

public class CommentHeaderHolder extends BasePostHolder {

    /**
     * Null when the mode matches neither remapped value, which is why every use checks instanceof.
     */
    RecyclerView.ViewHolder childHolder;

    TextView bannerView;

    public CommentHeaderHolder(Context context, View view, PostListingView presenter) {
        super(context, view);
        ButterKnife.bind(this, view);

        int mode = UiModeSingleton.getInstance().getMode();
        // Modes 0, 1 and 2 fall back to the simple holder
        if (mode == 0 || mode == 1 || mode == 2) {
            mode = 5;
        }

        // Mode 3 falls back to the card holder
        if (mode == 3) {
            mode = 4;
        }

        // Simple holder
        if (mode == 5) {
            // The selected post must exist at construction, because it is dereferenced without a
            // null check.
            int postType = PostHolderFactory.normalizeMode(presenter.getSelectedPost().getPostType());
            childHolder = PostHolderFactory.createSimpleHolder(context, (ViewGroup) view, presenter, postType);
            ((BasePostHolder) childHolder).initialize();
            ((ViewGroup) view).addView(childHolder.itemView, 0);
        }

        // Use a more concretely typed card
        else if (mode == 4) {
            int postType = PostHolderFactory.toBaseMode(presenter.getSelectedPost().getPostType());
            // With the comment media thumbnail setting on, base type 1 is swapped for type 3.
            if (postType == 1 && SettingsSingleton.getCurrentSettings().commentMediaThumbnail) {
                postType = 3;
            }
            childHolder = PostHolderFactory.createCardHolder(context, (ViewGroup) view, presenter, postType, mode);
            ((BasePostHolder) childHolder).initialize();
            ((ViewGroup) view).addView(childHolder.itemView, 0);
        }

        // Create and add the notification bar
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so that it can be inserted at index 0, ahead of the child
        // view added earlier.
        View banner = inflater.inflate(R.layout.comment_banner, (ViewGroup) view, false);
        bannerView = (TextView) banner.findViewById(R.id.fragment_comments_notification_bar);
        ((ViewGroup) view).addView(banner, 0);
    }

    public static CommentHeaderHolder create(Context context, ViewGroup viewGroup, PostListingView presenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_comment_header, viewGroup, false);
        return new CommentHeaderHolder(context, view, presenter);
    }

    /**
     * Colors are read from MonetColors on every show, so recycled rows pick up the current theme.
     */
    private void showBanner(String message) {
        final int color = MonetColors.navColor();
        final int textColor = MonetColors.accentColor();

        bannerView.setVisibility(View.VISIBLE);
        bannerView.setBackgroundColor(color);
        bannerView.setText(message);
        bannerView.setTextColor(textColor);
        bannerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        bannerView.setTypeface(TypefaceManager.getTypeface(11));
    }

    @Override
    public void recycle() {
        super.recycle();

        if (childHolder instanceof BasePostHolder) {
            ((BasePostHolder) childHolder).recycle();
        }
    }

    @Override
    public boolean isPlaying() {
        if (childHolder instanceof BasePostHolder) {
            return ((BasePostHolder) childHolder).isPlaying();
        } else {
            return super.isPlaying();
        }
    }

    @Override
    public InlineExoPlayerView getPlayer() {
        if (childHolder instanceof BasePostHolder) {
            return ((BasePostHolder) childHolder).getPlayer();
        } else {
            return super.getPlayer();
        }
    }

    @Override
    public void setPlayer(InlineExoPlayerView player) {
        // The player goes to both the child and the base holder, while getPlayer reads only the
        // child when one exists.
        if (childHolder instanceof BasePostHolder) {
            ((BasePostHolder) childHolder).setPlayer(player);
        }
        super.setPlayer(player);
    }

    /**
     * Does nothing when the presenter or its post is null, so the banner keeps whatever state the
     * previous bind left. The checks run in order and the first true one wins; a presenter that is
     * both searching and on its first page shows only the read-only message.
     */
    public void bindComment(PostListingView presenter) {
        if (presenter != null && presenter.getSelectedPost() != null) {
            if (childHolder instanceof BasePostHolder) {
                ((BasePostHolder) childHolder).bind(presenter.getSelectedPost(), 0);
            }

            // Show the notification bar if necessary
            if (presenter.isSearching()) {
                showBanner("You have been linked to a read-only version\nPlease respect the community by not voting");
            } else if (presenter.isFirstPage()) {
                showBanner("This is an archived post.\nYou will not be able to vote or comment");
            } else if (presenter.hasMore()) {
                showBanner("This is a locked post.\nYou can vote but cannot comment");
            } else if (presenter.isShowingEmpty()) {
                showBanner("This thread is in contest mode\nContest mode randomizes comment sorting and hides scores");
            } else {
                hideBanner();
            }
        }
    }

    private void hideBanner() {
        // GONE rather than INVISIBLE, so the hidden banner takes no space.
        bannerView.setVisibility(View.GONE);
    }

}
