/*
 * Shows one snackbar at a time for a screen. Error snackbars stay until dismissed and carry a
 * retry or help action; plain messages use the long duration. showError maps a Volley error to the
 * text, the action and a debug dialog opened by long press, and it and showMessageWithAction stop
 * the SwipeRefreshLayout spinner when one was given. The current snackbar is kept in a field and
 * cleared on action click or on dismissal. New messages are dropped while one is shown or queued,
 * so the first message wins. Snackbars attach to the anchor view if one was set, otherwise to the
 * activity's coordinator view.
 */
package app.ui.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.ErrorUtil;
import com.android.volley.VolleyError;
import com.android.volley.errors.OAuthError;
import com.android.volley.errors.RateLimitedError;
import com.google.android.material.snackbar.Snackbar;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;

import app.dialogs.RateLimitDialog;
import app.net2.SubredditNotFoundError;
import bottomsheet.BottomSheetLauncher;
import app.util.ActivityUtils;
import app.util2.AppLog;

/**
 * Reusable helper for showing error snackbars with retry actions.
 */
public class ErrorSnackbarHelper {

    /**
     * Runs when the snackbar's action button is tapped.
     */
    public interface SnackbarAction {
        void onAction();
    }

    /**
     * The snackbar currently shown or queued, or null; the show methods check it to refuse a
     * second snackbar.
     */
    Snackbar snackbar;

    Context context;

    SwipeRefreshLayout refreshLayout;
    SnackbarAction retryAction;

    View anchorView;

    VolleyError error;

    /**
     * context must be a BaseActivity unless an anchor view is set, because getSnackbarParent casts
     * it. refreshLayout and retryAction may be null; with a null action, tapping the button only
     * dismisses.
     */
    public ErrorSnackbarHelper(Context context, SwipeRefreshLayout refreshLayout, SnackbarAction retryAction) {
        this.context = context;
        this.refreshLayout = refreshLayout;
        this.retryAction = retryAction;
    }

    /**
     * Does nothing when there is no context or the text is empty. It also does nothing while
     * another snackbar is shown or queued, so a later error never replaces an earlier one.
     */
    private void showSnackbar(String text, int actionText, SnackbarAction action, Runnable debugAction) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        if ((snackbar != null) && (snackbar.isShownOrQueued())) {
            return;
        }

        snackbar = Snackbars.makeSnackbarText(getSnackbarParent(), text, Snackbar.LENGTH_INDEFINITE);
        snackbar.getView().setId(R.id.snackbar);
        // The field is cleared before the action runs, so an action that shows a new snackbar
        // passes the shown-or-queued guard.
        snackbar.setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar = null;

                if (action != null) {
                    action.onAction();
                }
            }
        });
        // The field is cleared only if it still points at this snackbar, so a late dismissal of an
        // old snackbar does not lose track of a newer one.
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (ErrorSnackbarHelper.this.snackbar == snackbar) {
                    ErrorSnackbarHelper.this.snackbar = null;
                }
            }
        });

        // Long-pressing the action button, and below it the text, posts the debug action on the
        // view, or shows a toast when there is none. Each lookup is wrapped, so a missing view is
        // only logged.
        try {
            View action1 = snackbar.getView().findViewById(R.id.snackbar_action);
            action1.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (debugAction != null) {
                        v.post(debugAction);
                    } else {
                        Toasts.showToastText(context, "No debug information available");
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            AppLog.logError(e);
        }

        try {
            View title = snackbar.getView().findViewById(R.id.snackbar_text);
            title.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (debugAction != null) {
                        v.post(debugAction);
                    } else {
                        Toasts.showToastText(context, "No debug information available");
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            AppLog.logError(e);
        }

        snackbar.show();
    }

    /**
     * Unlike hideSnackbar, this acts only when the snackbar is actually shown, not merely queued,
     * and it clears the field at once.
     */
    public void dismissSnackbar() {
        if ((snackbar != null) && (snackbar.isShown())) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    protected View getSnackbarParent() {
        if (anchorView != null) {
            return anchorView;
        } else {
            return ((BaseActivity) context).findViewById(R.id.coordinator);
        }
    }

    /**
     * Takes a string resource id. Returns true only while a snackbar is shown or queued and its
     * text equals that string.
     */
    public boolean isShowingMessage(int message) {
        if (isSnackbarShown()) {
            View view = snackbar.getView();
            TextView title = view.findViewById(R.id.snackbar_text);
            return context.getString(message).equals(title.getText());
        } else {
            return false;
        }
    }

    /**
     * Leaves the field set; the dismissal callback clears it.
     */
    public void hideSnackbar() {
        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }
    }

    /**
     * Both message and action are string resource ids.
     */
    public void showMessageWithAction(int text, int actionText, SnackbarAction action) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showSnackbar(context.getResources().getString(text), actionText, action, null);
    }

    /**
     * The message is chosen by error type in this order. Rate limiting gets a help action that
     * opens RateLimitDialog, and a long press opens it too. OAuth errors and missing subreddits
     * get retry. Any other error with an HTTP response shows its status code, e.g. "Error loading
     * page: 503". Everything else, including a null error, gets the generic message.
     */
    public void showError(final VolleyError error) {
        this.error = error;
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (error instanceof RateLimitedError) {
            showSnackbar("You are being rate limited by Reddit", R.string.common_help, new SnackbarAction() {
                @Override
                public void onAction() {
                    BottomSheetLauncher.showDefault(RateLimitDialog.class, ActivityUtils.getFragmentManager(context));
                }
            }, new Runnable() {
                @Override
                public void run() {
                    BottomSheetLauncher.showDefault(RateLimitDialog.class, ActivityUtils.getFragmentManager(context));
                }
            });
        } else if (error instanceof OAuthError) {
            showSnackbar(context.getResources().getString(R.string.common_oauth_error), R.string.common_retry, retryAction, new Runnable() {
                @Override
                public void run() {
                    DialogThemes.createThemedBuilder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Invalid token")
                            .create().show();
                }
            });
        } else if (error instanceof SubredditNotFoundError) {
            // The snackbar text is the error's own message; if that is empty, showSnackbar shows
            // nothing.
            showSnackbar(error.getMessage(), R.string.common_retry, retryAction, new Runnable() {
                @Override
                public void run() {
                    DialogThemes.createThemedBuilder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle(error.getMessage())
                            .create().show();
                }
            });
        } else if ((error != null) && (error.networkResponse != null)) {
            showSnackbar("Error loading page: " + error.networkResponse.statusCode, R.string.common_retry, retryAction, new Runnable() {
                @Override
                public void run() {
                    DialogThemes.createThemedBuilder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Error loading page")
                            .create().show();
                }
            });
        } else {
            showSnackbar(context.getResources().getString(R.string.common_generic_error), R.string.common_retry, retryAction, new Runnable() {
                @Override
                public void run() {
                    DialogThemes.createThemedBuilder(context)
                            .setView(ErrorUtil.getErrorView(context, error))
                            .setTitle("Error loading page")
                            .create().show();
                }
            });
        }
    }

    /**
     * Sets the spinner either way. The dismiss only applies to a snackbar that is actually shown,
     * and clearing the field is left to the callback.
     */
    public void setRefreshingAndDismiss(boolean refreshing, boolean dismiss) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }

        if (dismiss && (snackbar != null) && (snackbar.isShown())) {
            snackbar.dismiss();
        }
    }

    /**
     * Same guards as showSnackbar, but it makes a LENGTH_LONG snackbar with no action or
     * long-press handlers and leaves the refresh spinner alone.
     */
    public void showMessage(String text) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        if ((snackbar != null) && (snackbar.isShownOrQueued())) {
            return;
        }

        snackbar = Snackbars.makeSnackbarText(getSnackbarParent(), text, Snackbar.LENGTH_LONG);
        snackbar.getView().setId(R.id.snackbar);
        snackbar.show();
    }

    public boolean isSnackbarShown() {
        return (snackbar != null) && (snackbar.isShownOrQueued());
    }

    public void showRetryMessage(int text) {
        showMessageWithAction(text, R.string.common_retry, retryAction);
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshingAndDismiss(refreshing, false);
    }

    /**
     * Affects only the next snackbar created; one already showing keeps its parent.
     */
    public void setAnchorView(View view) {
        this.anchorView = view;
    }
}
