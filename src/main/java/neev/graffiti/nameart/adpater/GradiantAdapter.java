package neev.graffiti.nameart.adpater;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import neev.graffiti.nameart.utils.ColorModel;

public class GradiantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public GradiantAdapter(String name, List<ColorModel> gradients, OnItemClick onItemClick) {
    }

    public GradiantAdapter(List<String> fonts, OnItemClick onItemClick) {
    }

    public interface OnItemClick {
        void onItemClick(String[] values);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
