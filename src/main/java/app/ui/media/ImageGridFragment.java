/*
 * Shows a list of image URLs as a fixed-column grid of square cells that span the screen width,
 * placed below the action bar. newInstance stores the URLs in the arguments, and onViewCreated
 * reads them back, builds an ImageAdapter and wires the listeners. The adapter pads the count up
 * to whole rows with empty filler cells, and a tap or long press on a filler finishes the
 * activity. A tap on a real cell posts its position on the event bus, and a long press opens a
 * peek dialog when the host is MultiImageActivity. Cells whose URL is "ad" show their text instead
 * of an image.
 */
package app.ui.media;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import app.model3.ValueHolder;
import app.post.Post;
import app.util.ScreenDimensions;
import app.util.WindowSizes;

import com.bumptech.glide.Glide;
import com.jalvavik.reddit_sync.R;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.ui.activities.media.MultiImageActivity;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.ImagePeekDialogFragment;
import com.jalvavik.reddit_sync.ui.fragments.RedditFragment;
import com.jalvavik.reddit_sync.ui.views.images.CustomImageView;

public class ImageGridFragment extends RedditFragment {
    /**
     * The Bundle key shared by newInstance and onViewCreated.
     */
    private static String ARG_IMAGE_URLS = "image_urls";

    private String[] imageUrls;

    private GridView imageGrid;

    private ImageAdapter adapter;

    public static int getColumnWidth() {
        int numColumns = RedditApplication.getAppContext().getResources().getInteger(R.integer.grid_columns);
        int sideMargin = RedditApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.static_padding_regular);
        // Removes a margin on each side and one between each pair of columns, that is margin ×
        // (numColumns + 1), then splits the rest evenly. For example, width 1080, margin 16 and 3
        // columns give (1080 − 64) / 3 = 338, with integer division dropping the remainder.
        int columnWidth = (ScreenDimensions.getScreenWidth() - sideMargin - sideMargin - (sideMargin * (numColumns - 1))) / numColumns;

        return columnWidth;
    }

    /**
     * The URLs are stored in a Bundle under ARG_IMAGE_URLS, and onViewCreated reads them back through getArguments().
     */
    public static ImageGridFragment newInstance(String[] imageUrls) {
        ImageGridFragment fragment = new ImageGridFragment();

        Bundle args = new Bundle();
        args.putStringArray(ARG_IMAGE_URLS, imageUrls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // A tap on the root outside the grid cells finishes getActivity().
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // getArguments() is null unless setArguments was called, as newInstance does, so creating
        // the fragment that way is a precondition.
        imageUrls = getArguments().getStringArray(ARG_IMAGE_URLS);
        imageGrid = (GridView) root.findViewById(R.id.image_grid);

        adapter = new ImageAdapter(getActivity(), imageGrid, imageUrls);
        imageGrid.setAdapter(adapter);

        // The top padding equals the action bar height so the first row starts below it; the
        // bottom padding is set to 0 and the left and right padding are kept.
        int abHeight = WindowSizes.getActionBarSize(getActivity());
        imageGrid.setPadding(imageGrid.getPaddingLeft(), abHeight, imageGrid.getPaddingRight(), 0);

        imageGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Passes the state to the adapter so it can redraw the cells when a fling ends.
                adapter.setScrollState(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getCount rounds up to whole rows, so positions from imageUrls.length onward are
                // empty fillers.
                if (position >= imageUrls.length) {
                    // Padding positions close the grid
                    getActivity().finish();
                    return;
                }

                // Only the position is posted, wrapped in a ValueHolder.
                app.eventbus.Bus.getInstance().post(new ValueHolder(position));
            }
        });

        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= imageUrls.length) {
                    getActivity().finish();
                    return true;
                }

                if (getActivity() instanceof MultiImageActivity) {
                    // The URL comes from MultiImageActivity.getImageUrl, not from imageUrls; in
                    // any other activity a long press shows nothing.
                    ImagePeekDialogFragment.show(getActivity(), Post.createStub(((MultiImageActivity) getActivity()).getImageUrl(position)));
                }

                // Returning true consumes the long press in every case, so no item click follows
                // it.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Here getLayoutId() returns a layout id, which is inflated without a parent.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_grid;
    }

    /**
     * Caches a cell's child views and its URL; it is stored as the cell's tag so recycled views
     * skip findViewById.
     */
    static class ViewHolder {
        View topPadding;
        View bottomPadding;

        View imageWrapper;

        CustomImageView image;
        TextView text;

        String url;
    }

    public static class ImageAdapter extends BaseAdapter {
        // The activity of the grid view
        private final Activity activity;
        // The grid view we're populating
        private final GridView gridView;
        // The URLS it'll have to populate
        private final String[] urls;
        // The width of the columns
        private final int columnWidth;

        // The scroll state of the grid view
        private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        /**
         * The column width is computed once here, so every cell built by this adapter shares it.
         */
        public ImageAdapter(Activity activity, GridView gridView, String[] urls) {
            this.activity = activity;
            this.gridView = gridView;
            this.urls = urls;
            this.columnWidth = ImageGridFragment.getColumnWidth();
        }

        public void setScrollState(int scrollState) {
            // A redraw is needed only when the previous state was a fling, whatever the new state
            // is.
            boolean needLayout = this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
            this.scrollState = scrollState;

            if (needLayout) {
                // invalidateViews makes the grid rebuild its visible cells through getView.
                gridView.invalidateViews();
            }
        }

        @Override
        public int getCount() {
            int urlCount = urls.length;
            // Rounds the count up to a multiple of grid_columns so the last row is full: 7 URLs
            // with 3 columns gives 9, with two fillers. Zero URLs stay 0, and grid_columns must be
            // at least 1 because the modulo divides by it.
            int numColumns = RedditApplication.getAppContext().getResources().getInteger(R.integer.grid_columns);

            while (urlCount % numColumns != 0) urlCount++;

            return urlCount;
        }

        @Override
        public Object getItem(int position) {
            // Clicks and views go by position alone, so no item or id is supplied.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells get a square image of columnWidth; recycled cells keep the size and holder
            // from their first inflate.
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.fragment_image_grid_item, null);

                ViewHolder holder = new ViewHolder();
                holder.topPadding = convertView.findViewById(R.id.top_padding);
                holder.bottomPadding = convertView.findViewById(R.id.bottom_padding);
                holder.imageWrapper = convertView.findViewById(R.id.image_view_wrapper);
                holder.image = (CustomImageView) convertView.findViewById(R.id.image_view);
                holder.text = (TextView) convertView.findViewById(R.id.image_view_text);

                holder.image.getLayoutParams().width = columnWidth;
                holder.image.getLayoutParams().height = columnWidth;

                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Only the first row shows the top spacer, using the grid's actual column count rather
            // than the resource that getCount reads.
            if (position < gridView.getNumColumns()) {
                holder.topPadding.setVisibility(View.VISIBLE);
            } else {
                holder.topPadding.setVisibility(View.GONE);
            }

            // Only the very last position shows the bottom spacer, and it can be a filler: 7 URLs
            // in 3 columns puts it at position 8.
            if (position == getCount() - 1) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            } else {
                holder.bottomPadding.setVisibility(View.GONE);
            }

            // Fillers are INVISIBLE rather than GONE so they still take up a cell, and they return
            // before any image is loaded.
            if (position >= urls.length) {
                holder.imageWrapper.setVisibility(View.INVISIBLE);
                holder.image.setVisibility(View.INVISIBLE);
                holder.text.setVisibility(View.GONE);
                return convertView;
            }

            // These are set back to VISIBLE because a recycled view may last have been a filler.
            holder.imageWrapper.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);

            holder.url = urls[position];

            // An "ad" entry shows the text view and clears Glide from the image, so a recycled
            // cell does not keep a previous picture.
            if ("ad".equals(holder.url)) {
                holder.text.setVisibility(View.VISIBLE);
                Glide.with(RedditApplication.getAppContext()).clear(holder.image);
            } else {
                holder.text.setVisibility(View.GONE);
                // Glide replaces any earlier load on the same view, so a recycled cell switches to
                // its new URL.
                Glide.with(RedditApplication.getAppContext())
                        .load(holder.url)
                        .into(holder.image);
            }

            return convertView;
        }
    }

}
