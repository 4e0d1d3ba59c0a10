/*
 * Shows a search field above a preferences list and filters that list as the user types. On first
 * creation onViewCreated places PreferencesListFragment in R.id.content_wrapper. It then attaches
 * a TextWatcher that passes the whole current text to the list's search method on every change.
 * The field gets focus and the soft keyboard is requested. The toolbar's navigation button opens
 * the General page on a tablet and finishes the activity elsewhere.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;
import com.jalvavik.reddit_sync.ui.views.transparent_status.CustomCoordinatorLayout;

import app.preferences.PreferencesListFragment;
import app.ui.common.DeviceUtils;

public class SearchPreferenceWrapperFragment extends RedditFragment {
    @BindView(R.id.coordinator)
    CustomCoordinatorLayout coordinatorLayout;
    @BindView(R.id.input)
    EditText search;
    @BindView(R.id.toolbar)
    MaterialYouToolbar toolbar;

    /**
     * Forwards to the list's onDarkModeChanged and does nothing while the list is not in place.
     */
    public void refreshSearchResults() {
        if (getChildFragmentManager().findFragmentById(R.id.content_wrapper) instanceof PreferencesListFragment) {
            ((PreferencesListFragment) getChildFragmentManager().findFragmentById(R.id.content_wrapper)).onDarkModeChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Add the preferences list only on first creation
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.content_wrapper, PreferencesListFragment.newInstance())
                    .commit();
        }

        search.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.content_wrapper);

                // The commit above runs asynchronously, so an early change can find an empty slot,
                // and the instanceof check then skips it. The full text is sent each time, not
                // only the changed range.
                if (fragment instanceof PreferencesListFragment) {
                    ((PreferencesListFragment) fragment).search(search.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT only requests the keyboard, and the system may decline to show it.
        imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);

        if (DeviceUtils.isTablet()) {
            toolbar.setAccented();
            coordinatorLayout.enableInvertedColors();
            toolbar.setNavigationOnClickListener(this::onGeneralClick);
        } else {
            toolbar.setNavigationOnClickListener(this::onCloseClick);
        }
    }

    /**
     * Assumes the host is PreferencesActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private void onGeneralClick(View v) {
        ((PreferencesActivity) getActivity()).openPreference(getResources().getInteger(R.integer.GENERAL));
    }

    private void onCloseClick(View v) {
        getActivity().finish();
    }

    public static SearchPreferenceWrapperFragment newInstance() {
        return new SearchPreferenceWrapperFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_preference_wrapper;
    }
}
