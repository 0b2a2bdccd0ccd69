package ccom.vgrstudios.Colorsplasheffects;

import android.graphics.Bitmap;

/**
 * Values handed from one screen to the next.
 */
public class Const {
    /**
     * The photo picked at the start. Bluractivity reads it when it opens.
     */
    public static Bitmap bmp_view;
}
