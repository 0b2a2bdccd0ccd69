/*
 * Robolectric tests that draw on a 100 by 100 BrushDrawingView and read the result from
 * getDrawBitmap on a black 200 by 200 image. They check that strokes in three brush modes land at
 * doubled coordinates, that undo and redo remove and restore the last stroke, and that the eraser
 * clears only where it passes.
 */
package ccom.vgrstudios.Colorsplasheffects;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import ccom.vgrstudios.Colorsplasheffects.photoeditor.BrushDrawingView;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.DrawBitmapModel;

@RunWith(RobolectricTestRunner.class)
public class BrushTest {
    private BrushDrawingView view;
    /**
     * Twice the view's size, so a stroke at view y 50 shows at image y 100.
     */
    private final Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        image.eraseColor(Color.BLACK);
        view = new BrushDrawingView(RuntimeEnvironment.getApplication());
        // Measuring and laying out fix the view at 100 by 100, the size that strokes are scaled
        // from.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        view.setBrushDrawingMode(true);
        view.setBrushSize(10);
    }

    /**
     * A horizontal stroke from x 10 to 90 in steps of 20; in the image it spans x 20 to 180, so
     * column 100 crosses it.
     */
    private void stroke(float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 30; x <= 90; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, y, 0));
    }

    @Test
    public void strokesOfEachModeLandScaledInTheImageAndUndoRedo() {
        view.setBrushColor(Color.RED);
        view.setBrushMode(1);
        stroke(50);
        view.setBrushColor(Color.GREEN);
        view.setBrushMode(2);
        stroke(20);
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.setBrushMagic(new DrawBitmapModel(0, Collections.singletonList(blue)));
        view.setBrushMode(3);
        stroke(80);

        Bitmap drawn = view.getDrawBitmap(image);
        // View rows 50, 20 and 80 double to image rows 100, 40 and 160; image row 130, view row
        // 65, lies between strokes and stays black.
        assertEquals(Color.RED, drawn.getPixel(100, 100));
        assertEquals(Color.GREEN, drawn.getPixel(100, 40));
        assertEquals(Color.BLUE, drawn.getPixel(100, 160));
        assertEquals(Color.BLACK, drawn.getPixel(100, 130));
        // The source image itself stays black, so drawing does not paint into it.
        assertEquals(Color.BLACK, image.getPixel(100, 100));

        // Undo removes the last stroke, the blue one, and redo brings it back.
        view.undo();
        assertEquals(Color.BLACK, view.getDrawBitmap(image).getPixel(100, 160));
        view.redo();
        assertEquals(Color.BLUE, view.getDrawBitmap(image).getPixel(100, 160));
    }

    @Test
    public void eraserClearsStrokesOnlyWhereItPasses() {
        view.setBrushColor(Color.RED);
        stroke(50);
        view.brushEraser();
        view.setBrushSize(20);
        // A vertical eraser pass at view x 50 from y 30 to 70 crosses the red stroke at image
        // (100, 100) but not at image (40, 100), which is view x 20.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 70, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 70, 0));
        Bitmap drawn = view.getDrawBitmap(image);
        assertEquals(Color.BLACK, drawn.getPixel(100, 100));
        assertEquals(Color.RED, drawn.getPixel(40, 100));
    }
}
