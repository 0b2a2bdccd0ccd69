/*
 * Kinds of editor tool; Blurtool's bar shows all but NONE and BEAUTY.
 */
package ccom.vgrstudios.Colorsplasheffects.tools;

public enum ToolType {
    NONE, BACK, SAVE, INSTA, SPLASH, BLUR, MOSAIC, FILTER, BRUSH, TEXT, ADJUST, BEAUTY, STICKER, OVERLAY, CROP, COLOR
}
