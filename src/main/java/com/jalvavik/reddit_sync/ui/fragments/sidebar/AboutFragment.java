/*
 * Builds the about page from the fragment arguments once the view exists, then fills it from up to
 * two network requests: one for the page's details and, for subreddits only, one for the rules.
 * load() resets every view to an empty state before it asks. Each answer is applied only while
 * canInteract() holds and the section it was asked for is still the current url, so a late answer
 * never paints over a newer page. showAbout() chooses the profile or subreddit layout from the
 * same url test. The join button reads and flips the subscription state held by SubredditsManager.
 */
package com.jalvavik.reddit_sync.ui.fragments.sidebar;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;

import org.apache.commons.lang3.StringUtils;

import app.cache.SubredditsManager;
import app.content.ContentHelper;
import app.content.RedditSections;
import app.model4.FlairData;
import app.model4.StoredItem;
import app.net.RequestDispatcher;
import app.request.SubredditAboutRequest2;
import app.request.SubredditRulesRequest;
import app.ui.common.Toasts;
import app.util.ScoreFormat;

/**
 * The about page of a subreddit or a profile (the "url" argument is its section, as the feed
 * uses it): banner, icon, name, counts, a join button for subreddits, the sidebar description and
 * a subreddit's rules. In the side panel (inPanel) it pads itself for the system bars; in a bottom
 * sheet it does not. updateUrl swaps the page in place.
 */
public class AboutFragment extends RedditFragment {

    /**
     * Argument keys. updateUrl writes the new section back under URL_ARG, so a view built later
     * from the arguments shows the latest page.
     */
    private static final String URL_ARG = "url";
    private static final String PANEL_ARG = "in_panel";

    /**
     * The section shown now. Each callback compares its own captured copy against this field to
     * drop answers for an older page.
     */
    private String url;
    private boolean inPanel;

    private ImageView mBanner;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSubtitle;
    private Button mSubscribeButton;
    private ProgressBar mProgress;
    private TextView mDescription;
    private TextView mRulesHeader;
    private TextView mRules;

    /**
     * The arguments are read in onViewCreated rather than onCreate, so they are applied each time
     * the view is built.
     */
    public static AboutFragment newInstance(String url, boolean inPanel) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString(URL_ARG, url);
        args.putBoolean(PANEL_ARG, inPanel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments url stays null, and load() stops after resetting the views because the
        // url is empty.
        if (getArguments() != null) {
            url = getArguments().getString(URL_ARG);
            inPanel = getArguments().getBoolean(PANEL_ARG);
        }

        mBanner = view.findViewById(R.id.about_banner);
        mIcon = view.findViewById(R.id.about_icon);
        mTitle = view.findViewById(R.id.about_title);
        mSubtitle = view.findViewById(R.id.about_subtitle);
        mSubscribeButton = view.findViewById(R.id.about_subscribe);
        mProgress = view.findViewById(R.id.about_progress);
        mDescription = view.findViewById(R.id.about_description);
        mRulesHeader = view.findViewById(R.id.about_rules_header);
        mRules = view.findViewById(R.id.about_rules);

        // LinkMovementMethod makes the links in the HTML description and rules text clickable.
        mDescription.setMovementMethod(LinkMovementMethod.getInstance());
        mRules.setMovementMethod(LinkMovementMethod.getInstance());
        mSubscribeButton.setOnClickListener(this::onSubscribeClicked);

        // The side panel runs under the status and navigation bars
        view.setFitsSystemWindows(inPanel);

        // The view fields must be assigned before load(), which touches every one of them.
        load();
    }

    /**
     * Shows another page in this fragment; the same page is left as it is.
     */
    public void updateUrl(String url) {
        // The comparison ignores case, so switching from "Pics" to "pics" keeps the current page
        // and sends no new requests.
        if (StringUtils.equalsIgnoreCase(this.url, url)) {
            return;
        }
        this.url = url;
        if (getArguments() != null) {
            getArguments().putString(URL_ARG, url);
        }
        // With no view yet, the new url is only stored. onViewCreated reads it back from the
        // arguments and loads it then.
        if (getView() != null) {
            load();
        }
    }

    private boolean isProfile() {
        return RedditSections.isProfile(url);
    }

    /**
     * Answers that arrive after the page changed are dropped.
     */
    private void load() {
        // Everything from the previous page is hidden or cleared first, so no banner, rules or
        // button of an earlier page shows while the new one loads.
        mBanner.setVisibility(View.GONE);
        mSubscribeButton.setVisibility(View.GONE);
        mDescription.setVisibility(View.GONE);
        mRulesHeader.setVisibility(View.GONE);
        mRules.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        mIcon.setImageDrawable(null);
        // A provisional title built from the url; showAbout replaces it with the name from the
        // answer.
        mTitle.setText(isProfile() ? "u/" + RedditSections.getProfileSubsection(url) : "r/" + url);
        mSubtitle.setText(null);

        // An empty url sends no request; only the cleared views and the provisional title remain.
        if (TextUtils.isEmpty(url)) {
            mProgress.setVisibility(View.GONE);
            return;
        }

        // Captures the section this load is for. Example: a load for "pics" is followed by
        // updateUrl("news"); when the "pics" answer arrives, url equals "news", the check fails
        // and the answer is ignored.
        final String requested = url;
        RequestDispatcher.requestWithoutContext(new SubredditAboutRequest2(getActivity(), null, requested, new Response.Listener<StoredItem>() {
            @Override
            public void onResponse(StoredItem item) {
                if (canInteract() && StringUtils.equals(requested, url)) {
                    showAbout(item);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (canInteract() && StringUtils.equals(requested, url)) {
                    mProgress.setVisibility(View.GONE);
                    mSubtitle.setText(isProfile() ? "This account could not be loaded" : "This subreddit could not be loaded");
                }
            }
        }));

        // Profiles get no rules request. The rules error listener is null, so a failure simply
        // leaves the rules section hidden.
        if (!isProfile()) {
            RequestDispatcher.requestWithoutContext(new SubredditRulesRequest(getActivity(), requested, new Response.Listener<String>() {
                @Override
                public void onResponse(String rules) {
                    if (canInteract() && StringUtils.equals(requested, url) && !TextUtils.isEmpty(rules)) {
                        mRulesHeader.setText("Rules");
                        mRulesHeader.setVisibility(View.VISIBLE);
                        // The rules text goes through ContentHelper.formatPostBody first, and the
                        // result is then parsed as compact HTML.
                        mRules.setText(HtmlCompat.fromHtml(ContentHelper.formatPostBody(null, rules), HtmlCompat.FROM_HTML_MODE_COMPACT));
                        mRules.setVisibility(View.VISIBLE);
                    }
                }
            }, null));
        }
    }

    private void showAbout(StoredItem item) {
        mProgress.setVisibility(View.GONE);

        FlairData details = item.details;
        // An answer without details is treated like a failed request and shows the same message.
        if (details == null) {
            mSubtitle.setText(isProfile() ? "This account could not be loaded" : "This subreddit could not be loaded");
            return;
        }

        if (isProfile()) {
            // When the answer has no name, the name taken from the url is used instead.
            mTitle.setText("u/" + StringUtils.defaultIfEmpty(details.name, RedditSections.getProfileSubsection(url)));
            StringBuilder subtitle = new StringBuilder(ScoreFormat.formatCompactCount(details.totalKarma)).append(" karma");
            // The account age is appended after a middle dot only when the answer includes it.
            if (!TextUtils.isEmpty(details.redditorAge)) {
                subtitle.append(" · ").append(details.redditorAge);
            }
            mSubtitle.setText(subtitle);
        } else {
            mTitle.setText("r/" + StringUtils.defaultIfEmpty(details.displayName, url));
            mSubtitle.setText(ScoreFormat.formatCompactCount(details.subscribers) + " members · "
                    + ScoreFormat.formatCompactCount(details.accountsActive) + " online");
            // The label comes from the local subscription list, not from the answer. The button is
            // shown only for subreddits.
            updateSubscribeButton();
            mSubscribeButton.setVisibility(View.VISIBLE);
        }

        // Without a banner image the banner stays hidden. Without an icon, the icon stays as
        // load() cleared it.
        if (!TextUtils.isEmpty(details.bannerImage)) {
            mBanner.setVisibility(View.VISIBLE);
            Glide.with(this).load(details.bannerImage).into(mBanner);
        }

        if (!TextUtils.isEmpty(details.communityIcon)) {
            Glide.with(this).load(details.communityIcon).into(mIcon);
        }

        // A profile's text is its public description; a subreddit's is the full sidebar
        String description = isProfile() || TextUtils.isEmpty(details.description) ? details.publicDescription : details.description;
        if (!TextUtils.isEmpty(description)) {
            mDescription.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT));
            mDescription.setVisibility(View.VISIBLE);
        }
    }

    private void updateSubscribeButton() {
        // Reads the current subscription state from SubredditsManager each time, so the label
        // matches the state after any toggle.
        mSubscribeButton.setText(SubredditsManager.getInstance().isSubscribed(url) ? "Leave" : "Join");
    }

    private void onSubscribeClicked(View view) {
        // Logged-out users get a toast, and the subscription is left unchanged.
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            Toasts.showToastResource(getContext(), R.string.common_generic_error_logged_out);
            return;
        }
        // The toggle happens first, so the relabel that follows reads the new state.
        SubredditsManager.getInstance().toggleSubreddit(url);
        updateSubscribeButton();
    }
}
