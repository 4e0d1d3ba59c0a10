package themeListeners;

/**
 * An activity that shows the about page of the feed's subreddit in its side panel: the posts
 * fragment hands it the subreddit once the subreddit's info has loaded.
 */
public interface PostTitleHost {

    void setPostTitle(String postTitle);
}
