/*
 * Defines the clickable entries of the root settings screen. Each reads its title, summary, icon
 * and an integer type from XML attributes, and the type doubles as its key. The type decides what
 * a click does: refresh ads for SETUP, fetch cache statistics and toast them for CACHE, and
 * otherwise ask the hosting PreferencesActivity to open the matching screen. Binding styles the
 * row, highlights it when its key matches a tag on the item view, and writes the title and key
 * back as tags.
 */
package com.jalvavik.reddit_sync.ui.preferences.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.content.ContentHelper;
import app.content.StyleableIds;
import app.net.RequestDispatcher;
import app.ui.common.MonetColors;
import app.ui.common.Toasts;
import app.util.ActivityUtils;
import app.util.AdRefresher;
import app.util.TypefaceManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.activities.PreferencesActivity;

import text.TextColors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class RootPreference extends Preference {

    // Title view and text/color
    TextView titleView;

    String title;

    // Summary view and text/color
    TextView summaryView;

    String summary;

    // Image wrapper view
    FrameLayout imageWrapper;

    // Image view and icon/color
    ImageView imageView;

    int iconRes;

    /**
     * The type is compared against the SETUP and CACHE integer resources on click and passed to
     * openPreference for any other value.
     */
    int type;

    // Reference to the holder view
    public View rootView;

    public RootPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(
                attrs,
                StyleableIds.ROOT_PREFERENCE);

        title = a.getString(4);
        summary = a.getString(7);
        // A missing icon attribute gives 0, and a missing type attribute also gives 0.
        iconRes = a.getResourceId(0, 0);
        type = a.getInteger(2, 0);

        a.recycle();

        // The key is the type as decimal text, so type 3 gives key "3". Two entries sharing a type
        // therefore share a key, and the bind-time highlight check compares against this string.
        setKey(Integer.toString(type));
        setLayoutResource(R.layout.preference_root);

        setOnPreferenceClickListener(clicked -> handleClick(context, clicked));
    }

    /**
     * Checks SETUP first, then CACHE, then falls through to opening a nested screen; that last
     * branch needs the host activity to be a PreferencesActivity. Returns true in every case, so
     * each click counts as handled.
     */
    private boolean handleClick(Context context, Preference preference) {
        if (type == context.getResources().getInteger(R.integer.SETUP)) {
            AdRefresher.refreshAds(ActivityUtils.getActivity(getContext()));
        } else if (type == context.getResources().getInteger(R.integer.CACHE)) {
            StringRequest cacheStatsRequest = new StringRequest(Request.Method.GET, "https://cache.example/stats.json", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Expects an integer files field and a size field read as a string. For
                        // example, files 12 and size "3 MB" toast as "12 files\n3 MB total". If
                        // parsing fails, no toast is shown.
                        Toasts.showToast(jsonObject.getInt("files") + " files\n" + jsonObject.getString("size") + " total");
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toasts.showToast("Error loading cache");
                }
            });
            // Turns off Volley response caching so each click fetches the statistics again.
            cacheStatsRequest.setShouldCache(false);

            RequestDispatcher.enqueue(cacheStatsRequest);
        } else {
            ((PreferencesActivity) ActivityUtils.getActivity(getContext())).openPreference(type);
        }
        return true;
    }

    /**
     * Keeps the link color's RGB and replaces its alpha with 60 of 255, giving a translucent
     * overlay for the highlighted row.
     */
    protected int getHighlightColor() {
        int baseColor = MonetColors.linkColor();
        return Color.argb(60, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        rootView = holder.itemView;

        // Title
        titleView = rootView.findViewById(R.id.title);
        titleView.setTextColor(TextColors.getTextColor(getContext(), false));
        // The title is two units larger than the large text size for the current font setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getLargeTextSize(
                SettingsSingleton.getCurrentSettings().fontSize) + 2);
        titleView.setText(title);
        titleView.setTypeface(TypefaceManager.getTypeface(11));

        // Summary
        summaryView = rootView.findViewById(R.id.summary);
        summaryView.setTextColor(MonetColors.secondaryTextColor());
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ContentHelper.getSmallTextSize(
                SettingsSingleton.getCurrentSettings().fontSize));
        summaryView.setTypeface(TypefaceManager.getTypeface(9));

        summaryView.setText(summary);
        // Visibility is reset before the empty check because a reused item view may still be GONE
        // from an earlier row.
        summaryView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        }

        // Icon
        imageWrapper = rootView.findViewById(R.id.image_wrapper);
        imageView = rootView.findViewById(R.id.image);
        imageView.setImageResource(iconRes);
        int tintedColor = TextColors.getTextColor(getContext(), false);
        imageView.setImageTintList(ColorStateList.valueOf(tintedColor));

        // A missing tag gives null, which never matches, since this key is always set. The
        // comparison ignores case.
        String highlightKey = (String) holder.itemView.getTag(R.id.preferences_key_highlight);
        if (StringUtils.equalsIgnoreCase(getKey(), highlightKey)) {
            rootView.setForeground(new ColorDrawable(getHighlightColor()));
        } else {
            // A transparent foreground clears any highlight left on a reused view.
            rootView.setForeground(new ColorDrawable(0));
        }

        // getTitle() returns the base Preference title, which is separate from the title field
        // read from the custom attribute and shown in titleView.
        holder.itemView.setTag(R.id.preference_title, getTitle());
        holder.itemView.setTag(R.id.preference_key, getKey());
    }
}
