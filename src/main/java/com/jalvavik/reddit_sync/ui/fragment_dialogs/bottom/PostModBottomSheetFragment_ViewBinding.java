/*
 * Connects the moderation sheet's eleven rows to its fields and click handlers, and undoes that.
 * For each id, the constructor finds the required view, casts it to MaterialRow into the
 * fragment's field, and keeps the raw view in a private field. It then attaches a
 * DebouncingOnClickListener that calls the matching handler. unbind clears the stored target,
 * nulls all eleven fragment fields, and removes every listener. A second unbind throws
 * IllegalStateException.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;

public final class PostModBottomSheetFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and it serves as the guard against unbinding twice.
     */
    private PostModBottomSheetFragment target;

    /**
     * The raw views are kept only so unbind can detach their listeners; this class never reads
     * them otherwise.
     */
    private View lockView;
    private View spamView;
    private View removeView;
    private View approveView;
    private View distinguishView;
    private View stickyView;
    private View nsfwView;
    private View spoilerView;
    private View flairView;
    private View banView;
    private View reasonsView;

    /**
     * target is final so the anonymous listeners can capture it; they call the captured fragment,
     * not this.target.
     */
    public PostModBottomSheetFragment_ViewBinding(final PostModBottomSheetFragment target,
                                                  View source) {
        this.target = target;

        View view;
        // The description string names both the field and the method, and it appears in the
        // exception if the id is missing.
        view = Utils.findRequiredView(source, R.id.mod_lock, "field 'mLock' and method 'onLockClicked'");
        // castView throws if the found view is not a MaterialRow, so a layout change to another
        // type fails here at bind time.
        target.mLock = Utils.castView(view, R.id.mod_lock, "field 'mLock'", MaterialRow.class);
        lockView = view;
        // A debouncing listener drops a rapid second tap, so a double tap cannot run onLockClicked
        // twice and send two lock requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLockClicked();
            }
        });
        // The spam and remove rows bind to separate handlers even though both end in
        // RemoveRequest.
        view = Utils.findRequiredView(source, R.id.mod_spam, "field 'mSpam' and method 'onSpamClicked'");
        target.mSpam = Utils.castView(view, R.id.mod_spam, "field 'mSpam'", MaterialRow.class);
        spamView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSpamClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.mod_remove, "field 'mRemove' and method 'onRemoveClicked'");
        target.mRemove = Utils.castView(view, R.id.mod_remove, "field 'mRemove'", MaterialRow.class);
        removeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.mod_approve, "field 'mApprove' and method 'onApproveClicked'");
        target.mApprove = Utils.castView(view, R.id.mod_approve, "field 'mApprove'", MaterialRow.class);
        approveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onApproveClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.mod_distinguish, "field 'mDistinguish' and method 'onDistinguishClicked'");
        target.mDistinguish = Utils.castView(view, R.id.mod_distinguish, "field 'mDistinguish'", MaterialRow.class);
        distinguishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDistinguishClicked();
            }
        });
        // The sticky, nsfw and spoiler rows bind to toggles whose direction is chosen from the
        // post's current flags.
        view = Utils.findRequiredView(source, R.id.mod_sticky, "field 'mSticky' and method 'onStickyClicked'");
        target.mSticky = Utils.castView(view, R.id.mod_sticky, "field 'mSticky'", MaterialRow.class);
        stickyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStickyClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.mod_nsfw, "field 'mNsfw' and method 'onNsfwClicked'");
        target.mNsfw = Utils.castView(view, R.id.mod_nsfw, "field 'mNsfw'", MaterialRow.class);
        nsfwView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNsfwClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.mod_spoiler, "field 'mSpoiler' and method 'onSpoilerClicked'");
        target.mSpoiler = Utils.castView(view, R.id.mod_spoiler, "field 'mSpoiler'", MaterialRow.class);
        spoilerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSpoilerClicked();
            }
        });
        // The flair and ban rows bind to handlers that open other screens instead of sending a
        // request.
        view = Utils.findRequiredView(source, R.id.mod_flair, "field 'mFlair' and method 'onFlairClicked'");
        target.mFlair = Utils.castView(view, R.id.mod_flair, "field 'mFlair'", MaterialRow.class);
        flairView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFlairClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.mod_ban, "field 'mBan' and method 'onBanClicked'");
        target.mBan = Utils.castView(view, R.id.mod_ban, "field 'mBan'", MaterialRow.class);
        banView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBanClicked();
            }
        });
        // The reasons row is bound even when onViewCreated later sets it to GONE, so its field and
        // listener always exist for unbind.
        view = Utils.findRequiredView(source, R.id.mod_reasons, "field 'mReasons' and method 'onReportReasonsClicked'");
        target.mReasons = Utils.castView(view, R.id.mod_reasons, "field 'mReasons'", MaterialRow.class);
        reasonsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReportReasonsClicked();
            }
        });
    }

    @Override
    public void unbind() {
        PostModBottomSheetFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled first so a repeated call throws at the guard before touching the
        // views.
        this.target = null;

        // Nulling the fragment's fields stops the fragment from holding these views after unbind.
        target.mLock = null;
        target.mSpam = null;
        target.mRemove = null;
        target.mApprove = null;
        target.mDistinguish = null;
        target.mSticky = null;
        target.mNsfw = null;
        target.mSpoiler = null;
        target.mFlair = null;
        target.mBan = null;
        target.mReasons = null;

        // Each listener captured the fragment, so it is removed before the view reference is
        // dropped; otherwise the views would keep the fragment reachable.
        lockView.setOnClickListener(null);
        lockView = null;
        spamView.setOnClickListener(null);
        spamView = null;
        removeView.setOnClickListener(null);
        removeView = null;
        approveView.setOnClickListener(null);
        approveView = null;
        distinguishView.setOnClickListener(null);
        distinguishView = null;
        stickyView.setOnClickListener(null);
        stickyView = null;
        nsfwView.setOnClickListener(null);
        nsfwView = null;
        spoilerView.setOnClickListener(null);
        spoilerView = null;
        flairView.setOnClickListener(null);
        flairView = null;
        banView.setOnClickListener(null);
        banView = null;
        reasonsView.setOnClickListener(null);
        reasonsView = null;
    }
}
