/*
 * While the icon is dragged, each move scales and turns the current sticker through StickerView,
 * measured from the state saved when the touch began. On the lift, the listener hears that zooming
 * finished.
 */
package ccom.vgrstudios.Colorsplasheffects.sticker.event;

import android.view.MotionEvent;

import ccom.vgrstudios.Colorsplasheffects.sticker.StickerIconEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.StickerView;

/**
 * Zooms and turns the sticker about its centre as the icon is dragged.
 */
public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
