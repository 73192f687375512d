/*
 * One adapter for two kinds of row, chosen by the constructor: the three-argument one sets
 * gradients and leaves fonts null, the two-argument one does the reverse. Binding, item count and
 * the click payload all test which list is non-null. A click returns a String array: three colour
 * strings for a gradient, or one asset path for a font.
 */
package neev.graffiti.nameart.adpater;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import neev.graffiti.nameart.R;
import neev.graffiti.nameart.utils.ColorModel;

/**
 * Text list with two uses: the gradients, each row showing the name drawn with that gradient and
 * handing back its three colours; or the fonts under assets fonts/, each row showing a sample in
 * that font and handing back {"fonts/" + file}.
 */
public class GradiantAdapter extends RecyclerView.Adapter<GradiantAdapter.TextViewHolder> {
    /**
     * Only the gradient constructor sets it; font rows keep whatever text the layout gives them.
     */
    private final String name;
    private final List<ColorModel> gradients;
    private final List<String> fonts;
    private final OnItemClick onItemClick;

    public GradiantAdapter(String name, List<ColorModel> gradients, OnItemClick onItemClick) {
        this.name = name;
        this.gradients = gradients;
        this.fonts = null;
        this.onItemClick = onItemClick;
    }

    public GradiantAdapter(List<String> fonts, OnItemClick onItemClick) {
        this.name = null;
        this.gradients = null;
        this.fonts = fonts;
        this.onItemClick = onItemClick;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gradiant_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        if (gradients != null) {
            holder.bind(gradients.get(position));
        } else {
            holder.bind(fonts.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return gradients != null ? gradients.size() : fonts.size();
    }

    public interface OnItemClick {
        void onItemClick(String[] values);
    }

    protected class TextViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public TextViewHolder(View view) {
            super(view);
            this.text = view.findViewById(R.id.text);
        }

        /**
         * The three stops run from the text's top-left corner across its width, as the editor
         * renders them.
         */
        void bind(ColorModel gradient) {
            // Each colour string must be a form Color.parseColor accepts, such as "#RRGGBB"; any
            // other string throws IllegalArgumentException while the row binds.
            String[] colors = gradient.getColors();
            text.setText(name);
            // The shader runs in x from 0 to the measured width of the name and in y from 0 to the
            // text size, so the three colours spread over the whole word; it stays on the row's
            // paint until the holder binds again.
            text.getPaint().setShader(new LinearGradient(0, 0, text.getPaint().measureText(name), text.getTextSize(),
                    new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1]), Color.parseColor(colors[2])},
                    null, Shader.TileMode.CLAMP));
            itemView.setOnClickListener(v -> onItemClick.onItemClick(colors));
        }

        void bind(String font) {
            // A file missing from assets fonts/ makes createFromAsset throw.
            text.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/" + font));
            // The path is built again here, so the caller gets the same asset path the sample
            // used.
            itemView.setOnClickListener(v -> onItemClick.onItemClick(new String[]{"fonts/" + font}));
        }
    }
}
