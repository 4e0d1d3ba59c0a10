/*
 * A toolbar chip row for a user profile section. It derives the username from the section and
 * drives follow, friend, tag, paint, block, message, share, trophies and profile-tab actions for
 * that user. bindData labels the section chip, then refreshes each stateful chip; every refresh
 * returns early when there is no username. Following is kept as a subscription named "u_" plus the
 * username, while friends, tags and paints come from their own managers. Tag and paint chips
 * refresh through UserTagsChangedEvent while attached and registered on the bus, whereas follow
 * and friend refresh themselves after their clicks.
 */
package com.jalvavik.reddit_sync.sections.posts.toolbar.chip_groups;

import android.content.Context;
import android.view.View;

import app.eventbus.Subscribe;

import app.ads2.HashUtil;

import app.cache.FriendsManager;
import app.cache.SubredditsManager;
import app.cache.UserPaintManager;
import app.cache.UserTagManager;

import app.content.ContentHelper;
import app.content.RedditSections;

import app.holder.MessageEvent;

import app.net.RequestDispatcher;

import app.paints.UserPaintSelectionSheet;

import app.request.UnfriendRequest2;
import app.request.UnfriendRequest;

import app.ui.common.MultiNameList;
import app.ui.common.Toasts;

import app.ultra.UltraHelper;

import app.util.AccountPreferences;
import app.util.ActivityUtils;
import app.util.RemoteConfigHelper;
import app.util.UserTagsChangedEvent;

import app.dialogs.BlockUserDialog;
import app.dialogs.ProfileTabsDialog;
import app.dialogs.TrophiesSheet;

import usertags.UserTagSearchDialog;

import bottomsheet.BottomSheetLauncher;

import app.eventbus.Bus;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.singleton.AccountSingleton;
import com.jalvavik.reddit_sync.ui.views.responsive.chips.ContentChip;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ProfileChipGroup extends AbstractChipGroup {
    @BindView(R.id.chip_section)
    ContentChip chipSection;
    @BindView(R.id.chip_about)
    ContentChip chipAbout;
    @BindView(R.id.chip_tag)
    ContentChip chipTag;
    @BindView(R.id.chip_paint)
    ContentChip chipPaint;
    @BindView(R.id.chip_follow)
    ContentChip chipFollow;
    @BindView(R.id.chip_friend)
    ContentChip chipFriend;
    @BindView(R.id.chip_block)
    ContentChip chipBlock;
    @BindView(R.id.chip_message)
    ContentChip chipMessage;
    @BindView(R.id.chip_share)
    ContentChip chipShare;

    /**
     * Uses chip fields right after super(context), so the views must be bound by the time the
     * superclass constructor returns. The LayoutTransition animates the row as chips are shown or
     * hidden.
     */
    public ProfileChipGroup(Context context) {
        super(context);

        // Hide account actions if we're not logged in
        if (!AccountSingleton.hasStoredLogin(getContext())) {
            // Login is checked here; bindData rechecks it only for the friend chip.
            chipFriend.setVisibility(GONE);
            chipBlock.setVisibility(GONE);
            chipMessage.setVisibility(GONE);
        }

        setLayoutTransition(new android.animation.LayoutTransition());
    }

    // The username of the current section, or null without a section
    private String getUsername() {
        return StringUtils.isNotEmpty(getSection()) ? RedditSections.getProfileSubsection(getSection()) : null;
    }

    @OnClick(R.id.chip_about)
    public void onAboutClicked() {
        ActivityUtils.openAbout(getContext(), getSection());
    }

    private void updateFollowChip() {
        // Without a username nothing changes, and the chip keeps its previous state.
        if(!hasUser()) {
            return;
        }

        // Made visible first, so a GONE set for an earlier own-profile bind does not stick when
        // the row is bound to another user.
        chipFollow.setVisibility(View.VISIBLE);

        // The current user
        if (AccountSingleton.getInstance().getUsername().equals(getUsername())) {
            chipFollow.setVisibility(View.GONE);
        }
        // A following user
        else if (isFollowing(getUsername())) {
            chipFollow.setActivated(true);
            chipFollow.setSelected(true);
        }
        // A non following user
        else {
            chipFollow.setActivated(false);
            chipFollow.setSelected(false);
        }
    }

    @OnClick(R.id.chip_follow)
    public void onFollowClicked() {
        // Toggles the "u_" subscription, then re-reads it through updateFollowChip. For example,
        // username abc toggles u_abc.
        SubredditsManager.getInstance().toggleSubreddit("u_" + getUsername());
        updateFollowChip();
    }

    @OnClick(R.id.chip_section)
    public void onSectionClicked() {
        BottomSheetLauncher.showWithUser(ProfileTabsDialog.class, getFragmentManager(), getUsername());
    }

    @OnClick(R.id.chip_share)
    public void onShareClicked() {
        ContentHelper.shareTextWithSubject(getContext(), getUsername(), "https://reddit.com/u/" + getUsername());
    }

    private void updateFriendChip() {
        if(!hasUser()) {
            return;
        }

        // Visibility is recomputed from the stored login on each call, and the own-profile check
        // below can still override it to GONE.
        chipFriend.setVisibility(AccountSingleton.hasStoredLogin(getContext()) ? View.VISIBLE : View.GONE);

        if (AccountSingleton.getInstance().getUsername().equals(getUsername())) {
            chipFriend.setVisibility(View.GONE);
        } else if (FriendsManager.getInstance().isFriend(getUsername())) {
            chipFriend.setActivated(true);
            chipFriend.setSelected(true);
        } else {
            chipFriend.setActivated(false);
            chipFriend.setSelected(false);
        }
    }

    @OnClick(R.id.chip_friend)
    public void onFriendClicked() {
        // The branch is chosen from the cached friend list, not the server. The local list changes
        // right after the request is handed to the dispatcher, so the chip flips at once without
        // waiting on the request.
        if (FriendsManager.getInstance().isFriend(getUsername())) {
            Toasts.showToast("Unfriended");

            RequestDispatcher.requestWithoutContext(new UnfriendRequest(getContext(), getUsername()));

            FriendsManager.getInstance().removeFriend(getUsername());

            updateFriendChip();
        } else {
            Toasts.showToast("Added friend");

            RequestDispatcher.requestWithoutContext(new UnfriendRequest2(getContext(), getUsername()));

            FriendsManager.getInstance().addFriend(getUsername());

            updateFriendChip();
        }
    }

    @OnClick(R.id.chip_block)
    public void onBlockClicked() {
        BottomSheetLauncher.showWithUser(BlockUserDialog.class, getFragmentManager(), getUsername());
    }

    @OnClick(R.id.chip_message)
    public void onMessageClicked() {
        Bus.getInstance().post(new MessageEvent());
    }

    /**
     * The trophies chip has no field; only its click is bound.
     */
    @OnClick(R.id.chip_tophies)
    public void onTrophyClicked() {
        BottomSheetLauncher.showWithUser(TrophiesSheet.class, getFragmentManager(), getUsername());
    }

    /*
    Tags
     */

    private void updateTagChip() {
        if(!hasUser()) {
            return;
        }

        if (UserTagManager.getInstance().hasTag(getUsername())) {
            chipTag.setActivated(true);
            chipTag.setSelected(true);
            // A tagged user shows the stored tag text in place of the default label.
            chipTag.setText(UserTagManager.getInstance().getTag(getUsername()));
        } else {
            chipTag.setActivated(false);
            chipTag.setSelected(false);
            chipTag.setText("Tag user");
        }
    }

    @OnLongClick(R.id.chip_tag)
    public boolean onTagLongClicked() {
        BottomSheetLauncher.showDefault(UserTagSearchDialog.class, getFragmentManager());
        return true;
    }

    @OnClick(R.id.chip_tag)
    public void onTagClicked() {
        // The chip is not updated here. It changes through onTagEvent when a UserTagsChangedEvent
        // arrives.
        UserTagManager.toggleTag(getContext(), getUsername());
    }

    @Subscribe
    public void onTagEvent(UserTagsChangedEvent event) {
        // Paint state is re-read together with the tag.
        updateTagChip();
        updatePaintChip();
    }

    /*
    Paints
     */

    private void updatePaintChip() {
        if(!hasUser()) {
            return;
        }

        chipPaint.setSelected(UserPaintManager.getInstance().hasPaint(getUsername()));
    }

    @OnClick(R.id.chip_paint)
    public void onPaintClicked() {
        // A plain click only offers removal; choosing a paint is done on long press.
        UserPaintManager.getInstance().showRemovePaintDialog(getContext(), getUsername());
    }

    @OnLongClick(R.id.chip_paint)
    public boolean onPaintLongClicked() {
        BottomSheetLauncher.showDefault(UserPaintSelectionSheet.class, getFragmentManager());
        return true;
    }

    /*
    Util
     */

    public boolean isFollowing(String user) {
        // Copies the subscription list and moves every entry starting with "u_" into a second list
        // without duplicates, then looks for "u_" plus the user. For example, with [pics, u_abc,
        // u_xyz] and user xyz the key is u_xyz. The loop moves u_xyz at i=2 and u_abc at i=1,
        // keeps pics at i=0, and returns true.
        String userKey = "u_" + user;

        // Get all subscriptions
        ArrayList<String> subscriests = new MultiNameList(SubredditsManager.getInstance().getSubreddits());

        // Find and remove user accounts
        MultiNameList subscribedUsers = new MultiNameList();

        // Walking from the end means removing an entry never shifts the indices still to visit.
        for (int i = subscriests.size() - 1; i >= 0; i--) {
            if (subscriests.get(i).startsWith("u_")) {
                subscribedUsers.addUnique(subscriests.remove(i));
            }
        }

        return subscribedUsers.contains(userKey);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration while attached is what lets onTagEvent refresh the tag and paint chips.
        // Detach unregisters it in reverse order.
        Bus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Bus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chip_group_profile;
    }

    @Override
    public void reset() {
        // Hides section, sort (inherited), about, share and block. Follow, friend, tag, paint and
        // message keep their state.
        chipSection.setVisibility(GONE);
        chipSort.setVisibility(GONE);
        chipAbout.setVisibility(GONE);
        chipShare.setVisibility(GONE);
        chipBlock.setVisibility(GONE);
    }

    @Override
    public void bindData(String section, String sort, String args) {
        super.bindData(section, sort, args);

        // The section chip takes its name and icon from the raw section string, before the
        // per-user refreshes.
        chipSection.setText(RedditSections.getProfileUsername(section));
        chipSection.setChipIconResource(RedditSections.getProfileIcon(section));

        updateFollowChip();
        updateFriendChip();
        updateTagChip();
        updatePaintChip();

        // Show paints for ultra users
        boolean show = false;

        // The paint chip stays hidden unless the user is ultra. With the remote purchase check on,
        // it also needs a non-empty stored string under the key from HashUtil.buildAndroidIdKey()
        // that contains ".AO-", ignoring case; a missing or empty value keeps it hidden. With the
        // check off, any ultra user sees it.
        if (UltraHelper.isUltra()) {
            // If the flag is enabled, also check the stored value
            if(RemoteConfigHelper.isPurchaseCheckEnabled()) {
                // Grab stored value
                String value = AccountPreferences.getDefaultPreferences().getString(HashUtil.buildAndroidIdKey(), null);

                // If it's valid, check
                if(StringUtils.isNotEmpty(value)) {
                    show = StringUtils.containsIgnoreCase(value, ".AO-");
                }
            } else {
                show = true;
            }
        }

        chipPaint.setVisibility(show ? VISIBLE : GONE);
    }

    private boolean hasUser() {
        // This is the guard in every update method. A null or empty section makes getUsername
        // return null, so this is false.
        return StringUtils.isNotEmpty(getUsername());
    }
}
