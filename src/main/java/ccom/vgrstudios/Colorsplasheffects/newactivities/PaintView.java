/*
 * Paints strokes onto a mutable copy of the base bitmap. The brush's shader samples the painted
 * bitmap at the same pixel coordinates, so strokes uncover that bitmap. Touch points arrive
 * already in bitmap pixels from ImageTouchView.
 */
package ccom.vgrstudios.Colorsplasheffects.newactivities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;

/**
 * Shows the base image; where the finger paints, the other image shows instead.
 */
class PaintView extends ImageTouchView {
    private final Canvas canvas;
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;

    PaintView(Context context, Bitmap base, Bitmap painted) {
        // Painting goes into this copy, so the base bitmap passed in is not drawn on.
        super(context, base.copy(Bitmap.Config.ARGB_8888, true));
        canvas = new Canvas(shown);
        // CLAMP repeats the painted bitmap's edge pixels wherever a stroke goes beyond its size.
        brush.setShader(new BitmapShader(painted, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is a fifteenth of the longer edge, so a 1125-pixel-wide image gets a
        // 75-pixel stroke.
        brush.setStrokeWidth(Math.max(base.getWidth(), base.getHeight()) / 15f);
    }

    @Override
    protected void onImageTouch(int action, float x, float y) {
        // On a new touch the line starts and ends at one point, which draws a round dot.
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        canvas.drawLine(lastX, lastY, x, y, brush);
        lastX = x;
        lastY = y;
    }

    Bitmap getResult() {
        return shown;
    }
}
