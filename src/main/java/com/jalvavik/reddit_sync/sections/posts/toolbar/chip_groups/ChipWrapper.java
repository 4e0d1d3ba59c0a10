/*
 * Hosts one instance of each of twelve chip group kinds in a horizontal row and shows at most one
 * of them at a time. show hides every child, then picks a group from the section number and, for
 * section 0, from location predicates in RedditSections. The chosen group is made visible and gets
 * the location, access and sort values through bindData. resetGroups and refreshGroups pass reset
 * and refreshChips to every group child. show also scrolls the parent view back to its origin.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.content.RedditSections;

public class ChipWrapper extends LinearLayout {
    private AbstractChipGroup currentGroup;

    // Chip groups
    private final ProfileChipGroup profileGroup;
    private final DefaultSubredditChipGroup defaultSubredditGroup;
    private final PlainSubredditChipGroup plainSubredditGroup;
    private final MultiSubredditChipGroup multiSubredditGroup;
    private final FriendsSubredditChipGroup friendsSubredditGroup;
    private final SearchSubredditChipGroup searchSubredditGroup;
    private final FullSubredditSearchSubredditChipGroup fullSubredditSearchGroup;
    private final WatchingSubredditChipGroup watchingSubredditGroup;
    private final DomainChipGroup domainGroup;
    private final SeenSubredditChipGroup seenSubredditGroup;
    private final MessagingChipGroup messagingGroup;
    private final ModChipGroup modGroup;

    public ChipWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The groups sit in a single row; because at most one is visible, only that group takes up
        // space.
        setOrientation(HORIZONTAL);

        profileGroup = new ProfileChipGroup(getContext());
        defaultSubredditGroup = new DefaultSubredditChipGroup(getContext());
        plainSubredditGroup = new PlainSubredditChipGroup(getContext());
        multiSubredditGroup = new MultiSubredditChipGroup(getContext());
        friendsSubredditGroup = new FriendsSubredditChipGroup(getContext());
        searchSubredditGroup = new SearchSubredditChipGroup(getContext());
        fullSubredditSearchGroup = new FullSubredditSearchSubredditChipGroup(getContext());
        watchingSubredditGroup = new WatchingSubredditChipGroup(getContext());
        domainGroup = new DomainChipGroup(getContext());
        seenSubredditGroup = new SeenSubredditChipGroup(getContext());
        messagingGroup = new MessagingChipGroup(getContext());
        modGroup = new ModChipGroup(getContext());

        // Add the views
        addView(profileGroup);
        addView(defaultSubredditGroup);
        addView(plainSubredditGroup);
        addView(multiSubredditGroup);
        addView(friendsSubredditGroup);
        addView(searchSubredditGroup);
        addView(fullSubredditSearchGroup);
        addView(watchingSubredditGroup);
        addView(domainGroup);
        addView(seenSubredditGroup);
        addView(messagingGroup);
        addView(modGroup);
    }

    private void showGroup(AbstractChipGroup group, String section, String access, String sortOrder) {
        currentGroup = group;

        // Visibility is set before binding because bindData does not change visibility itself.
        group.setVisibility(VISIBLE);

        currentGroup.bindData(section, access, sortOrder);
    }

    public void resetGroups() {
        // Only AbstractChipGroup children are reset; the constructor adds nothing else.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbstractChipGroup) {
                ((AbstractChipGroup) getChildAt(i)).reset();
            }
        }
    }

    @Override
    public void addView(View child) {
        // Any existing layout params are replaced, so each group is exactly as big as its chips.
        // Only this one-argument addView overload is overridden.
        child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        super.addView(child);
    }

    public void refreshGroups() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbstractChipGroup) {
                ((AbstractChipGroup) getChildAt(i)).refreshChips();
            }
        }
    }

    /**
     * section chooses the kind of group. location becomes the group's section and, when section is
     * 0, also decides which group is shown. The wrapper must be attached to a View parent for the
     * final scroll.
     */
    public void show(int section, String location, String access, String sort) {
        // Hide other groups
        for (int i = 0; i < getChildCount(); i++) {
            // All children are hidden first, so the previous group disappears even when no branch
            // below matches.
            getChildAt(i).setVisibility(GONE);
        }

        // What section to show
        if (section == 2) {
            showGroup(messagingGroup, location, access, sort);
        } else if (section == 1) {
            showGroup(profileGroup, location, access, sort);
        } else if (section == 3) {
            showGroup(modGroup, location, access, sort);
        } else if (section == 0) {
            // The checks run in order and the first match wins, so a location accepted by several
            // predicates gets the earliest group. A location that matches none leaves all groups
            // hidden.
            if (RedditSections.isFrontpage(location)) {
                showGroup(defaultSubredditGroup, location, access, sort);
            } else if (RedditSections.isSubredditPath(location)) {
                showGroup(plainSubredditGroup, location, access, sort);
            } else if (RedditSections.isMultireddit(location)) {
                showGroup(multiSubredditGroup, location, access, sort);
            } else if (RedditSections.isFriends(location)) {
                showGroup(friendsSubredditGroup, location, access, sort);
            } else if (RedditSections.isSearch(location)) {
                showGroup(searchSubredditGroup, location, access, sort);
            } else if (RedditSections.isSubSearch(location)) {
                showGroup(fullSubredditSearchGroup, location, access, sort);
            } else if (location.equals("list__watching")) {
                showGroup(watchingSubredditGroup, location, access, sort);
            } else if (RedditSections.isDomain(location)) {
                showGroup(domainGroup, location, access, sort);
            } else if (RedditSections.isSeenSubreddit(location)) {
                showGroup(seenSubredditGroup, location, access, sort);
            }
        }

        ((View) (getParent())).scrollTo(0, 0);
    }
}
