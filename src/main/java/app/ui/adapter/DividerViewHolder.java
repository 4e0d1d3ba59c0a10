package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvavik.reddit_sync.R;

import java.util.Locale;

import app.post.Post;

/**
 * The row PostListingRequest puts between two pages of a feed (sync type 17) when post dividers
 * are on. That row keeps the page offset in "level" (read back by getLevel) and the page's
 * network time in ms in "likes" (read back as the vote).
 */
public class DividerViewHolder extends RecyclerView.ViewHolder {

    TextView mPageTextView;

    public DividerViewHolder(View view) {
        super(view);

        mPageTextView = view.findViewById(R.id.page_divider_textview);
    }

    public static DividerViewHolder create(Context context, ViewGroup parent) {
        return new DividerViewHolder(LayoutInflater.from(context).inflate(R.layout.holder_page_divider, parent, false));
    }

    /**
     * The offset counts the pages already shown, so the page below the first divider (offset 1)
     * is page 2.
     */
    public void bind(Post post) {
        int page = post.getLevel() + 1;
        int networkTimeMs = post.getLikes();

        if (networkTimeMs > 0) {
            mPageTextView.setText(String.format(Locale.ENGLISH, "Page %d · %d ms", page, networkTimeMs));
        } else {
            mPageTextView.setText(String.format(Locale.ENGLISH, "Page %d", page));
        }
    }
}
