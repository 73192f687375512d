/*
 * RecyclerView adapter over font file names. Each bind sizes the three stacked views, loads the
 * typeface for the sample text, and shows top_img only on the row whose index equals pos. A tap
 * stores the index, hands the typeface to the hosting Neev_MainActivity and rebinds every row, so
 * the old frame goes and the new one shows.
 */
package neev.graffiti.nameart.adpater;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import neev.graffiti.nameart.Neev_MainActivity;
import neev.graffiti.nameart.R;

/**
 * Font list over the assets fonts folder: each cell shows a sample in its font, a tap sets that
 * font on the name, and the selected cell shows a highlight frame.
 */
public class Neev_Text_Style_Adapter extends RecyclerView.Adapter<Neev_Text_Style_Adapter.MyViewHolder>
{
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView txt;
        public ImageView top_img,bg_img;

        public MyViewHolder(View view) {
            super(view);
            txt = view.findViewById(R.id.txt);
            top_img = view.findViewById(R.id.top_img);
            bg_img = view.findViewById(R.id.bg_img);
        }
    }

    String[] style;
    /**
     * -1 means nothing is selected, so no frame shows until the first tap.
     */
    int pos=-1;
    /**
     * Must be a Neev_MainActivity, since the click casts it to call setStyle.
     */
    Context mContext;

    public Neev_Text_Style_Adapter(Context mContext, String[] style)
    {
        this.mContext = mContext;
        this.style=style;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.neev_text_style_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // Read on every bind, so the cell size follows the current display width; on a 720 px
        // screen 175 becomes 116 px.
        int width = mContext.getResources().getDisplayMetrics().widthPixels;

        // Same 1080 px design size as the other lists' cells.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 175*width/1080, 175*width/1080);
        holder.top_img.setLayoutParams(params);
        holder.bg_img.setLayoutParams(params);
        holder.txt.setLayoutParams(params);

        // Each style entry is a file name under the assets fonts folder.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + style[position]);
        // The click listener captures this same typeface object, so the font set on the name is
        // the one shown in the cell.
        holder.txt.setTypeface(typeface);

        if (pos == position)
        {
            holder.top_img.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.top_img.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Holds the bound index that the listener captured; pos becomes a valid index only
                // after a tap.
                pos=position;
                ((Neev_MainActivity)mContext).setStyle(typeface);
                // Every row is rebound because both the row framed before and the newly tapped one
                // must change.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return style.length;
    }
}
