/*
 * Starts the system content picker as soon as it is created, with no layout of its own. It decodes
 * the chosen image into Const.bmp_view, opens Bluractivity with the image's URI string as the
 * "Title" extra, and finishes in every case.
 */
package ccom.vgrstudios.Colorsplasheffects;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;

import ccom.vgrstudios.Colorsplasheffects.activities.Bluractivity;
import ccom.vgrstudios.Colorsplasheffects.base.BaseActivity;

/**
 * The launcher: asks the system picker for a photo and opens the editor with it.
 */
public class MainActivity extends BaseActivity {
    private static final int PICK_PHOTO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick, or one that does not decode, closes the app.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            // try-with-resources closes the stream. An exception from opening or decoding is
            // handled like a picture that did not decode.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Const.bmp_view = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Const.bmp_view = null;
            }
            if (Const.bmp_view != null) {
                Intent edit = new Intent(this, Bluractivity.class);
                edit.putExtra("Title", uri.toString());
                startActivity(edit);
            }
        }
        // Runs for every result, including other request codes.
        finish();
    }
}
