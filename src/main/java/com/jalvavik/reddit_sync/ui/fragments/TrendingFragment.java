/*
 * Builds a discovery sidebar with a search box, a list of trending subreddits and, when the user
 * has saved subreddits, a list of recommended ones. onViewCreated wires the search action to
 * SearchActivity and colors the header areas. It then sends two network requests whose listeners
 * turn each returned name into a row through addRow. Each row opens its subreddit on tap, copies
 * its path on long press, and opens SidebarActivity from its info button. Pausing clears the
 * search text, and clearSearch also hides the keyboard.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import utils.DisplayUtils;
import app.util.NightModeHelper;

import prefs.SubredditPrefs;
import app.net.RequestDispatcher;
import requests.RecommendedRequest;
import requests.TrendingRequest;
import app.link.LinkOpener;
import utils.ArrayUtil;
import app.util2.AppLog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.ClipboardHelper;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.SearchActivity;
import com.jalvavik.reddit_sync.ui.activities.SidebarActivity;
import com.jalvavik.reddit_sync.ui.views.buttons.InfoButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import org.apache.commons.lang3.ArrayUtils;

public class TrendingFragment extends BaseFragment {
    @BindView(R.id.search_top)
    LinearLayout mSearchTop;

    @BindView(R.id.search_input)
    EditText mSearch;

    @BindView(R.id.search_checkbox)
    CheckBox mSearchCheckbox;

    @BindView(R.id.sidebar_top)
    LinearLayout mSidebarTop;

    @BindView(R.id.trending_wrapper)
    LinearLayout mTrendingWrapper;

    @BindView(R.id.recs_wrapper)
    LinearLayout mRecsWrapper;

    /**
     * Stays at its layout visibility until the recommendation listener receives a non-empty result
     * and makes it visible.
     */
    @BindView(R.id.recs_wrapper_header)
    LinearLayout mRecsWrapperHeader;

    public static TrendingFragment newInstance() {
        return new TrendingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_trending;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSearch.setTextColor(NightModeHelper.isNightModeOn() ? Color.WHITE : Color.BLACK);
        mSearch.clearFocus();

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchString = mSearch.getText().toString();

                    // An empty query is consumed as handled but starts no search; it resets the
                    // box and hides the keyboard through clearSearch.
                    if (TextUtils.isEmpty(searchString)) {
                        mSearch.setText("");
                        clearSearch();
                        return true;
                    }

                    // The checkbox selects the search scope: checked passes "subs" to
                    // SearchActivity, unchecked passes null.
                    if (mSearchCheckbox.isChecked()) {
                        SearchActivity.startSearch(getActivity(), "subs", searchString);
                    } else {
                        SearchActivity.startSearch(getActivity(), null, searchString);
                    }

                    handled = true;
                }
                return handled;
            }
        });

        mSearchTop.setBackgroundDrawable(new ColorDrawable(NightModeHelper.isNightModeOn() ? -14606047 : -12303292));
        mSidebarTop.setBackgroundDrawable(new ColorDrawable(NightModeHelper.isNightModeOn() ? -14606047 : -12303292));
        mRecsWrapperHeader.setBackgroundDrawable(new ColorDrawable(NightModeHelper.isNightModeOn() ? -14606047 : -12303292));

        // Color the status bar spacer
        view.findViewById(R.id.spacer).getLayoutParams().height = DisplayUtils.getStatusBarHeight(getContext());
        // Uses the same pair of colors as the headers above, with the night-mode condition written
        // inverted.
        view.findViewById(R.id.spacer).setBackgroundDrawable(new ColorDrawable(!NightModeHelper.isNightModeOn() ? -12303292 : -14606047));

        // Load trending
        TrendingRequest trendingRequest = new TrendingRequest(getActivity(), new Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] response) {
                handleSubreddits(response);
            }

            public void handleSubreddits(String[] response) {
                // Skips empty results and results that arrive after the activity is gone or
                // finishing, since the rows would go into views no longer shown.
                if (ArrayUtil.isEmpty(response) || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // The try block logs an error thrown while inflating or adding a row instead of
                // crashing; rows added before the error stay, and the remaining names are dropped.
                try {
                    for (int i = 0; i < response.length; i++) {
                        // Each name gets the /r/ prefix, so pics becomes /r/pics, which serves as
                        // both the row text and its link.
                        String subreddit = "/r/" + response[i];
                        addRow(mTrendingWrapper, subreddit);
                    }
                } catch (Exception e) {
                    AppLog.logError(e);
                }
            }
        });

        // The trending request goes through enqueue, while the recommendation request below goes
        // through requestWithContext with the activity.
        RequestDispatcher.enqueue(trendingRequest);

        // Load recs
        String[] subreddits = SubredditPrefs.getSubreddits();
        // Recommendations are requested only when saved subreddits exist, because those subreddits
        // are the request's input.
        if (ArrayUtils.isNotEmpty(subreddits)) {
            RecommendedRequest recommendedRequest = new RecommendedRequest(getActivity(), subreddits, new Response.Listener<String[]>() {
                @Override
                public void onResponse(String[] response) {
                    handleSubreddits(response);
                }

                public void handleSubreddits(String[] response) {
                    if (ArrayUtil.isEmpty(response) || getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // Show the header
                    if (response != null && response.length > 0) {
                        mRecsWrapperHeader.setVisibility(View.VISIBLE);
                    }

                    try {
                        for (int i = 0; i < response.length; i++) {
                            String subreddit = "/r/" + response[i];
                            addRow(mRecsWrapper, subreddit);
                        }
                    } catch (Exception e) {
                        AppLog.logError(e);
                    }
                }
            });

            RequestDispatcher.requestWithContext(getActivity(), recommendedRequest);
        }
    }

    /**
     * Inflates one row and appends it to the given container; both response listeners call it once
     * for each returned subreddit.
     */
    void addRow(LinearLayout linearLayout, final String subreddit) {
        View view = View.inflate(getActivity(), R.layout.fragment_trending_row, null);

        CustomTextView textView = (CustomTextView) view.findViewById(R.id.fragment_trending_row_text);
        InfoButton button = (InfoButton) view.findViewById(R.id.fragment_trending_row_info);

        textView.setText(subreddit);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row text, such as /r/pics, is passed as the link itself.
                LinkOpener.openLink(getActivity(), subreddit);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardHelper.copyText(getActivity(), subreddit, true);
                return true;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SidebarActivity.start(getActivity(), subreddit);
            }
        });

        linearLayout.addView(view);
    }

    @OnClick(R.id.sidebar_trending_title)
    public void onTrendingClicked() {
        LinkOpener.openLink(getActivity(), "/r/trendingsubreddits");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the query whenever the fragment pauses, so returning to it shows an empty box.
        mSearch.setText("");
        mSearch.clearFocus();
    }

    /**
     * Called when an empty search is submitted; it needs an attached activity to reach the input
     * method service.
     */
    public void clearSearch() {
        // Hide the soft keyboard
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearch.getWindowToken(), 0);

        // Clear the search text
        mSearch.setText("");
    }
}
