/*
 * Asks for a subreddit name with autocomplete suggestions and, on Filter, posts it on the event
 * bus wrapped in a TokenHolder. Suggestions merge SubredditsManager's list, the default subreddits
 * and, when any exist, the visited history, added in that order. The dialog opens with the
 * keyboard shown and closes after Filter and on any pause through dismissSafely.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;

import app.cache.SubredditsManager;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.ui.common.MultiNameList;

import app.model.TokenHolder;

import app.defaults.DefaultSubreddits;

import app.util.VisitedHistory;

import app.ui.common.DialogThemes;

import app.ui.common.Toasts;

import app.eventbus.Bus;

public class SavedSubredditFilterFragment extends AppCompatDialogFragment {
    @BindView(R.id.fragment_saved_subreddit)
    AutoCompleteTextView subredditInput;

    public static SavedSubredditFilterFragment newInstance() {
        SavedSubredditFilterFragment fragment = new SavedSubredditFilterFragment();

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_saved_subreddit_filter, null);
        ButterKnife.bind(this, view);

        MultiNameList nameList = new MultiNameList();
        nameList.addUniqueAll(SubredditsManager.getInstance().getSubreddits());
        nameList.addUniqueAll(DefaultSubreddits.subreddits);
        // Visited history is read only when VisitedHistory reports a visit.
        if (VisitedHistory.hasVisited()) {
            nameList.addUniqueAll(VisitedHistory.getVisitedArray());
        }
        // The list is sorted with ORDER_AS_IS before it is turned into the adapter's array.
        nameList.sortWithOrder(MultiNameList.ORDER_AS_IS);

        // The adapter is built from toStringArray and uses the platform's one-line dropdown row.
        subredditInput.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, nameList.toStringArray()));

        Dialog dialog = DialogThemes.createThemedBuilder(getActivity())
                .setView(view)
                .setCancelable(true)
                .setTitle("Filter saved by subreddit")
                .setPositiveButton("Filter", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String subreddit = subredditInput.getText().toString().trim();
                        // Input is trimmed, so " pics " posts "pics". Blank input only shows a
                        // toast and posts nothing, and the dialog closes in both cases.
                        if (TextUtils.isEmpty(subreddit)) {
                            Toasts.showToastText(getActivity(), "No subreddit entered!");
                        } else {
                            Bus.getInstance().post(new TokenHolder(subreddit));
                        }
                        dismissSafely();
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();

        // Set on the created dialog's window so the keyboard shows at once and the layout resizes
        // to stay above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    @Override
    public void onPause() {
        // A pause closes the filter dialog instead of keeping it open across the pause.
        dismissSafely();
        super.onPause();
    }

    /**
     * Any Exception from dismissAllowingStateLoss is ignored, so both the Filter handler and onPause can call this.
     */
    protected void dismissSafely() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }
}
