/*
 * Base view contract, generic over a BasePresenter type, for showing a count and reporting Volley
 * errors.
 */
package app.ui.view;

import com.android.volley.VolleyError;

import app.comments.BasePresenter;

public interface PresenterView<T extends BasePresenter> {
    void showCount(int postCount);

    void onError(VolleyError error);
}
