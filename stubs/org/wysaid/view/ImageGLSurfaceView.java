// Stand-in for CGE's ImageGLSurfaceView (org.wysaid, native GL that no registry here serves): a plain
// view that draws the image, fitted and centred, through the software CGENativeLibrary with the
// current effect string at the current intensity.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.nativePort.CGENativeLibrary;

public class ImageGLSurfaceView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap image, result;
    private String config = "";
    private float intensity = 1f;

    public static class Viewport {
        public int x, y, width, height;
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bmp) {
        image = bmp;
        render();
    }

    /**
     * A new effect starts at full intensity.
     */
    public void setFilterWithConfig(String config) {
        this.config = config;
        intensity = 1f;
        render();
    }

    public void setFilterIntensity(float intensity) {
        this.intensity = intensity;
        render();
    }

    private void render() {
        result = image == null ? null : CGENativeLibrary.filterImage_MultipleEffects(image, config, intensity);
        postInvalidate();
    }

    /**
     * Where the image is drawn: fitted into the view, or at its own size while the view has none.
     */
    public Viewport getRenderViewport() {
        Viewport viewport = new Viewport();
        if (image != null) {
            float scale = getWidth() > 0 && getHeight() > 0
                    ? Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight()) : 1;
            viewport.width = Math.round(image.getWidth() * scale);
            viewport.height = Math.round(image.getHeight() * scale);
            viewport.x = (getWidth() - viewport.width) / 2;
            viewport.y = (getHeight() - viewport.height) / 2;
        }
        return viewport;
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(result);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (result != null) {
            Viewport v = getRenderViewport();
            canvas.drawBitmap(result, null, new Rect(v.x, v.y, v.x + v.width, v.y + v.height), paint);
        }
    }
}
