/*
 * Holds four adjustments, each storing a slider position from which value() derives its effect
 * value. getFilterConfig joins all four into one string, so submitting any one resends the others
 * at their stored values. A tap on a name selects it, rebinds every row so only that row is amber,
 * and hands its model to the listener.
 */
package ccom.vgrstudios.Colorsplasheffects.features.adjust;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import ccom.vgrstudios.Colorsplasheffects.photoeditor.PhotoEditor;

/**
 * The adjustments, each keeping its own slider position; the selected one is shown in amber.
 */
public class AdjustAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AdjustModel> lstAdjust = Arrays.asList(
            new AdjustModel("Brightness", "brightness", -0.5f, 0, 0.5f),
            new AdjustModel("Contrast", "contrast", 0.5f, 1, 1.5f),
            new AdjustModel("Saturation", "saturation", 0, 1, 2),
            new AdjustModel("Exposure", "exposure", -1, 0, 1));
    private final AdjustListener adjustListener;
    /**
     * Starts at 0, so Brightness is selected until another is chosen.
     */
    private int selectedIndex;

    public AdjustAdapter(Context context, AdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }

    /**
     * An adjustment: the slider (0 to 1, 0.5 leaving the image as it is) sets its value from min to
     * max.
     */
    public class AdjustModel {
        final String name, code;
        final float minValue, originValue, maxValue;
        public float slierIntensity = 0.5f;

        AdjustModel(String name, String code, float minValue, float originValue, float maxValue) {
            this.name = name;
            this.code = code;
            this.minValue = minValue;
            this.originValue = originValue;
            this.maxValue = maxValue;
        }

        float value() {
            // Piecewise linear, with min at 0, origin at 0.5 and max at 1. Brightness at 0.25
            // gives -0.5 + 0.5×0.25×2 = -0.25, and at 0.75 gives 0.25; Contrast at 1 gives 1.5.
            return slierIntensity < 0.5f ? minValue + (originValue - minValue) * slierIntensity * 2
                    : originValue + (maxValue - originValue) * (slierIntensity - 0.5f) * 2;
        }

        public void setIntensity(PhotoEditor photoEditor, float slierIntensity, boolean submit) {
            this.slierIntensity = slierIntensity;
            // With submit false the position is only stored; it takes effect with the next
            // submitted change.
            if (submit) {
                photoEditor.setAdjustFilter(getFilterConfig());
            }
        }
    }

    public AdjustModel getCurrentAdjustModel() {
        return lstAdjust.get(selectedIndex);
    }

    public void setSelectedAdjust(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
        // index must be 0 to 3, as List.get throws otherwise.
        adjustListener.onAdjustSelected(lstAdjust.get(index));
    }

    /**
     * The effect string of all the adjustments at their values.
     */
    public String getFilterConfig() {
        StringBuilder config = new StringBuilder();
        for (AdjustModel model : lstAdjust) {
            // At rest this gives "@adjust brightness 0.0 @adjust contrast 1.0 @adjust saturation
            // 1.0 @adjust exposure 0.0 ", trailing space included.
            config.append("@adjust ").append(model.code).append(' ').append(model.value()).append(' ');
        }
        return config.toString();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setPadding(8, 24, 8, 24);
        return new RecyclerView.ViewHolder(name) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView name = (TextView) holder.itemView;
        name.setText(lstAdjust.get(position).name);
        name.setTextColor(position == selectedIndex ? Color.rgb(255, 193, 7) : Color.WHITE);
        // The position is captured at bind time; notifyDataSetChanged rebinds it on every
        // selection.
        name.setOnClickListener(v -> setSelectedAdjust(position));
    }

    @Override
    public int getItemCount() {
        return lstAdjust.size();
    }
}
