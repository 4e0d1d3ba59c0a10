/*
 * Shows a post's comments in a bottom sheet and narrows them as the user types. onViewCreated
 * binds the views and creates a CommentsPresenterImpl with this fragment as its FeedView.
 * setPresenter then restores that presenter from the fragment arguments, which createArguments
 * builds with CommentsPresenterImpl.createSearchBundle. Each edit to the search box goes to
 * presenter.setQuery, and results come back through loadCursor into the CommentAdapter, which sits
 * below a spacer in a ConcatAdapter. The keyboard follows the sheet: hidden while dragging or
 * scrolling the list, shown once the sheet is expanded.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSearchBoxView;

import app.adapter.CommentAdapter;
import bottomsheet.BaseBottomSheetFragment;
import app.comments.CommentsPresenterImpl;
import app.comments.PostListingView;
import app.post.Post;
import app.eventbus.Subscribe;
import app.ui.view.FeedView;
import app.model.ItemHolder;
import comments.SpacerAdapter;
import app.util.DensityUtils;

public class CommentSearchBottomSheetFragment extends BaseBottomSheetFragment implements FeedView {
    @BindView(R.id.bottom_sheet_comment_search_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.monet_search_box)
    MonetSearchBoxView searchBoxView;

    /**
     * Assigned only through setPresenter; the text watcher reads this field directly, so it must
     * be set before the user can type.
     */
    protected PostListingView presenter;
    ConcatAdapter adapter;
    /**
     * Holds the comment cursor; loadCursor swaps results in and showSortMenu swaps in null.
     */
    CommentAdapter cursorAdapter;

    @Override
    public void onSheetStateChanged(View bottomSheet, int newState) {
        super.onSheetStateChanged(bottomSheet, newState);

        // Any drag hides the keyboard, and reaching the expanded state shows it again for the
        // search box.
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            hideKeyboard();
        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            searchBoxView.showKeyboard();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Must run before the getPresenter() calls below, because CommentAdapter and setRefreshing
        // both use the presenter this sets.
        setPresenter(new CommentsPresenterImpl(getActivity(), savedInstanceState, this));

        // Leave room above the list for the search box
        searchBoxView.measure(-1, -2);
        // The spacer height is the search box's measured height plus 40dp in pixels; for example,
        // 150px measured plus a dpToPx(40) of 120 gives a 270px spacer.
        int extraHeight = searchBoxView.getMeasuredHeight() + DensityUtils.dpToPx(40);

        cursorAdapter = new CommentAdapter(getActivity(), getPresenter());

        // With ISOLATED_STABLE_IDS, each child adapter must report stable ids, and isolated view
        // types keep the spacer's types from clashing with the comment types.
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .setIsolateViewTypes(true)
                .build();

        // The spacer is added first, so it is position 0 and pushes the comments below the search
        // box.
        adapter = new ConcatAdapter(config, new SpacerAdapter(extraHeight), cursorAdapter);
        mRecycler.setAdapter(adapter);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setItemViewCacheSize(20);
        // Every scroll state change hides the keyboard, including the return to idle.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideKeyboard();
            }
        });

        getPresenter().setRefreshing(true);

        searchBoxView.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Sends the whole current text on every change, with no debounce.
                presenter.setQuery(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void refreshView() {
        // no-op
    }

    @Override
    protected boolean isDraggable() {
        return false;
    }

    @Subscribe
    public void onSearchCommentSelected(ItemHolder itemHolder) {
        // The ItemHolder is not inspected; any such event delivered here runs dismiss().
        dismiss();
    }

    @Override
    public void showFilterMenu() {

    }

    @Override
    public void showSortMenu() {
        // Clears the list by swapping in a null cursor.
        cursorAdapter.swapCursor(null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.comment_search_bottom_sheet;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void checkArguments() {

    }

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {

    }

    @Override
    public void showSearch() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void showRefreshing() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
    }

    @Override
    public void clearPosts() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void setSubreddit(Post post) {

    }

    @Override
    public void openSubreddit(String subreddit, String flair) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void loadCursor(Cursor cursor) {
        // The presenter delivers its results here, and they replace the adapter's current cursor.
        cursorAdapter.swapCursor(cursor);
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void showCount(int postCount) {

    }

    @Override
    public void onError(VolleyError error) {

    }

    public PostListingView getPresenter() {
        return presenter;
    }

    public void setPresenter(PostListingView presenter) {
        this.presenter = presenter;
        // Restores from getArguments(), so the sheet needs arguments from createArguments;
        // requiresArguments returns true.
        presenter.restoreState(getArguments());
    }

    @Override
    public void restoreState(Parcelable data) {

    }

    public static Bundle createArguments(Post post) {
        return CommentsPresenterImpl.createSearchBundle(post);
    }
}
