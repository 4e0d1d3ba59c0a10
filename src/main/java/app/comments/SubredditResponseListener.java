/*
 * Handles the subreddit info response for PostsPresenter by writing its package-visible fields. It
 * stores the response, updates the title and sort order, then branches: a position of 403 shows
 * forbidden, a url of "Listing" shows the empty state, and otherwise share is shown and posts are
 * prompted for, fetched through a trophies request, or loaded directly. The trophies path
 * continues in PostsResponseListener or PostsErrorListener, which both end in loadLivePosts.
 */
package app.comments;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;

import app.content.RedditSections;
import app.model4.StoredItem;
import app.net.RequestDispatcher;
import app.request.TrophiesRequest;

class SubredditResponseListener implements Response.Listener<StoredItem> {
    final PostsPresenter presenter;
    /**
     * Passed as force to every loadLivePosts call reached from this response.
     */
    final boolean refresh;

    SubredditResponseListener(PostsPresenter presenter, boolean refresh) {
        this.presenter = presenter;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(StoredItem response) {
        // Set out subreddit info
        presenter.subredditData = response;

        // Update the new data
        presenter.view.showPostTitle(presenter.subreddit);
        presenter.view.setSortOrder(presenter.subredditData);

        // Access to the subreddit is forbidden
        if (response.position == 403) {
            presenter.showForbidden();
        } else {
            if ("Listing".equalsIgnoreCase(response.url)) {
                presenter.showEmptyState();
            } else {
                // Enable the share button
                presenter.view.showShare();

                // over18 chooses between view.openComments and view.showFilterMenu; missing
                // details count as not over18.
                if (response.details != null && response.details.over18) {
                    presenter.view.openComments();
                } else {
                    presenter.view.showFilterMenu();
                }

                // When over18 and the NSFW setting is enabled, the over-18 prompt is shown and no
                // posts are requested.
                if (response.details != null
                        && response.details.over18
                        && SettingsSingleton.getInstance().isNsfwEnabled()) {
                    // We need to ask the user about viewing NSFW content
                    presenter.showOver18Prompt();
                } else {
                    // Get trophy list content
                    if (RedditSections.isProfile(presenter.sort)) {
                        // Profile sorts fetch trophies first, and both trophy handlers then load
                        // posts; other sorts load posts at once.
                        RequestDispatcher.requestWithContext(
                                presenter.context, new TrophiesRequest(
                                        presenter.context,
                                        presenter.presenterTag,
                                        presenter.subreddit,
                                        new PostsResponseListener(this),
                                        new PostsErrorListener(this)));
                    } else {
                        // Just try and load some posts
                        presenter.loadLivePosts(refresh);
                    }
                }
            }
        }
    }
}
