/*
 * Builds a scrollable two-column table that describes a VolleyError for display. getErrorView adds
 * rows in a fixed order: error class, message, network time and cause, then, when a network
 * response exists, its body, status, not-modified flag and headers. It logs most of these values
 * under TAG. getRow makes each label/value row: rows with only a label become bold section
 * headings, and rows with a value open a dialog with the full text when tapped.
 */
package com.android.volley;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.common.Toasts;

import java.util.Map;

import app.util.DensityUtils;

import app.util2.AppLog;
import app.util2.CharSequenceUtils;

public final class ErrorUtil {

    /**
     * Simple class name, used as the log tag.
     */
    static final String TAG = ErrorUtil.class.getSimpleName();

    public static ScrollView getErrorView(final Context context, VolleyError volleyError) {
        AppLog.logDebugTagged(TAG, "Error: " + volleyError);
        // Container
        ScrollView scrollView = new ScrollView(context);
        TableLayout container = new TableLayout(context);
        // Lets the value column shrink, so long values stay within the table width instead of
        // widening it past the screen.
        container.setColumnShrinkable(1, true);
        //noinspection SuspiciousNameCombination
        container.setPadding(DensityUtils.dpToPx(24), DensityUtils.dpToPx(10)
                , DensityUtils.dpToPx(24), DensityUtils.dpToPx(20));
        container.addView(getRow(context, volleyError, "Volley Error", null));
        container.addView(getRow(context, volleyError, "Error class", volleyError.getClass().getSimpleName()));
        // The message row is skipped when the message is null or empty; the cause row below
        // likewise needs a non-null cause.
        if (!CharSequenceUtils.isNullOrEmpty(volleyError.getMessage())) {
            AppLog.logDebugTagged(TAG, "Message: " + volleyError.getMessage());
            container.addView(getRow(context, volleyError, "Message", volleyError.getMessage()));
        }

        AppLog.logDebugTagged(TAG, "Network time: " + volleyError.getNetworkTimeMs() + " ms");
        container.addView(getRow(context, volleyError, "Network time", String.valueOf(volleyError.getNetworkTimeMs()) + " ms"));
        if (volleyError.getCause() != null) {
            AppLog.logDebugTagged(TAG, "Error cause" + volleyError.getCause().getClass().getSimpleName());
            container.addView(getRow(context, volleyError, "Error cause", volleyError.getCause().getClass().getSimpleName()));
        }
        // Network response
        if (volleyError.networkResponse != null) {
            AppLog.logDebugTagged(TAG, "Network response");
            // new String(byte[]) decodes the response body with the platform default charset.
            AppLog.logDebugTagged(TAG, "Message" + new String(volleyError.networkResponse.data));
            AppLog.logDebugTagged(TAG, "Status code" + Integer.toString(volleyError.networkResponse.statusCode));
            AppLog.logDebugTagged(TAG, "Not modified" + Boolean.toString(volleyError.networkResponse.notModified));
            container.addView(getRow(context, volleyError, "Network response", null));
            // The body gets a second "Message" row, separate from the error's own message row
            // above.
            container.addView(getRow(context, volleyError, "Message", new String(volleyError.networkResponse.data)));
            container.addView(getRow(context, volleyError, "Status code", Integer.toString(volleyError.networkResponse.statusCode)));
            container.addView(getRow(context, volleyError, "Not modified", Boolean.toString(volleyError.networkResponse.notModified)));
            // Headers
            if (volleyError.networkResponse.headers != null) {
                container.addView(getRow(context, volleyError, "Headers", null));
                Map<String, String> headers = volleyError.networkResponse.headers;
                // Adds one row per header, in the iteration order of the headers map; a header
                // with a null or empty value produces a heading-style row.
                for (String key : headers.keySet()) {
                    container.addView(getRow(context, volleyError, key, headers.get(key)));
                }
            }
        }
        scrollView.addView(container);
        return scrollView;
    }

    /**
     * Builds one row with the label in column 0 and the value in column 1. A null or empty value
     * makes a section heading: a bold label, 16dp top padding instead of 8dp, and no click
     * handler.
     */
    private static TableRow getRow(final Context context, VolleyError volleyError, final String first, final String second) {
        TableRow tableRow = new TableRow(context);
        //noinspection SuspiciousNameCombination
        tableRow.setPadding(0, DensityUtils.dpToPx(8), 0, 0);

        TextView textView1 = new TextView(context);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView1.setText(first);
        tableRow.addView(textView1, 0);

        if (CharSequenceUtils.isNullOrEmpty(second)) {
            textView1.setTypeface(Typeface.DEFAULT_BOLD);
            //noinspection SuspiciousNameCombination
            tableRow.setPadding(0, DensityUtils.dpToPx(16), 0, 0);
        }

        TextView textView2 = new TextView(context);
        // The value is kept to one line and cut with an ellipsis at the end; the full text is
        // shown only in the dialog opened by a tap.
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setHorizontallyScrolling(false);
        textView2.setSingleLine();
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView2.setText(second);
        //noinspection SuspiciousNameCombination
        textView2.setPadding(DensityUtils.dpToPx(20), 0, 0, 0);

        if (!CharSequenceUtils.isNullOrEmpty(second)) {
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values containing "<html", such as an HTML error page body, are rendered in
                    // a WebView dialog; any other value gets a plain text dialog with a Copy
                    // action.
                    if (second.contains("<html")) {
                        WebView webView = new WebView(context);
                        webView.loadData(second, "text/html; charset=UTF-8", null);
                        new AlertDialog.Builder(context)
                                .setTitle(first + ": Webpage detected")
                                .setView(webView)
                                .setNegativeButton("Dismiss", null)
                                .create()
                                .show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle(first)
                                .setMessage(second)
                                .setNegativeButton("Dismiss", null)
                                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                        // Copies the full value, not the ellipsized display text,
                                        // to the clipboard as plain text.
                                        ClipData clip = ClipData.newPlainText("reddit sync link", second);
                                        clipboard.setPrimaryClip(clip);
                                        Toasts.showToastLegacy("Text copied to clipboard", context);
                                    }
                                })
                                .create().show();
                    }
                }
            });
        }

        tableRow.addView(textView2, 1);

        return tableRow;
    }

    /**
     * The private constructor allows no instances; the class offers only static methods.
     */
    private ErrorUtil() {
    }
}
