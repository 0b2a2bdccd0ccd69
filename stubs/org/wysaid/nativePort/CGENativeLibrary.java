// Stand-in for CGE's CGENativeLibrary (org.wysaid, a native GL image-filter library that no registry
// here serves): a small software version that applies, for real, the effect-string operations the
// app's configs use, in CGE's "@method args" form:
//   @adjust brightness|contrast|saturation|exposure <value>
//   @blend mult|sr|ol <texture> <intensity 0-100>   (multiply, screen, overlay)
// Textures are loaded through the registered LoadImageCallback and handed back through loadImageOK.
package org.wysaid.nativePort;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class CGENativeLibrary {
    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    /**
     * A new bitmap: the image with the config's operations applied in turn, mixed with the image at
     * the intensity (0 gives the image, 1 the full effect).
     */
    public static Bitmap filterImage_MultipleEffects(Bitmap bmp, String config, float intensity) {
        Bitmap work = bmp.copy(Bitmap.Config.ARGB_8888, true);
        for (String operation : config.split("@")) {
            String[] args = operation.trim().split("\\s+");
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (args[0].equals("adjust") && args.length > 2) {
                paint.setColorFilter(new ColorMatrixColorFilter(adjust(args[1], Float.parseFloat(args[2]))));
                Bitmap next = Bitmap.createBitmap(work.getWidth(), work.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(next).drawBitmap(work, 0, 0, paint);
                work = next;
            } else if (args[0].equals("blend") && args.length > 3 && loadImageCallback != null) {
                Bitmap texture = loadImageCallback.loadImage(args[2], callbackArg);
                if (texture != null) {
                    paint.setXfermode(new PorterDuffXfermode(args[1].equals("mult") ? PorterDuff.Mode.MULTIPLY
                            : args[1].equals("sr") ? PorterDuff.Mode.SCREEN : PorterDuff.Mode.OVERLAY));
                    paint.setAlpha(Math.round(Float.parseFloat(args[3]) * 2.55f));
                    new Canvas(work).drawBitmap(texture, null, new Rect(0, 0, work.getWidth(), work.getHeight()), paint);
                    loadImageCallback.loadImageOK(texture, callbackArg);
                }
            }
        }
        Bitmap result = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Paint mix = new Paint();
        mix.setAlpha(Math.round(Math.max(0, Math.min(1, intensity)) * 255));
        new Canvas(result).drawBitmap(work, 0, 0, mix);
        return result;
    }

    private static ColorMatrix adjust(String method, float value) {
        ColorMatrix matrix = new ColorMatrix();
        switch (method) {
            case "brightness":
                float b = value * 255;
                matrix.set(new float[]{1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0});
                break;
            case "contrast":
                float t = 128 * (1 - value);
                matrix.set(new float[]{value, 0, 0, 0, t, 0, value, 0, 0, t, 0, 0, value, 0, t, 0, 0, 0, 1, 0});
                break;
            case "saturation":
                matrix.setSaturation(value);
                break;
            case "exposure":
                float e = (float) Math.pow(2, value);
                matrix.setScale(e, e, e, 1);
                break;
        }
        return matrix;
    }
}
