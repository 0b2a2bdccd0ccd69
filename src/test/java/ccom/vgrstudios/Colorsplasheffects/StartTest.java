/*
 * Checks the launcher's route from photo pick to the editor, its handling of a cancelled pick, and
 * the page that displays a saved file. The photo helper writes a small single-colour PNG to a temp
 * file. Tests pass that file in as a file URI or a "path" extra and read the results back through
 * the shadow's queue of started intents, the static Const.bmp_view, or the view tree.
 */
package ccom.vgrstudios.Colorsplasheffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Writes a 40x30 PNG filled with one colour to a new temp file. The width 40 is what the first
     * test expects back, and pixel (3,3) lies inside the image.
     */
    static File photo(int color) throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pickedPhotoOpensTheEditorWithIt() throws Exception {
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent pick = launcher.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Answering with RESULT_OK and a file URI is what makes the launcher decode the photo and
        // move on.
        launcher.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(Color.RED))));

        Intent next = launcher.getNextStartedActivity();
        assertEquals("ccom.vgrstudios.Colorsplasheffects.activities.Bluractivity", next.getComponent().getClassName());
        assertNotNull(next.getStringExtra("Title"));
        // The decoded photo is handed over through the static Const.bmp_view, not through the
        // intent. A width of 40 shows it was not scaled.
        assertEquals(40, Const.bmp_view.getWidth());
        assertEquals(Color.RED, Const.bmp_view.getPixel(3, 3));
    }

    @Test
    public void cancelledPickCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity launcher = shadowOf(activity);
        // A cancelled result carries null data. The launcher is expected to finish instead of
        // starting anything.
        launcher.receiveResult(launcher.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastpageShowsTheGivenFile() throws Exception {
        Intent intent = new Intent().putExtra("path", photo(Color.BLUE).getAbsolutePath());
        lastpage page = Robolectric.buildActivity(lastpage.class, intent).setup().get();
        // The image is expected as the first child of the content frame, which means the page uses
        // an ImageView directly as its content view.
        ImageView image = (ImageView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(3, 3));
    }
}
