/*
 * Keeps a strip of chips in sync with the current section, access and sort order, and opens the
 * sort sheet when the sort chip is tapped. Each subclass supplies a layout that the constructor
 * inflates before ButterKnife binds its views. bindData stores the three values that onSort later
 * passes to SubredditSortDialog. Groups start hidden and rely on ChipWrapper to show one of them.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.google.android.material.chip.ChipGroup;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import app.content.RedditSections;

import contract.ChipGroupContract;

import org.apache.commons.lang3.StringUtils;

import bottomsheet.BottomSheetLauncher;

import app.util.ChipLabels;
import app.util.ActivityUtils;

import app.dialogs.SubredditSortDialog;

import app.util2.AppLog;

abstract public class AbstractChipGroup extends ChipGroup implements ChipGroupContract {
    /**
     * These hold the last values passed to bindData and are null until the first call; onSort
     * reads all three to fill in the sort dialog.
     */
    private String section;
    private String access;
    private String sortOrder;

    // Views
    @Nullable
    @BindView(R.id.chip_sort)
    ContentChip chipSort;

    public AbstractChipGroup(Context context) {
        super(context);

        // getLayoutResId runs inside this superclass constructor, before subclass field
        // initializers run, so overrides must return a constant and must not read subclass fields.
        inflate(getContext(), getLayoutResId(), this);

        // Binding has to follow inflation because it looks up chip views among the children just
        // inflated. It fills chipSort, any subclass fields and their click handlers.
        ButterKnife.bind(this);

        // Each group starts hidden; ChipWrapper.show makes at most one group visible.
        setVisibility(View.GONE);
    }

    private void updateChips(String access, String sortOrder) {
        AppLog.logDebug("ACCESS: " + access + " SORT: " + sortOrder);

        // Basic chips
        chipSort.setText(ChipLabels.appendSortLabel(access, sortOrder));
        // The label and the icon both come from the same access and sort pair, so they stay in
        // step.
        chipSort.setChipIconResource(RedditSections.getSortIcon(access, sortOrder));
    }

    @OnClick(R.id.chip_sort)
    @Optional
    public void onSort() {
        // A null or empty section, as before any bindData call, makes the tap do nothing.
        if (StringUtils.isNotEmpty(section)) {
            BottomSheetLauncher.show(SubredditSortDialog.class, getFragmentManager(), SubredditSortDialog.createArguments(section, access, sortOrder));
        }
    }

    public void refreshChips() {
        // Only direct ContentChip children are recoloured; other child views are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ContentChip) {
                ((ContentChip) getChildAt(i)).setFixedColors();
            }
        }
    }

    public void bindData(String section, String access, String sortOrder) {
        this.section = section;
        this.access = access;
        this.sortOrder = sortOrder;

        // chipSort is null when the subclass layout has no chip_sort view, so groups without a
        // sort chip still store their values here.
        if (chipSort != null) {
            updateChips(access, sortOrder);
        }
    }

    /**
     * This does nothing here; ChipWrapper.resetGroups calls it on every group.
     */
    public void reset() {
    }

    protected String getSection() {
        return section;
    }

    /**
     * The fragment manager is resolved from the view's context on each call and is not cached.
     */
    protected FragmentManager getFragmentManager() {
        return ActivityUtils.getFragmentManager(getContext());
    }
}
