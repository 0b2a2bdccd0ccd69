package ccom.vgrstudios.Colorsplasheffects;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import ccom.vgrstudios.Colorsplasheffects.base.BaseActivity;

/**
 * The last page: shows the saved image, read from the "path" extra.
 */
public class lastpage extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
