/*
 * Loads and displays one wiki page whose location comes from a url argument. onViewCreated reads
 * the url and closes the activity if it is empty. Otherwise it sets the toolbar title and subtitle
 * parsed from the url and, when online, sends a WikiRequest with this fragment as both the success
 * and error listener. A successful response fills the table view and hides the progress bar; an
 * error hides the bar and sets a generic error message.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import links.LinkOpener;
import app.net.RequestDispatcher;
import requests.WikiRequest;
import app.ui.common.Toasts;
import utils.AppState;
import org.apache.commons.lang3.StringUtils;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.TableView;

public class WikiFragment extends BaseFragment implements Response.ErrorListener, Response.Listener {
    /**
     * Set in onViewCreated; getTitle and getSubtitle parse it, so they depend on that step having
     * run first.
     */
    private String url;

    @BindView(R.id.fragment_wiki_progress)
    ProgressBar mProgress;

    @BindView(R.id.fragment_wiki_error)
    TextView mErrorTextView;

    @BindView(R.id.fragment_wiki_content)
    TableView mContent;

    public static WikiFragment newInstance(String url) {
        WikiFragment fragment = new WikiFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wiki;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        url = getArguments().getString("url");

        // An empty or null url cannot be loaded, so the user gets a generic error toast and the
        // activity finishes.
        if (StringUtils.isEmpty(url)) {
            Toasts.showToastResource(getActivity(), R.string.common_generic_error);
            getActivity().finish();
            return;
        }

        if (getToolbar() != null) {
            getToolbar().setTitle(getTitle());
            getToolbar().setSubtitle(getSubtitle());
        }

        // When offline, no request is sent, so neither listener method runs.
        if (!AppState.isOffline()) {
            // Load the wiki page from the API
            WikiRequest request = new WikiRequest(getActivity(), getTitle(), getSubtitle(), this, this);
            RequestDispatcher.requestWithContext(getActivity(), request);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return LinkOpener.parseTitle(getUrl());
    }

    public String getSubtitle() {
        return LinkOpener.parseSubtitle(getUrl());
    }

    public void showProgress(boolean progress) {
        mProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        showProgress(false);
        mErrorTextView.setText(R.string.common_generic_error);
    }

    public void showContent(String data) {
        mContent.setContent(data);

        showProgress(false);
    }

    @Override
    public void onResponse(Object o) {
        showContent((String) o);
    }
}
