/*
 * Actions a messaging screen asks of its presenter: paging, mode switching, and per-message
 * actions such as reply, delete, block and mark read. Lifecycle hooks come from BasePresenter.
 */
package app.comments;

import android.os.Bundle;

import java.util.ArrayList;

import app.model2.Message;

public interface MessagingView extends BasePresenter {
    void onMessageClicked(Message message);
    void blockUser(Message message);
    void openSubredditPage(Message message);
    void deleteMessage(Message message);
    int getMode();
    void setLoading(boolean refreshing);
    void setMode(Bundle state, int mode);
    void openNewEditor();
    ArrayList<Message> getMessages();
    void openReply(Message message);
    void openUserProfile(Message message);
    void markMessageAsRead(Message message);
    int getMessageCount();
}
