package ccom.vgrstudios.Colorsplasheffects.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.view.ImageGLSurfaceView;

import ccom.vgrstudios.Colorsplasheffects.sticker.StickerView;

/**
 * The image being edited: the plain image, over it the filtered one (the GL surface, hidden to
 * compare), then the brush strokes and the stickers. It takes the image's proportions.
 */
public class PhotoEditorView extends StickerView {
    public static Bitmap currentBitmap;
    private final ImageView imageView;
    private final ImageGLSurfaceView glSurfaceView;
    final BrushDrawingView brushDrawingView;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        glSurfaceView = new ImageGLSurfaceView(context, null);
        brushDrawingView = new BrushDrawingView(context);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(glSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(brushDrawingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setImageSource(Bitmap bitmap) {
        currentBitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        glSurfaceView.setImageBitmap(bitmap);
        requestLayout();
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public ImageGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void setFilterEffect(String config) {
        glSurfaceView.setFilterWithConfig(config);
    }

    public void setFilterIntensity(float intensity) {
        glSurfaceView.setFilterIntensity(intensity);
    }

    public void saveGLSurfaceViewAsBitmap(OnSaveBitmap onSaveBitmap) {
        glSurfaceView.getResultBitmap(onSaveBitmap::onBitmapReady);
    }

    /**
     * Unless its height is fixed, it takes the height that the image's proportions give its width,
     * or, where that is too high, the width that they give the greatest height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentBitmap != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * currentBitmap.getHeight() / currentBitmap.getWidth();
            int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && height > maxHeight) {
                height = maxHeight;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(height * currentBitmap.getWidth() / currentBitmap.getHeight(), MeasureSpec.EXACTLY);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
