/*
 * Renders the collapsed posts-screen toolbar: a small title, a sort or subsection label, an
 * optional subreddit icon and a dropdown arrow. bind stores the section, name and sort values and
 * fills the two labels for each section. updateSubredditIcon separately shows or hides the icon
 * and shifts the text. Taps on the text open a section sheet and long presses open a picker,
 * through static helpers that the large toolbar also calls; taps elsewhere on the bar post a
 * previous-page event when quick scroll is enabled. A model set here is read only by the next
 * profile bind.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.SubredditsBottomSheetFragment;
import com.jalvavik.reddit_sync.ui.views.core.SubView;

import app.content.RedditSections;

import app.ui.common.MonetColors;

import org.apache.commons.lang3.StringUtils;

import app.event.ToolbarMenuEvent;
import app.event.PreviousPageEvent;

import app.eventbus.Bus;

import bottomsheet.BottomSheetLauncher;

import app.util.DensityUtils;
import app.util.ChipLabels;
import app.util.ActivityUtils;

import app.dialogs.ChangeSubredditBottomSheet;
import app.dialogs.MessageTypeDialog;
import app.dialogs.ModeratorDialog;
import app.dialogs.ProfileTabsDialog;

import themeListeners.ThemeAware;

import app.model4.StoredItem;

public class PostsSmallSubredditToolbarView extends FrameLayout implements ThemeAware {
    /**
     * Set through setSubredditModel and read only by bind, for section 1 titles.
     */
    private StoredItem subredditModel;
    private TextView titleSmall;
    private LinearLayout textContainer;
    private TextView sortLabel;
    public SubView subView;
    private ImageView dropdownArrow;
    private String subredditName;
    private String sortOrder;
    private String sortTime;
    /**
     * Section code: bind and both static helpers accept only 0 to 3 and throw on any other value;
     * 2 shows the inbox.
     */
    private int section;

    public PostsSmallSubredditToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        FrameLayout.inflate(context, R.layout.view_posts_small_subreddit_toolbar, this);

        subView = findViewById(R.id.subview);
        textContainer = (LinearLayout) findViewById(R.id.text);
        titleSmall = findViewById(R.id.toolbar_title_small);
        dropdownArrow = findViewById(R.id.toolbar_title_dropdown);
        sortLabel = (TextView) findViewById(R.id.toolbar_sort_small);

        // Taps outside the text container land here; the container's own listeners handle taps on
        // the title and label.
        setOnClickListener(this::onToolbarClick);
        // Returns true, so the long press is consumed after the menu event is posted and no click
        // follows on release.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bus.getInstance().post(new ToolbarMenuEvent());
                return true;
            }
        });

        textContainer.setOnClickListener(this::onTextClick);
        textContainer.setOnLongClickListener(this::onTextLongClick);

        updateColors();
    }

    private void openQuickScroll() {
        // Quick scroll is opt-in; with the setting off, a toolbar tap does nothing.
        if (!SettingsSingleton.getCurrentSettings().postsQuickScroll) {
            return;
        }

        Bus.getInstance().post(new PreviousPageEvent());
    }

    private void updateColors() {
        titleSmall.setTextColor(MonetColors.primaryTextColor());
        sortLabel.setTextColor(MonetColors.primaryTextColor());
        dropdownArrow.setColorFilter(MonetColors.primaryTextColor());
    }

        public static void showSectionSheet(Context context, int section, String subredditName) {
            // Returns early when the activity is finishing or no fragment manager is found, so no
            // sheet is opened over a closing screen.
            if (ActivityUtils.isActivityFinishing(context)) {
                return;
            }

            final FragmentManager fm = ActivityUtils.getFragmentManager(context);
            if (fm == null) {
                return;
            }

            // Each known section opens its own sheet. The profile sheet gets the user from the
            // profile subsection of the name, and section 0 opens the subreddit list expanded.
            if (section == 2) {
                BottomSheetLauncher.showDefault(MessageTypeDialog.class, fm);
            } else if (section == 3) {
                BottomSheetLauncher.showDefault(ModeratorDialog.class, fm);
            } else if (section == 1) {
                BottomSheetLauncher.showWithUser(ProfileTabsDialog.class, fm, RedditSections.getProfileSubsection(subredditName));
            } else if (section == 0) {
                BottomSheetLauncher.show(SubredditsBottomSheetFragment.class, fm, SubredditsBottomSheetFragment.createExpandedArgs(true));
            } else {
                // Any other section code throws instead of showing nothing.
                throw new RuntimeException("Unsupported section");
            }
        }

        public static void showSectionPicker(Context context, int section, String subredditName) {
            if (ActivityUtils.isActivityFinishing(context)) {
                return;
            }

            final FragmentManager fm = ActivityUtils.getFragmentManager(context);
            if (fm == null) {
                return;
            }

            // Inbox and moderation have no picker, so long presses there show nothing. Profiles
            // and listings both open the change-subreddit sheet seeded with the current name.
            if (section == 2) {
                // Do nothing
            } else if (section == 3) {
                // Do nothing
            } else if (section == 1) {
                BottomSheetLauncher.showWithSubreddit(ChangeSubredditBottomSheet.class, fm, subredditName);
            } else if (section == 0) {
                BottomSheetLauncher.showWithSubreddit(ChangeSubredditBottomSheet.class, fm, subredditName);
            } else {
                throw new RuntimeException("Unsupported section");
            }
        }

        public void bind(int section, String subredditName, String sortOrder, String sortTime) {
            // Fields are stored before the section check, so even an unsupported section is kept
            // when bind throws.
            this.section = section;
            this.subredditName = subredditName;
            this.sortOrder = sortOrder;
            this.sortTime = sortTime;

            // For the inbox, profile and moderation sections the label shows a sub-mode rather
            // than the sort: the inbox mode, the profile username or the moderation subsection.
            if (section == 2) {
                titleSmall.setText("Inbox");
                sortLabel.setText(RedditSections.getInboxModeTitleFromString(subredditName));
            } else if (section == 1) {
                if (subredditModel != null) {
                    titleSmall.setText(subredditModel.details.name);
                } else {
                    titleSmall.setText(ChipLabels.getPageTitle(subredditName, false));
                }

                sortLabel.setText(RedditSections.getProfileUsername(subredditName));
            } else if (section == 3) {
                titleSmall.setText(ChipLabels.getPageTitle(subredditName, false));
                sortLabel.setText(RedditSections.getModSection(subredditName));
            } else if (section == 0) {
                titleSmall.setText(ChipLabels.getPageTitle(subredditName, false));
                // Every recognised listing kind shows the sort order and time; a name that matches
                // none of them keeps the previous label text.
                if (RedditSections.isFrontpage(subredditName)) {
                    setSortText(sortOrder, sortTime);
                } else if (RedditSections.isSubredditPath(subredditName)) {
                    setSortText(sortOrder, sortTime);
                } else if (RedditSections.isMultireddit(subredditName)) {
                    setSortText(sortOrder, sortTime);
                } else if (RedditSections.isFriends(subredditName)) {
                    setSortText(sortOrder, sortTime);
                } else if (RedditSections.isSearch(subredditName)) {
                    setSortText(sortOrder, sortTime);
                } else if (RedditSections.isSubSearch(subredditName)) {
                    setSortText(sortOrder, sortTime);
                } else if (subredditName.equals("list__watching")) {
                    setSortText(sortOrder, sortTime);
                } else if (RedditSections.isDomain(subredditName)) {
                    setSortText(sortOrder, sortTime);
                } else if (RedditSections.isSeenSubreddit(subredditName)) {
                    setSortText(sortOrder, sortTime);
                }

            } else {
                throw new RuntimeException("Unsupported section");
            }

        }

        public void updateSubredditIcon(String subredditName) {
            // The arrow is hidden on every call, whichever branch runs.
            dropdownArrow.setVisibility(GONE);

            // The icon needs a subreddit path, the icons setting on and a non-empty name. With the
            // icon, the text starts 48dp from the left to leave room for it; without it, 16dp.
            if (RedditSections.isSubredditPath(subredditName) && SettingsSingleton.getCurrentSettings().subredditIcons && StringUtils.isNotEmpty(subredditName)) {
                subView.setVisibility(VISIBLE);
                subView.setSubreddit(subredditName);
                ((LayoutParams) textContainer.getLayoutParams()).leftMargin = DensityUtils.dpToPx(48);

            } else {
                subView.setVisibility(GONE);
                ((LayoutParams) textContainer.getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
            }

        }

        public void setTitle(String string) {
            // Clears the name, so getSubredditName returns null and text taps pass null to the
            // sheet helpers.
            subredditName = null;
            titleSmall.setText(string);
        }

        private void onToolbarClick(View view) {
            openQuickScroll();
        }

        private void onTextClick(View view) {
            showSectionSheet(getContext(), section, subredditName);
        }

        /**
         * Returning true consumes the long press, so no click follows on release.
         */
        private boolean onTextLongClick(View view) {
            showSectionPicker(getContext(), section, subredditName);
            return true;
        }

    public String getSortOrder() {
        return sortOrder;
    }

    public String getSortTime() {
        return sortTime;
    }

    public TextView getSortLabel() {
        return sortLabel;
    }

    @Override
    public void onThemeChanged() {
        updateColors();
    }

    public String getSubredditName() {
        return subredditName;
    }

    public TextView getTitleView() {
        return titleSmall;
    }

    public void setSortText(String sortOrder, String sortTime) {
        // Builds the label from the sort order and time, unlike setSortLabelText, which writes the
        // given text as it is.
        sortLabel.setText(ChipLabels.appendSortLabel(sortOrder, sortTime));
    }

    public void setSortLabelText(String text) {
        sortLabel.setText(text);
    }

    public void setSubredditModel(StoredItem model) {
        // Only stores the model; the shown title changes on the next bind with section 1.
        this.subredditModel = model;
    }
}
