/*
 * Shows a round or square badge for a subreddit or a user: a remote icon when the icon caches hold
 * a URL for the name, otherwise a tinted built-in glyph on a coloured background. setSubreddit and
 * setUsername reset the view and choose between those two paths. onImageLoaded then switches the
 * scaling and background once a remote image arrives. While the view is attached to a window it
 * listens on the event bus, so it can retry the load when icons are refreshed. The optional click
 * handler opens the same icon URL full screen.
 */
package com.jalvavik.reddit_sync.ui.views.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.eventbus.Subscribe;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

import app.content.RedditSections;
import app.content.StyleableIds;

import app.cache.SubredditColorManager;
import app.cache.SubredditIconManager;
import app.cache.UserIconManager;

import model.SubredditIconsUpdatedEvent;

import graphics.cache.ColorFilterCache;

import org.apache.commons.lang3.StringUtils;

import app.util.ChipLabels;
import app.util.ActivityUtils;
import app.util.SharedElementTransitions;

import app.util2.AppLog;
import app.util.ColorUtils;

import app.eventbus.Bus;

import app.ui.common.MonetColors;

import app.post.Post;

import app.link.LinkHandler;

public class SubView extends CustomImageView {
    String subreddit;
    String username;

    /**
     * Maps the stored subreddit value to a fallback glyph; the checks run in order and the first
     * match wins, so an open-URL section never falls through to the name tests, and "multi_foo"
     * gets the multireddit glyph while "MULTI_x" matches as well because the prefix test ignores
     * case.
     */
    private int iconResourceFor() {
        if (RedditSections.isOpenUrl(subreddit)) {
            return R.drawable.outline_link_24;
        } else if ("frontpage".equalsIgnoreCase(subreddit)) {
            return com.jalvavik.reddit_sync.R.drawable.bottom_nav_outline_home_24;
        } else if ("all".equalsIgnoreCase(subreddit)) {
            return R.drawable.outline_bar_chart_24;
        } else if ("popular".equalsIgnoreCase(subreddit)) {
            return R.drawable.outline_trending_up_24;
        } else if (StringUtils.startsWithIgnoreCase(subreddit, "multi_")) {
            return R.drawable.ic_basic_multi;
        } else if (RedditSections.isSearch(subreddit)) {
            return R.drawable.ic_search_black_24dp;
        } else if (RedditSections.isSubSearch(subreddit)) {
            return R.drawable.ic_search_black_24dp;
        } else if (RedditSections.isDomain(subreddit)) {
            return R.drawable.outline_explore_24;
        } else if (RedditSections.isModSection(subreddit)) {
            return R.drawable.outline_shield;
        } else if ("random".equalsIgnoreCase(subreddit)) {
            return R.drawable.ic_dice;
        } else if ("Friends".equalsIgnoreCase(subreddit)) {
            return R.drawable.account_supervisor_outline;
        } else {
            // Anything unmatched, including ordinary subreddit names, gets the generic subreddit
            // glyph.
            return R.drawable.ic_basic_subreddit;
        }
    }

    public SubView(Context context) {
        super(context);
    }

    public SubView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both default to false, and the array is recycled only after both reads.
        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.SubView);
        boolean circleOutline = attributes.getBoolean(R.styleable.SubView_circleOutline, false);
        boolean openOnClick = attributes.getBoolean(R.styleable.SubView_openOnClick, false);
        attributes.recycle();

        if (circleOutline) {
            setCircleOutline();
        }

        if (openOnClick) {
            setTransitionName("card_preview");
            setOpenOnClick();
        }
    }

    /**
     * Does nothing when no username is set or the user icon cache has no URL for it, so the
     * fallback glyph drawn by setUsername stays.
     */
    public void loadUserIcon() {
        if (StringUtils.isEmpty(username)) {
            return;
        }

        String url = UserIconManager.getInstance().getUserIcon(username);

        if (StringUtils.isEmpty(url)) {
            return;
        }

        loadImage(url, false, false, -1, -1, null, false);
    }

    /**
     * Same guard pattern as loadUserIcon, using the subreddit icon cache keyed by the stored
     * subreddit value.
     */
    public void loadSubredditIcon() {
        if (StringUtils.isEmpty(subreddit)) {
            return;
        }

        String url = SubredditIconManager.getInstance().getIcon(subreddit);

        if (StringUtils.isEmpty(url)) {
            return;
        }

        loadImage(url, false, false, -1, -1, null, false);
    }

    public boolean hasSubredditIcon() {
        if (StringUtils.isEmpty(subreddit)) return false;

        return StringUtils.isNotEmpty(SubredditIconManager.getInstance().getIcon(subreddit));
    }

    public boolean hasUserIcon() {
        if (StringUtils.isEmpty(username)) return false;

        return StringUtils.isNotEmpty(UserIconManager.getInstance().getUserIcon(username));
    }

    /**
     * The oval is taken from the view's width and height each time the outline is requested, so it
     * follows size changes, and clipping to the outline makes the drawn content circular.
     */
    public void setCircleOutline() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        setClipToOutline(true);
    }

    public void setSubreddit(String name) {
        // Runs before the new name is stored, so whatever state recycling clears belongs to the
        // previous binding, not this one.
        recycle();

        AppLog.logDebug("XXX SETTING SUBREDDIT: " + name);

        // The stored value is the page title from ChipLabels, not the raw name; the icon lookup,
        // the colour lookup and iconResourceFor all use this converted value.
        subreddit = ChipLabels.getPageTitle(name, false);

        if (hasSubredditIcon()) {
            // Drops the previous image so it is not shown while the remote icon loads.
            setImageDrawable(null);

            loadSubredditIcon();
        } else {
            // Fallback path: the glyph is centred without being enlarged on the subreddit's
            // colour, and its tint is chosen for contrast, white on a colour the theme treats as
            // dark and black otherwise.
            int backgroundColor = SubredditColorManager.getInstance().getColor(subreddit);

            setBackgroundColor(backgroundColor);

            setImageResource(iconResourceFor());

            setScaleType(ScaleType.CENTER_INSIDE);

            if (ColorUtils.isDarkColorForTheme(backgroundColor)) {
                setColorFilter(ColorFilterCache.getColorFilter(Color.WHITE));
            } else {
                setColorFilter(ColorFilterCache.getColorFilter(Color.BLACK));
            }
        }
    }

    public void setSubredditFrom(Post post) {
        setSubreddit(post.getEmbeddedAuthorHandle());
    }

    /**
     * Mirrors setSubreddit, but the fallback uses the theme's header colour and a person glyph
     * instead of a per-subreddit colour.
     */
    public void setUsername(String name) {
        recycle();

        username = name;

        AppLog.logDebug("XXX SETTING USERNAME: " + username);

        AppLog.logDebug("XXX HAS USER IMAGE: " + hasUserIcon());

        if (hasUserIcon()) {
            setImageDrawable(null);

            loadUserIcon();
        } else {
            int backgroundColor = MonetColors.headerColor();
            setBackgroundColor(backgroundColor);

            setImageResource(R.drawable.outline_person_24);

            setScaleType(ScaleType.CENTER_INSIDE);

            if (ColorUtils.isDarkColorForTheme(backgroundColor)) {
                setColorFilter(ColorFilterCache.getColorFilter(Color.WHITE));
            } else {
                setColorFilter(ColorFilterCache.getColorFilter(Color.BLACK));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Registration failures are logged rather than thrown, so a bus error cannot break
            // attaching the view.
            Bus.getInstance().register(this);
        } catch (Exception e) {
            AppLog.logException(e, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Unregistering before super.onDetachedFromWindow stops icon events from reaching a
            // detached view.
            Bus.getInstance().unregister(this);
        } catch (Exception e) {
            AppLog.logException(e, false);
        }

        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onSubredditIconsUpdated(SubredditIconsUpdatedEvent update) {
        // A set username wins over a subreddit; each load call is a no-op when the cache still has
        // no URL, so the fallback glyph stays until an icon exists.
        if (StringUtils.isNotEmpty(username)) {
            loadUserIcon();
        } else if (StringUtils.isNotEmpty(subreddit)) {
            loadSubredditIcon();
        }
    }

    public void setOpenOnClick() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set subreddit takes priority: if it has no cached icon the click does nothing,
                // even when a username is also set.
                if (StringUtils.isNotEmpty(subreddit)) {
                    if (StringUtils.isNotEmpty(SubredditIconManager.getInstance().getIcon(subreddit))) {
                        // The same icon URL is passed for both URL arguments, and the transition
                        // pairs built from this view let the opened image animate from the badge.
                        LinkHandler.openImageLink(getContext(), SharedElementTransitions.getTransitionPairs(ActivityUtils.getActivity(getContext()), SubView.this), subreddit, SubredditIconManager.getInstance().getIcon(subreddit), SubredditIconManager.getInstance().getIcon(subreddit), null, null, false, false, false);
                    }
                } else {
                    if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(UserIconManager.getInstance().getUserIcon(username))) {
                        LinkHandler.openImageLink(getContext(), SharedElementTransitions.getTransitionPairs(ActivityUtils.getActivity(getContext()), SubView.this), null, UserIconManager.getInstance().getUserIcon(username), UserIconManager.getInstance().getUserIcon(username), null, null, false, false, false);
                    }
                }
            }
        });
    }

    @Override
    protected void onImageLoaded() {
        // A non-null subreddit means a subreddit icon, drawn on a transparent background;
        // otherwise the card colour fills behind the image. FIT_CENTER replaces the CENTER_INSIDE
        // set for the fallback glyph.
        if (subreddit != null) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(MonetColors.cardColor());
        }
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onRecycled() {
        // Clears the fallback colour and both names, so the next setSubreddit or setUsername
        // starts from an empty view.
        setBackgroundColor(Color.TRANSPARENT);
        subreddit = null;
        username = null;
    }
}
