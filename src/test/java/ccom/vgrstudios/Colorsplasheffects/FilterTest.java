/*
 * Robolectric tests of FilterUtils and of what PhotoEditorView renders for a 20 by 20 image of
 * rgb(200, 40, 40). They cover blur, black and white, and the filter and overlay preview lists.
 * They also cover a brightness filter with its intensity, and check that an adjustment slider's
 * value changes the result and is kept for that adjustment while another is chosen.
 */
package ccom.vgrstudios.Colorsplasheffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.wysaid.nativePort.CGENativeLibrary;

import java.util.List;

import ccom.vgrstudios.Colorsplasheffects.features.adjust.AdjustAdapter;
import ccom.vgrstudios.Colorsplasheffects.filters.FilterUtils;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.PhotoEditor;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.PhotoEditorView;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    private final Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
    private PhotoEditorView view;
    private PhotoEditor editor;

    @Before
    public void setUp() {
        image.eraseColor(Color.rgb(200, 40, 40));
        view = new PhotoEditorView(RuntimeEnvironment.getApplication(), null);
        editor = new PhotoEditor.Builder(RuntimeEnvironment.getApplication(), view).build();
        view.setImageSource(image);
    }

    /**
     * Reads pixel (5, 5) of the saved surface; the value is set only if the callback runs before
     * saveGLSurfaceViewAsBitmap returns.
     */
    private int rendered() {
        int[] pixel = new int[1];
        view.saveGLSurfaceViewAsBitmap(bitmap -> pixel[0] = bitmap.getPixel(5, 5));
        return pixel[0];
    }

    @Test
    public void filterUtilsChangePixelsAsTheirNamesSay() {
        // One white pixel at x 10 in a black row: a blur of radius 3 leaves x 12, two pixels away,
        // at grey 36 and x 2, eight away, black.
        Bitmap edge = Bitmap.createBitmap(20, 1, Bitmap.Config.ARGB_8888);
        edge.eraseColor(Color.BLACK);
        edge.setPixel(10, 0, Color.WHITE);
        Bitmap blurred = FilterUtils.getBlurImageFromBitmap(edge, 3f);
        assertEquals(Color.rgb(36, 36, 36), blurred.getPixel(12, 0));
        assertEquals(Color.BLACK, blurred.getPixel(2, 0));

        int grey = FilterUtils.getBlackAndWhiteImageFromBitmap(image).getPixel(0, 0);
        // Channels equal within 1 means the result is grey.
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertEquals(Color.green(grey), Color.blue(grey), 1);

        List<Bitmap> previews = FilterUtils.getLstBitmapWithFilter(image);
        // One preview per config: the first equals the image and the second equals the
        // black-and-white version.
        assertEquals(FilterUtils.EFFECT_CONFIGS.length, previews.size());
        assertEquals(image.getPixel(0, 0), previews.get(0).getPixel(0, 0));
        assertEquals(grey, previews.get(1).getPixel(0, 0));

        // Every texture the overlays ask for is a 2 by 2 white bitmap, recycled once loaded; with
        // these, the first overlay gives white and the second leaves the pixel unchanged.
        CGENativeLibrary.setLoadImageCallback(new CGENativeLibrary.LoadImageCallback() {
            public Bitmap loadImage(String name, Object arg) {
                Bitmap texture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                texture.eraseColor(Color.WHITE);
                return texture;
            }

            public void loadImageOK(Bitmap bmp, Object arg) {
                bmp.recycle();
            }
        }, null);
        List<Bitmap> overlays = FilterUtils.getLstBitmapWithOverlay(image);
        assertEquals(Color.WHITE, overlays.get(0).getPixel(0, 0));
        assertEquals(image.getPixel(0, 0), overlays.get(1).getPixel(0, 0));
    }

    @Test
    public void filterAndIntensityChangeWhatTheEditorRendersAndClearingRestores() {
        editor.setFilterEffect("@adjust brightness 0.2");
        // Brightness 0.2 adds 0.2 of 255, which is 51, to each channel: 200, 40, 40 become 251,
        // 91, 91.
        assertEquals(Color.rgb(251, 91, 91), rendered());
        view.setFilterIntensity(0.5f);
        // Half intensity lands about halfway, at 225, 65, 65; the packed colours are compared as
        // numbers with 0x010101 as the allowed difference.
        assertEquals(Color.rgb(225, 65, 65), rendered(), 0x010101);
        editor.setFilterEffect("");
        // An empty effect string brings back the unfiltered pixel.
        assertEquals(image.getPixel(0, 0), rendered());
    }

    @Test
    public void adjustSliderChangesTheResultAndIsKeptPerAdjustment() {
        AdjustAdapter.AdjustModel[] selected = {null};
        AdjustAdapter adapter = new AdjustAdapter(RuntimeEnvironment.getApplication(), model -> selected[0] = model);
        // Adjustment 0 at its default changes nothing; at slider 0.75, red stays above 200 and
        // green rises above 40.
        adapter.setSelectedAdjust(0);
        editor.setAdjustFilter(adapter.getFilterConfig());
        assertEquals(image.getPixel(0, 0), rendered());
        adapter.getCurrentAdjustModel().setIntensity(editor, 0.75f, true);
        int brighter = rendered();
        assertTrue(Color.red(brighter) > 200 && Color.green(brighter) > 40);
        // Switching reports the other adjustment's model with its own 0.5, and switching back
        // reports the kept 0.75, whose effect still shows.
        adapter.setSelectedAdjust(1);
        assertEquals(0.5f, selected[0].slierIntensity, 0);
        adapter.setSelectedAdjust(0);
        assertEquals(0.75f, selected[0].slierIntensity, 0);
        assertNotEquals(image.getPixel(0, 0), rendered());
    }
}
