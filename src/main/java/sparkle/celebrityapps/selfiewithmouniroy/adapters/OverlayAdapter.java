/*
 * Feeds a list of OverlayItem to a Gallery, giving each position a square 48 dp ImageView that
 * shows the item's thumbnail resource. The adapter keeps the caller's list itself rather than a
 * copy, so changes to that list show on the next getView.
 */
package sparkle.celebrityapps.selfiewithmouniroy.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import sparkle.celebrityapps.selfiewithmouniroy.models.OverlayItem;

/**
 * Shows each overlay's thumbnail.
 */
public class OverlayAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<OverlayItem> items;

    public OverlayAdapter(Context context, ArrayList<OverlayItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same item only while the list order
        // stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always ImageViews built below, so the cast holds; a new view is built
        // only when none is offered for reuse.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 48 dp in pixels, truncated: at density 2.625 this gives 126.
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(items.get(position).getThumbId());
        return imageView;
    }
}
