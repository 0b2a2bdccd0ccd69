/*
 * An ImageView that draws a white outline around its own bounds over its picture while inEdit is
 * set; setInEdit redraws so the frame appears or disappears at once.
 */
package ccom.vgrstudios.Colorsplasheffects.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * A picture floating over the editor, framed while it is in edit.
 */
public class StickerView extends ImageView {
    private final Paint framePaint = new Paint();
    private boolean inEdit;

    public StickerView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            // Ending at width minus 1 and height minus 1 keeps the right and bottom strokes inside
            // the view's area.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }
}
