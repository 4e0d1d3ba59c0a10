package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.os.Bundle;
import android.view.View;

import bottomsheet.BaseBottomSheetFragment;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomProgressBar;

/**
 * Base sheet that shows only a progress bar while a subclass does its work. The work starts in onLayoutReady, once
 * the view is set up; the subclass dismisses the sheet when it is done. Indeterminate unless isIndeterminate() is
 * false, in which case the subclass drives getProgressBar() (setMax, setProgress).
 */
public abstract class AbstractProgressDialogBottomSheet extends BaseBottomSheetFragment {

    CustomProgressBar mProgressBar;

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.abstract_progress_dialog_bottom_sheet;
    }

    public boolean isIndeterminate() {
        return true;
    }

    public CustomProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Called at the end of onViewCreated, with the progress bar in place.
     */
    public void onLayoutReady() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.abstract_progress_dialog_bottom_sheet_progress_bar);
        mProgressBar.setIndeterminate(isIndeterminate());
        mProgressBar.setTintColor(isNavBarTinted());

        onLayoutReady();
    }
}
