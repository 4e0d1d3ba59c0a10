/*
 * Shows a bottom sheet where the user picks their flair for a subreddit from a radio list, then
 * applies it or opens a text editor for it. refreshFlairs chains two requests: the subreddit about
 * data gives the current template id, which becomes selectedFlair, and only then is the flair list
 * fetched. The list is shown after a leading NoFlair entry, the held flair is matched by text, and
 * the sheet grows from its progress height to the list with a fade. Each network callback first
 * checks isSheetShowing, so a response that arrives after dismissal touches no views.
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
import com.jalvavik.reddit_sync.ui.views.monet.buttons.MonetActionButtons;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomMaterialRadioButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.image_components.flair.PostFlairTextView;

import app.ui.common.Toasts;

import bottomsheet.BaseBottomSheetFragment;
import bottomsheet.BottomSheetLauncher;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.flair.EditableFlair;
import app.flair.Flair;
import app.flair.NoFlair;

import app.flair2.EditUserFlairDialog;

import app.net.RequestDispatcher;

import app.request.SubredditAboutRequest2;
import app.request.SubredditFlairRequest;
import app.request.UserFlairRequest;

import app.model4.StoredItem;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

public class UserPickFlairRadioSelectionDialogBottomSheet extends BaseBottomSheetFragment {

    /**
     * Drives every row's radio state and both the Select and Edit actions. It is null until
     * onFlairResponse runs, and flairs stays empty until after that, so bindFlair never reads it
     * while null.
     */
    private Flair selectedFlair;

    @BindView(R.id.abstract_radio_selection_dialog_bottom_sheet_header)
    SheetHeaderView mSectionHeader;
    @BindView(R.id.abstract_radio_selection_dialog_bottom_sheet_root_wrapper)
    RelativeLayout mAsyncRootWrapper;
    @BindView(R.id.abstract_radio_selection_dialog_bottom_sheet_async_progress_bar)
    CustomProgressBar mProgressBar;
    @BindView(R.id.abstract_radio_selection_dialog_bottom_sheet_async_wrapper)
    ViewGroup mAsyncWrapper;
    @BindView(R.id.abstract_radio_selection_dialog_bottom_sheet_main_wrapper)
    ViewGroup mMainWrapper;

    @BindView(R.id.abstract_radio_selection_dialog_bottom_sheet_items)
    RecyclerView mRecyclerView;

    @BindView(R.id.abstract_radio_selection_dialog_bottom_sheet_buttons)
    ViewGroup mButtonsWrapper;

    @BindView(R.id.monet_action_buttons)
    MonetActionButtons mMonetActionButtons;

    /**
     * Backing list for FlairAdapter, filled in onFlairsLoaded with a NoFlair entry first and then
     * the server's flairs in response order.
     */
    private ArrayList<Flair> flairs = new ArrayList<>();

    /**
     * The error may arrive after the sheet is gone, so the toast and dismiss happen only while it
     * is still showing.
     */
    private void onFlairLoadError(VolleyError error) {
        if (!isSheetShowing()) {
            return;
        }

        Toasts.showToast("No flair available");

        dismiss();
    }

    /**
     * A null or empty flair template id maps to NoFlair. Any other id maps to an EditableFlair
     * holding that id, as the list's entries hold theirs in text.
     */
    private void onFlairResponse(StoredItem storedItem) {
        if (storedItem == null || storedItem.details == null || StringUtils.isEmpty(storedItem.details.flairTemplateId)) {
            selectedFlair = new NoFlair();
        } else {
            selectedFlair = new EditableFlair(storedItem.details.flairTemplateId, null);
        }

        // The list request starts only here, after selectedFlair is set, so onFlairsLoaded always
        // has a selection to match against.
        RequestDispatcher.requestWithoutContext(new UserFlairRequest(RedditApplication.getAppContext(), new Response.Listener<Flair[]>() {
            @Override
            public void onResponse(Flair[] flairs) {
                onFlairsLoaded(flairs);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFlairLoadError(error);
            }
        }, getSubreddit()));
    }



    @Override
    public int getLayoutId() {
        return R.layout.abstract_radio_selection_dialog_bottom_sheet;
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }
    
    /**
     * With NoFlair the tap is ignored and the sheet stays open. Otherwise the editor sheet is
     * launched through the parent fragment manager with the current selection, and then this sheet
     * closes.
     */
    private void onEditClicked(View view) {
        if (selectedFlair instanceof NoFlair) {
            // No flair to edit
            return;
        }

        BottomSheetLauncher.show(EditUserFlairDialog.class, getParentFragmentManager(), EditUserFlairDialog.newInstance(getSubreddit(), selectedFlair));
        dismiss();
    }

    /**
     * The request is sent with no listeners and the sheet closes at once, so this sheet shows
     * neither success nor failure of applying the flair.
     */
    private void onSelectClicked(View view) {
        RequestDispatcher.requestWithoutContext(new SubredditFlairRequest(RedditApplication.getAppContext(), getSubreddit(), selectedFlair));
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onFlairsLoaded(Flair[] newFlairs) {
        if (!isSheetShowing()) {
            return;
        }

        // Always add a "No Flair" entry
        flairs.add(new NoFlair());

        Collections.addAll(flairs, newFlairs);

        // If the user already has flair, find that entry and select it
        for (Flair flair : newFlairs) {
            // A match swaps the placeholder from onFlairResponse for the list's own object. With
            // no match the placeholder stays selected, and rows still check by text. The leading
            // NoFlair entry is outside this loop.
            if (StringUtils.equalsIgnoreCase(flair.text, selectedFlair.text)) {
                selectedFlair = flair;
                break;
            }
        }

        // A full refresh is needed because each row's check depends on selectedFlair as well as on
        // the new entries.
        mRecyclerView.getAdapter().notifyDataSetChanged();

        animateHeightReveal();
    }

    /**
     * Swaps the progress area for the list, then animates the root wrapper's height from its old
     * value to what the list needs. Example: 300 px before and 900 px measured gives a 220 ms run
     * of heights from 300 to 900 while the list fades in from alpha 0.
     */
    public void animateHeightReveal() {
        mAsyncWrapper.setVisibility(View.GONE);
        mMainWrapper.setVisibility(View.VISIBLE);

        // No layout pass has run since the visibility swap, so this is still the height sized for
        // the progress area.
        int previousHeight = mAsyncRootWrapper.getHeight();

        // Force a measure pass to get the true height
        mAsyncRootWrapper.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int measuredHeight = mAsyncRootWrapper.getMeasuredHeight();

        // A zero height, as before the first layout, or content that is no taller leaves the list
        // shown at once with no animation.
        if (measuredHeight == 0 || previousHeight == 0 || measuredHeight <= previousHeight) {
            // Nothing to grow into
            return;
        }

        ValueAnimator heightAnimation = ValueAnimator.ofInt(previousHeight, measuredHeight);
        heightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                // On the last frame the fixed height becomes WRAP_CONTENT, so the wrapper can
                // follow later content changes instead of staying pinned at the measured value.
                if (value == measuredHeight) {
                    ViewGroup.LayoutParams layoutParams = mAsyncRootWrapper.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mAsyncRootWrapper.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = mAsyncRootWrapper.getLayoutParams();
                    layoutParams.height = value;
                    mAsyncRootWrapper.setLayoutParams(layoutParams);
                }
            }
        });

        // Alpha is zeroed first so the fade starts from invisible rather than from the list that
        // was just made visible.
        mMainWrapper.setAlpha(0);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(mMainWrapper, View.ALPHA, 1.f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(220);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.playTogether(heightAnimation, alphaAnimation);
        animatorSet.start();
    }

    /**
     * Called from a row tap. The full refresh rebinds every row, so the old row unchecks and the
     * tapped row checks.
     */
    public void selectFlair(Flair flair) {
        selectedFlair = flair;

        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Starts in the loading state; animateHeightReveal reverses these two once the list
        // arrives.
        mAsyncWrapper.setVisibility(View.VISIBLE);
        mMainWrapper.setVisibility(View.GONE);

        mSectionHeader.applyTheme(isNavBarTinted());
        mSectionHeader.setTitle("Edit user flair");
        mSectionHeader.setMoreButtonVisible(false);

        mProgressBar.setTintColor(isNavBarTinted());

        mMonetActionButtons.setButtonTexts("Select Flair", "Edit text", "Cancel");
        mMonetActionButtons.setClickListeners(v -> {
            onSelectClicked(v);
        }, v -> {
            onEditClicked(v);
        }, v -> {
            onCancelClicked(v);
        });

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new FlairAdapter());

        // Pad the list so its last items are not hidden behind the buttons
        mButtonsWrapper.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the padding equals the buttons' natural
        // height.
        mRecyclerView.setPadding(0, 0, 0, mButtonsWrapper.getMeasuredHeight());

        // Release the flair views of holders that go back to the pool
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool() {
            @Override
            public void putRecycledView(RecyclerView.ViewHolder holder) {
                if (holder instanceof FlairHolder) {
                    ((FlairHolder) holder).recycle();
                }

                super.putRecycledView(holder);
            }
        };
        mRecyclerView.setRecycledViewPool(recycledViewPool);

        // Nothing appears in the list until both chained requests succeed.
        refreshFlairs();
    }

    /**
     * First step of the chain. Success passes the about data to onFlairResponse, and failure
     * closes the sheet with the same toast that the list request uses.
     */
    private void loadFlairs() {
        RequestDispatcher.requestWithoutContext(new SubredditAboutRequest2(RedditApplication.getAppContext(), null,
                getSubreddit(), new Response.Listener<StoredItem>() {
            @Override
            public void onResponse(StoredItem storedItem) {
                if (!isSheetShowing()) {
                    return;
                }

                onFlairResponse(storedItem);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isSheetShowing()) {
                    return;
                }

                Toasts.showToast("No flair available");

                dismiss();
            }
        }));
    }


    public void refreshFlairs() {
        loadFlairs();
    }

    class FlairAdapter extends RecyclerView.Adapter<FlairHolder> {

        public FlairAdapter() {
            // Stable ids let RecyclerView match rows across notifyDataSetChanged calls; getItemId
            // supplies them.
            setHasStableIds(true);
        }

        @Override
        public void onBindViewHolder(FlairHolder holder, int position) {
            holder.bindFlair(flairs.get(position));
            // The listener is set again on every bind, so a tap selects the entry at the position
            // this row was last bound to.
            holder.itemView.setOnClickListener(v -> onFlairClicked(position, v));
        }

        @Override
        public FlairHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.holder_post_flair, parent, false);
            return new FlairHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return flairs.size();
        }

        private void onFlairClicked(int position, View v) {
            selectFlair(flairs.get(position));
        }

        @Override
        public long getItemId(int position) {
            // The id is the entry's text hashCode widened to long, so it follows the text rather
            // than the position.
            return flairs.get(position).text.hashCode();
        }
    }

    public class FlairHolder extends RecyclerView.ViewHolder {
        Flair flair;

        @BindView(R.id.holder_post_flair)
        PostFlairTextView mPostFlairTextView;

        @BindView(R.id.holder_post_flair_radio)
        CustomMaterialRadioButton mPostFlairRadioButton;

        public FlairHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);

            // The flair view is made non-clickable so that taps reach the itemView listener set in
            // onBindViewHolder.
            mPostFlairTextView.setOnClickListener(null);
            mPostFlairTextView.setClickable(false);
        }

        public void bindFlair(Flair newFlair) {
            this.flair = newFlair;

            mPostFlairTextView.setFlair(newFlair);

            // Compared by text (the template id), ignoring case, not by identity. An EditableFlair
            // from the about data therefore checks the list entry with the same id.
            boolean isSelected = StringUtils.equalsIgnoreCase(flair.text, selectedFlair.text);
            mPostFlairRadioButton.setChecked(isSelected);
        }

        /**
         * Called by the sheet's custom pool before the holder is stored for reuse.
         */
        public void recycle() {
            mPostFlairTextView.recycle();
        }
    }
}
