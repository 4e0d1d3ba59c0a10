/*
 * Search field inside the drawer. Pressing the IME search action posts SearchQueryEvent when a
 * current subreddit name exists, and SearchAllEvent otherwise. Because this view subscribes to
 * both events while attached, that post comes back to submitSearch or submitSearchAll. Those
 * handlers hide the keyboard, close the drawer and open a feed for the typed text. FullSearchEvent
 * opens a subreddit search for the text instead, and a drawer close clears the field.
 */
package com.jalvavik.reddit_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.eventbus.Subscribe;
import app.model.FullSearchEvent;
import app.util.ActivityUtils;
import app.util2.AppLog;
import app.util2.CharSequenceUtils;
import app.content.RedditSections;
import model.CloseDrawerEvent;
import model.DrawerClosedEvent;
import events.SearchAllEvent;
import events.SearchQueryEvent;
import app.eventbus.Bus;

import com.jalvavik.reddit_sync.ui.activities.CasualActivity;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomEditText;

import org.apache.commons.lang3.StringUtils;

public class DrawerEditText extends CustomEditText {
    public DrawerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other action returns false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This is the current subreddit name, not the typed text. It becomes
                    // SearchQueryEvent's query, which submitSearch later passes as the feed's
                    // third argument.
                    String text = ActivityUtils.getCurrentSubredditName(getContext());
                    if (StringUtils.isEmpty(text)) {
                        Bus.getInstance().post(new SearchAllEvent());
                    } else {
                        Bus.getInstance().post(new SearchQueryEvent(text));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Subscribe
    public void fullSearchSubs(FullSearchEvent e) {
        clearFocus();

        String query = getText().toString().trim();
        // Text that is empty or only whitespace opens nothing; focus has already been cleared.
        if (!CharSequenceUtils.isNullOrEmpty(query)) {
            String extra = RedditSections.toSubSearchSection(query);
            CasualActivity.openSubredditOrMulti(getContext(), extra);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A failed bus registration is logged instead of propagating out of attach.
        try {
            Bus.getInstance().register(this);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        try {
            Bus.getInstance().unregister(this);
        } catch (Exception e) {
            AppLog.logError(e);
        }
    }

    @Subscribe
    public void submitSearch(final SearchQueryEvent e) {
        // The keyboard is hidden, focus cleared and the drawer closed even when the query turns
        // out to be empty.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();

        Bus.getInstance().post(new CloseDrawerEvent());

        String query = getText().toString().trim();
        if (CharSequenceUtils.isNullOrEmpty(query)) {
            return;
        }

        // URLs are opened with a null third argument. Other text carries the event's query; for
        // example, typing "cats" while in "pics" calls openFeed(context, "cats", "pics").
        if (query.startsWith("http://") || query.startsWith("https://")) {
            CasualActivity.openFeed(getContext(), query, null);
        } else {
            CasualActivity.openFeed(getContext(), query, e.query);
        }
    }

    @Subscribe
    public void submitSearchAll(final SearchAllEvent e) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();

        Bus.getInstance().post(new CloseDrawerEvent());

        String query = getText().toString().trim();
        if (CharSequenceUtils.isNullOrEmpty(query)) {
            return;
        }
        // Both branches call openFeed with a null third argument, for URLs and plain text alike.
        if (query.startsWith("http://") || query.startsWith("https://")) {
            CasualActivity.openFeed(getContext(), query, null);
        } else {
            CasualActivity.openFeed(getContext(), query, null);
        }
    }

    @Subscribe
    public void onDrawerClosed(DrawerClosedEvent e) {
        // The field is emptied on every drawer close, so the next opening starts with no text.
        setText(null);
    }
}
