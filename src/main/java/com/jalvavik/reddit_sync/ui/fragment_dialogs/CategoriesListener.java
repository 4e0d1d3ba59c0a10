/*
 * Receives the saved category names once the gold check has passed. It then either shows an error
 * on the loading dialog or replaces that dialog with a category picker for the listener's post.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.R;

import app.ui.dialogs.SavedCategoryFilterDialog;

import app.util.ActivityUtils;

class CategoriesListener implements Response.Listener<String[]> {
    final GoldStatusListener goldListener;

    CategoriesListener(GoldStatusListener goldStatusListener) {
        goldListener = goldStatusListener;
    }

    @Override
    public void onResponse(String[] categories) {
        if (ActivityUtils.isActivityFinishing(goldListener.fragment.getActivity())) {
            return;
        }

        // An empty list is an error only in mode 1. In mode 2, zero categories still reach the
        // else branch and open the picker with an empty array.
        if (categories.length == 0 && goldListener.mode == 1) {
            goldListener.fragment.showError("You have no saved categories", R.drawable.ic_error_red_24dp);
        } else {
            SavedCategoryFilterDialog.newInstance(categories, goldListener.post).show(goldListener.fragment.getActivity().getSupportFragmentManager(), "saved_category_filter_fragment");
            goldListener.fragment.dismissSafely();
        }
    }
}
