/*
 * Shows a subreddit's rules in a bottom sheet. onViewCreated sets the header and sends a
 * SubredditRulesRequest that has this fragment as both success and error listener. An error shows
 * a toast and closes the sheet. A response fills the content view and hides the loading wrapper;
 * once the new layout has a height, the root grows from its old height while the main wrapper
 * fades in. Both callbacks do nothing if the sheet is no longer showing.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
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

import app.net.RequestDispatcher;

import app.request.SubredditRulesRequest;

import app.ui.common.Toasts;

import app.util2.AppLog;

import bottomsheet.BaseBottomSheetFragment;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class SubredditRulesBottomSheetFragment extends BaseBottomSheetFragment implements Response.Listener<String>,
        Response.ErrorListener {
    @BindView(R.id.fragment_rules_main_root_wrapper)
    RelativeLayout mRootWrapper;

    @BindView(R.id.fragment_rules_main_wrapper)
    RelativeLayout mMainWrapper;

    @BindView(R.id.fragment_rules_async_wrapper)
    RelativeLayout mAsyncWrapper;

    @BindView(R.id.fragment_rules_header)
    SheetHeaderView mHeader;

    @BindView(R.id.fragment_rules_content)
    HtmlTableView mContent;

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        ButterKnife.bind(this, rootView);

        mHeader.setTitle("Rules");

        // The fragment is passed twice, as the response listener and as the error listener.
        RequestDispatcher.requestWithContext(getActivity(), new SubredditRulesRequest(getActivity(), getSubreddit(), this, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isSheetShowing()) {
            Toasts.showToastText(getActivity(), "Error loading rules");
            dismiss();
        }
    }

    @Override
    public void onResponse(String response) {
        // The request can finish after the sheet has closed; the views are then left untouched.
        if (!isSheetShowing()) {
            return;
        }

        // formatPostBody gets null as its first argument and the raw response as the body.
        mContent.setText(ContentHelper.formatPostBody(null, response));
        mContent.setForeground(null);
        mContent.setBackground(null);

        // Measured while the loading wrapper still takes space; this is the animation's starting
        // height.
        int previousHeight = mRootWrapper.getHeight();
        mAsyncWrapper.setVisibility(View.GONE);

        // Once the loaded content is laid out, animate the sheet from its old height to the new one
        mRootWrapper.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int newHeight = mRootWrapper.getHeight();

                AppLog.logDebug("Previous height: " + previousHeight);
                AppLog.logDebug("New height: " + newHeight);

                // Zero means layout has not finished; the listener stays registered and this draw
                // goes ahead.
                if (newHeight == 0) {
                    return true;
                }

                // Removed after the first non-zero height so the animation is set up only once.
                mRootWrapper.getViewTreeObserver().removeOnPreDrawListener(this);

                // No animation if there was no earlier height or the sheet did not grow; e.g. 300
                // to 250 simply draws at 250.
                if (previousHeight == 0 || newHeight <= previousHeight) {
                    return true;
                }

                // Going from e.g. 300 to 800 px, each frame writes the animated value into the
                // root's layout height.
                ValueAnimator va = ValueAnimator.ofInt(previousHeight, newHeight);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = mRootWrapper.getLayoutParams();
                        layoutParams.height = value;
                        mRootWrapper.setLayoutParams(layoutParams);
                    }
                });

                // The main wrapper starts transparent and fades to opaque over the same 220 ms as
                // the height change.
                mMainWrapper.setAlpha(0f);

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mMainWrapper, View.ALPHA, 1f);

                AnimatorSet set = new AnimatorSet();
                set.setDuration(220);
                set.setInterpolator(new FastOutSlowInInterpolator());
                set.playTogether(va, alphaAnimator);
                set.start();

                // Returning false cancels this draw, so the full height is not shown before the
                // animation starts.
                return false;
            }
        });

        // Made visible after the listener is registered, so the next layout includes the content
        // and gives onPreDraw its new height.
        mMainWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rules;
    }
}
