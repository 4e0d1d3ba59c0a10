/*
 * Screen that sets up an automatic subreddit sync and returns it to the caller as a result Intent.
 * It fills an autocomplete list with the user's known subreddits plus the built-in defaults. When
 * the done menu item is picked, saveSetup checks the subreddit and page count and finishes with
 * RESULT_OK, carrying the subreddit, the comments flag and the page total. Back and home both
 * cancel with a toast and set no result.
 */
package com.jalvavik.reddit_sync.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import app.cache.SubredditsManager;

import app.ui.common.MultiNameList;
import app.ui.common.Toasts;

import app.util2.CharSequenceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

import app.defaults.DefaultSubreddits;

import java.util.Collections;
import java.util.Locale;

public class EditActivity extends BaseActivity {
    @BindView(R.id.tasker_sync_subreddit)
    AutoCompleteTextView mSubredditInput;
    @BindView(R.id.tasker_sync_comments)
    CheckBox mCommentsCheckbox;
    @BindView(R.id.tasker_sync_pages)
    TextView mPagesInput;

    @Override
    protected void setupContentView() {
        setContentView(R.layout.tasker);
        ButterKnife.bind(this);

        MultiNameList list = new MultiNameList();

        // Start with the known subreddits, then add any missing defaults
        list.addUniqueAll(SubredditsManager.getInstance().getSubreddits());

        // A default is added only when absent, so each name appears once in the dropdown.
        for (int i = 0; i < DefaultSubreddits.subreddits.length; i++) {
            if (!list.contains(DefaultSubreddits.subreddits[i])) list.add(DefaultSubreddits.subreddits[i]);
        }

        // Sorted into natural order, then copied into the array the adapter needs.
        Collections.sort(list);
        String[] array = new String[list.size()];
        list.toArray(array);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, array);
        mSubredditInput.setAdapter(adapter);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        toolbar.setTitle("Automatic sync setup");
    }

    void saveSetup() {
        // Lower-cased with the English locale and trimmed, so " Movies " becomes "movies"; a blank
        // entry is rejected below.
        String subreddit = mSubredditInput.getText().toString().toLowerCase(Locale.ENGLISH).trim();
        if (CharSequenceUtils.isNullOrEmpty(subreddit)) {
            mSubredditInput.setError("No subreddit entered");
            return;
        }

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the activity finishes.
        imm.hideSoftInputFromWindow(mSubredditInput.getWindowToken(), 0);

        String totalPagesString = mPagesInput.getText().toString();
        // An empty page field means 5 pages.
        totalPagesString = CharSequenceUtils.isNullOrEmpty(totalPagesString) ? "5" : totalPagesString;
        int totalPages;
        try {
            // Counts above 20 are capped, so "35" gives 20.
            totalPages = Math.min(20, Integer.parseInt(totalPagesString));
        } catch (NumberFormatException e) {
            // A digits-only string that still fails to parse is too big for an int, for example
            // "99999999999", and is capped at 20. Text such as "abc" is rejected.
            if (!totalPagesString.matches("\\d+")) {
                mPagesInput.setError("Invalid page count");
                return;
            }
            totalPages = 20;
        }

        final Intent returnIntent = new Intent();
        // These extra keys must match the ones FireReceiver reads.
        returnIntent.putExtra("com.example.reddit_sync.subreddit", subreddit);
        returnIntent.putExtra("com.example.reddit_sync.comments", mCommentsCheckbox.isChecked());
        returnIntent.putExtra("com.example.reddit_sync.pages", totalPages);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Toasts.showToastText(getActivity(), "Setup cancelled");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes without setResult, so the caller receives no setup, the same as pressing
            // back.
            Toasts.showToastText(getActivity(), "Setup cancelled");
            this.finish();
            return true;
        } else if (item.getItemId() == R.id.tasker_done) {
            saveSetup();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tasker, menu);
        return true;
    }
}
