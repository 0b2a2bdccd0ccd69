/*
 * Leaves the item view, its binding and the pick action to subclasses, while it owns the selection
 * itself. Each item sits in a padded frame whose background, amber or transparent, shows whether
 * it is selected.
 */
package ccom.vgrstudios.Colorsplasheffects.features.draw;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of brush choices, the selected one framed in amber; a tap selects it.
 */
abstract class SelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts at 0, so the first item is framed until another is picked.
     */
    private int selectedColorIndex;

    public void setSelectedColorIndex(int index) {
        selectedColorIndex = index;
    }

    abstract View createItem(Context context);

    abstract void bindItem(View item, int position);

    abstract void onPicked(int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setPadding(8, 8, 8, 8);
        // The 8 px padding around the 96×96 item is where the amber frame shows.
        frame.addView(createItem(parent.getContext()), new FrameLayout.LayoutParams(96, 96));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(position == selectedColorIndex ? Color.rgb(255, 193, 7) : Color.TRANSPARENT);
        bindItem(((FrameLayout) holder.itemView).getChildAt(0), position);
        holder.itemView.setOnClickListener(v -> {
            selectedColorIndex = position;
            // Rebinds all rows so the old frame clears before the subclass is told of the pick.
            notifyDataSetChanged();
            onPicked(position);
        });
    }
}
