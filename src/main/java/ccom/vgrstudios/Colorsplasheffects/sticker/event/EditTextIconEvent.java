/*
 * When the icon is lifted, passes the current sticker to the listener's double-tap callback, so
 * the edit icon and a double tap share one handler; StickerView shows this icon on text stickers
 * only.
 */
package ccom.vgrstudios.Colorsplasheffects.sticker.event;

import android.view.MotionEvent;

import ccom.vgrstudios.Colorsplasheffects.sticker.StickerIconEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.StickerView;

/**
 * Opens the text sticker for editing, as a double tap does.
 */
public class EditTextIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerDoubleTapped(stickerView.getCurrentSticker());
        }
    }
}
