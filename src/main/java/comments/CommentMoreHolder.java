package comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewholder.BasePostHolder;
import app.comments.PostListingView;
import app.post.Post;
import app.util.ConnectionUtils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.views.responsive.LoadingTextView;

/**
 * A list row whose whole view is a LoadingTextView acting as a button.
 */
public class CommentMoreHolder extends BasePostHolder {

    // The textview representing the button.
    LoadingTextView moreView;

    // A reference to the presenter this view is contained within.
    PostListingView presenter;

    /**
     * A button to show more comments.
     *
     * @param context   The current context.
     * @param presenter A reference to the calling {@link PostListingView}.
     */
    private CommentMoreHolder(Context context, PostListingView presenter, View view) {
        super(context, view, UiModeSingleton.getInstance().getMode());
        this.moreView = (LoadingTextView) view;
        this.presenter = presenter;
        // Clicks go through onMoreClicked, which ignores them while the view is disabled.
        moreView.setOnClickListener(this::onMoreClicked);
    }

    /**
     * A comment-more count of zero scrolls to the post. Any other count calls upvote and then
     * rebinds so the text and loading state refresh.
     */
    private void onMoreClicked(View view) {
        if (moreView.isEnabled()) {
            if (getPost().getCommentMoreCount() == 0) {
                // We want to continue a thread
                presenter.scrollTo(getPost());
            } else {
                presenter.upvote(getPost());
                bind(getPost());
            }
        }
    }

    /**
     * Bind the relevant data to this view.
     *
     * @param post The post to represent.
     */
    public void bind(Post post) {
        // The base binding runs before the null check, so the base state is updated even for a
        // null post.
        super.bind(post, 0);
        if (post == null) {
            return;
        }

        // Set custom background
        moreView.setColorScheme(getLayoutPosition(), getPost().getLevel(), false, true, presenter != null && presenter.getCursor() != null && !presenter.getCursor().isClosed() && getLayoutPosition() == presenter.getCursor().getCount() - 1);

        // Reset
        moreView.stopLoading();

        // While canEdit is true the row shows loading and stays disabled, so clicks are ignored.
        if (presenter.canEdit(getPost())) {
            // We are waiting to perform our action to reload the comments before continuing
            moreView.setLoading(true);
            moreView.setEnabled(false);
        } else {
            // Correctly set our text
            if (getPost().getCommentMoreCount() == 0) {
                moreView.setText("Continue thread...");
            } else {
                moreView.setText("View more (" + getPost().getCommentMoreCount() + ")");

                // Starts the load without a tap. onMoreClicked only acts if the view is already
                // enabled from an earlier bind or recycle, because setEnabled(true) runs after
                // this call.
                if (getPost().getLevel() == 0 && ConnectionUtils.isConnected() && moreView.isEnabled()) {
                    // Trigger the load automatically; the nested bind sets the final state
                    onMoreClicked(moreView);
                    return;
                }
            }

            // Set our view as enabled
            moreView.setEnabled(true);
        }
    }

    /**
     * Resets the row to idle and enabled so the next bind starts from a known state.
     */
    @Override
    public synchronized void recycle() {
        super.recycle();

        moreView.stopLoading();
        moreView.setLoading(false);
        moreView.setEnabled(true);
    }

    public static CommentMoreHolder create(Context context, ViewGroup viewGroup, PostListingView presenter) {
        return new CommentMoreHolder(context, presenter, LayoutInflater.from(context).inflate(R.layout.holder_comment_more, viewGroup, false));
    }

}
