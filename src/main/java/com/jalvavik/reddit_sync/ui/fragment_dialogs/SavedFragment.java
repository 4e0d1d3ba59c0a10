/*
 * Shows a loading dialog while reddit gold status is checked, then hands control to
 * GoldStatusListener, which either opens the next dialog and dismisses this one or calls
 * showError. The mode and the optional Post come from the arguments, and newInstance always sets
 * mode 2 along with the Post. showError swaps the progress panel for the error panel, and
 * dismissSafely closes the dialog from the listeners and from onPause.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.net.RequestDispatcher;

import app.util.ActivityUtils;

import app.request.GoldStatusRequest;

import app.post.Post;

import app.ui.common.DialogThemes;

import app.util.NightModeHelper;

import graphics.cache.ColorFilterCache;

public class SavedFragment extends AppCompatDialogFragment {
    @BindView(R.id.fragment_saved_progress_wrapper)
    RelativeLayout progressBarWrapper;

    @BindView(R.id.fragment_saved_progress)
    ProgressBar progressBar;

    @BindView(R.id.fragment_saved_error_wrapper)
    LinearLayout errorWrapper;

    @BindView(R.id.fragment_saved_error_icon)
    ImageView errorIcon;

    @BindView(R.id.fragment_saved_error_text)
    TextView errorText;

    public static SavedFragment newInstance(Post post) {
        SavedFragment fragment = new SavedFragment();

        Bundle args = new Bundle();
        args.putInt("mode", 2);
        args.putSerializable("Post", post);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing mode key reads as 0, the subreddit-filter mode, and a missing Post stays null.
        int mode = getArguments().getInt("mode");
        Post post = null;
        if (getArguments().containsKey("Post")) {
            post = (Post) getArguments().getSerializable("Post");
        }

        View view = View.inflate(getActivity(), R.layout.fragment_saved, null);
        // Views are bound before the request is sent, because both of its listeners may call
        // showError, which uses these fields.
        ButterKnife.bind(this, view);

        // The gold request is issued each time the dialog is created, so a recreated dialog checks
        // again.
        RequestDispatcher.requestWithContext(getActivity(), new GoldStatusRequest(getActivity(), new GoldStatusListener(this, mode, post), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ActivityUtils.isActivityFinishing(getActivity())) {
                    return;
                }

                showError("Error checking gold status", R.drawable.ic_error_red_24dp);
            }
        }));

        return DialogThemes.createThemedBuilder(getActivity())
                .setView(view)
                .setCancelable(true)
                .create();
    }

    protected void showError(String text, int iconResource) {
        progressBarWrapper.setVisibility(View.GONE);
        errorWrapper.setVisibility(View.VISIBLE);

        errorText.setText(text);
        errorIcon.setImageResource(iconResource);
        // The icon is tinted white in night mode and black otherwise.
        errorIcon.setColorFilter(ColorFilterCache.getColorFilter(NightModeHelper.isNightModeOn() ? Color.WHITE : Color.BLACK));
    }

    @Override
    public void onPause() {
        // Any pause, such as leaving the app, closes the dialog instead of keeping it open across
        // the pause.
        dismissSafely();
        super.onPause();
    }

    /**
     * Called both from onPause and from the listeners after they open the next dialog. Any Exception
     * from dismissAllowingStateLoss is ignored, so a repeated call cannot throw.
     */
    protected void dismissSafely() {
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {

        }
    }
}
