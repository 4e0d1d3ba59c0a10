/*
 * Loads pages of messages for one mode and keeps them in a list that can be written to and read
 * back from a Bundle. It tells the CommentView when to show progress, the list, an empty count or
 * an error. Paging uses the name of the last held message as the "after" cursor. A page that adds
 * nothing sets `loading`, which stops `setLoading` from fetching until `reset` clears it. Only one
 * request runs at a time, because `setLoading` fetches only while `request` is null. Each action
 * on a message first marks it read, then opens a link, an editor, a profile or the block sheet.
 */
package app.comments;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.EditFragment;

import java.util.ArrayList;

import app.link.LinkHandler;
import app.link.LinkOpener;
import app.model2.Message;
import app.net.RequestDispatcher;
import app.post.Post;
import app.request.DeleteMessageRequest;
import app.request.MarkMessageReadRequest;
import app.request.MessageListRequest;
import app.dialogs.BlockUserDialog;
import app.util.ActivityUtils;
import bottomsheet.BottomSheetLauncher;
import app.ui.view.CommentView;
import app.util.CrashlyticsLogger;
import app.util2.AppLog;
import app.util2.ArrayUtils2;

public class MessagingPresenterImpl implements MessagingView {

    /**
     * Page request in flight; while this is non-null, `setLoading` starts no new fetch, and only a
     * successful non-empty response or `cancelRequest` clears it.
     */
    protected MessageListRequest request;
    protected CommentView view;
    protected Context context;
    /**
     * Sent with every MessageListRequest; the constructor does not set it, so it stays 0 until
     * `setMode` or `restoreState` runs.
     */
    protected int mode;
    protected ArrayList<Message> messages;
    /**
     * True once a fetched page added no new messages; from then on `setLoading` returns at once
     * until `reset` sets it back to false.
     */
    protected boolean loading;

    /**
     * Reuses the list stored under "messages" by `saveState`, or starts empty; the mode is not
     * read here.
     */
    public MessagingPresenterImpl(Context context, Bundle savedInstanceState, CommentView view) {
        this.context = context;
        this.view = view;

        if (savedInstanceState != null && savedInstanceState.containsKey("messages")) {
            messages = (ArrayList<Message>) savedInstanceState.getSerializable("messages");
        } else {
            messages = new ArrayList<>();
        }
    }

    /**
     * Uses the same "mode" key that `setMode` writes and `restoreState` reads.
     */
    public static Bundle newArguments(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        return args;
    }

    @Override
    public void onMessageClicked(Message item) {
        markMessageAsRead(item);

        // Kind 1 opens the message's context link and kind 4 opens the reply editor; any other
        // kind is only marked read. Both branches call `markMessageAsRead` again, but that second
        // call does nothing because `isNew` is already false.
        switch (item.kind) {
            case 1:
                openSubredditPage(item);
                break;
            case 4:
                openReply(item);
                break;
            default:
                break;
        }
    }

    /**
     * Nulling the field lets the next `setLoading` call start a fresh fetch.
     */
    public void cancelRequest() {
        if (request != null) {
            AppLog.logDebugTagged("MessagingPresenterImpl", "Cancelling messages request");
            request.cancel();
            request = null;
        }
    }

    @Override
    public void reset() {
        AppLog.logDebugTagged("MessagingPresenterImpl", "Resetting messaging presenter");
        loading = false;
        cancelRequest();
        notifyListChanged();
        messages.clear();
        view.showComments();
    }

    public void fetchMessages(boolean clear) {
        String after = null;
        // Example: with 25 messages held, the cursor is the name of message 24; with an empty list
        // it stays null, so the first page is asked for.
        if (messages.size() > 0) {
            after = messages.get(Math.max(messages.size()-1, 0)).name;
        }

        request = new MessageListRequest(context, mode, after, new Response.Listener<Message[]>() {
            @Override
            public void onResponse(Message[] response) {
                // A null context means the presenter has been detached, so the response is
                // dropped.
                if (context == null) {
                    return;
                }

                view.setLoading(false);

                // On an empty page only the "no messages" count is shown; `request` is not cleared
                // on this path, so `setLoading` starts no new fetch until `reset` or
                // `cancelRequest` runs.
                if (ArrayUtils2.isEmpty(response)) {
                    view.showCount(R.string.no_messages);
                } else {
                    int added = 0;

                    // Skips duplicates using `contains`, which relies on Message's own equality.
                    // Example: 25 held and 25 received, 5 of them already held, gives `added` =
                    // 20. If all 25 were already held, `added` = 0 and the end flag is set.
                    int tempSubmissions = messages.size();
                    for (int i = 0; i < response.length; i++) {
                        if (!messages.contains(response[i])) {
                            messages.add(response[i]);
                        }
                    }
                    added = messages.size() - tempSubmissions;

                    if (added == 0) {
                        loading = true;
                        AppLog.logDebug("End of messaging.");
                    }

                    notifyListChanged();
                    view.showComments();
                    request = null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFetchError(error);
            }
        });
        RequestDispatcher.requestWithContext(context, request);
    }

    @Override
    public void openSubredditPage(Message item) {
        markMessageAsRead(item);
        LinkOpener.openLink(context, item.context);
    }

    @Override
    public void deleteMessage(Message item) {
        RequestDispatcher.requestWithContext(context, new DeleteMessageRequest(context, item));
        notifyListChanged();
        messages.remove(item);
        view.showComments();
    }

    @Override
    public void refresh() {
        reset();
        setLoading(true);
    }

    @Override
    public void saveState(final Bundle bundle) {
        if (messages != null && messages.size() > 0) {
            bundle.putSerializable("messages", messages);
        }
    }

    @Override
    public void setLoading(boolean toClear) {
        if (loading) {
            return;
        }

        view.setLoading(true);
        if (toClear) notifyListChanged();
        if (request == null) fetchMessages(toClear);
    }

    @Override
    public void setMode(Bundle savedInstanceState, int mode) {
        savedInstanceState.remove("mode");
        savedInstanceState.putInt("mode", mode);
        this.mode = mode;
        reset();
        setLoading(true);
    }

    @Override
    public void openNewEditor() {
        // The context must be an AppCompatActivity, or the cast throws.
        EditFragment.newMessageToUser(null).show(((AppCompatActivity) context).getSupportFragmentManager(), "EditFragment");
    }

    @Override
    public void openReply(Message item) {
        markMessageAsRead(item);

        // Kind 4 opens a message-reply editor and kind 1 opens a comment editor; an exception
        // while building the Post or showing the fragment is logged and swallowed.
        switch (item.kind) {
            case 4:
                try {
                    EditFragment.newMessageReply(Post.fromSubmission(item, 4)).show(((AppCompatActivity) context).getSupportFragmentManager(), "EditFragment");
                } catch (Exception e) {
                    CrashlyticsLogger.logException(e);
                }
                break;
            case 1:
                try {
                    EditFragment.newCommentInstance(null, null, Post.fromSubmission(item, 1)).show(((AppCompatActivity) context).getSupportFragmentManager(), "EditFragment");
                } catch (Exception e) {
                    CrashlyticsLogger.logException(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void openUserProfile(Message item) {
        if (item == null) {
            return;
        }

        // If the signed-in user wrote the message, the recipient's profile (`destination`) is
        // opened instead of the author's. The username must be non-null.
        if (AccountSingleton.getInstance().getUsername().equalsIgnoreCase(item.author)) {
            LinkHandler.openProfileLink(context, item.destination);
        } else {
            LinkHandler.openProfileLink(context, item.author);
        }
    }

    @Override
    public void markMessageAsRead(Message item) {
        // Only new messages send a request. The flag is cleared locally at once, so repeated calls
        // send one request.
        if (item.isNew) {
            RequestDispatcher.requestWithContext(context, new MarkMessageReadRequest(context, item.kind, item.id));
            item.isNew = false;
            view.showComments();
        }
    }

    @Override
    public void blockUser(Message item) {
        if (item == null) {
            return;
        }

        BottomSheetLauncher.showWithUser(BlockUserDialog.class, ActivityUtils.getFragmentManager(context), item.author);
    }

    public void notifyListChanged() {
        // Only shows progress on the view; the list itself is not touched here.
        view.showProgress();
    }

    public void onFetchError(VolleyError error) {
        view.onError(error);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void retry() {
        refresh();
    }

    @Override
    public ArrayList<Message> getMessages() {
        return messages;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void restoreState(Bundle state) {
        mode = state.getInt("mode");
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
