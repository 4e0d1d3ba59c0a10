/*
 * View contract a presenter drives for comments: showing them, progress and loading state.
 */
package app.ui.view;

import app.comments.MessagingView;

public interface CommentView extends PresenterView<MessagingView> {
    void showComments();

    void showProgress();

    void setLoading(boolean progress);
}
