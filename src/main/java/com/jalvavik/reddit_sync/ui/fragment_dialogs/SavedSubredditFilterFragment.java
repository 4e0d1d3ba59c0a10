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

import f.d_2;

import app.ui.common.MultiNameList;

import app.model.TokenHolder;

import subreddits.DefaultSubreddits;

import app.util.VisitedHistory;

import app.ui.common.DialogThemes;

import app.ui.common.Toasts;

import text.EventBus;

/**
 * Lets the user pick a subreddit to filter saved items by, with suggestions, and posts the choice
 * on the EventBus.
 */
public class SavedSubredditFilterFragment extends d_2 {
    @BindView
    AutoCompleteTextView subredditInput;

    /**
     * Takes no arguments, so the fragment has no bundle to read.
     */
    public static SavedSubredditFilterFragment newInstance() {
        SavedSubredditFilterFragment fragment = new SavedSubredditFilterFragment();

        return fragment;
    }

    @Override
    public Dialog C3(Bundle savedInstanceState) {
        View view = View.inflate(B0(), R.layout.fragment_saved_subreddit_filter, null);
        ButterKnife.bind(this, view);

        // Suggestions are built from three sources in order: the subreddit list, then the
        // defaults, then visited history if there is any.
        MultiNameList nameList = new MultiNameList();
        nameList.addUniqueFrom(SubredditsManager.getInstance().getSubreddits());
        nameList.addUniqueAll(DefaultSubreddits.DEFAULTS);
        if (VisitedHistory.hasVisited()) {
            nameList.addUniqueAll(VisitedHistory.getVisitedArray());
        }
        nameList.sortWithOrder(MultiNameList.ORDER_AS_IS);

        // Suggestions appear in the dropdown in the order the list holds them.
        subredditInput.setAdapter(new ArrayAdapter<String>(B0(), android.R.layout.simple_dropdown_item_1line, nameList.toStringArray()));

        Dialog dialog = DialogThemes.createThemedBuilder(B0())
                .r(view)
                .d(true)
                .q("Filter saved by subreddit")
                .n("Filter", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed, so input made only of spaces shows the toast instead
                        // of posting an empty filter.
                        String subreddit = subredditInput.getText().toString().trim();
                        if (TextUtils.isEmpty(subreddit)) {
                            Toasts.showToastText(B0(), "No subreddit entered!");
                        } else {
                            EventBus.getInstance().post(new TokenHolder(subreddit));
                        }
                        // The dialog closes whether or not a subreddit was entered.
                        dismissSafely();
                    }
                })
                .j("Cancel", null)
                .a();

        // Shows the keyboard as soon as the dialog opens, and resizes the window so the input
        // stays visible above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    @Override
    public void f2() {
        dismissSafely();
        super.f2();
    }

    /**
     * Any Exception from w3 is ignored, so both the Filter handler and f2 can call this.
     */
    protected void dismissSafely() {
        try {
            w3();
        } catch (Exception e) {

        }
    }
}
