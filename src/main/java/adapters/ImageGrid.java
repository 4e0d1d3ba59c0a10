package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Grids of image thumbnails, such as the preview of an album.
 */
public final class ImageGrid {

    private ImageGrid() {
    }

    /**
     * One square cell per thumbnail URL, sized to the grid's column width and loaded with Glide.
     * Empty URLs give an empty cell.
     */
    public static class ImageAdapter extends BaseAdapter {
        private final Context context;
        private final GridView gridView;
        private final String[] urls;

        public ImageAdapter(Context context, GridView gridView, String[] urls) {
            this.context = context;
            this.gridView = gridView;
            this.urls = urls != null ? urls : new String[0];
        }

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public Object getItem(int position) {
            return urls[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Square cells: the grid's column width, or a third of its width before it is measured
            // with a column width.
            int size = gridView.getColumnWidth() > 0 ? gridView.getColumnWidth() : Math.max(1, gridView.getWidth() / 3);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));

            if (urls[position] != null && !urls[position].isEmpty()) {
                Glide.with(context).load(urls[position]).centerCrop().into(imageView);
            } else {
                Glide.with(context).load((String) null).into(imageView);
                imageView.setImageDrawable(null);
            }

            return imageView;
        }
    }
}
