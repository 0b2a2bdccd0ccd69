package ccom.vgrstudios.Colorsplasheffects.photoeditor;

/**
 * What the editor reports an added, removed or changed view as.
 */
public enum ViewType {
    BRUSH_DRAWING
}
