/*
 * Draws each line of its AddTextProperties text with one paint, spaced by the font spacing and
 * inset by PADDING under the sticker's matrix. getWidth and getHeight measure the same lines with
 * the same paint, so the box matches what is drawn, and alpha lives in the paint.
 */
package ccom.vgrstudios.Colorsplasheffects.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import ccom.vgrstudios.Colorsplasheffects.features.addtext.AddTextProperties;

/**
 * A sticker that draws the text of its AddTextProperties, line by line.
 */
public class TextSticker extends Sticker {
    private static final int PADDING = 16;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final AddTextProperties addTextProperties;
    private final String[] lines;

    public TextSticker(Context context, AddTextProperties addTextProperties) {
        this.addTextProperties = addTextProperties;
        // split drops trailing empty strings, so "a\n" gives one line while "a\n\nb" gives three
        // with an empty middle line.
        lines = addTextProperties.text.split("\n");
        // Multiplying by scaledDensity treats textSize as sp, so it follows the user's font size
        // setting.
        paint.setTextSize(addTextProperties.textSize * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(addTextProperties.textColor);
    }

    public AddTextProperties getAddTextProperties() {
        return addTextProperties;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        // ascent is negative, so subtracting it puts the first line's top at PADDING.
        float y = PADDING - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, PADDING, y, paint);
            y += paint.getFontSpacing();
        }
        canvas.restore();
    }

    @Override
    public int getWidth() {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return (int) Math.ceil(width) + 2 * PADDING;
    }

    @Override
    public int getHeight() {
        return (int) Math.ceil(lines.length * paint.getFontSpacing()) + 2 * PADDING;
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public Sticker setAlpha(int alpha) {
        paint.setAlpha(alpha);
        return this;
    }
}
