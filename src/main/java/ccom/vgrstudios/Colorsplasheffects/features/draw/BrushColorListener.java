/*
 * Receives the picked brush colour as its hex string, such as #F44336.
 */
package ccom.vgrstudios.Colorsplasheffects.features.draw;

public interface BrushColorListener {
    void onColorChanged(String colorCode);
}
