/*
 * Loads a subreddit wiki page into a bottom sheet and shows it. The subreddit and page name are
 * parsed from the fragment's URL each time they are read. onViewCreated sends a WikiPageRequest
 * with this fragment as both success and error listener. Success renders the HTML, adds a Share
 * menu to the header, swaps the loading wrapper for the content, and may animate the height
 * change. Failure shows a toast and closes the sheet.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.HtmlTableView;

import app.content.ContentHelper;

import app.link.LinkHandler;

import app.net.RequestDispatcher;

import app.request.WikiPageRequest;

import app.ui.common.PopupMenus;
import app.ui.common.Toasts;

import app.util2.AppLog;
import app.util2.TestUtils;

import bottomsheet.BaseBottomSheetFragment;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import androidx.appcompat.widget.PopupMenu;

public class WikiBottomSheetFragment extends BaseBottomSheetFragment implements Response.Listener<String>, Response.ErrorListener {
    @BindView(R.id.fragment_wiki_main_root_wrapper)
    RelativeLayout mRootWrapper;

    @BindView(R.id.fragment_wiki_main_wrapper)
    RelativeLayout mMainWrapper;

    @BindView(R.id.fragment_wiki_async_wrapper)
    RelativeLayout mAsyncWrapper;

    @BindView(R.id.header)
    SheetHeaderView mHeader;

    @BindView(R.id.fragment_wiki_content)
    HtmlTableView mContent;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wiki;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Both parts come from getUrl, so the title is only as good as the URL that was passed in.
        mHeader.setTitle(getSubreddit() + " - " + getWikiPage());

        // Under Robolectric no request is sent, so neither onResponse nor onErrorResponse is
        // called.
        if (!TestUtils.isRobolectric()) {
            WikiPageRequest request = new WikiPageRequest(getActivity(), getSubreddit(), getWikiPage(), this, this);
            RequestDispatcher.requestWithContext(getActivity(), request);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toasts.showToastText(getActivity(), "Error loading wiki");
        // Nothing is retried: after an error the sheet is closed.
        dismiss();
    }

    @Override
    public void onResponse(final String response) {
        mContent.renderHtml(response);
        mContent.setForeground(null);
        mContent.setBackground(null);

        mHeader.setMoreButtonVisible(true);
        mHeader.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = PopupMenus.createPopupMenuAt(v, Gravity.BOTTOM);
                // The item is held so that the click listener can match it. A click on any other
                // item is still reported as handled.
                final MenuItem item = popupMenu.getMenu().add("Share");
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.equals(item)) {
                            ContentHelper.shareText(getContext(), "https://reddit.com/r/" + getSubreddit() + "/wiki/" + getWikiPage());
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // This height is read before the wrappers are swapped, so it is the height of the loading
        // state. onPreDraw compares it with the height measured after the new layout.
        final int previousHeight = mRootWrapper.getHeight();

        mAsyncWrapper.setVisibility(View.GONE);
        // The listener is removed on its first draw. It animates only when both heights are nonzero
        // and the new one is larger. Otherwise it returns true and the draw goes ahead.
        mRootWrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final int newHeight = mRootWrapper.getHeight();

                AppLog.logDebug("Previous height: " + previousHeight);
                AppLog.logDebug("New height: " + newHeight);

                // Display animation
                if (newHeight != 0 && previousHeight != 0 && newHeight > previousHeight) {

                    // The listener is removed first so that it runs only for the first frame after
                    // the content arrives.
                    mRootWrapper.getViewTreeObserver().removeOnPreDrawListener(this);

                    // For example, 300 to 900 pixels sets layoutParams.height on every frame. When
                    // the animation ends, the root keeps the fixed height of newHeight.
                    ValueAnimator animator = ValueAnimator.ofInt(previousHeight, newHeight);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer value = (Integer) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = mRootWrapper.getLayoutParams();
                            layoutParams.height = value;
                            mRootWrapper.setLayoutParams(layoutParams);
                        }
                    });

                    // Alpha is set to 0 here so that the content fades in while the sheet grows,
                    // instead of showing at once.
                    mMainWrapper.setAlpha(0f);

                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mMainWrapper, View.ALPHA, 1f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    // Both the height and fade animations run together for 220 ms.
                    animatorSet.setDuration(220);
                    animatorSet.setInterpolator(new FastOutSlowInInterpolator());
                    animatorSet.playTogether(animator, alphaAnimator);

                    animatorSet.start();

                    // Returning false skips this frame, so the full height is never drawn before
                    // the animation starts.
                    return false;
                }

                // A height of zero, the same height or a smaller one skips the animation and lets
                // the frame draw as laid out.
                mRootWrapper.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // This is set after the listener is added. The layout pass it causes is what onPreDraw
        // measures as newHeight.
        mMainWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public String getSubreddit() {
        return LinkHandler.getSubredditName(getUrl());
    }

    public String getWikiPage() {
        return LinkHandler.getWikiPage(getUrl());
    }
}
