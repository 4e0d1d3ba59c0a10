/*
 * Shows the actions for one inbox message and turns the tapped row into a bus event that carries
 * that message. The message arrives as a Serializable under the "message" key and is read in
 * checkArguments; onContentReady and getTitle both dereference it. Which rows appear depends on
 * the message's kind, its unread flag, and whether its author is the signed-in user. Each row that
 * is added is kept in a field, and onItemSelected matches against those fields before dismissing.
 */
package app.dialogs;

import android.os.Bundle;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractSelectionDialogBottomSheet;

import app.holder.BlockMessageAuthorEvent;
import app.holder.DeleteMessageEvent;
import app.holder.MarkMessageReadEvent;
import app.holder.OpenMessageProfileEvent;
import app.holder.ReplyToMessageEvent;
import app.holder.ShowMessageContextEvent;
import app.model2.Message;
import app.eventbus.Bus;

public class MessageOptionsSheet extends AbstractSelectionDialogBottomSheet {

    AbstractSelectionDialogBottomSheet.SelectionItem replyOption;
    AbstractSelectionDialogBottomSheet.SelectionItem contextOption;
    AbstractSelectionDialogBottomSheet.SelectionItem markReadOption;
    AbstractSelectionDialogBottomSheet.SelectionItem profileOption;
    AbstractSelectionDialogBottomSheet.SelectionItem blockOption;
    AbstractSelectionDialogBottomSheet.SelectionItem deleteOption;

    Message message;

    public static Bundle createArgs(Message message) {
        Bundle args = new Bundle();
        args.putSerializable("message", message);
        return args;
    }

    @Override
    public void onContentReady() {
        replyOption = addItem(new SelectionItem(R.drawable.outline_reply, "Reply"));

        // Context is offered only for kind 1, while Reply and Profile are added for every message.
        if (message.kind == 1) {
            contextOption = addItem(new SelectionItem(R.drawable.outline_post_24, "Context"));
        }

        // Mark as read appears only while the message is still flagged as new.
        if (message.isNew) {
            markReadOption = addItem(new SelectionItem(R.drawable.outline_check_24, "Mark as read"));
        }

        profileOption = addItem(new SelectionItem(R.drawable.outline_account_circle_24, "Profile"));

        // Block and Delete share this condition: kind 4 and an author other than the signed-in
        // user, compared ignoring case. A user therefore never sees these rows on their own
        // messages.
        if (message.kind == 4 && !message.author.equalsIgnoreCase(AccountSingleton.getInstance().getUsername())) {
            blockOption = addItem(new SelectionItem(R.drawable.outline_report_24, "Block"));
        }

        if (message.kind == 4 && !message.author.equalsIgnoreCase(AccountSingleton.getInstance().getUsername())) {
            deleteOption = addItem(new SelectionItem(R.drawable.outline_delete_24, "Delete"));
        }
    }

    @Override
    public String getTitle() {
        // The subject is matched ignoring case, so "Comment Reply" also gets the comment reply
        // title; any other subject falls back to Message options.
        if (message.subject.equalsIgnoreCase("comment reply")) {
            return "Comment reply options";
        } else if (message.subject.equalsIgnoreCase("post reply")) {
            return "Post reply options";
        } else if (message.subject.equalsIgnoreCase("username mention")) {
            return "Username mention options";
        } else {
            return "Message options";
        }
    }

    @Override
    public void onItemSelected(SelectionItem selectionItem) {
        // Each branch only posts an event with the message, and bus subscribers carry out the
        // reply, block or delete. Rows that were never added keep null fields and match nothing.
        if (selectionItem.equals(replyOption)) {
            Bus.getInstance().post(new ReplyToMessageEvent(message));
        } else if (selectionItem.equals(contextOption)) {
            Bus.getInstance().post(new ShowMessageContextEvent(message));
        } else if (selectionItem.equals(markReadOption)) {
            Bus.getInstance().post(new MarkMessageReadEvent(message));
        } else if (selectionItem.equals(profileOption)) {
            Bus.getInstance().post(new OpenMessageProfileEvent(message));
        } else if (selectionItem.equals(blockOption)) {
            Bus.getInstance().post(new BlockMessageAuthorEvent(message));
        } else if (selectionItem.equals(deleteOption)) {
            Bus.getInstance().post(new DeleteMessageEvent(message));
        }
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {
        message = (Message) getArguments().getSerializable("message");
    }
}
