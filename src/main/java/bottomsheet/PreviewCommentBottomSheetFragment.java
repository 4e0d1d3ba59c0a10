/*
 * Opens expanded, renders the text stored in the subreddit argument as plain content in an
 * HtmlTextView, then asks for the keyboard on that view.
 */
package bottomsheet;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTextView;

public class PreviewCommentBottomSheetFragment extends BaseBottomSheetFragment {
    @Override
    @CallSuper
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HtmlTextView htmlTextView = view.findViewById(R.id.html);
        // The text is whatever string was stored under subredditKey, which
        // BaseBottomSheetFragment.onCreate copies into the subreddit field; it is null when the
        // key is absent.
        htmlTextView.renderPlain(getSubreddit());

        // showKeyboard requests focus first and ignores any failure.
        showKeyboard(htmlTextView);
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bottomsheet_preview_comment;
    }
}
