/*
 * show puts a CropView in a ToolDialog. Done rounds the crop rectangle to whole pixels and cuts
 * that region out of image for finishCrop. CropView keeps the rectangle in image pixels, starting
 * as the whole image. A touch-down picks what later moves will drag, the whole rectangle or one
 * corner, and each move is clamped so the rectangle stays inside the image and at least 1 px wide
 * and high.
 */
package ccom.vgrstudios.Colorsplasheffects.features.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import ccom.vgrstudios.Colorsplasheffects.newactivities.ImageTouchView;
import ccom.vgrstudios.Colorsplasheffects.newactivities.ToolDialog;

/**
 * The crop dialog: a rectangle over the image, moved by dragging inside it and resized by dragging a
 * corner; Done hands on that part of the image.
 */
public class CropDialogFragment {

    public interface OnCropPhoto {
        void finishCrop(Bitmap cropBitmap);
    }

    public static void show(Activity activity, OnCropPhoto onCropPhoto, Bitmap image) {
        CropView view = new CropView(activity, image);
        ToolDialog.show(activity, view, "Done", () -> {
            Rect r = new Rect();
            view.crop.round(r);
            // Math.max(1, ...) keeps createBitmap's size positive if rounding collapses an edge.
            onCropPhoto.finishCrop(Bitmap.createBitmap(image, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height())));
        });
    }

    static class CropView extends ImageTouchView {
        /**
         * part is -1 for none, 0 to 3 for the top-left, top-right, bottom-left and bottom-right
         * corners, and MOVE for the whole rectangle.
         */
        private static final int MOVE = 4;
        final RectF crop;
        private final Paint paint = new Paint();
        private int part = -1;
        private float lastX, lastY;

        CropView(Context context, Bitmap image) {
            super(context, image);
            crop = new RectF(0, 0, image.getWidth(), image.getHeight());
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF fit = fit();
            float scale = fit.width() / shown.getWidth();
            canvas.drawRect(fit.left + crop.left * scale, fit.top + crop.top * scale,
                    fit.left + crop.right * scale, fit.top + crop.bottom * scale, paint);
        }

        @Override
        protected void onImageTouch(int action, float x, float y) {
            if (action == MotionEvent.ACTION_DOWN) {
                // Converts a 48 px screen grab radius into image pixels using the drawn scale.
                float reach = 48 * shown.getWidth() / fit().width();
                float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.left, crop.bottom, crop.right, crop.bottom};
                part = crop.contains(x, y) ? MOVE : -1;
                // Corners are tested after contains, so a corner wins over moving, and a later
                // corner wins over an earlier one when several are in reach.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= reach) {
                        part = i;
                    }
                }
            } else if (action == MotionEvent.ACTION_MOVE && part == MOVE) {
                // The shift is clamped to the room left on each side: with left at 10, a drag of
                // -30 moves only -10.
                crop.offset(Math.max(-crop.left, Math.min(shown.getWidth() - crop.right, x - lastX)),
                        Math.max(-crop.top, Math.min(shown.getHeight() - crop.bottom, y - lastY)));
            } else if (action == MotionEvent.ACTION_MOVE && part >= 0) {
                // Even parts are left corners, and parts below 2 are top corners.
                if (part % 2 == 0) {
                    crop.left = Math.max(0, Math.min(crop.right - 1, x));
                } else {
                    crop.right = Math.min(shown.getWidth(), Math.max(crop.left + 1, x));
                }
                if (part < 2) {
                    crop.top = Math.max(0, Math.min(crop.bottom - 1, y));
                } else {
                    crop.bottom = Math.min(shown.getHeight(), Math.max(crop.top + 1, y));
                }
            }
            // Stored on every event, so the first move measures from the touch-down point.
            lastX = x;
            lastY = y;
        }
    }
}
