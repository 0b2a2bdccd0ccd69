/*
 * Shows one 200 by 200 pixel ImageView for each bitmap in a RecyclerView. A tap passes the config
 * at the same position to the listener. The two lists are paired by index, and the size of
 * lstBitmap sets the item count. So lstConfigs needs at least as many entries as lstBitmap.
 */
package ccom.vgrstudios.Colorsplasheffects.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A row of previews, one for each config; a tap selects the config.
 */
public class FilterViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Bitmap> lstBitmap;
    private final FilterListener filterListener;
    private final List<String> lstConfigs;

    public FilterViewAdapter(List<Bitmap> lstBitmap, FilterListener filterListener, Context context, List<String> lstConfigs) {
        this.lstBitmap = lstBitmap;
        this.filterListener = filterListener;
        this.lstConfigs = lstConfigs;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView preview = new ImageView(parent.getContext());
        // These sizes are raw pixels, not density-independent units.
        preview.setLayoutParams(new RecyclerView.LayoutParams(200, 200));
        preview.setPadding(8, 8, 8, 8);
        return new RecyclerView.ViewHolder(preview) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(lstBitmap.get(position));
        // The position is captured when the holder is bound, and it picks both the bitmap and the
        // config.
        holder.itemView.setOnClickListener(v -> filterListener.onFilterSelected(lstConfigs.get(position)));
    }

    @Override
    public int getItemCount() {
        return lstBitmap.size();
    }
}
