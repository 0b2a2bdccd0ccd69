/*
 * A facade over a PhotoEditorView. Brush settings, undo, redo and clear go straight to the view's
 * BrushDrawingView. Filter and adjust configs go to the view's GL surface. saveStickerAsBitmap
 * flattens the shown stickers into a copy of the current image. It is built only through Builder,
 * and the brush view is taken from the PhotoEditorView once, at construction.
 */
package ccom.vgrstudios.Colorsplasheffects.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Drives the PhotoEditorView: its brush, its filter and the merging of its stickers into the image.
 */
public class PhotoEditor {
    private final PhotoEditorView photoEditorView;
    private final BrushDrawingView brushDrawingView;

    private PhotoEditor(Builder builder) {
        photoEditorView = builder.photoEditorView;
        // This reads the package-visible field, so it gets the same BrushDrawingView the
        // PhotoEditorView added as a child.
        brushDrawingView = photoEditorView.brushDrawingView;
    }

    public static class Builder {
        private final PhotoEditorView photoEditorView;

        public Builder(Context context, PhotoEditorView photoEditorView) {
            this.photoEditorView = photoEditorView;
        }

        /**
         * Every sticker, text ones too, scales with a pinch here, so there is nothing to set.
         */
        public Builder setPinchTextScalable(boolean textScalable) {
            // Returns this builder unchanged, so calls still chain.
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    public void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        brushDrawingView.setOnPhotoEditorListener(onPhotoEditorListener);
    }

    public void setBrushMode(int brushMode) {
        brushDrawingView.setBrushMode(brushMode);
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        brushDrawingView.setBrushDrawingMode(brushDrawingMode);
    }

    public void setBrushSize(float size) {
        brushDrawingView.setBrushSize(size);
    }

    public void setBrushColor(int color) {
        brushDrawingView.setBrushColor(color);
    }

    public void setBrushMagic(DrawBitmapModel drawBitmapModel) {
        brushDrawingView.setBrushMagic(drawBitmapModel);
    }

    public void brushEraser() {
        brushDrawingView.brushEraser();
    }

    public boolean undoBrush() {
        return brushDrawingView.undo();
    }

    public boolean redoBrush() {
        return brushDrawingView.redo();
    }

    public void clearBrushAllViews() {
        brushDrawingView.clearAll();
    }

    public BrushDrawingView getBrushDrawingView() {
        return brushDrawingView;
    }

    public void setFilterEffect(String config) {
        photoEditorView.setFilterEffect(config);
    }

    public void setAdjustFilter(String config) {
        // Adjust configs reach the GL surface by the same call as filter configs.
        photoEditorView.setFilterEffect(config);
    }

    /**
     * Hands on a copy of the image with the shown stickers drawn into it at the image's own size.
     */
    public void saveStickerAsBitmap(OnSaveBitmap onSaveBitmap) {
        // This is the static bitmap last passed to setImageSource on a PhotoEditorView.
        Bitmap image = photoEditorView.getCurrentBitmap();
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Stickers sit in view coordinates, so scaling by image size over view size puts them at
        // image pixels. A 2000x1500 image in a 1000x750 view doubles every sticker. Before layout
        // the view size is 0 and the scale is infinite.
        canvas.scale((float) image.getWidth() / photoEditorView.getWidth(), (float) image.getHeight() / photoEditorView.getHeight());
        photoEditorView.drawStickers(canvas);
        // The callback runs before this method returns, on the calling thread.
        onSaveBitmap.onBitmapReady(result);
    }
}
