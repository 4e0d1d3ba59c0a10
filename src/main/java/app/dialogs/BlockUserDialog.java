/*
 * Confirms blocking the user named by this sheet with two chained network requests. The first
 * resolves the user name to an ID, and only its success listener sends the block request with that
 * ID. The sheet dismisses itself right after queuing the first request, so every outcome reaches
 * the user as a toast rather than through the dialog. A 403 reply to the block request gets its
 * own message about the account permission, and other failures of either request show a generic
 * error.
 */
package app.dialogs;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractAlertDialogBottomSheet;

import app.net.RequestDispatcher;
import app.request.BlockUserRequest;
import app.request.UserIdRequest;
import app.ui.common.Toasts;
import app.util2.AppLog;

public class BlockUserDialog extends AbstractAlertDialogBottomSheet {
    @Override
    public void onConfirm() {
        // Both requests use the application context and report only through toasts, because their
        // replies arrive after this method and the dismiss() call below have run.
        RequestDispatcher.requestWithoutContext(
                new UserIdRequest(
                        RedditApplication.getAppContext(),
                        getUser(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String userId) {
                                AppLog.logDebug("Got user ID: " + userId);

                                // Block this user
                                RequestDispatcher.requestWithoutContext(
                                        new BlockUserRequest(RedditApplication.getAppContext(), userId,
                                                new Response.Listener<Void>() {
                                                    @Override
                                                    public void onResponse(Void response) {
                                                        Toasts.showToast("User blocked!");
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // The error is checked for null before its network
                                                        // response is read. A null error, or one without a
                                                        // network response, falls through to the generic
                                                        // toast.
                                                        if (error != null) {
                                                            NetworkResponse networkResponse = error.networkResponse;
                                                            // Example: a block reply with HTTP status 403 shows
                                                            // the permission hint and returns, so the generic
                                                            // "Error blocking user" toast is not shown as well.
                                                            // A 500 reply, or a timeout with no response, gets
                                                            // the generic toast.
                                                            if (networkResponse != null && networkResponse.statusCode == 403) {
                                                                Toasts.showToast("This call requires the \"account\" permission, please remove your account and add it again to enable this feature!");
                                                                return;
                                                            }
                                                        }
                                                        Toasts.showToast("Error blocking user");
                                                    }
                                                }));
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // On this path the block request is never sent, yet the user sees
                                // the same text as when the block itself fails.
                                AppLog.logDebug("Error getting user ID");
                                Toasts.showToastText(RedditApplication.getAppContext(), "Error blocking user");
                            }
                        }
                )
        );
        dismiss();
    }

    @Override
    public String getDescription() {
        return "Block";
    }

    @Override
    public String getTitle() {
        // The title embeds the same getUser() value that the ID lookup resolves; for example, user
        // example_user gives "Block example_user?".
        return "Block " + getUser() + "?";
    }
}
