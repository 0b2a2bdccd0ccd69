/*
 * Keeps brush strokes in a list. Each stroke's path, paint and stamp points are fixed when it
 * starts, and the strokes are replayed in order on every draw inside one offscreen layer. Touches
 * build strokes only while drawing mode is on. Undo and redo move strokes between two lists and
 * report the new stroke count to the listener. getDrawBitmap replays the same list into a copy of
 * the image, scaled from view to image size.
 */
package ccom.vgrstudios.Colorsplasheffects.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes drawn over the image while brush drawing is on: mode 1 in the brush colour, mode 2 a
 * glowing (neon) stroke in it, mode 3 the magic brush's pictures stamped along the stroke; the eraser
 * clears strokes where it passes. Strokes can be undone and redone.
 */
public class BrushDrawingView extends View {
    /**
     * Drawn oldest first; the last entry is the stroke that move and up events extend.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Undone strokes, the most recently undone at the end; starting a new stroke empties this
     * list.
     */
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private OnPhotoEditorListener onPhotoEditorListener;
    private DrawBitmapModel drawBitmapModel;
    private boolean brushDrawingMode, eraser;
    private int brushMode = 1, brushColor = Color.WHITE;
    private float brushSize = 30, lastX, lastY;

    /**
     * The field initialisers read the view's current mode, eraser flag, magic model and size.
     * Changing those settings later therefore leaves existing strokes as they were.
     */
    private class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        final List<PointF> stamps = new ArrayList<>();
        /**
         * A magic stroke draws only its stamps, never its path; eraser strokes never take a model.
         */
        final DrawBitmapModel magic = brushMode == 3 && !eraser ? drawBitmapModel : null;
        final float size = brushSize;

        Stroke() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(size);
            paint.setColor(brushColor);
            if (eraser) {
                // CLEAR zeroes the pixels it covers inside the strokes' layer, so it removes
                // earlier strokes but not what lies beneath the layer.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else if (brushMode == 2) {
                // A SOLID blur keeps the stroke solid and adds a blurred glow outside it, with a
                // radius of half the stroke width.
                paint.setMaskFilter(new BlurMaskFilter(size / 2, BlurMaskFilter.Blur.SOLID));
            }
        }

        void draw(Canvas canvas) {
            if (magic == null) {
                canvas.drawPath(path, paint);
            }
            for (int i = 0; magic != null && i < stamps.size(); i++) {
                PointF p = stamps.get(i);
                // Stamp i draws picture i modulo the picture count, as a square of the stroke's
                // size centred on the stamp point.
                canvas.drawBitmap(magic.getPicture(i), null, new RectF(p.x - size / 2, p.y - size / 2, p.x + size / 2, p.y + size / 2), paint);
            }
        }
    }

    public BrushDrawingView(Context context) {
        super(context);
    }

    void setOnPhotoEditorListener(OnPhotoEditorListener onPhotoEditorListener) {
        this.onPhotoEditorListener = onPhotoEditorListener;
    }

    public void setBrushDrawingMode(boolean brushDrawingMode) {
        this.brushDrawingMode = brushDrawingMode;
    }

    public void setBrushMode(int brushMode) {
        this.brushMode = brushMode;
        // Choosing any mode turns the eraser off; brushEraser is the only call that turns it on.
        eraser = false;
    }

    public void setBrushSize(float brushSize) {
        this.brushSize = brushSize;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    public void setBrushMagic(DrawBitmapModel drawBitmapModel) {
        this.drawBitmapModel = drawBitmapModel;
    }

    public void brushEraser() {
        eraser = true;
    }

    public boolean undo() {
        return move(strokes, redoStrokes);
    }

    public boolean redo() {
        return move(redoStrokes, strokes);
    }

    /**
     * Moves the newest stroke of `from` to the end of `to`, and returns false if there is nothing
     * to move. The listener hears add after a redo and remove after an undo. Both carry the number
     * of shown strokes after the move.
     */
    private boolean move(List<Stroke> from, List<Stroke> to) {
        if (from.isEmpty()) {
            return false;
        }
        to.add(from.remove(from.size() - 1));
        invalidate();
        if (onPhotoEditorListener != null) {
            if (to == strokes) {
                onPhotoEditorListener.onAddViewListener(ViewType.BRUSH_DRAWING, strokes.size());
            } else {
                onPhotoEditorListener.onRemoveViewListener(ViewType.BRUSH_DRAWING, strokes.size());
            }
        }
        return true;
    }

    public void clearAll() {
        strokes.clear();
        redoStrokes.clear();
        invalidate();
    }

    private void drawStrokes(Canvas canvas) {
        // The layer keeps eraser CLEAR to the strokes. Without it, CLEAR would also wipe the image
        // copy in getDrawBitmap.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : strokes) {
            stroke.draw(canvas);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStrokes(canvas);
    }

    /**
     * A copy of the image with the strokes drawn into it, scaled from this view to the image's size.
     */
    public Bitmap getDrawBitmap(Bitmap image) {
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Before layout the view size is 0 and the scale would be infinite; the strokes are then
        // drawn unscaled.
        if (getWidth() > 0 && getHeight() > 0) {
            // An image 2000 wide in a view 1000 wide scales by 2, so a stroke at x 100 lands at
            // 200.
            canvas.scale((float) image.getWidth() / getWidth(), (float) image.getHeight() / getHeight());
        }
        drawStrokes(canvas);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!brushDrawingMode) {
            // Returning false declines the gesture, so no stroke is made and nothing redraws.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Stroke stroke = new Stroke();
                stroke.path.moveTo(x, y);
                stroke.stamps.add(new PointF(x, y));
                strokes.add(stroke);
                // A new stroke drops the redo history.
                redoStrokes.clear();
                lastX = x;
                lastY = y;
                if (onPhotoEditorListener != null) {
                    onPhotoEditorListener.onStartViewChangeListener(ViewType.BRUSH_DRAWING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Stroke last = strokes.get(strokes.size() - 1);
                // The path curves through the previous point to the midpoint between it and the
                // new one, which smooths it. lineTo on ACTION_UP closes the last half segment.
                last.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                PointF stamp = last.stamps.get(last.stamps.size() - 1);
                // Stamps are spaced at least one brush size apart. With size 30, a move 20 from
                // the last stamp adds none, and one 35 away adds one.
                if (Math.hypot(x - stamp.x, y - stamp.y) >= last.size) {
                    last.stamps.add(new PointF(x, y));
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                strokes.get(strokes.size() - 1).path.lineTo(x, y);
                if (onPhotoEditorListener != null) {
                    onPhotoEditorListener.onStopViewChangeListener(ViewType.BRUSH_DRAWING);
                    // The count includes the stroke just finished.
                    onPhotoEditorListener.onAddViewListener(ViewType.BRUSH_DRAWING, strokes.size());
                }
                break;
        }
        invalidate();
        return true;
    }
}
