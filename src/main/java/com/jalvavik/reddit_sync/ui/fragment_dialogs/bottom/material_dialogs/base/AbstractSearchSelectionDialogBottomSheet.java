package com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bottomsheet.BaseBottomSheetFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.ui.views.core.MaterialRow;
import com.jalvavik.reddit_sync.ui.views.monet.MonetSearchBoxView;

import java.io.Serializable;
import java.util.ArrayList;

import app.spans.FlairSpan;
import app.ui.common.MonetColors;
import app.ui.selection.SearchSelectionSheet;
import app.util.ColorUtils;

/**
 * Base sheet with a search box over a list of items and an add button. getQuery() gives the box's hint; each change
 * of the typed text goes to setQuery, where the subclass rebuilds the list with clearItems and addItem. A tap on a
 * row calls onItemSelected, a tap on its more button bindView (with that button as anchor), the box's more button
 * onClearClicked and the add button onSearchClicked. onSetupComplete runs once the views are ready.
 */
public abstract class AbstractSearchSelectionDialogBottomSheet extends BaseBottomSheetFragment implements SearchSelectionSheet {

    @BindView(R.id.monet_search_box)
    MonetSearchBoxView mSearchBox;

    @BindView(R.id.abstract_search_selection_dialog_bottom_sheet_items)
    RecyclerView mRecyclerView;

    @BindView(R.id.abstract_search_selection_dialog_bottom_sheet_add)
    ImageView mAddButton;

    private final ArrayList<SearchItem> items = new ArrayList<>();

    @Override
    public boolean startsExpanded() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.abstract_search_selection_dialog_bottom_sheet;
    }

    /**
     * Called at the end of onViewCreated; subclasses fill the list here.
     */
    public void onSetupComplete() {

    }

    public final void clearItems() {
        items.clear();
        refreshList();
    }

    public final SearchItem addItem(SearchItem item) {
        if (item == null) {
            throw new RuntimeException("Null item");
        }
        items.add(item);
        refreshList();
        return item;
    }

    private void refreshList() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(new SearchAdapter());

        mSearchBox.setHint(getQuery());
        mSearchBox.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setQuery(s.toString());
            }
        });
        mSearchBox.setMoreClickListener(this::onClearClicked);

        mAddButton.setImageTintList(ColorStateList.valueOf(MonetColors.iconColorFor(isNavBarTinted())));
        mAddButton.setOnClickListener(this::onSearchClicked);

        // Last, so subclasses see the views and the adapter in place.
        onSetupComplete();
    }

    class SearchAdapter extends RecyclerView.Adapter<SearchHolder> {
        @Override
        public SearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.abstract_search_selection_dialog_bottom_sheet_item, parent, false);
            return new SearchHolder(v);
        }

        @Override
        public void onBindViewHolder(SearchHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class SearchHolder extends RecyclerView.ViewHolder {
        final MaterialRow mRow;
        SearchItem item;

        SearchHolder(View itemView) {
            super(itemView);
            mRow = (MaterialRow) itemView;
            mRow.applyTheme(isNavBarTinted());
            mRow.setOnClickListener(v -> {
                if (item != null) {
                    onItemSelected(item);
                }
            });
            mRow.setMoreClickListener(v -> {
                if (item != null) {
                    bindView(v, item);
                }
            });
        }

        /**
         * A coloured item shows its name on its colour, with the colour's hex code below; a labeled item shows its
         * label below the name.
         */
        void bind(SearchItem searchItem) {
            item = searchItem;

            mRow.showSubViewAndHideIcon();
            mRow.setSubViewText(searchItem.title);
            mRow.showMoreButton();

            if (searchItem instanceof ColoredItem) {
                int color = ((ColoredItem) searchItem).color;
                SpannableStringBuilder title = new SpannableStringBuilder(searchItem.title);
                title.setSpan(new FlairSpan(color), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.append(" ");
                mRow.setTitle(title);
                mRow.setSecondaryText(ColorUtils.toHexString(color));
            } else if (searchItem instanceof LabeledItem) {
                mRow.setTitle(searchItem.title);
                mRow.setSecondaryText(((LabeledItem) searchItem).subtitle);
            } else {
                mRow.setTitle(searchItem.title);
                mRow.setSecondaryText("");
            }
        }
    }

    public static class SearchItem implements Serializable {
        public String title;

        public SearchItem(String title) {
            this.title = title;
        }
    }

    /**
     * A name with a colour (a user paint).
     */
    public static class ColoredItem extends SearchItem {
        public int color;

        public ColoredItem(String title, int color) {
            super(title);
            this.color = color;
        }
    }

    /**
     * A name with a label (a user tag).
     */
    public static class LabeledItem extends SearchItem {
        public String subtitle;

        public LabeledItem(String title, String subtitle) {
            super(title);
            this.subtitle = subtitle;
        }
    }
}
