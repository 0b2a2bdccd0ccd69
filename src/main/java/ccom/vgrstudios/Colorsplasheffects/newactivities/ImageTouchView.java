/*
 * A base view that draws a bitmap scaled to fit inside its bounds and centred. It converts each
 * touch from view coordinates to bitmap pixels before passing it to the subclass, then redraws.
 * fit() is computed afresh on every draw and every touch, so it follows size changes.
 */
package ccom.vgrstudios.Colorsplasheffects.newactivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted and centred, and hands on touches in the bitmap's own pixels.
 */
public abstract class ImageTouchView extends View {
    protected Bitmap shown;

    public ImageTouchView(Context context, Bitmap shown) {
        super(context);
        this.shown = shown;
    }

    protected RectF fit() {
        // The smaller ratio keeps the whole bitmap inside the view. A 1000x500 bitmap in a 400x400
        // view gets scale 0.4, which makes a 400x200 rectangle with top 100.
        float scale = Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
        float left = (getWidth() - shown.getWidth() * scale) / 2, top = (getHeight() - shown.getHeight() * scale) / 2;
        return new RectF(left, top, left + shown.getWidth() * scale, top + shown.getHeight() * scale);
    }

    protected abstract void onImageTouch(int action, float x, float y);

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(shown, null, fit(), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF fit = fit();
        // This undoes the fit scale. In that example a touch at (200, 200) maps to bitmap pixel
        // (500, 250); touches outside the image give coordinates outside the bitmap.
        float scale = shown.getWidth() / fit.width();
        onImageTouch(event.getActionMasked(), (event.getX() - fit.left) * scale, (event.getY() - fit.top) * scale);
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
