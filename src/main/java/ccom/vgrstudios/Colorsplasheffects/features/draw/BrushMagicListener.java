/*
 * Receives the DrawBitmapModel of the magic brush just picked.
 */
package ccom.vgrstudios.Colorsplasheffects.features.draw;

import ccom.vgrstudios.Colorsplasheffects.photoeditor.DrawBitmapModel;

public interface BrushMagicListener {
    void onMagicChanged(DrawBitmapModel drawBitmapModel);
}
