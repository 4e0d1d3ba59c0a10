/*
 * Offers four actions on the current light or dark palette, chosen by a styled boolean attribute:
 * save it through the matching theme manager, load one from pasted JSON, copy it as JSON to the
 * clipboard, or publish it. Each action reads colors from AccentColors at the moment it runs.
 * Publishing chains asynchronous steps, each with its own spinner: capture a ThemeView as a
 * bitmap, upload it with ImageUploader, create a post from the resulting URL, then send the theme
 * JSON for that post id and open its comments. While the context is alive, a failed theme
 * submission or a spinner no longer showing sends a delete request for the post.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import app.events.ThemeChangedEvent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.appcompat.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.net.RequestDispatcher;

import upload.ImageUploader;
import upload.UploadException;

import requests.DeletePostRequest;
import requests.SubmitPostRequest;
import requests.SubmitThemeRequest;

import managers.AccentColors;

import models.Theme;

import app.ui.common.Toasts;

import app.util2.AppLog;

import com.android.volley.ProgressListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.AppResources;
import com.jalvavik.reddit_sync.ClipboardHelper;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.views.ThemeView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import org.json.JSONObject;

import utils.ContextUtils;

import app.eventbus.Bus;

import themes.DarkThemeManager;
import themes.LightThemeManager;

public class ThemeBackupPreference extends Preference {
    /**
     * One fixed key for every instance, the simple class name.
     */
    public static String keyName = ThemeBackupPreference.class.getSimpleName();

    /**
     * Selects which palette every AccentColors read and every save in this class targets; it is
     * set once, in the constructor.
     */
    private boolean dark = false;

    private CustomCardView cardView;
    private CustomTextView saveText;
    private CustomTextView loadText;
    private CustomTextView shareText;
    private CustomTextView publishText;

    public ThemeBackupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only index 0 of the styleable is read; a missing attribute yields false, which selects
        // the light palette.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AppResources.Styleables.ThemeBackupPreference);

        dark = styledAttributes.getBoolean(0, false);

        setKey(keyName);

        // TypedArray instances are pooled, so it is handed back as soon as the flag has been read
        // and must not be used afterwards.
        styledAttributes.recycle();

        // setLayoutResource replaces the whole row layout, unlike the widget-only layouts set by
        // the other preferences here.
        setLayoutResource(R.layout.preferences_theme_backup);
    }

    /**
     * Drops alpha and writes two lowercase hex digits per channel: red 255, green 128, blue 0
     * gives #ff8000. Color.parseColor reads such a string back as an opaque color.
     */
    protected String colorToHex(final int color) {
        return String.format("#%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Snapshots the palette for the dark flag into a JSON object whose keys are the ones
     * parseTheme reads. Accent and highlight modes are not written. If any put or the
     * serialization throws, the error is logged and null is returned.
     */
    protected String buildThemeJson(String name) {
        final String themeName = name;
        final int primaryColor = AccentColors.getPrimaryColor(dark);
        final int accentColor = AccentColors.getAccentColor(dark);
        final int primaryDarkColor = AccentColors.getHighlightColor(dark);
        final int textPrimaryColor = AccentColors.getPrimaryTextColor(getContext(), false, dark);
        final int textSecondaryColor = AccentColors.getSecondaryTextColor(dark);
        final int windowBackgroundColor = AccentColors.getWindowColor(getContext(), dark);
        final int contentBackgroundColor = AccentColors.getContentColor(dark);
        final boolean autoSubredditTheme = AccentColors.getAutoSubredditThemes(dark);

        // Build the theme json
        String themeJson = null;
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("name", themeName);

            jsonObject.put("primary_color", colorToHex(primaryColor));
            jsonObject.put("accent_color", colorToHex(accentColor));
            jsonObject.put("highlight_color", colorToHex(primaryDarkColor));
            jsonObject.put("primary_text_color", colorToHex(textPrimaryColor));
            jsonObject.put("secondary_text_color", colorToHex(textSecondaryColor));
            jsonObject.put("window_color", colorToHex(windowBackgroundColor));
            jsonObject.put("content_color", colorToHex(contentBackgroundColor));

            jsonObject.put("auto_subreddit_themes", autoSubredditTheme);

            // toString(4) pretty-prints with four-space indents; parsing ignores the whitespace,
            // so shared text can be pasted straight into Load.
            themeJson = jsonObject.toString(4);
        } catch (Exception e) {
            AppLog.logError(e);
        }
        return themeJson;
    }

    /**
     * Inverse of buildThemeJson. All seven color keys must be present in a form Color.parseColor
     * accepts, such as #ff8000, and auto_subreddit_themes must read as a boolean. Any missing key
     * or bad value throws, is logged, and yields null rather than a partial theme. Being static,
     * it needs no preference instance.
     */
    public static Theme parseTheme(String json) {
        Theme theme = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            final String themeName = jsonObject.getString("name");

            final int primaryColor = Color.parseColor(jsonObject.getString("primary_color"));
            final int accentColor = Color.parseColor(jsonObject.getString("accent_color"));
            final int primaryDarkColor = Color.parseColor(jsonObject.getString("highlight_color"));
            final int textPrimaryColor = Color.parseColor(jsonObject.getString("primary_text_color"));
            final int textSecondaryColor = Color.parseColor(jsonObject.getString("secondary_text_color"));
            final int windowBackgroundColor = Color.parseColor(jsonObject.getString("window_color"));
            final int contentBackgroundColor = Color.parseColor(jsonObject.getString("content_color"));

            final boolean autoSubredditTheme = jsonObject.getBoolean("auto_subreddit_themes");

            // The accent and highlight mode arguments are fixed at 2 here, whereas saveTheme
            // copies the current modes and the publish path passes 0.
            theme = new Theme(themeName,
                    primaryColor, accentColor, 2, primaryDarkColor, 2, textPrimaryColor, textSecondaryColor, windowBackgroundColor, contentBackgroundColor, autoSubredditTheme);
        } catch (Exception e) {
            AppLog.logError(e);
        }
        return theme;
    }

    /**
     * A null result means the text did not parse and only a message is shown. Otherwise the theme
     * is saved to the dark or light manager, and a ThemeChangedEvent is posted on the Bus
     * singleton after the save call returns.
     */
    protected void loadTheme(String json) {
        Theme theme = parseTheme(json);
        if (theme == null) {
            Toasts.showToastText(getContext(), "Error loading theme");
        } else {
            // Apply the loaded theme
            applyTheme(theme);

            // Notify that the theme has changed
            Bus.getInstance().post(new ThemeChangedEvent(theme));
        }
    }

    /**
     * Recolors the card background and the four labels from the palette for the dark flag. Each
     * view is null-checked because this public method can run before onBindViewHolder has looked
     * them up.
     */
    public void updateColors() {
        if (cardView != null) {
            cardView.setCardBackgroundColor(AccentColors.getContentColor(dark));
        }
        if (saveText != null) {
            saveText.setTextColor(AccentColors.getPrimaryTextColor(getContext(), false, dark));
        }
        if (loadText != null) {
            loadText.setTextColor(AccentColors.getPrimaryTextColor(getContext(), false, dark));
        }
        if (shareText != null) {
            shareText.setTextColor(AccentColors.getPrimaryTextColor(getContext(), false, dark));
        }
        if (publishText != null) {
            publishText.setTextColor(AccentColors.getPrimaryTextColor(getContext(), false, dark));
        }
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The views are cached in fields so updateColors can recolor them later without a new
        // bind.
        cardView = (CustomCardView) holder.itemView.findViewById(R.id.theme_backup_card);

        saveText = (CustomTextView) holder.itemView.findViewById(R.id.theme_backup_save_text);
        loadText = (CustomTextView) holder.itemView.findViewById(R.id.theme_backup_load_text);
        shareText = (CustomTextView) holder.itemView.findViewById(R.id.theme_backup_share_text);
        publishText = (CustomTextView) holder.itemView.findViewById(R.id.theme_backup_publish_text);

        updateColors();

        // Save asks for a name, trims it and falls back to a fixed placeholder when it is blank,
        // then stores the current colors and modes through saveTheme.
        holder.findViewById(R.id.theme_backup_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = View.inflate(getContext(), R.layout.dialog_load_theme, null);

                final EditText input = (EditText) dialogView.findViewById(R.id.text);

                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setView(dialogView)
                        .setTitle("Save theme")
                        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = input.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    name = "Unnamed Sync for Reddit theme";
                                }

                                // Save the theme
                                saveTheme(name);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create();
                // The soft-input mode must be set on the created dialog's window before show so
                // the keyboard opens for the text field and the dialog resizes above it.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                alertDialog.show();
            }
        });

        // Load trims the pasted text. Blank input only shows a message, and anything else goes to
        // loadTheme, which reports parse failures itself.
        holder.findViewById(R.id.theme_backup_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = View.inflate(getContext(), R.layout.dialog_load_theme, null);

                final EditText input = (EditText) dialogView.findViewById(R.id.text);

                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setView(dialogView)
                        .setTitle("Load theme")
                        .setPositiveButton("Load", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String json = input.getText().toString().trim();
                                if (TextUtils.isEmpty(json)) {
                                    Toasts.showToastText(getContext(), "No theme entered");
                                } else {
                                    // Apply the loaded theme
                                    loadTheme(json);
                                }
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create();
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                alertDialog.show();
            }
        });

        // Share builds JSON from the live palette with the typed or placeholder name and puts it
        // on the clipboard; nothing is saved or sent.
        holder.findViewById(R.id.theme_backup_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = View.inflate(getContext(), R.layout.dialog_name_theme, null);

                final EditText input = (EditText) dialogView.findViewById(R.id.text);

                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setView(dialogView)
                        .setTitle("Theme name")
                        .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = input.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    name = "Unnamed Sync for Reddit theme";
                                }

                                ClipboardHelper.copy(getContext(), "Sync for reddit theme", buildThemeJson(name));
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create();
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                alertDialog.show();
            }
        });

        // Publish shows a ThemeView preview of the current palette inside the dialog; that same
        // view is later captured as the image that gets uploaded.
        holder.findViewById(R.id.theme_backup_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialogView = View.inflate(getContext(), R.layout.dialog_publish_theme, null);

                final EditText input = (EditText) dialogView.findViewById(R.id.text);
                final ThemeView theme = (ThemeView) dialogView.findViewById(R.id.theme);
                // The preview starts with a fixed sample name and 0 for both mode arguments; it is
                // reset on confirm before capture.
                theme.setTheme(new Theme("Example name", AccentColors.getPrimaryColor(dark), AccentColors.getAccentColor(dark), 0,
                        AccentColors.getHighlightColor(dark), 0, AccentColors.getPrimaryTextColor(getContext(), false, dark),
                        AccentColors.getSecondaryTextColor(dark), AccentColors.getWindowColor(getContext(), dark), AccentColors.getContentColor(dark), false), false);
                theme.showPreview();

                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setView(dialogView)
                        .setTitle("Publish theme")
                        .setPositiveButton("Publish", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = input.getText().toString().trim();
                                if (TextUtils.isEmpty(name)) {
                                    name = "Unnamed Sync for Reddit theme";
                                }

                                // On confirm the preview is reset to a theme carrying the typed
                                // name and the colors current at that moment.
                                final Theme tempTheme = new Theme(name,
                                        AccentColors.getPrimaryColor(dark), AccentColors.getAccentColor(dark), 0,
                                        AccentColors.getHighlightColor(dark), 0, AccentColors.getPrimaryTextColor(getContext(), false, dark),
                                        AccentColors.getSecondaryTextColor(dark), AccentColors.getWindowColor(getContext(), dark), AccentColors.getContentColor(dark), false);

                                theme.setTheme(tempTheme, false);
                                // forceLayout and invalidate mark the view for a fresh layout and
                                // redraw before its drawing cache is read.
                                theme.forceLayout();
                                theme.invalidate();

                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                                // The drawing cache provides a Bitmap of the view; the transparent
                                // cache background leaves unpainted areas transparent instead of
                                // filled. getDrawingCache(false) asks for the cache without
                                // auto-scaling.
                                theme.setDrawingCacheEnabled(true);
                                theme.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

                                uploadPreview(name, theme.getDrawingCache(false));
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create();
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                alertDialog.show();
            }
        });
    }

    /**
     * First step of publishing: shows an indeterminate spinner and uploads the bitmap. The spinner
     * also acts as a liveness flag: on success the chain moves on to submitPost only if it is
     * still showing, so dismissing it stops publishing before any post exists.
     */
    protected void uploadPreview(final String name, final Bitmap b) {
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Uploading theme preview");
        progress.setIndeterminate(true);
        progress.show();

        ImageUploader.upload(getContext(), b,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String url) {
                        if (progress != null && progress.isShowing()) {
                            try {
                                progress.dismiss();
                                // The spinner is dismissed before submitPost shows its own; an
                                // exception from either call is logged and ends the chain.
                                submitPost(name, url);
                            } catch (Exception e) {
                                AppLog.logError(e);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An UploadException has its own message shown, while any other Volley
                        // error gets a generic text. Both branches act only while the spinner is
                        // showing.
                        if (error instanceof UploadException) {
                            try {
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                    Toasts.showToastText(getContext(), error.getMessage());
                                }
                            } catch (Exception e) {
                                AppLog.logError(e);
                            }
                        } else {
                            try {
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                    Toasts.showToastText(getContext(), "Failed to upload image");
                                }
                            } catch (Exception e) {
                                AppLog.logError(e);
                            }
                        }
                    }
                },
                new ProgressListener() {
                    @Override
                    public void onUpdate(long bytesUploaded) {

                    }
                });
    }

    /**
     * Second step: builds a SubmitPostRequest from the theme name and uploaded URL plus fixed
     * arguments, and treats the String response as the new post id. Success with the spinner still
     * showing continues to submitTheme. If the spinner is gone, the new post is deleted.
     */
    protected void submitPost(final String themeName, final String url) {
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Submitting post");
        progress.setIndeterminate(true);
        progress.show();

        final SubmitPostRequest request = new SubmitPostRequest(getContext(),
                themeName, url, "redditsyncthemes", 1, null, null, true,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String id) {
                        // Callbacks do nothing once the context is destroyed, so no dialog, toast
                        // or request is touched after the screen is gone.
                        if (!ContextUtils.isDestroyed(getContext())) {
                            if (progress != null && progress.isShowing()) {
                                try {
                                    progress.dismiss();
                                    submitTheme(themeName, id);
                                } catch (Exception e) {
                                    AppLog.logError(e);
                                }
                            } else {
                                // The progress dialog was dismissed, so remove the orphaned post
                                Toasts.showToastText(getContext(), "Failed to submit theme, deleting post!");
                                RequestDispatcher.requestWithContext(getContext(), new DeletePostRequest(getContext(), id));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!ContextUtils.isDestroyed(getContext())) {
                            // No post id exists on this path, so nothing is deleted; the user only
                            // sees the error toast.
                            progress.dismiss();
                            Toast.makeText(getContext(), "Error submitting theme!", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        RequestDispatcher.requestWithContext(getContext(), request);
    }

    /**
     * Third step: sends the theme JSON for the post id through SubmitThemeRequest. Success with
     * the spinner still showing opens the post's comments in CommentsActivity. A spinner that is
     * no longer showing, or any error, sends DeletePostRequest so no post stays up without its
     * theme.
     */
    public void submitTheme(final String themeName, final String id) {
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Submitting theme");
        progress.setIndeterminate(true);
        progress.show();

        // The JSON is rebuilt here from the palette at this step, using the same name the post was
        // created with.
        final String themeJson = buildThemeJson(themeName);

        RequestDispatcher.requestWithContext(getContext(), new SubmitThemeRequest(getContext(), id, themeJson,
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void response) {
                        if (!ContextUtils.isDestroyed(getContext())) {
                            if (progress != null && progress.isShowing()) {
                                try {
                                    progress.dismiss();
                                    getContext().startActivity(CommentsActivity.newIntent(getContext(), id, null, "redditsyncthemes", false));
                                } catch (Exception e) {
                                    AppLog.logError(e);
                                }
                            } else {
                                Toasts.showToastText(getContext(), "Failed to submit theme, deleting post!");
                                RequestDispatcher.requestWithContext(getContext(), new DeletePostRequest(getContext(), id));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!ContextUtils.isDestroyed(getContext())) {
                            try {
                                progress.dismiss();
                                Toasts.showToastText(getContext(), "Failed to submit theme, deleting post!");
                            } catch (Exception e) {
                                AppLog.logError(e);
                            }

                            // The delete is sent outside the try, so it still goes out if
                            // dismissing the spinner or showing the toast throws.
                            RequestDispatcher.requestWithContext(getContext(), new DeletePostRequest(getContext(), id));
                        }
                    }
                }));
    }

    /**
     * Builds a theme from the current palette under the given name, including the current accent
     * and highlight modes, and writes it back through applyTheme.
     */
    protected void saveTheme(String themeName) {
        applyTheme(new Theme(themeName,
                AccentColors.getPrimaryColor(dark),
                AccentColors.getAccentColor(dark),
                AccentColors.getAccentMode(dark),
                AccentColors.getHighlightColor(dark),
                AccentColors.getHighlightMode(dark),
                AccentColors.getPrimaryTextColor(getContext(), false, dark),
                AccentColors.getSecondaryTextColor(dark),
                AccentColors.getWindowColor(getContext(), dark),
                AccentColors.getContentColor(dark),
                AccentColors.getAutoSubredditThemes(dark)));
    }

    /**
     * The target manager is picked by this preference's dark flag, not by anything in the theme,
     * so JSON loaded from the dark screen is saved as the dark theme.
     */
    protected void applyTheme(Theme theme) {
        if (dark) {
            DarkThemeManager.save(getContext(), theme);
        } else {
            LightThemeManager.save(getContext(), theme);
        }
    }
}
