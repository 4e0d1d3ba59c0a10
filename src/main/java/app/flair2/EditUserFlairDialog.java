/*
 * Bottom sheet for editing the user's flair text in one subreddit. Arguments give the subreddit
 * and current flair, which prefills the input. Once content is ready, it requests the subreddit's
 * emoji list. If the sheet is still showing when the list arrives, it inserts a divider, a
 * six-column icon grid and a second divider into the content layout. Tapping an icon appends that
 * emoji's shortcode to the input. Submit builds an EditableFlair from the old flair's text and CSS
 * class plus the typed text, sends a SubredditFlairRequest and dismisses without waiting.
 */
package app.flair2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.bottom.material_dialogs.base.AbstractInputDialogBottomSheet;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomSubtleDividerView;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import app.flair.EditableFlair;
import app.flair.Flair;
import app.flair.FlairedText;
import app.net.RequestDispatcher;
import app.request.EmojiListRequest;
import app.request.SubredditFlairRequest;
import app.util.DensityUtils;
import app.util.ViewPadding;

public class EditUserFlairDialog extends AbstractInputDialogBottomSheet {

    String subreddit;
    Flair flair;

    @Override
    public String getTitle() {
        return "Edit user flair";
    }

    @Override
    public String getSummary() {
        return "Submit";
    }

    @Override
    public String getDetail() {
        return "Flair text";
    }

    @Override
    public void setInputText(String text) {
        // The cursor is placed after the text only when it is non-empty.
        mTextInputEditText.setText(text);
        if (StringUtils.isNotEmpty(text)) {
            mTextInputEditText.setSelection(text.length());
        }
    }

    @Override
    public void onContentReady() {
        // FlairedText takes priority; other Flair types leave the input blank.
        if (flair instanceof FlairedText) {
            setInputText(((FlairedText) flair).getPlainText());
        } else if (flair instanceof EditableFlair) {
            setInputText(((EditableFlair) flair).getFlairText());
        }

        // Emoji list errors are dropped, leaving the sheet with only the text input.
        RequestDispatcher.requestWithoutContext(new EmojiListRequest(subreddit, emojis -> {
            addFlairGrid(emojis);
        }, EditUserFlairDialog::ignoreError));
    }

    @Override
    public void onPositiveAction(String text) {
        // The flair argument must be non-null; its text and CSS class are copied and the typed
        // text replaces the flair text.
        EditableFlair flair = new EditableFlair(this.flair.text, this.flair.getCssClass());
        flair.setFlairText(mTextInputEditText.getText().toString());
        RequestDispatcher.requestWithoutContext(new SubredditFlairRequest(RedditApplication.getAppContext(), subreddit, flair));
        dismiss();
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    /**
     * Dropping the error means no grid is ever added when the emoji request fails.
     */
    private static void ignoreError(VolleyError volleyError) {

    }

    @Override
    public void checkArguments() {
        // `newInstance` stores the subreddit with putSerializable, but the stored object is a
        // String, so `getString` reads it back.
        subreddit = getArguments().getString("subreddit");
        flair = (Flair) getArguments().getSerializable("flair");
    }

    public static Bundle newInstance(String subreddit, Flair flair) {
        Bundle args = new Bundle();
        args.putSerializable("subreddit", subreddit);
        args.putSerializable("flair", flair);
        return args;
    }

    private void addFlairGrid(ArrayList<EmojiListRequest.Emoji> items) {
        // The emoji response can arrive after the sheet has closed; the views below need the
        // sheet's own view, so nothing is added then.
        if (!isSheetShowing()) {
            return;
        }

        // Add a divider
        View v = new CustomSubtleDividerView(getActivity());
        // Divider is 1dp tall with a 16dp gap above it.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1));
        llp.topMargin = DensityUtils.dpToPx(16);
        v.setLayoutParams(llp);
        ((LinearLayout) getView().findViewById(R.id.abstract_input_dialog_bottom_sheet_content)).addView(v, 1);

        // Create the grid
        RecyclerView rv = new RecyclerView(getContext());
        ViewPadding.setPaddingAll(rv, 16);
        rv.setClipToPadding(false);
        // Clears the Glide load for each holder entering the pool, so a reused cell does not show
        // the previous emoji while its new image loads.
        rv.setRecycledViewPool(new RecyclerView.RecycledViewPool() {
            @Override
            public void putRecycledView(RecyclerView.ViewHolder holder) {
                if (holder instanceof FlairIconViewHolder) {
                    ((FlairIconViewHolder) holder).recycle();
                }
                super.putRecycledView(holder);
            }
        });
        // The grid has a fixed 200dp height, so extra rows scroll inside it.
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(200));
        rv.setLayoutParams(llp2);
        // Six columns; for example, 14 emojis fill rows of 6, 6 and 2.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 6));
        rv.setAdapter(new FlairIconAdapter(items));
        ((LinearLayout) getView().findViewById(R.id.abstract_input_dialog_bottom_sheet_content)).addView(rv, 2);

        // Add a bottom divider
        View v2 = new CustomSubtleDividerView(getActivity());
        ViewGroup.LayoutParams llp3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(1));
        v2.setLayoutParams(llp3);
        ((LinearLayout) getView().findViewById(R.id.abstract_input_dialog_bottom_sheet_content)).addView(v2, 3);
    }

    class FlairIconAdapter extends RecyclerView.Adapter<FlairIconViewHolder> {

        ArrayList<EmojiListRequest.Emoji> items;

        public FlairIconAdapter(ArrayList<EmojiListRequest.Emoji> items) {
            this.items = items;
        }

        @Override
        public FlairIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FlairIconViewHolder(new ImageView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(FlairIconViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    class FlairIconViewHolder extends RecyclerView.ViewHolder {

        private EmojiListRequest.Emoji flairItem;

        public FlairIconViewHolder(View itemView) {
            super(itemView);
            // Each cell spans its column and is 56dp tall; 16dp padding on each side leaves a
            // 24dp-high image area.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(56)
            ));
            ViewPadding.setPaddingAll(itemView, 16);
            ((ImageView) itemView).setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The listener is set once here and reads whatever `flairItem` the latest `bind`
            // stored.
            itemView.setOnClickListener(this::onIconClick);
        }

        public void bind(EmojiListRequest.Emoji item) {
            flairItem = item;

            // Loads with the application context, so the request is not bound to this fragment's
            // lifecycle; `recycle` clears it explicitly.
            Glide.with(RedditApplication.getAppContext())
                    .load(item.url)
                    .into((ImageView) itemView);
        }

        private void onIconClick(View v) {
            // EditText.append adds the shortcode at the end of the text, not at the cursor.
            mTextInputEditText.append(flairItem.shortcode);
        }

        public void recycle() {
            Glide.with(RedditApplication.getAppContext()).clear((ImageView) itemView);
        }
    }
}
