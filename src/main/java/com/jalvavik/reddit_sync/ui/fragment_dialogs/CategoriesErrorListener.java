/*
 * Handles a failed saved-categories request by switching the SavedFragment reached through the
 * GoldStatusListener from its progress view to the error panel, with a fixed message and a red
 * error icon.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;

class CategoriesErrorListener implements Response.ErrorListener {
    final GoldStatusListener goldListener;

    CategoriesErrorListener(GoldStatusListener goldStatusListener) {
        goldListener = goldStatusListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        goldListener.fragment.showError("Error grabbing saved categories", R.drawable.ic_error_red_24dp);
    }
}
