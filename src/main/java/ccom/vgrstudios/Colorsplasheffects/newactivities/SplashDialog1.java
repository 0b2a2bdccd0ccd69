package ccom.vgrstudios.Colorsplasheffects.newactivities;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Splash shows the black-and-white image, blur the blurred one; painting brings the image back.
 */
public class SplashDialog1 {

    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }

    public static void show(Activity activity, Bitmap image, Bitmap blurred, Bitmap blackAndWhite,
                            SplashDialogListener listener, boolean isSplash) {
        PaintView view = new PaintView(activity, isSplash ? blackAndWhite : blurred, image);
        ToolDialog.show(activity, view, "Save", () -> listener.onSaveSplash(view.getResult()));
    }
}
