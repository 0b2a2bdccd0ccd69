/*
 * Builds a square bitmap whose side is the image's longer edge. The blurred bitmap is scaled to
 * cover the square, and the image is drawn unscaled at its centre. The square is then shown in a
 * ToolDialog whose save button hands it to the listener.
 */
package ccom.vgrstudios.Colorsplasheffects.newactivities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * The whole image, fitted, on a square of the blurred image.
 */
public class InstaDialog1 {

    public interface InstaSaveListener {
        void instaSavedBitmap(Bitmap bitmap);
    }

    public static void show(Activity activity, InstaSaveListener listener, Bitmap image, Bitmap blurred) {
        int side = Math.max(image.getWidth(), image.getHeight());
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Dividing the side by the blurred bitmap's shorter edge makes it cover the square. A
        // 300x200 blurred bitmap on side 600 scales by 3 to 900x600, centred, so 150 pixels fall
        // off each side.
        float cover = (float) side / Math.min(blurred.getWidth(), blurred.getHeight());
        float width = blurred.getWidth() * cover, height = blurred.getHeight() * cover;
        canvas.drawBitmap(blurred, null, new RectF((side - width) / 2, (side - height) / 2, (side + width) / 2, (side + height) / 2), paint);
        canvas.drawBitmap(image, (side - image.getWidth()) / 2f, (side - image.getHeight()) / 2f, paint);
        ImageView view = new ImageView(activity);
        view.setImageBitmap(square);
        ToolDialog.show(activity, view, "Save", () -> listener.instaSavedBitmap(square));
    }
}
