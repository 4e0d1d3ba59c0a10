package themeListeners;

/**
 * An activity that shows the title of the post on screen in its own bar.
 */
public interface PostTitleHost {

    void setPostTitle(String postTitle);
}
