/*
 * Shows a bottom sheet listing a subreddit's link flairs and reports the tapped one to the rest of
 * the app over the event bus, then closes. onViewCreated binds the views, attaches the adapter and
 * a view pool that releases rows, and calls loadFlairs, which requests the flairs for
 * getSubreddit(). On success, onFlairsLoaded fills the shared flairs list with a NoFlair entry
 * followed by the results and reveals it through showContent; on failure a toast is shown and the
 * sheet closes. No selection is kept: a single tap on any row posts a SourceHolder wrapping that
 * flair.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.util.recycler.CustomLinearLayoutManager;
import com.jalvavik.reddit_sync.ui.views.core.SheetHeaderView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialRadioButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;

import app.ui.common.Toasts;

import app.model.SourceHolder;

import app.eventbus.Bus;

import app.flair.Flair;
import app.flair.NoFlair;
import app.net.RequestDispatcher;
import app.request.LinkFlairsRequest;

import bottomsheet.BaseBottomSheetFragment;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Collections;

public class PostPickFlairSelectionDialogBottomSheet extends BaseBottomSheetFragment {
    @BindView(R.id.abstract_selection_dialog_bottom_sheet_header)
    SheetHeaderView mSectionHeader;
    @BindView(R.id.abstract_selection_dialog_bottom_sheet_root_wrapper)
    RelativeLayout mAsyncRootWrapper;
    @BindView(R.id.abstract_selection_dialog_bottom_sheet_async_progress_bar)
    CustomProgressBar mProgressBar;
    @BindView(R.id.abstract_selection_dialog_bottom_sheet_async_wrapper)
    RelativeLayout mAsyncWrapper;
    @BindView(R.id.abstract_selection_dialog_bottom_sheet_main_wrapper)
    ViewGroup mMainWrapper;
    @BindView(R.id.abstract_selection_dialog_bottom_sheet_items)
    RecyclerView mRecyclerView;

    /**
     * Backing list for FlairAdapter, indexed by adapter position; it stays empty until the request
     * succeeds.
     */
    private ArrayList<Flair> flairs = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.abstract_selection_dialog_bottom_sheet;
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Start in the loading state, with the list hidden until showContent swaps the wrappers.
        mAsyncWrapper.setVisibility(View.VISIBLE);
        mMainWrapper.setVisibility(View.GONE);

        mSectionHeader.applyTheme(isNavBarTinted());
        mSectionHeader.setTitle("Select a post flair");
        mSectionHeader.setMoreButtonVisible(false);

        mProgressBar.setTintColor(isNavBarTinted());

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new FlairAdapter());

        // Release the flair views before they go back into the pool
        RecyclerView.RecycledViewPool mRecycledViewPool = new RecyclerView.RecycledViewPool() {
            @Override
            public void putRecycledView(RecyclerView.ViewHolder holder) {
                // Holders of any other type are pooled unchanged; a FlairHolder is released and
                // then still passed to super so it can be reused.
                if (holder instanceof FlairHolder) {
                    ((FlairHolder) holder).release();
                }
                super.putRecycledView(holder);
            }
        };

        mRecyclerView.setRecycledViewPool(mRecycledViewPool);

        // Called after the adapter is attached, since the success callback notifies it.
        loadFlairs();
    }

    private void onFlairsLoaded(Flair[] flairs) {
        // The response can arrive after the sheet has closed; returning here leaves the list and
        // views untouched.
        if (!isSheetShowing()) {
            return;
        }

        // Add a dummy "no flair" to the list
        this.flairs.add(new NoFlair());

        // Add flairs to the list
        Collections.addAll(this.flairs, flairs);

        // Notify our adapters
        mRecyclerView.getAdapter().notifyDataSetChanged();

        // Called after the list is filled and the adapter notified, so the measured height
        // reflects the new content.
        showContent();
    }

    /**
     * Replaces the loading view with the list and, when the content is taller than the wrapper's
     * current nonzero height, animates the wrapper up to that height while fading the list in over
     * 220 ms.
     */
    public void showContent() {
        // Set visibilities
        mAsyncWrapper.setVisibility(View.GONE);
        mMainWrapper.setVisibility(View.VISIBLE);

        // Fetch our heights
        int height = mAsyncRootWrapper.getHeight();
        // measure(0, 0) uses MeasureSpec.UNSPECIFIED (value 0) for both axes, so the measured
        // height is the content's unconstrained height.
        mAsyncRootWrapper.measure(0, 0);
        final int measuredHeight = mAsyncRootWrapper.getMeasuredHeight();

        // Only do the animation if we have some sort of disparity
        if (measuredHeight != 0 && (height != 0 && measuredHeight > height)) {
            // This is skipped when either height is 0 or the content is not taller, and the list
            // then shows at once at full alpha. For example, 200 px growing to 500 px animates
            // through the values in between.
            ValueAnimator heightAnim = ValueAnimator.ofInt(height, measuredHeight);
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();

                    // The final frame restores WRAP_CONTENT so the wrapper is not left at a fixed
                    // height; earlier frames set the animated value.
                    if (val == measuredHeight) {
                        ViewGroup.LayoutParams layoutParams = mAsyncRootWrapper.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        mAsyncRootWrapper.setLayoutParams(layoutParams);
                    } else {
                        ViewGroup.LayoutParams layoutParams = mAsyncRootWrapper.getLayoutParams();
                        layoutParams.height = val;
                        mAsyncRootWrapper.setLayoutParams(layoutParams);
                    }
                }
            });

            // Alpha is zeroed only here, so when no animation runs the list keeps full opacity.
            mMainWrapper.setAlpha(0f);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mMainWrapper, View.ALPHA, 1f);

            AnimatorSet setAnimator = new AnimatorSet();
            setAnimator.setDuration(220);
            setAnimator.setInterpolator(new FastOutSlowInInterpolator());
            setAnimator.playTogether(heightAnim, alphaAnim);
            setAnimator.start();
        }
    }

    public void postFlairSelected(Flair flair) {
        // The flair goes out wrapped in a SourceHolder on the shared bus, and whichever
        // subscribers receive it act on the choice; the NoFlair entry is posted the same way as a
        // real flair.
        Bus.getInstance().post(new SourceHolder(flair));
        dismiss();
    }

    public void loadFlairs() {
        RequestDispatcher.requestWithoutContext(new LinkFlairsRequest(
                RedditApplication.getAppContext(),
                this::onFlairsLoaded,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toasts.showToast("No flair available");
                        dismiss();
                    }
                },
                getSubreddit()));
    }

    /**
     * Inner, not static, so it can be created from within the sheet's adapter; its rows show only
     * the flair.
     */
    public class FlairHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.holder_post_flair)
        PostFlairTextView mPostFlairTextView;
        @BindView(R.id.holder_post_flair_radio)
        CustomMaterialRadioButton mPostFlairRadioButton;

        Flair flair;

        public FlairHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // The radio button from the shared row layout is hidden, because a tap picks a flair
            // immediately and there is no selected state to show.
            mPostFlairRadioButton.setVisibility(View.GONE);

            // The flair view takes no clicks itself, so taps reach itemView and its adapter-set
            // listener.
            mPostFlairTextView.setOnClickListener(null);
            mPostFlairTextView.setClickable(false);
        }

        public void bind(Flair flair) {
            this.flair = flair;

            mPostFlairTextView.setFlair(flair);
        }

        public void release() {
            mPostFlairTextView.recycle();
        }
    }

    class FlairAdapter extends RecyclerView.Adapter<FlairHolder> {
        public FlairAdapter() {
            // Stable ids come from getItemId, which hashes each flair's text.
            setHasStableIds(true);
        }

        @Override
        public void onBindViewHolder(FlairHolder holder, final int position) {
            holder.bind(flairs.get(position));
            // The listener captures the position given to this bind, and a tap posts
            // flairs.get(position) and closes the sheet.
            holder.itemView.setOnClickListener((v) -> {
                onItemClicked(position, v);
            });
        }

        @Override
        public FlairHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.holder_post_flair, parent, false);
            return new FlairHolder(v);
        }

        private void onItemClicked(int position, View view) {
            postFlairSelected(flairs.get(position));
        }

        @Override
        public int getItemCount() {
            return flairs.size();
        }

        @Override
        public long getItemId(final int position) {
            // Flairs with the same text produce the same hash and therefore the same id.
            return flairs.get(position).text.hashCode();
        }
    }
}
