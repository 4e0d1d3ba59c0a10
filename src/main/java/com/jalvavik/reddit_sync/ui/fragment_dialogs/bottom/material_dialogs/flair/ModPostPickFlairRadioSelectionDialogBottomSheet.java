/*
 * Shows a bottom sheet that loads the subreddit's link flairs for the current post and lets the
 * user pick one from radio rows, then either sends that choice as a PostFlairRequest or passes it
 * to EditPostFlairDialog to edit its text. onViewCreated binds the views, wires the three action
 * buttons, the adapter and a releasing view pool, then calls loadFlairs, which seeds selectedFlair
 * from the post's flair id and dispatches a LinkFlairsRequest. On success, onFlairsLoaded fills
 * the flairs list with a NoFlair entry followed by the fetched flairs, replaces the seeded
 * selection with the fetched flair whose text matches, and reveals the list through showContent.
 * The adapter and every FlairHolder read the shared flairs list and selectedFlair, and selectFlair
 * changes the selection and rebinds all rows so their checked state follows it.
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

import app.flair.Flair;
import app.flair.NoFlair;
import app.flair.EditableFlair;
import app.flair2.EditPostFlairDialog;
import app.net.RequestDispatcher;
import app.request.LinkFlairsRequest;
import app.request.PostFlairRequest;

import bottomsheet.BaseBottomSheetFragment;
import bottomsheet.BottomSheetLauncher;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ModPostPickFlairRadioSelectionDialogBottomSheet extends BaseBottomSheetFragment {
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
     * Backing list for RadioFlairAdapter, indexed by adapter position; it stays empty until
     * onFlairsLoaded, so the list has no rows while the request is pending.
     */
    private ArrayList<Flair> flairs = new ArrayList<>();
    /**
     * Current choice, compared by text rather than identity; loadFlairs sets it before the request
     * is sent, so the loaded callback and FlairHolder.bind always have a value to compare against.
     */
    private Flair selectedFlair;

    @Override
    public int getLayoutId() {
        return R.layout.abstract_radio_selection_dialog_bottom_sheet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Start in the loading state, with the progress wrapper shown and the list and buttons
        // hidden until showContent swaps them.
        mAsyncWrapper.setVisibility(View.VISIBLE);
        mMainWrapper.setVisibility(View.GONE);

        mSectionHeader.applyTheme(isNavBarTinted());
        mSectionHeader.setTitle("Edit post flair");
        mSectionHeader.setMoreButtonVisible(false);

        mProgressBar.setTintColor(isNavBarTinted());

        mMonetActionButtons.setButtonTexts("Select Flair", "Edit text", "Cancel");
        mMonetActionButtons.setClickListeners(this::onSelectClicked, this::onEditTextClicked, this::onCancelClicked);

        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new RadioFlairAdapter());

        // The button bar is measured with no constraints, and its height becomes the list's bottom
        // padding, so the list ends with that much extra space.
        mButtonsWrapper.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mRecyclerView.setPadding(0, 0, 0, mButtonsWrapper.getMeasuredHeight());

        // Release the flair views before they go back into the pool
        RecyclerView.RecycledViewPool mRecycledViewPool = new RecyclerView.RecycledViewPool() {
            @Override
            public void putRecycledView(RecyclerView.ViewHolder holder) {
                // Holders of any other type go to the pool unchanged; FlairHolder is released
                // first and then still handed to super so it can be reused.
                if (holder instanceof FlairHolder) {
                    ((FlairHolder) holder).release();
                }
                super.putRecycledView(holder);
            }
        };

        mRecyclerView.setRecycledViewPool(mRecycledViewPool);

        // Runs after the adapter is attached, because onFlairsLoaded calls
        // getAdapter().notifyDataSetChanged().
        loadFlairs();
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onSelectClicked(View view) {
        // The request takes the application context rather than the fragment's, because the sheet
        // is dismissed on the next line; selectedFlair can be the NoFlair entry here.
        RequestDispatcher.requestWithoutContext(new PostFlairRequest(RedditApplication.getAppContext(), getPost(), selectedFlair));
        dismiss();
    }

    private void onEditTextClicked(View view) {
        // With NoFlair selected there is no text to edit, so the button does nothing and the sheet
        // stays open; otherwise the edit sheet opens with the post and the chosen flair, and this
        // one closes.
        if (!(selectedFlair instanceof NoFlair)) {
            BottomSheetLauncher.show(EditPostFlairDialog.class, getParentFragmentManager(), EditPostFlairDialog.newInstance(getPost(), selectedFlair));
            dismiss();
        }
    }

    private void onFlairsLoaded(Flair[] flairs) {
        // The response can arrive after the sheet has closed; returning here leaves the list and
        // views untouched in that case.
        if (!isSheetShowing()) {
            return;
        }

        // Add a dummy "no flair" to the list
        this.flairs.add(new NoFlair());

        // Add flairs to the list
        Collections.addAll(this.flairs, flairs);

        // Check if we need to match on a flair that we've selected
        for (Flair f : flairs) {
            // Replaces the placeholder set in loadFlairs with the fetched instance whose text
            // matches, ignoring case, and stops at the first match. For example, fetched texts
            // "Question" and "News" with a selected text of "news" select the "News" flair. If
            // nothing matches, the placeholder stays selected. Only the fetched array is scanned,
            // not the NoFlair entry.
            if (StringUtils.equalsIgnoreCase(f.text, selectedFlair.text)) {
                selectedFlair = f;
                break;
            }
        }

        // Notify our adapters
        mRecyclerView.getAdapter().notifyDataSetChanged();

        showContent();
    }

    /**
     * Any load failure closes the sheet after a toast, so the empty list is never shown.
     */
    private void onFlairsError(VolleyError volleyError) {
        Toasts.showToast("No flair available");
        dismiss();
    }

    /**
     * Swaps the loading view for the list and, when the content needs more height than the wrapper
     * currently has, animates the wrapper's height up to that size while fading the list in, both
     * over 220 ms.
     */
    public void showContent() {
        // Set visibilities
        mAsyncWrapper.setVisibility(View.GONE);
        mMainWrapper.setVisibility(View.VISIBLE);

        // Fetch our heights
        int height = mAsyncRootWrapper.getHeight();
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED (whose value is 0) for both dimensions, so
        // the measured height is what the content wants with no limit.
        mAsyncRootWrapper.measure(0, 0);
        final int measuredHeight = mAsyncRootWrapper.getMeasuredHeight();

        // Only do the animation if we have some sort of disparity
        if (measuredHeight != 0 && (height != 0 && measuredHeight > height)) {
            // This runs only when both heights are nonzero and the content is taller; otherwise
            // the layout params stay as they are and the list appears at full alpha at once. For
            // example, a 160 px loading height and a 600 px measured height animate from 160 to
            // 600.
            ValueAnimator heightAnim = ValueAnimator.ofInt(height, measuredHeight);
            heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (Integer) animation.getAnimatedValue();

                    // On the last frame the fixed height gives way to WRAP_CONTENT so the wrapper
                    // can resize freely afterwards; every earlier frame pins the height to the
                    // animated value.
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

            // Alpha is zeroed only inside this branch, so when no animation runs the list stays
            // fully visible.
            mMainWrapper.setAlpha(0f);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mMainWrapper, View.ALPHA, 1f);

            AnimatorSet setAnimator = new AnimatorSet();
            setAnimator.setDuration(220);
            setAnimator.setInterpolator(new FastOutSlowInInterpolator());
            setAnimator.playTogether(heightAnim, alphaAnim);
            setAnimator.start();
        }
    }

    /**
     * Rebinds every row, because each holder works out its checked state from selectedFlair during
     * bind, and only that clears the old check and sets the new one.
     */
    public void selectFlair(Flair flair) {
        selectedFlair = flair;
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    public void loadFlairs() {
        // A post without a flair template id starts as NoFlair. Otherwise an EditableFlair carries the
        // id until onFlairsLoaded swaps in the fetched flair whose text field holds the same id.
        if (StringUtils.isEmpty(getPost().getLinkFlairId())) {
            selectedFlair = new NoFlair();
        } else {
            selectedFlair = new EditableFlair(getPost().getLinkFlairId(), null);
        }

        RequestDispatcher.requestWithoutContext(new LinkFlairsRequest(
                RedditApplication.getAppContext(),
                this::onFlairsLoaded,
                this::onFlairsError,
                getPost().getSubreddit()));
    }

    /**
     * Inner, not static, so bind can read the sheet's selectedFlair when it decides the radio
     * state.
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

            // The flair view takes no clicks itself, so taps reach itemView, whose listener the
            // adapter sets in onBindViewHolder.
            mPostFlairTextView.setOnClickListener(null);
            mPostFlairTextView.setClickable(false);
        }

        public void bind(Flair flair) {
            this.flair = flair;

            mPostFlairTextView.setFlair(flair);

            // A row is checked when its text equals the selected text ignoring case; for example,
            // a row "News" is checked when selectedFlair.text is "news".
            boolean isEditor = StringUtils.equalsIgnoreCase(this.flair.text, selectedFlair.text);
            mPostFlairRadioButton.setChecked(isEditor);
        }

        public void release() {
            mPostFlairTextView.recycle();
        }
    }

    class RadioFlairAdapter extends RecyclerView.Adapter<FlairHolder> {
        public RadioFlairAdapter() {
            // Stable ids let RecyclerView match rows across notifyDataSetChanged; getItemId
            // derives them from each flair's text.
            setHasStableIds(true);
        }

        @Override
        public void onBindViewHolder(FlairHolder holder, final int position) {
            holder.bind(flairs.get(position));
            // The listener captures the position passed to this bind, and a tap selects
            // flairs.get(position) through onItemClicked.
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
            selectFlair(flairs.get(position));
        }

        @Override
        public int getItemCount() {
            return flairs.size();
        }

        @Override
        public long getItemId(final int position) {
            // The id is the hash of the flair text, so flairs with equal text get equal ids.
            return flairs.get(position).text.hashCode();
        }
    }
}
