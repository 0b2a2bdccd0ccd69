/*
 * show wraps the image in an ImageTouchView. A touch-down inside the image bounds recomputes the
 * splash from the original image, never from an earlier result, and displays it through shown. The
 * latest result sits in a one-element array that both the anonymous class and the Save lambda can
 * update and read; before any tap it holds the original image.
 */
package ccom.vgrstudios.Colorsplasheffects.features;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import ccom.vgrstudios.Colorsplasheffects.activities.Bluractivity;
import ccom.vgrstudios.Colorsplasheffects.filters.FilterUtils;
import ccom.vgrstudios.Colorsplasheffects.newactivities.ImageTouchView;
import ccom.vgrstudios.Colorsplasheffects.newactivities.ToolDialog;

/**
 * Colour splash: a tap picks a colour in the image, and the image turns grey but where its colours
 * are close to that one. Save puts the result into the editor.
 */
public class ColorSplashDialog {
    /**
     * Upper limit for the summed red, green and blue differences. Against a picked (200,50,50),
     * the pixel (180,60,40) sums 40 and keeps its colour, while (100,100,100) sums 200 and turns
     * grey. Alpha is not compared.
     */
    private static final int CLOSE = 100;

    public static void show(Activity activity, Bitmap image) {
        Bitmap[] result = {image};
        ImageTouchView view = new ImageTouchView(activity, image) {
            @Override
            protected void onImageTouch(int action, float x, float y) {
                if (action == MotionEvent.ACTION_DOWN && x >= 0 && y >= 0 && x < image.getWidth() && y < image.getHeight()) {
                    result[0] = shown = splash(image, image.getPixel((int) x, (int) y));
                }
            }
        };
        ToolDialog.show(activity, view, "Save", () -> Bluractivity.mPhotoEditorView.setImageSource(result[0]));
    }

    private static Bitmap splash(Bitmap image, int picked) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h], grey = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        // Reads w×h pixels from the black-and-white copy, so that copy must be at least as large
        // as the image.
        FilterUtils.getBlackAndWhiteImageFromBitmap(image).getPixels(grey, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            if (Math.abs(Color.red(c) - Color.red(picked)) + Math.abs(Color.green(c) - Color.green(picked))
                    + Math.abs(Color.blue(c) - Color.blue(picked)) > CLOSE) {
                pixels[i] = grey[i];
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
