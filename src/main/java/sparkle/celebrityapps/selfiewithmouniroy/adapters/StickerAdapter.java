/*
 * Binds StickerItem asset paths to square 72 dp ImageViews in a RecyclerView, loading each through
 * Glide, and passes taps on to the listener given to setOnItemClickListener. The listener can be
 * set at any time; taps before then are dropped.
 */
package sparkle.celebrityapps.selfiewithmouniroy.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import sparkle.celebrityapps.selfiewithmouniroy.models.StickerItem;

/**
 * Shows each item's asset image and reports taps with the item's position.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    private final Context context;
    private final List<StickerItem> items;
    /**
     * This is null until set, and ViewHolder checks it on every tap.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public StickerAdapter(Context context, List<StickerItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This only flags the item and nothing here redraws it; an out-of-range position throws from
     * the list.
     */
    public void selectItem(int position) {
        items.get(position).selected = true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 72 dp in pixels, truncated, for example 216 at density 3.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(Uri.parse("file:///android_asset/" + items.get(position).path))
                .into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder is an inner class, not a static one, so it reads the adapter's listener as it
     * stands at the moment of the tap.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // getAdapterPosition reflects the latest data and can be RecyclerView.NO_POSITION
                // (-1) while an update is pending; that value is passed on unchanged.
                onItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
