/*
 * Receives a finished bitmap, for example the GL surface's result or flattened stickers.
 */
package ccom.vgrstudios.Colorsplasheffects.photoeditor;

import android.graphics.Bitmap;

public interface OnSaveBitmap {
    void onBitmapReady(Bitmap saveBitmap);
}
