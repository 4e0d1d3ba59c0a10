/*
 * Keeps several comment threads open as child CommentsFragments, each tagged with its post id,
 * with one chip per thread carrying the same id as its tag; that shared id is how chips and
 * fragments find each other. Clicking a chip hides every thread and shows its own, and closing one
 * removes both the chip and the fragment, then selects the first chip if no chip is selected any
 * more. With tablet tabs off, showPost clears all chips first so only one thread remains, and the
 * chip bar stays hidden. After recreation, chips are rebuilt from the fragments the manager
 * restored.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.chip.ChipGroup;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.singleton.SettingsSingleton;
import com.jalvavik.reddit_sync.ui.views.comments.tabbed.CommentsTabbedScrollView;

import app.cache.SubredditIconManager;
import app.post.Post;
import app.ui.chip.SimpleContentChip;
import app.util2.AppLog;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class TabbedCommentsFragment extends RedditFragment {
    @BindView(R.id.chips)
    CommentsTabbedScrollView chipScroller;

    @BindView(R.id.chip_group)
    ChipGroup chipWrapper;

    /**
     * Every chip is deselected and every tagged fragment hidden in one transaction, leaving
     * nothing shown until a caller shows one again.
     */
    private void hideAllComments() {
        AppLog.logDebugTagged("TabbedCommentsFragment", "Hiding all: " + chipWrapper.getChildCount());

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        for (int i = 0; i < chipWrapper.getChildCount(); i++) {
            SimpleContentChip chip = (SimpleContentChip) chipWrapper.getChildAt(i);
            chip.setSelected(false);

            CommentsFragment fragment = (CommentsFragment) manager.findFragmentByTag((String) chip.getTag());

            AppLog.logDebugTagged("TabbedCommentsFragment", "Hiding: " + fragment);
            transaction = transaction.hide(fragment);
        }

        transaction.commit();
    }

    private boolean isAnyChipSelected() {
        for (int i = 0; i < chipWrapper.getChildCount(); i++) {
            SimpleContentChip chip = (SimpleContentChip) chipWrapper.getChildAt(i);
            if (chip.isSelected()) return true;
        }
        return false;
    }

    private void onChipClicked(Post post, SimpleContentChip chip, View v) {
        hideAllComments();
        // The chip is selected after the hide, since hideAllComments deselects every chip.
        showFragment(post.getId());
        chip.setSelected(true);
    }

    private void onChipCloseClicked(Post post, View v) {
        removeCommentsFor(post);
        if (!isAnyChipSelected()) {
            selectFirstChip();
        }
    }

    /**
     * This can run after state is saved, so the commit allows state loss. The chip views are
     * removed only after the fragments are removed.
     */
    private void removeAllChips() {
        AppLog.logDebugTagged("TabbedCommentsFragment", "Removing all: " + chipWrapper.getChildCount());

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        for (int i = 0; i < chipWrapper.getChildCount(); i++) {
            SimpleContentChip chip = (SimpleContentChip) chipWrapper.getChildAt(i);
            chip.setSelected(false);

            CommentsFragment fragment = (CommentsFragment) manager.findFragmentByTag((String) chip.getTag());

            AppLog.logDebugTagged("TabbedCommentsFragment", "Hiding: " + fragment);
            transaction = transaction.remove(fragment);
        }

        transaction.commitAllowingStateLoss();
        // Running the removals now means that a hasFragmentFor call right after this, as in
        // showPost, no longer finds the removed fragments.
        manager.executePendingTransactions();

        chipWrapper.removeAllViews();
    }

    private void removeCommentsFragment(String tag) {
        FragmentManager manager = getChildFragmentManager();
        CommentsFragment fragment = (CommentsFragment) manager.findFragmentByTag(tag);
        AppLog.logDebugTagged("TabbedCommentsFragment", "Removing comments fragment: " + fragment);
        manager.beginTransaction()
                .remove(fragment)
                .commit();
    }

    private void restoreChips() {
        // Builds one chip per restored CommentsFragment from its presenter's post, selected when
        // the fragment is not hidden. Since addChip inserts at the front, the last fragment in the
        // list ends up as the first chip.
        ArrayList<Fragment> fragments = new ArrayList<>(getChildFragmentManager().getFragments());
        if (fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof CommentsFragment) {
                    CommentsFragment commentsFragment = (CommentsFragment) fragment;
                    AppLog.logDebugTagged("TabbedCommentsFragment", "Restoring comments fragment: " + commentsFragment);
                    addChip(commentsFragment.presenter.getSelectedPost(), !fragment.isHidden());
                }
            }
        } else {
            AppLog.logDebugTagged("TabbedCommentsFragment", "No fragment chips restored");
        }
    }

    private void selectChipFor(Post post) {
        for (int i = 0; i < chipWrapper.getChildCount(); i++) {
            SimpleContentChip chip = (SimpleContentChip) chipWrapper.getChildAt(i);
            String tag = (String) chip.getTag();

            // Selects and shows every chip whose tag equals the post id.
            if (StringUtils.equals(post.getId(), tag)) {
                chip.setSelected(true);
                showFragment(tag);
            }
        }
    }

    private void showFragment(String tag) {
        FragmentManager manager = getChildFragmentManager();
        CommentsFragment fragment = (CommentsFragment) manager.findFragmentByTag(tag);
        AppLog.logDebugTagged("TabbedCommentsFragment", "Showing comments fragment: " + fragment);
        manager.beginTransaction()
                .show(fragment)
                .commit();
    }

    private void updateChipVisibility() {
        // The chip bar shows only when there is at least one chip and tablet tabs are enabled.
        if (chipWrapper.getChildCount() > 0 && SettingsSingleton.getCurrentSettings().tabletTabs) {
            chipScroller.setVisibility(View.VISIBLE);
        } else {
            chipScroller.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tabbed_comments;
    }

    private void addCommentsFragment(Post post) {
        CommentsFragment fragment = CommentsFragment.createForSearch(post, SettingsSingleton.getCurrentSettings().commentSort, false);
        AppLog.logDebugTagged("TabbedCommentsFragment", "Adding comments fragment: " + fragment);
        // The post id becomes the fragment tag, which is the key every other lookup uses.
        getChildFragmentManager().beginTransaction().add(R.id.tabbed_comments_content, fragment, post.getId()).commit();
    }

    /**
     * The new chip goes to the front of the group and carries the post id as its tag.
     */
    private void addChip(final Post post, boolean selected) {
        final SimpleContentChip chip = new SimpleContentChip(getContext());
        chip.setSelected(selected);
        chip.setCloseIconVisible(true);
        chip.setCloseIconResource(R.drawable.outline_close_24);
        chip.setTag(post.getId());

        // The title is the first 12 characters of the post title, with an ellipsis only when cut.
        // A 30-character title gives 12 characters plus "…". One of 12 or fewer shows whole.
        String title = StringUtils.substring(post.getTitle(), 0, Math.min(12, post.getTitle().length()));
        if (title.length() < post.getTitle().length()) {
            title += "…";
        }
        chip.setText(title);

        chip.setOnClickListener(v -> onChipClicked(post, chip, v));
        chip.setOnCloseIconClickListener(v -> onChipCloseClicked(post, v));

        String iconUrl = SubredditIconManager.getInstance().getIcon(post.getSubreddit());
        // The icon loads asynchronously and only when a URL is known; until it arrives, or without
        // one, the chip has no icon.
        if (StringUtils.isNotEmpty(iconUrl)) {
            ((RequestBuilder<Drawable>) Glide.with(RedditApplication.getAppContext())
                    .load(iconUrl)
                    .circleCrop())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            chip.setChipIcon(resource);
                        }
                    });
        }

        chipWrapper.addView(chip, 0);

        updateChipVisibility();
    }

    public void removeCommentsFor(Post post) {
        // Only the first chip with a matching tag is removed, together with its fragment; with no
        // match, only the bar visibility is refreshed.
        for (int i = 0; i < chipWrapper.getChildCount(); i++) {
            CheckBox chip = (SimpleContentChip) chipWrapper.getChildAt(i);
            String tag = (String) chip.getTag();

            if (StringUtils.equals(post.getId(), tag)) {
                removeCommentsFragment(tag);
                chipWrapper.removeView(chip);
                break;
            }
        }

        updateChipVisibility();
    }

    public void selectFirstChip() {
        // Index 0 is the most recently added chip; with no chips, nothing happens.
        if (chipWrapper.getChildCount() > 0) {
            SimpleContentChip chip = (SimpleContentChip) chipWrapper.getChildAt(0);
            chip.setSelected(true);
            showFragment((String) chip.getTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child manager restores the fragments by itself, but the chips are plain views and
        // must be rebuilt.
        if (savedInstanceState != null) {
            restoreChips();
        }
    }

    public void showPost(Post post) {
        // With tabs off, opening post B while post A is shown removes A's chip and fragment, finds
        // no fragment for B, and adds both for B. With tabs on, reopening A hides every thread and
        // then reselects A's chip and fragment.
        if (!SettingsSingleton.getCurrentSettings().tabletTabs) {
            removeAllChips();
        }

        if (hasFragmentFor(post)) {
            hideAllComments();
            selectChipFor(post);
        } else {
            hideAllComments();
            addChip(post, true);
            addCommentsFragment(post);
        }
    }

    private boolean hasFragmentFor(Post post) {
        return getChildFragmentManager().findFragmentByTag(post.getId()) != null;
    }
}
