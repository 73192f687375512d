/*
 * Shows asset images in a RecyclerView and marks the last tapped cell. Each bind sizes the cell
 * views from the screen width and loads sc[position] with Glide from the folder() path. It shows
 * the top overlay only where the position equals pos. A tap records pos, passes the index to
 * onPick and rebinds every row, so the old mark disappears. A subclass can override folder() and
 * onPick to reuse this binding for another folder or pick action.
 */
package neev.graffiti.nameart.adpater;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import neev.graffiti.nameart.Neev_MainActivity;
import neev.graffiti.nameart.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class Neev_Sticker_Adapter extends RecyclerView.Adapter<Neev_Sticker_Adapter.MyViewHolder>
{
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout main_lay;
        public RoundedImageView img;
        public ImageView top_img,bg_img;

        public MyViewHolder(View view) {
            super(view);
            main_lay = view.findViewById(R.id.main_lay);
            img = view.findViewById(R.id.img);
            top_img = view.findViewById(R.id.top_img);
            bg_img = view.findViewById(R.id.bg_img);
        }
    }

    String[] sc;
    /**
     * Index of the selected cell; -1 marks none, since no adapter position is negative.
     */
    int pos=-1;
    Context mContext;

    public Neev_Sticker_Adapter(Context mContext, String[] sc)
    {
        this.mContext = mContext;
        this.sc=sc;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.neev_effect_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // Sizes scale from a 1080-pixel-wide baseline with integer division; on a 720-pixel screen
        // the frame is 175*720/1080 = 116 pixels and the image 150*720/1080 = 100 pixels.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 175*width/1080, 175*width/1080);
        holder.top_img.setLayoutParams(params);
        holder.bg_img.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams( 150*width/1080, 150*width/1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.img.setLayoutParams(params);

        // Each sc entry is a file name under the assets folder() folder, sticker here.
        Glide.with(mContext).load(Uri.parse("file:///android_asset/" + folder() + "/" + sc[position])).into(holder.img);

        holder.bg_img.setVisibility(View.VISIBLE);

        if (pos == position)
        {
            holder.top_img.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.top_img.setVisibility(View.GONE);
        }

        // The cast in onPick requires mContext to be a Neev_MainActivity; any other Context throws
        // ClassCastException on tap.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // pos must be set before notifyDataSetChanged so the rebind shows the overlay on
                // this cell and hides it on the one picked before.
                pos=position;
                onPick(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Asset subfolder used to build each image path; an override points the same layout at another
     * folder.
     */
    String folder() {
        return "sticker";
    }

    void onPick(int position) {
        ((Neev_MainActivity)mContext).setSticker(position);
    }

    @Override
    public int getItemCount() {
        // sc must be non-null, or this throws.
        return sc.length;
    }
}
