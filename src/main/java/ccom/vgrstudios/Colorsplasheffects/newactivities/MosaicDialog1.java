/*
 * Opens a ToolDialog holding a PaintView whose strokes reveal the blurred bitmap over a copy of
 * the image; save passes the painted copy to the listener.
 */
package ccom.vgrstudios.Colorsplasheffects.newactivities;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Shows the image; painting covers it with the blurred one.
 */
public class MosaicDialog1 {

    public interface MosaicDialogListener {
        void onSaveMosaic(Bitmap bitmap);
    }

    public static void show(Activity activity, Bitmap image, Bitmap blurred, MosaicDialogListener listener) {
        PaintView view = new PaintView(activity, image, blurred);
        ToolDialog.show(activity, view, "Save", () -> listener.onSaveMosaic(view.getResult()));
    }
}
