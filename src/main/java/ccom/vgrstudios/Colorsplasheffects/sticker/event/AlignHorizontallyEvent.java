/*
 * When the icon is lifted, moves the current sticker sideways so its mapped centre sits on the
 * view's vertical middle.
 */
package ccom.vgrstudios.Colorsplasheffects.sticker.event;

import android.graphics.PointF;
import android.view.MotionEvent;

import ccom.vgrstudios.Colorsplasheffects.sticker.Sticker;
import ccom.vgrstudios.Colorsplasheffects.sticker.StickerIconEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.StickerView;

/**
 * Centres the sticker horizontally in the view.
 */
public class AlignHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        PointF center = sticker.getMappedCenterPoint();
        // Only x changes: in a 400-wide view, a centre at x 100 moves 100 to the right.
        sticker.getMatrix().postTranslate(stickerView.getWidth() / 2f - center.x, 0);
        stickerView.invalidate();
    }
}
