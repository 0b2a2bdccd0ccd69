package ccom.vgrstudios.Colorsplasheffects.sticker;

import android.view.MotionEvent;

/**
 * What a sticker icon does with the touch that starts on it.
 */
public interface StickerIconEvent {
    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    void onActionUp(StickerView stickerView, MotionEvent event);
}
