package ccom.vgrstudios.Colorsplasheffects.features.addtext;

import android.graphics.Color;

/**
 * What the text editor sets and a TextSticker draws: the text, its colour and its size in sp.
 */
public class AddTextProperties {
    public String text = "";
    public int textColor = Color.WHITE;
    public int textSize = 32;
}
