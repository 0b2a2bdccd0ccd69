package ccom.vgrstudios.Colorsplasheffects.photoeditor;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A magic brush: the pictures it stamps in turn along a stroke, and the icon that shows it.
 */
public class DrawBitmapModel {
    private final int mainIcon;
    private final List<Bitmap> pictures;

    public DrawBitmapModel(int mainIcon, List<Bitmap> pictures) {
        this.mainIcon = mainIcon;
        this.pictures = pictures;
    }

    public int getMainIcon() {
        return mainIcon;
    }

    public Bitmap getPicture(int index) {
        return pictures.get(index % pictures.size());
    }
}
