/*
 * Checks the splash, mosaic, insta and crop dialogs through the bitmaps they pass to their
 * callbacks, each shown over a lastpage activity. Each dialog is expected to lay out an
 * ImageTouchView first and a button row second. drag maps image coordinates onto the view through
 * fit() and sends down, move and up. save presses the row's second button and returns what the
 * callback stored in saved. Solid-colour bitmaps let each result be read from single pixels.
 */
package ccom.vgrstudios.Colorsplasheffects.newactivities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ccom.vgrstudios.Colorsplasheffects.features.crop.CropDialogFragment;
import ccom.vgrstudios.Colorsplasheffects.lastpage;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * A one-element array so the callback lambdas can assign the result.
     */
    private final Bitmap[] saved = {null};
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(lastpage.class).setup().get();
    }

    private static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void drag(float x, float y, float toX, float toY) {
        // Idling first lets a dialog that was just shown lay out its views.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ImageTouchView view = (ImageTouchView) layout.getChildAt(0);
        RectF fit = view.fit();
        // fit() is where the shown bitmap is drawn, and one scale serves both axes. For example, a
        // fit 400 wide over a 40-px image gives scale 10, so image point (5,20) maps to
        // (fit.left+50, fit.top+200).
        float scale = fit.width() / view.shown.getWidth();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fit.left + x * scale, fit.top + y * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, fit.left + toX * scale, fit.top + toY * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, fit.left + toX * scale, fit.top + toY * scale, 0));
    }

    private Bitmap save() {
        ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) layout.getChildAt(1)).getChildAt(1).performClick();
        // If the click never reached the callback, this returns the bitmap left by an earlier
        // step.
        return saved[0];
    }

    @Test
    public void paintingShowsTheOtherImageOnlyUnderTheStroke() {
        Bitmap image = bitmap(40, 40, Color.RED), effect = bitmap(40, 40, Color.BLUE);
        // The stroke from (5,20) to (15,20) passes over (10,20), which shows the image (red),
        // while (30,5), away from the stroke, shows the effect (blue). The second call puts the
        // effect in the other slot with the flag false, and the expected result is the same.
        SplashDialog1.show(activity, image, null, effect, b -> saved[0] = b, true);
        drag(5, 20, 15, 20);
        assertEquals(Color.RED, save().getPixel(10, 20));
        assertEquals(Color.BLUE, saved[0].getPixel(30, 5));

        SplashDialog1.show(activity, image, effect, null, b -> saved[0] = b, false);
        drag(5, 20, 15, 20);
        assertEquals(Color.RED, save().getPixel(10, 20));
        assertEquals(Color.BLUE, saved[0].getPixel(30, 5));

        // Mosaic works the other way round: the stroke reveals the effect, and the input image
        // itself stays unchanged.
        MosaicDialog1.show(activity, image, effect, b -> saved[0] = b);
        drag(5, 20, 15, 20);
        assertEquals(Color.BLUE, save().getPixel(10, 20));
        assertEquals(Color.RED, saved[0].getPixel(30, 5));
        assertEquals(Color.RED, image.getPixel(10, 20));
    }

    @Test
    public void instaPutsTheWholeImageOnASquare() {
        // A 40x20 image on a 40x40 square is centred vertically, so row 11 shows the image (red)
        // and row 2 shows the second bitmap (blue).
        InstaDialog1.show(activity, b -> saved[0] = b, bitmap(40, 20, Color.RED), bitmap(40, 20, Color.BLUE));
        Bitmap square = save();
        assertEquals(40, square.getWidth());
        assertEquals(40, square.getHeight());
        assertEquals(Color.RED, square.getPixel(0, 11));
        assertEquals(Color.BLUE, square.getPixel(20, 2));
    }

    @Test
    public void cropReturnsTheRectangleResizedAndMoved() {
        Bitmap image = bitmap(40, 40, Color.RED);
        image.setPixel(35, 35, Color.BLUE);
        CropDialogFragment.show(activity, b -> saved[0] = b, image);
        // Dragging the bottom-right corner from (40,40) to (20,20) halves the crop to 20x20.
        drag(40, 40, 20, 20);
        Bitmap cropped = save();
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());

        CropDialogFragment.show(activity, b -> saved[0] = b, image);
        drag(40, 40, 20, 20);
        // A drag that starts inside the 20x20 crop at (10,10) moves it by (+20,+20) to cover
        // 20..40, so the blue pixel at (35,35) lands at (15,15) of the result.
        drag(10, 10, 30, 30);
        assertEquals(Color.BLUE, save().getPixel(15, 15));
    }
}
