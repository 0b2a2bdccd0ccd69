/*
 * When the icon is lifted, mirrors the current sticker left to right and tells the listener it was
 * flipped.
 */
package ccom.vgrstudios.Colorsplasheffects.sticker.event;

import android.view.MotionEvent;

import ccom.vgrstudios.Colorsplasheffects.sticker.Sticker;
import ccom.vgrstudios.Colorsplasheffects.sticker.StickerIconEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.StickerView;

/**
 * Mirrors the sticker left to right in its place.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        // preScale works in the sticker's own coordinates, pivoting on its unmapped centre, so a
        // 200 by 100 sticker flips about (100, 50) and stays in place even when turned.
        sticker.getMatrix().preScale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
        stickerView.invalidate();
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerFlipped(sticker);
        }
    }
}
