/*
 * Offers moderation actions on one post in a bottom sheet. checkArguments reads the Post that
 * createArguments stored under "Post". onViewCreated dereferences it, so it needs that to have run
 * first, and uses its flags to pick row titles and to hide the report-reasons row. The toggle and
 * removal handlers update the local provider through private helpers. Each helper writes the post
 * id to one RedditProvider update URI and then notifies MULTIPLE_POSTS. Ban, flair and report
 * reasons send no request; each opens another activity or sheet and then dismisses.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.provider.RedditProvider;
import com.jalvavik.reddit_sync.ui.activities.BanActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.flair.ModPostPickFlairRadioSelectionDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;

import bottomsheet.BaseBottomSheetFragment;
import bottomsheet.BottomSheetLauncher;
import app.post.Post;
import app.dialogs.ReportReasonsDialog;
import app.model2.TimeFilter;
import app.modaction.ApproveRequest;
import app.modaction.DistinguishRequest;
import app.modaction.LockRequest;
import app.modaction.MarkNsfwRequest;
import app.modaction.RemoveRequest;
import app.modaction.SpoilerRequest;
import app.modaction.StickySubredditRequest;
import app.modaction.UnlockRequest;
import app.net.RequestDispatcher;
import app.ui.common.Toasts;

import org.apache.commons.lang3.StringUtils;

/**
 * Moderation actions for one post. Each tap shows a toast, dispatches a request, writes the
 * matching change into the local provider and then calls dismiss().
 */
public final class PostModBottomSheetFragment extends BaseBottomSheetFragment {
    /**
     * Set only in checkArguments and never changed afterwards; every handler reads its flags and
     * id.
     */
    private Post post;

    @BindView(R.id.mod_lock)
    MaterialRow mLock;
    @BindView(R.id.mod_spam)
    MaterialRow mSpam;
    @BindView(R.id.mod_remove)
    MaterialRow mRemove;
    @BindView(R.id.mod_approve)
    MaterialRow mApprove;
    @BindView(R.id.mod_distinguish)
    MaterialRow mDistinguish;
    @BindView(R.id.mod_sticky)
    MaterialRow mSticky;
    @BindView(R.id.mod_nsfw)
    MaterialRow mNsfw;
    @BindView(R.id.mod_spoiler)
    MaterialRow mSpoiler;
    @BindView(R.id.mod_flair)
    MaterialRow mFlair;
    @BindView(R.id.mod_ban)
    MaterialRow mBan;
    @BindView(R.id.mod_reasons)
    MaterialRow mReasons;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The title and onLockClicked both branch on post.isLocked(), so the label always matches
        // the action taken.
        if (post.isLocked()) {
            mLock.setTitle("Unlock");
        }

        // TextUtils.isEmpty is true for both null and "", so the reasons row can only be tapped
        // when there is a non-empty reports string.
        if (TextUtils.isEmpty(post.getUserReports())) {
            mReasons.setVisibility(View.GONE);
        }

        // Each title is chosen from the same flag that its click handler inverts; for example, a
        // stickied post shows "Unsticky post" and the tap sends false.
        mSticky.setTitle(post.isStickied() ? "Unsticky post" : "Sticky post");
        mNsfw.setTitle(post.isOver18() ? "Not NSFW" : "NSFW");
        mSpoiler.setTitle(post.isSpoiler() ? "Not spoiler" : "Spoiler");
    }

    @OnClick(R.id.mod_approve)
    public void onApproveClicked() {
        Toasts.showToastText(getContext(), "Post approved");

        // Nothing in this method waits for or checks the request's outcome before the local write
        // below.
        RequestDispatcher.requestWithoutContext(
                new ApproveRequest(getContext(), TimeFilter.formatKind(3), post.getId()));

        // Locally approve the post
        approvePost(post.getId());

        dismiss();
    }

    @OnClick(R.id.mod_ban)
    public void onBanClicked() {
        // Opens the ban screen for the post's author in the post's subreddit, with no request or
        // local write here.
        startActivity(BanActivity.newIntent(getContext(), post.getAuthor(), post.getSubreddit()));

        dismiss();
    }

    @OnClick(R.id.mod_distinguish)
    public void onDistinguishClicked() {
        Toasts.showToastText(getContext(), "Post distinguished");

        RequestDispatcher.requestWithoutContext(
                new DistinguishRequest(getContext(), TimeFilter.formatKind(3), post.getId(), true, false));

        // Locally distinguish the post
        distinguishPost(post.getId());

        dismiss();
    }

    @OnClick(R.id.mod_flair)
    public void onFlairClicked() {
        // The flair sheet is shown through the parent fragment manager, because this sheet
        // dismisses itself right after.
        BottomSheetLauncher.showWithPost(ModPostPickFlairRadioSelectionDialogBottomSheet.class, getParentFragmentManager(), post);

        dismiss();
    }

    @OnClick(R.id.mod_lock)
    public void onLockClicked() {
        // Both branches read the same isLocked() flag as the title set in onViewCreated; locked
        // sends UnlockRequest and writes UPDATE_UNLOCKED.
        if (post.isLocked()) {
            Toasts.showToastText(getContext(), "Post unlocked");

            RequestDispatcher.requestWithoutContext(
                    new UnlockRequest(getContext(), TimeFilter.formatKind(3), post.getId()));

            // Locally set the post as unlocked
            unlockPost(post.getId());
        } else {
            Toasts.showToastText(getContext(), "Post locked");

            RequestDispatcher.requestWithoutContext(
                    new LockRequest(getContext(), TimeFilter.formatKind(3), post.getId()));

            // Locally set the post as locked
            lockPost(post.getId());
        }

        dismiss();
    }

    @OnClick(R.id.mod_nsfw)
    public void onNsfwClicked() {
        // post is never modified in this class, so the toast, the request and the local write all
        // see the same isOver18() and apply the same inverted value.
        Toasts.showToastText(getContext(), post.isOver18() ? "Marked as not NSFW" : "Marked as NSFW");

        RequestDispatcher.requestWithoutContext(
                new MarkNsfwRequest(getContext(), TimeFilter.formatKind(3), post.getId(), !post.isOver18()));

        // Locally update the post
        setNsfw(post.getId(), !post.isOver18());

        dismiss();
    }

    @OnClick(R.id.mod_remove)
    public void onRemoveClicked() {
        Toasts.showToastText(getContext(), "Post removed");

        // Uses the same request class as spam but passes false; both paths then hide the post
        // locally.
        RequestDispatcher.requestWithoutContext(
                new RemoveRequest(getContext(), TimeFilter.formatKind(3), post.getId(), false));

        // Locally hide the post
        hidePost(post.getId());

        dismiss();
    }

    @OnClick(R.id.mod_reasons)
    public void onReportReasonsClicked() {
        // StringUtils.split treats adjacent commas as one separator, so "spam,,rude" becomes
        // ["spam", "rude"], with no empty reason.
        BottomSheetLauncher.show(
                ReportReasonsDialog.class,
                getParentFragmentManager(),
                ReportReasonsDialog.createArguments(StringUtils.split(post.getUserReports(), ",")));
        dismiss();
    }

    @OnClick(R.id.mod_spam)
    public void onSpamClicked() {
        Toasts.showToastText(getContext(), "Post marked as spam");

        // Passes true where remove passes false; the local effect is the same hidden flag.
        RequestDispatcher.requestWithoutContext(
                new RemoveRequest(getContext(), TimeFilter.formatKind(3), post.getId(), true));

        // Locally hide the post
        hidePost(post.getId());

        dismiss();
    }

    @OnClick(R.id.mod_spoiler)
    public void onSpoilerClicked() {
        // The same rule as the NSFW toggle applies here: the toast, the request and the local
        // write all invert isSpoiler().
        Toasts.showToastText(getContext(), post.isSpoiler() ? "Marked as not a spoiler" : "Marked as a spoiler");

        RequestDispatcher.requestWithoutContext(
                new SpoilerRequest(getContext(), TimeFilter.formatKind(3), post.getId(), !post.isSpoiler()));

        // Locally update the post
        setSpoiler(post.getId(), !post.isSpoiler());

        dismiss();
    }

    @OnClick(R.id.mod_sticky)
    public void onStickyClicked() {
        // Same inversion rule as NSFW and spoiler: the toast, the request and the local write all
        // negate isStickied().
        Toasts.showToastText(getContext(), post.isStickied() ? "Post unstickied" : "Post stickied");

        RequestDispatcher.requestWithoutContext(
                new StickySubredditRequest(getContext(), "t3", post.getId(), !post.isStickied()));

        // Locally update the post
        setSticky(post.getId(), !post.isStickied());

        dismiss();
    }

    /**
     * The values carry only the id, so what changes is left to how the provider handles
     * UPDATE_APPROVED.
     */
    private void approvePost(String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        getContext().getContentResolver().update(RedditProvider.UPDATE_APPROVED, values, null, null);
        // The explicit notify on MULTIPLE_POSTS lets observers of post lists reload after the
        // update.
        getContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    private void distinguishPost(String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        getContext().getContentResolver().update(RedditProvider.UPDATE_DISTINGUISHED, values, null, null);
        getContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    /**
     * Unlike approve and lock, the hidden column value is sent explicitly as 1.
     */
    private void hidePost(String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("hidden", 1);
        getContext().getContentResolver().update(RedditProvider.UPDATE_HIDDEN, values, null, null);
        getContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    private void lockPost(String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        getContext().getContentResolver().update(RedditProvider.UPDATE_LOCKED, values, null, null);
        getContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    /**
     * Booleans are stored as 1 or 0, so true gives over_18 = 1.
     */
    private void setNsfw(String id, boolean nsfw) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("over_18", nsfw ? 1 : 0);
        getContext().getContentResolver().update(RedditProvider.UPDATE_NSFW, values, null, null);
        getContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    private void setSpoiler(String id, boolean spoiler) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("spoiler", spoiler ? 1 : 0);
        getContext().getContentResolver().update(RedditProvider.UPDATE_SPOILER, values, null, null);
        getContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    private void setSticky(String id, boolean sticky) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("stickied", sticky ? 1 : 0);
        getContext().getContentResolver().update(RedditProvider.UPDATE_STICKY, values, null, null);
        getContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    private void unlockPost(String id) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        getContext().getContentResolver().update(RedditProvider.UPDATE_UNLOCKED, values, null, null);
        getContext().getContentResolver().notifyChange(RedditProvider.MULTIPLE_POSTS, null);
    }

    /**
     * The key "Post" must match checkArguments, and putSerializable needs Post to be Serializable.
     */
    public static Bundle createArguments(Post post) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("Post", post);
        return arguments;
    }

    @Override
    public void checkArguments() {
        // Reads the post back under the same key; without that entry, post is null and
        // onViewCreated fails when it reads post.isLocked().
        post = (Post) getArguments().getSerializable("Post");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_post_mod;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public boolean startsExpanded() {
        return true;
    }
}
