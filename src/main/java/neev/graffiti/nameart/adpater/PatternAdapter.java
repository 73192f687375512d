/*
 * Lists thumbnails of asset images from either the patterns or the sticker folder, chosen once by
 * fromPattern, and reports taps as paths relative to the assets root. onBindViewHolder hands each
 * list entry to the holder's bind. bind loads the entry as a bitmap with Glide and sets a click
 * listener that passes the relative path to the OnImageClick callback.
 */
package neev.graffiti.nameart.adpater;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import neev.graffiti.nameart.R;
import neev.graffiti.nameart.Resize;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {
    private final List<String> patternPath;
    private final boolean fromPattern;
    private final OnImageClick onImageClick;

    public PatternAdapter(List<String> patternPath, boolean fromPattern, OnImageClick onImageClick) {
        this.patternPath = patternPath;
        this.onImageClick = onImageClick;
        this.fromPattern = fromPattern;
    }


    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PatternViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.back_row, parent, false));
    }

    public void onBindViewHolder(PatternViewHolder holder, int position) {
        holder.bind(this.patternPath.get(position));
    }

    public int getItemCount() {
        return this.patternPath.size();
    }

    /**
     * Receives the tapped image's path relative to the assets folder.
     */
    public interface OnImageClick {
        void onImageClick(String path);
    }

    protected class PatternViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;

        public PatternViewHolder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.thumb);
            Resize.setSize(this.thumb, 190, 190, false);
        }

        public void bind(final String name) {
            Glide.with(this.itemView.getContext()).asBitmap().load(Uri.parse(PatternAdapter.this.fromPattern ? "file:///android_asset/patterns/" + name : "file:///android_asset/sticker/" + name)).into(this.thumb);
            this.itemView.setOnClickListener(view -> onImageClick.onImageClick(PatternAdapter.this.fromPattern ? "patterns/" + name : "sticker/" + name));
        }
    }
}
