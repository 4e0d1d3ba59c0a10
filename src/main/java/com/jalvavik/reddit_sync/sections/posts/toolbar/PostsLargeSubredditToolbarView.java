/*
 * Renders the expanded posts-screen toolbar: a large title, a description line and an optional
 * subreddit or profile icon whose presence shifts the title 72dp to the right. bind sets the title
 * and icon for the current section and name; it animates that shift only after the first layout
 * and only while the view is shown. setSubredditModel fills the description with karma or
 * subscriber figures once a model arrives. Both read the shared section and subredditName fields,
 * so bind should run before a model for the same page is set. Taps on the title open the same
 * section sheet and picker as the small toolbar, through its static helpers.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups.ChipWrapper;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.core.SubView;
import com.jalvavik.reddit_sync.ui.views.text.spannable.children.other.LargeToolbarDescription;

import app.content.RedditSections;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.ChipLabels;
import app.util.ViewPadding;

import themeListeners.ThemeAware;

import app.model4.StoredItem;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class PostsLargeSubredditToolbarView extends LinearLayout implements ThemeAware {
    private LargeToolbarDescription description;
    private StoredItem subredditModel;
    private String subredditName;
    private int section;
    int[] location = new int[2];
    private TextView titleLarge;
    private ChipWrapper chipWrapper;
    public SubView subView;
    public FrameLayout subViewWrapper;
    private RelativeLayout expandedWrapper;
    private View titleWrapper;

    /**
     * Stays true until the first bind, which places the title directly instead of animating it, so
     * the first page does not slide in.
     */
    boolean firstLayout = true;

    public PostsLargeSubredditToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        LinearLayout.inflate(context, R.layout.view_posts_large_subreddit_toolbar, this);

        titleWrapper = findViewById(R.id.title_wrapper);

        expandedWrapper = (RelativeLayout) findViewById(R.id.expanded_wrapper);

        titleLarge = findViewById(R.id.toolbar_title_large);

        description = findViewById(R.id.toolbar_title_description);

        subView = findViewById(R.id.subview);
        subViewWrapper = findViewById(R.id.subview_wrapper);
        chipWrapper = findViewById(R.id.chip_wrapper);

        // With icons disabled, the wrapper is hidden once here; the icon helpers then return early
        // and never change it again.
        if (!SettingsSingleton.getCurrentSettings().subredditIcons) {
            subViewWrapper.setVisibility(GONE);
        }

        titleLarge.setOnClickListener(this::onTitleClick);
        titleLarge.setOnLongClickListener(this::onTitleLongClick);

        // This also runs setSubredditModel with the still-null model, so the description starts
        // cleared and invisible.
        updateColors();
    }

    private void hideSubredditIcon() {
        if (!SettingsSingleton.getCurrentSettings().subredditIcons) return;

        subViewWrapper.setVisibility(GONE);
    }

    private void showSubredditIcon(String user) {
        if (!SettingsSingleton.getCurrentSettings().subredditIcons) return;

        subView.setUsername(RedditSections.getProfileSubsection(user));
        subViewWrapper.setVisibility(VISIBLE);
    }

    private void loadSubredditIcon(String subredditName) {
        if (!SettingsSingleton.getCurrentSettings().subredditIcons) return;

        subView.setSubreddit(subredditName);
        subViewWrapper.setVisibility(VISIBLE);
    }

    private void updateColors() {
        titleLarge.setTextColor(MonetColors.primaryTextColor());
        description.setTextColor(MonetColors.primaryTextColor());

        // Re-apply the current model
        setSubredditModel(subredditModel);
    }

    public void bind(int section, String subredditName, String sortOrder, String sortTime) {
        // Read before any change, so the layout step below can tell whether the icon has just
        // appeared or just disappeared.
        boolean wasVisible = subViewWrapper.getVisibility() == VISIBLE;

        this.section = section;
        this.subredditName = subredditName;

        chipWrapper.show(section, subredditName, sortOrder, sortTime);

        if (section == 2) {
            description.setVisibility(INVISIBLE);
            // setTitle also clears subredditName, so for the inbox the stored name, and what title
            // taps pass on, is null.
            setTitle("Inbox");
            hideSubredditIcon();

        } else if (section == 1) {
            // Once a model has been set, its name is used as the title; otherwise the title is
            // derived from the name string.
            if (subredditModel != null) {
                titleLarge.setText(subredditModel.details.name);
            } else {
                titleLarge.setText(ChipLabels.getPageTitle(subredditName, false));
            }
            showSubredditIcon(subredditName);

        } else if (section == 3) {
            titleLarge.setText(ChipLabels.getPageTitle(subredditName, false));
            hideSubredditIcon();

        } else if (section == 0) {
            titleLarge.setText(ChipLabels.getPageTitle(subredditName, false));
            // A section-0 name that matches none of the kinds below leaves the icon visibility as
            // it was.
            if (RedditSections.isFrontpage(subredditName)) {
                hideSubredditIcon();

            } else if (RedditSections.isSubredditPath(subredditName)) {
                loadSubredditIcon(subredditName);

            } else if (RedditSections.isMultireddit(subredditName)) {
                hideSubredditIcon();

            } else if (RedditSections.isFriends(subredditName)) {
                hideSubredditIcon();

            } else if (RedditSections.isSearch(subredditName)) {
                hideSubredditIcon();

            } else if (RedditSections.isSubSearch(subredditName)) {
                hideSubredditIcon();

            } else if (subredditName.equals("list__watching")) {
                hideSubredditIcon();

            } else if (RedditSections.isDomain(subredditName)) {
                hideSubredditIcon();

            } else if (RedditSections.isSeenSubreddit(subredditName)) {
                hideSubredditIcon();
            }

        }

        boolean isVisible = subViewWrapper.getVisibility() == VISIBLE;

        // Animate if needed
        if (firstLayout) {
            // First bind: the title jumps straight to its final place, 72dp from the left when the
            // icon shows and 0 otherwise.
            if (isVisible) {
                titleWrapper.setX(DensityUtils.dpToPxFloat(72));

                ViewPadding.setPaddingRight(titleLarge, 72);

            } else {
                ViewPadding.setPaddingRight(titleLarge, 0);
            }

            firstLayout = false;
        } else if (isShown()) {
            if (!wasVisible && isVisible) {
                subViewWrapper.setAlpha(0);
                subViewWrapper.setScaleX(0);
                subViewWrapper.setScaleY(0);
                subViewWrapper
                        .animate()
                        .alpha(1)
                        .scaleX(1)
                        .scaleY(1)
                        .setStartDelay(300)
                        .setInterpolator(new FastOutSlowInInterpolator());

                titleWrapper
                        .animate()
                        .x(DensityUtils.dpToPxFloat(72));
                ViewPadding.setPaddingRight(titleLarge, 72);

            } else if (wasVisible && !isVisible) {
                titleWrapper
                        .animate()
                        .x(0);
                ViewPadding.setPaddingRight(titleLarge, 0);

            } else if (!wasVisible && !isVisible) {
                titleWrapper
                        .setX(0);
                ViewPadding.setPaddingRight(titleLarge, 0);

            }

        } else {
            // Off screen, positions and padding are set directly rather than animated.
            if (isVisible) {
                titleWrapper.setX(DensityUtils.dpToPxFloat(72));
                ViewPadding.setPaddingRight(titleLarge, 72);

            } else {
                titleWrapper.setX(0);
                ViewPadding.setPaddingRight(titleLarge, 0);

            }

        }

    }

    public void setSubredditModel(StoredItem model) {
        // True only when no model was held before, so the description fades in for the first model
        // and later updates swap the text without a fade.
        boolean firstModel = subredditModel == null;
        subredditModel = model;

        // A null model clears and hides the description, whatever the section.
        if (model == null) {
            description.clear();

            description.setVisibility(INVISIBLE);
            return;
        }

        // Profiles show total karma. Sections 2 and 3 leave the description as bind set it.
        if (section == 1) {
            description.setVisibility(VISIBLE);

            description.showTotalKarma(model.details.totalKarma);
            if (firstModel) {
                description.setAlpha(0);
                description.animate().alpha(1);
            }
        }

        // For section 0 the description becomes visible on any page, but only subreddit paths get
        // subscriber and active-account figures.
        if (section == 0) {
            description.setVisibility(VISIBLE);

            if (RedditSections.isSubredditPath(subredditName)) {
                description.showSubscriberStats(model.details.subscribers, model.details.accountsActive);

                if (firstModel) {
                    description.setAlpha(0);
                    description.animate().alpha(1);
                }
            }
        }
    }

    public void setTitle(String string) {
        // Clearing the name means later title taps pass null to the section sheet and picker.
        subredditName = null;
        titleLarge.setText(string);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only an alpha of exactly 0 hides the view; an INVISIBLE view gets no touches, so a fully
        // faded toolbar cannot be tapped.
        if (alpha == 0) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates to the small toolbar's static helpers, so both toolbars open the same sheets for a
     * given section.
     */
    private void onTitleClick(View view) {
        PostsSmallSubredditToolbarView.showSectionSheet(getContext(), section, subredditName);
    }

    private boolean onTitleLongClick(View view) {
        PostsSmallSubredditToolbarView.showSectionPicker(getContext(), section, subredditName);
        return true;
    }

    @Override
    public void onThemeChanged() {
        updateColors();
    }
}
