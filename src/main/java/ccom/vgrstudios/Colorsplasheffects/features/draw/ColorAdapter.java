/*
 * Lists eight hex colour strings. Each bind parses one for its swatch, and a pick hands the string
 * itself to the listener.
 */
package ccom.vgrstudios.Colorsplasheffects.features.draw;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The brush colours; the first is the brush's own colour at the start.
 */
public class ColorAdapter extends SelectAdapter {
    /**
     * Every string must be in a form Color.parseColor accepts, or binding throws.
     */
    private static final String[] COLORS = {"#FFFFFF", "#000000", "#F44336", "#FFEB3B", "#4CAF50", "#2196F3", "#9C27B0", "#FF9800"};
    private final BrushColorListener brushColorListener;

    public ColorAdapter(Context context, BrushColorListener brushColorListener) {
        this.brushColorListener = brushColorListener;
    }

    @Override
    View createItem(Context context) {
        return new View(context);
    }

    @Override
    void bindItem(View item, int position) {
        item.setBackgroundColor(Color.parseColor(COLORS[position]));
    }

    @Override
    void onPicked(int position) {
        // Fires again even when the same swatch is picked twice.
        brushColorListener.onColorChanged(COLORS[position]);
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }
}
