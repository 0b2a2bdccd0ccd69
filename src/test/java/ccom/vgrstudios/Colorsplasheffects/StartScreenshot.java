/*
 * Drives the launcher and the screen it opens under Robolectric, then draws what that screen shows
 * into a PNG. The launcher's first for-result intent is answered with a file URI built from the
 * "photo" property. The next screen is built from the very intent the launcher started, so any
 * extras it set arrive unchanged. Real sleeps are interleaved with looper time so that both
 * background threads and posted UI work can finish before the window and any open dialog are drawn
 * onto a single bitmap.
 */
package ccom.vgrstudios.Colorsplasheffects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command, run only on demand: starts the launcher, answers its photo picker with
 * the file in -Dphoto, as the system picker would, starts the screen that follows and writes a PNG
 * screenshot of it, with the dialog it opens, to -Dshot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartScreenshot {

    @Test
    public void start() throws Exception {
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Setup of the launcher must already have started a picker for result; if it has not, this
        // returns null and reading .intent throws.
        Intent pick = launcher.getNextStartedActivityForResult().intent;
        launcher.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(System.getProperty("photo")))));
        Intent next = launcher.getNextStartedActivity();
        // The screen's class is taken from the intent's component name, so the test follows
        // whatever activity the launcher chose.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Thirty rounds of 100 ms of real sleep plus 100 ms of looper time come to about 3 s of
        // each.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes its size from the qualifiers: at xxhdpi (3 px per dp), w411dp-h891dp
        // gives about 1233 x 2673 pixels.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is drawn after the window so it lands on top, and it is drawn from the canvas
        // origin without any offset.
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "start.png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
