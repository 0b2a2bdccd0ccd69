/*
 * Makes preview bitmaps by running each CGE effect config in an array over one bitmap, and also
 * offers a box blur written in Java, a grey version at saturation 0 and a mutable copy. Both
 * preview methods share one private loop, so each returned list holds one bitmap per config, in
 * array order. A list of configs in the same order can then be paired with the previews by index.
 * The blur runs the same line routine twice, first along rows and then down columns, on one pixel
 * array.
 */
package ccom.vgrstudios.Colorsplasheffects.filters;

import android.graphics.Bitmap;

import org.wysaid.nativePort.CGENativeLibrary;

import java.util.ArrayList;
import java.util.List;

public class FilterUtils {
    /**
     * Index i here gives preview i from getLstBitmapWithFilter.
     */
    public static final String[] EFFECT_CONFIGS = {
            "",
            "@adjust saturation 0",
            "@adjust saturation 1.6 @adjust contrast 1.2",
            "@adjust brightness 0.1 @adjust contrast 0.8 @adjust saturation 0.6",
            "@adjust exposure 0.5",
            "@adjust contrast 1.5 @adjust brightness -0.1"
    };
    public static final String[] OVERLAY_CONFIG = {
            "@blend sr overlay/light.png 100",
            "@blend mult overlay/frame.png 100",
            "@blend ol overlay/wash.png 100"
    };

    public static List<Bitmap> getLstBitmapWithFilter(Bitmap bitmap) {
        return previews(bitmap, EFFECT_CONFIGS);
    }

    public static List<Bitmap> getLstBitmapWithOverlay(Bitmap bitmap) {
        return previews(bitmap, OVERLAY_CONFIG);
    }

    private static List<Bitmap> previews(Bitmap bitmap, String[] configs) {
        List<Bitmap> lst = new ArrayList<>();
        for (String config : configs) {
            // The last argument is the intensity, passed as 1; each config yields one new bitmap
            // in the list.
            lst.add(CGENativeLibrary.filterImage_MultipleEffects(bitmap, config, 1f));
        }
        return lst;
    }

    /**
     * A box blur: each pixel the mean of those within the radius, across and then down.
     */
    public static Bitmap getBlurImageFromBitmap(Bitmap bitmap, float radius) {
        // The radius is rounded and held at 1 or more, so radius 2.4 gives r 2, a window of 5
        // pixels, and radius 0.2 still gives a 3-pixel window.
        int w = bitmap.getWidth(), h = bitmap.getHeight(), r = Math.max(1, Math.round(radius));
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass walks rows, each w pixels long with step 1, the next row w further on.
        // The second pass swaps these to walk columns over the rows already blurred.
        boxBlur(pixels, w, h, r, 1, w);
        boxBlur(pixels, h, w, r, w, 1);
        // The copy is made mutable so callers can draw on the result.
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Blurs, in place, `lines` lines of `length` pixels; pixel i of line l sits at l*lineStep +
     * i*step. Each line is copied out first, so the sums read the values from before this pass
     * rather than ones it has already overwritten.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int r, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < length; i++) {
                // The window is clipped at the ends, so edge pixels average fewer values: with r
                // 2, pixel 0 averages pixels 0 to 2, so n is 3.
                int from = Math.max(0, i - r), to = Math.min(length - 1, i + r), n = to - from + 1;
                int[] sum = new int[4];
                for (int k = from; k <= to; k++) {
                    for (int c = 0; c < 4; c++) {
                        // Channel c is byte c of the packed ARGB int: 0 blue, 1 green, 2 red, 3
                        // alpha.
                        sum[c] += line[k] >>> (8 * c) & 0xFF;
                    }
                }
                // Integer division truncates each mean, and each channel goes back into its own
                // byte.
                pixels[l * lineStep + i * step] = sum[3] / n << 24 | sum[2] / n << 16 | sum[1] / n << 8 | sum[0] / n;
            }
        }
    }

    public static Bitmap getBlackAndWhiteImageFromBitmap(Bitmap bitmap) {
        return CGENativeLibrary.filterImage_MultipleEffects(bitmap, "@adjust saturation 0", 1f);
    }

    public static Bitmap cloneBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
