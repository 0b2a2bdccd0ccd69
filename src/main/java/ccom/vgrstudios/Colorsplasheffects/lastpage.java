package ccom.vgrstudios.Colorsplasheffects;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import ccom.vgrstudios.Colorsplasheffects.base.BaseActivity;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.PhotoEditorView;

/**
 * The last page: shows the saved image, read from the "path" extra when it is given.
 */
public class lastpage extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        String path = getIntent().getStringExtra("path");
        image.setImageBitmap(path != null ? BitmapFactory.decodeFile(path) : PhotoEditorView.currentBitmap);
    }
}
