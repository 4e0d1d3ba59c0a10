/*
 * Onboarding page for choosing the post display mode, an integer from 0 to 5, through six chips.
 * The mode lives in UiModeSingleton: clicks save it there, and setupChip reads it back. Chip
 * selection, the live preview and the description text are all derived from the stored mode. setup
 * finds the preview views, adds the chips in order from slides to list, then renders once.
 */
package com.jalvavik.reddit_sync.ui.viewholders.onboarding.pages;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.UiModeSingleton;
import com.jalvavik.reddit_sync.ui.viewholders.onboarding.AbstractOnboardingViewHolder;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingFrameLayout;
import com.jalvavik.reddit_sync.ui.views.onboarding.OnboardingPostTypeLinearLayout;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

public class ViewTypeViewHolder extends AbstractOnboardingViewHolder {
    /**
     * Outer preview container, which setup tells to block touch events. The inner layout is the
     * one rebuildPreview redraws.
     */
    OnboardingFrameLayout previewWrapper;
    OnboardingPostTypeLinearLayout wrapper;

    TextView typeDescription;

    ContentChip chipSlides;
    ContentChip chipCards;
    ContentChip chipSmallCards;
    ContentChip chipSmallerCards;
    ContentChip chipCompact;
    ContentChip chipList;

    public ViewTypeViewHolder(ViewGroup parent) {
        super(parent);
    }

    /**
     * Selects the chip whose mode matches, so a mode outside 0..5 selects no chip and leaves the
     * description text unchanged. rebuildPreview runs on every call, so the preview follows the
     * stored mode.
     */
    private void setupChip() {
        chipSlides.setSelected(UiModeSingleton.getInstance().getMode() == 5);
        chipCards.setSelected(UiModeSingleton.getInstance().getMode() == 4);
        chipSmallCards.setSelected(UiModeSingleton.getInstance().getMode() == 3);
        chipSmallerCards.setSelected(UiModeSingleton.getInstance().getMode() == 2);
        chipCompact.setSelected(UiModeSingleton.getInstance().getMode() == 1);
        chipList.setSelected(UiModeSingleton.getInstance().getMode() == 0);
        wrapper.rebuildPreview();

        if (UiModeSingleton.getInstance().getMode() == 5) {
            typeDescription.setText("The best way to enjoy Sync. Enjoy full sized images, autoplaying videos and more.");
        } else if (UiModeSingleton.getInstance().getMode() == 4) {
            typeDescription.setText("The classic view for Sync. Also featuring autoplaying videos and large image previews.");
        } else if (UiModeSingleton.getInstance().getMode() == 3) {
            typeDescription.setText("Similar to cards but with small image previews.");
        } else if (UiModeSingleton.getInstance().getMode() == 2) {
            // Modes 2, 1 and 0 share the same text. Only the selected chip and the preview
            // distinguish them.
            typeDescription.setText("For the space saver.");
        } else if (UiModeSingleton.getInstance().getMode() == 1) {
            typeDescription.setText("For the space saver.");
        } else if (UiModeSingleton.getInstance().getMode() == 0) {
            typeDescription.setText("For the space saver.");
        }
    }

    @Override
    protected void setup() {
        // Views are looked up before the chips are built because setupChip, called at the end,
        // writes to wrapper and typeDescription.
        previewWrapper = itemView.findViewById(R.id.preview_wrapper);
        previewWrapper.blockTouchEvents();

        wrapper = itemView.findViewById(R.id.preview_inner);
        typeDescription = itemView.findViewById(R.id.post_type_description);

        chipSlides = new ContentChip(itemView.getContext());
        chipSlides.setText("Slides");
        chipSlides.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipSlides);

        chipCards = new ContentChip(itemView.getContext());
        chipCards.setText("Cards");
        chipCards.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipCards);

        chipSmallCards = new ContentChip(itemView.getContext());
        chipSmallCards.setText("Small cards");
        chipSmallCards.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipSmallCards);

        chipSmallerCards = new ContentChip(itemView.getContext());
        chipSmallerCards.setText("Smaller cards");
        chipSmallerCards.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipSmallerCards);

        chipCompact = new ContentChip(itemView.getContext());
        chipCompact.setText("Compact");
        chipCompact.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipCompact);

        chipList = new ContentChip(itemView.getContext());
        chipList.setText("List");
        chipList.setOnClickListener(this::onChipClicked);
        chipGroup.addView(chipList);

        setupChip();
    }

    @Override
    public int getInnerContentRes() {
        return R.layout.viewholder_inner_view_type;
    }

    @Override
    public String getTitle() {
        return "Post view type";
    }

    @Override
    public String getDescription() {
        // Returns the base class's description unchanged.
        return super.getDescription();
    }

    @Override
    public int getIconRes() {
        return R.drawable.outline_view_agenda_24;
    }

    @Override
    public boolean showChipGroup() {
        return true;
    }

    /**
     * Compares the view against each of the six chips. For example, tapping Compact saves 1;
     * setupChip then reads 1 back, selects only the Compact chip, rebuilds the preview and shows
     * the space-saver text. A view matching no chip saves nothing but still refreshes.
     */
    public void onChipClicked(View view) {
        // Modes run from 5 (slides) down to 0 (list), in chip order
        if (view.equals(chipSlides)) {
            UiModeSingleton.getInstance().saveMode(5);
        } else if (view.equals(chipCards)) {
            UiModeSingleton.getInstance().saveMode(4);
        } else if (view.equals(chipSmallCards)) {
            UiModeSingleton.getInstance().saveMode(3);
        } else if (view.equals(chipSmallerCards)) {
            UiModeSingleton.getInstance().saveMode(2);
        } else if (view.equals(chipCompact)) {
            UiModeSingleton.getInstance().saveMode(1);
        } else if (view.equals(chipList)) {
            UiModeSingleton.getInstance().saveMode(0);
        }

        setupChip();
    }
}
