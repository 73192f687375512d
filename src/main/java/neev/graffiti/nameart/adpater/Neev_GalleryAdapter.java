/*
 * ListAdapter for a grid of image paths. Rows reuse convertView, so inflation and sizing happen
 * only for a new view. Every call loads that position's path into the thumb with Glide. The item
 * id is the position.
 */
package neev.graffiti.nameart.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import neev.graffiti.nameart.R;
import neev.graffiti.nameart.Resize;

/**
 * Thumbnails of saved image files for GraffitiFragment's grid. The list is the fragment's own,
 * refilled in place, so notifyDataSetChanged is enough after a rescan.
 */
public class Neev_GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> paths;

    public Neev_GalleryAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.back_row, parent, false);
            // Square cells, three to a row on the 1080 grid.
            Resize.setSize(convertView.findViewById(R.id.thumb), 340, 340, true);
        }
        // Calling into on a reused ImageView replaces Glide's previous request for that view, so a
        // scrolled cell does not later show its old image.
        Glide.with(context).load(paths.get(position)).into((ImageView) convertView.findViewById(R.id.thumb));
        return convertView;
    }
}
