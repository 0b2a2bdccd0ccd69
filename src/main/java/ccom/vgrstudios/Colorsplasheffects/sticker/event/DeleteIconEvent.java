/*
 * When the icon is lifted, removes the current sticker from the view's live list, deselects it and
 * tells the listener which sticker went.
 */
package ccom.vgrstudios.Colorsplasheffects.sticker.event;

import android.view.MotionEvent;

import ccom.vgrstudios.Colorsplasheffects.sticker.Sticker;
import ccom.vgrstudios.Colorsplasheffects.sticker.StickerIconEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.StickerView;

/**
 * Removes the sticker.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Sticker sticker = stickerView.getCurrentSticker();
        stickerView.getStickers().remove(sticker);
        // Deselecting hides the border and icons; lastHandlingSticker still refers to the removed
        // sticker.
        stickerView.setHandlingSticker(null);
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerDeleted(sticker);
        }
    }
}
