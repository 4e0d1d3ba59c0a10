package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.comments.MessagingView;

import app.model2.Message;

import com.jalvavik.reddit_sync.ui.viewholders.messaging.MessageHolder;

public class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
    protected Context context;
    protected MessagingView messages;

    public MessageAdapter(Context context, MessagingView messages) {
        this.context = context;
        this.messages = messages;
        // Ids come from each message id's hash, so message ids must be unique.
        setHasStableIds(true);
    }

    public Message getMessage(int position) {
        return messages.getMessages().get(position);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        holder.bindMessage(getMessage(position));
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MessageHolder.create(context, parent, messages);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.getMessageCount();
    }

    @Override
    public long getItemId(int position) {
        return getMessage(position).id.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type only; onCreateViewHolder ignores viewType.
        return 14;
    }
}
