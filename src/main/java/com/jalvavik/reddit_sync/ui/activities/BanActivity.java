/*
 * A full-screen form for banning one user from one subreddit. The intent carries both names, and
 * the toolbar's submit item sends the three typed fields as a ban request. The screen closes on
 * success or marks the note field on failure. Swipe-back is refused, and the layout comes from
 * getHeight rather than from setContentView.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialYouToolbar;

import app.ui.common.ProgressDialogFactory;
import app.ui.common.Toasts;
import app.net.RequestDispatcher;
import app.modaction.BanUserRequest;

public class BanActivity extends BaseMaterialDragActivity {
    private String user;
    private String subreddit;
    private EditText reasonInput;
    private EditText noteInput;
    private EditText durationInput;
    private MaterialYouToolbar toolbar;

    /**
     * The "user" and "subreddit" extra keys must match the ones read back in onCreate. A missing
     * extra comes back as null, which the title would show as "Ban null".
     */
    public static Intent newIntent(final Context context, final String user, final String subreddit) {
        final Intent intent = new Intent(context, BanActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("subreddit", subreddit);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = getIntent().getStringExtra("user");
        subreddit = getIntent().getStringExtra("subreddit");

        // The toolbar is set up here because BaseMaterialActivity makes setupToolbar a no-op, so
        // nothing in the base classes sets the title, menu or navigation icon.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Ban " + user);
        toolbar.inflateMenu(R.menu.ban);

        toolbar.setNavigationIcon(R.drawable.ic_close_activity_white_24dp);
        toolbar.setNavigationOnClickListener(this::onCloseClicked);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the submit item is handled; any other item returns false so it can still
                // get default handling.
                if (menuItem.getItemId() == R.id.ban_submit) {
                    submitBan();
                    return true;
                }
                return false;
            }
        });

        durationInput = findViewById(R.id.ban_duration_input);
        reasonInput = findViewById(R.id.ban_why_input);
        noteInput = findViewById(R.id.ban_note_input);
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * Hides the keyboard, shows a blocking progress dialog, then sends the raw text of all three
     * fields. Nothing is validated here, so empty fields go out as empty strings. On success it
     * shows a toast and closes the activity; on failure the form stays open with the entered text,
     * so the user can submit again.
     */
    private void submitBan() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(noteInput.getWindowToken(), 0);
        final ProgressDialog progressDialog = ProgressDialogFactory.createProgressDialog(getActivity());
        progressDialog.setMessage("Submitting ban");
        // The dialog is not cancelable, so it only goes away through the dismiss calls in the two
        // response callbacks below.
        progressDialog.setCancelable(false);
        progressDialog.show();
        RequestDispatcher.requestWithContext(getActivity(), new BanUserRequest(getActivity(), user, subreddit, reasonInput.getText().toString(), durationInput.getText().toString(), noteInput.getText().toString(),
                new com.android.volley.Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void response) {
                        progressDialog.dismiss();
                        Toasts.showToastText(getActivity(), "Ban submitted!");
                        getActivity().finish();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showSubmitError("Error submitting ban");
            }
        }));
    }

    /**
     * The error appears as the note field's error indicator rather than as a toast, so it stays
     * visible on the form.
     */
    private void showSubmitError(final String message) {
        noteInput.setError(message);
    }

    /**
     * Despite its name this returns a layout resource id, which the drag base class attaches as
     * the screen's content.
     */
    @Override
    public int getHeight() {
        return R.layout.activity_ban;
    }

    @Override
    public boolean isSwipeBackAllowed() {
        return false;
    }


}
