/*
 * RecyclerView adapter over resource ids. Each holder inflates back_row and sizes its thumb once.
 * Binding puts the id into the thumb as image or as background, following isBackground, and a
 * click passes the raw id to the caller.
 */
package neev.graffiti.nameart.adpater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import neev.graffiti.nameart.R;
import neev.graffiti.nameart.Resize;

/**
 * Thumbnail list over resource ids: background drawables when isBackground, otherwise colour
 * resources shown as swatches. A tap hands back the id.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
    private final List<Integer> ids;
    private final boolean isBackground;
    private final OnItemClick onItemClick;

    public BackgroundAdapter(List<Integer> ids, boolean isBackground, OnItemClick onItemClick) {
        this.ids = ids;
        this.isBackground = isBackground;
        this.onItemClick = onItemClick;
    }

    @Override
    public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.back_row, parent, false));
    }

    @Override
    public void onBindViewHolder(BackgroundViewHolder holder, int position) {
        int id = ids.get(position);
        // isBackground is fixed for the adapter, so every row uses the same setter and recycled
        // views never mix the two.
        if (isBackground) {
            holder.thumb.setImageResource(id);
        } else {
            holder.thumb.setBackgroundResource(id);
        }
        // The listener is set again on each bind so a recycled row reports its new id.
        holder.itemView.setOnClickListener(v -> onItemClick.onItemClick(id));
    }

    @Override
    public int getItemCount() {
        return ids.size();
    }

    public interface OnItemClick {
        void onItemClick(int id);
    }

    protected static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;

        public BackgroundViewHolder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.thumb);
            // With square false the width is 190/1080 of the screen width and the height 190/1920
            // of the screen height; on a 1080 x 1920 screen both are 190 px.
            Resize.setSize(this.thumb, 190, 190, false);
        }
    }
}
