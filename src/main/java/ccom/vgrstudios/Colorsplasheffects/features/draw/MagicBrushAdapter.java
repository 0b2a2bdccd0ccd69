/*
 * Builds one DrawBitmapModel per drawable in PICTURES, shows each by its main icon resource, and
 * hands the model of a picked row to the listener.
 */
package ccom.vgrstudios.Colorsplasheffects.features.draw;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ccom.vgrstudios.Colorsplasheffects.R;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.DrawBitmapModel;

/**
 * The magic brushes, each stamping its own picture and the next one's in turn.
 */
public class MagicBrushAdapter extends SelectAdapter {
    private static final int[] PICTURES = {R.drawable.magic_0, R.drawable.magic_1, R.drawable.magic_2, R.drawable.magic_3};
    private final List<DrawBitmapModel> lstDrawBitmapModel;
    private final BrushMagicListener brushMagicListener;

    public MagicBrushAdapter(Context context, BrushMagicListener brushMagicListener) {
        // The models are built once per adapter and kept for its life.
        this.lstDrawBitmapModel = lstDrawBitmapModel(context);
        this.brushMagicListener = brushMagicListener;
    }

    /**
     * Decodes two bitmaps per picture on every call, its own and the next one's, wrapping round:
     * the last, magic_3, is paired with magic_0.
     */
    public static List<DrawBitmapModel> lstDrawBitmapModel(Context context) {
        List<DrawBitmapModel> lst = new ArrayList<>();
        for (int i = 0; i < PICTURES.length; i++) {
            lst.add(new DrawBitmapModel(PICTURES[i], Arrays.asList(
                    BitmapFactory.decodeResource(context.getResources(), PICTURES[i]),
                    BitmapFactory.decodeResource(context.getResources(), PICTURES[(i + 1) % PICTURES.length]))));
        }
        return lst;
    }

    @Override
    View createItem(Context context) {
        return new ImageView(context);
    }

    @Override
    void bindItem(View item, int position) {
        ((ImageView) item).setImageResource(lstDrawBitmapModel.get(position).getMainIcon());
    }

    @Override
    void onPicked(int position) {
        brushMagicListener.onMagicChanged(lstDrawBitmapModel.get(position));
    }

    @Override
    public int getItemCount() {
        return lstDrawBitmapModel.size();
    }
}
