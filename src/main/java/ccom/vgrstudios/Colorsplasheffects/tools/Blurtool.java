/*
 * Adapter for the tool bar: each item is built in code as an icon over a label and filled by
 * position from two parallel tables. A click passes that position's ToolType to the OnItemSelected
 * callback.
 */
package ccom.vgrstudios.Colorsplasheffects.tools;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ccom.vgrstudios.Colorsplasheffects.R;

/**
 * The tool bar: an icon and a word for each tool; a tap selects the tool.
 */
public class Blurtool extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Order of the bar; ICONS must hold the matching picture at each index, and both lengths must
     * agree, because getItemCount uses TOOLS alone.
     */
    private static final ToolType[] TOOLS = {ToolType.BACK, ToolType.SAVE, ToolType.INSTA, ToolType.SPLASH, ToolType.BLUR,
            ToolType.MOSAIC, ToolType.FILTER, ToolType.BRUSH, ToolType.TEXT, ToolType.ADJUST, ToolType.STICKER,
            ToolType.OVERLAY, ToolType.CROP, ToolType.COLOR};
    private static final int[] ICONS = {R.drawable.tool_back, R.drawable.tool_save, R.drawable.tool_insta,
            R.drawable.tool_splash, R.drawable.tool_blur, R.drawable.tool_mosaic, R.drawable.tool_filter,
            R.drawable.tool_brush, R.drawable.tool_text, R.drawable.tool_adjust, R.drawable.tool_sticker,
            R.drawable.tool_overlay, R.drawable.tool_crop, R.drawable.tool_color};
    private final OnItemSelected mOnItemSelected;

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    public Blurtool(OnItemSelected onItemSelected) {
        mOnItemSelected = onItemSelected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Items are made in code: the 96 by 96 pixel icon is child 0 and the label is child 1, the
        // indices onBindViewHolder reads back.
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(16, 16, 16, 16);
        item.addView(new ImageView(parent.getContext()), 96, 96);
        TextView name = new TextView(parent.getContext());
        name.setTextColor(Color.WHITE);
        item.addView(name, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ViewHolder is abstract, so an empty anonymous subclass holds the item.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout item = (LinearLayout) holder.itemView;
        ((ImageView) item.getChildAt(0)).setImageResource(ICONS[position]);
        String name = TOOLS[position].name();
        ((TextView) item.getChildAt(1)).setText(name.charAt(0) + name.substring(1).toLowerCase());
        // The click passes the tool for the position this holder was bound to.
        item.setOnClickListener(v -> mOnItemSelected.onToolSelected(TOOLS[position]));
    }

    @Override
    public int getItemCount() {
        return TOOLS.length;
    }
}
