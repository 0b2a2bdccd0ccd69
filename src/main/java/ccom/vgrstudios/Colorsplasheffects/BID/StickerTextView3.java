/*
 * Each setter forwards to a single TextView or Paint call of the inherited floating text view.
 */
package ccom.vgrstudios.Colorsplasheffects.BID;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.Typeface;

/**
 * The floating text with the bubble dialog's choices: text, colour, font, shader and shadow.
 */
public class StickerTextView3 extends StickerViewText3 {

    public StickerTextView3(Context context) {
        super(context);
    }

    /**
     * Narrows setText to String for callers; it forwards to TextView's CharSequence version.
     */
    public void setText(String text) {
        super.setText(text);
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public void setFontFace(Typeface typeface) {
        setTypeface(typeface);
    }

    public void setShader(Shader shader) {
        // Setting a shader on the paint does not by itself redraw the view, hence the invalidate.
        getPaint().setShader(shader);
        invalidate();
    }

    public void setShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }
}
