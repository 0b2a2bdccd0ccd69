/*
 * Moves itself by changing its translation as the finger moves, and reports gestures to one
 * OperationListener. Touch-down raises it and calls onTop; a tap without movement calls onEdit or
 * onClick; a tap in the delete box removes it from its parent and calls onDeleteClick. inEdit
 * changes only through setInEdit. setControlsVisibility hides the frame and box, and while they
 * are hidden the delete box does not react either.
 */
package ccom.vgrstudios.Colorsplasheffects.BID;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A text that floats over the editor and is dragged by the finger. In edit it shows its controls: a
 * frame and, at its left top, a delete box. A tap makes it the one in edit (onEdit), or, when it
 * already is, asks to edit its text (onClick).
 */
public class StickerViewText3 extends TextView {
    /**
     * Side of the delete box in px. It is also the padding on all four sides, so the text clears
     * the box and the frame.
     */
    private static final int DELETE_SIZE = 40;
    private final Paint controlPaint = new Paint();
    private OperationListener operationListener;
    private boolean inEdit, controlsVisible = true, moved;
    private float downX, downY, startX, startY;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewText3 stickerViewText);

        void onTop(StickerViewText3 stickerViewText);

        void onClick(StickerViewText3 stickerViewText);
    }

    public StickerViewText3(Context context) {
        super(context);
        setPadding(DELETE_SIZE, DELETE_SIZE, DELETE_SIZE, DELETE_SIZE);
        setTextSize(32);
        setTextColor(Color.WHITE);
        controlPaint.setColor(Color.WHITE);
        controlPaint.setStrokeWidth(3);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setControlsVisibility(boolean visible) {
        controlsVisible = visible;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit && controlsVisible) {
            // The frame and the box share one paint, so its style is set before each rectangle.
            controlPaint.setStyle(Paint.Style.STROKE);
            // The frame is inset by half the box, so its top-left corner sits at the box's centre.
            canvas.drawRect(DELETE_SIZE / 2f, DELETE_SIZE / 2f, getWidth() - DELETE_SIZE / 2f, getHeight() - DELETE_SIZE / 2f, controlPaint);
            controlPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, DELETE_SIZE, DELETE_SIZE, controlPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch is checked in view coordinates against the box at 0..DELETE_SIZE, and
                // the parent must be a ViewGroup. Returning false ends this gesture for the view.
                if (inEdit && controlsVisible && event.getX() < DELETE_SIZE && event.getY() < DELETE_SIZE) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return false;
                }
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-local ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getTranslationX();
                startY = getTranslationY();
                moved = false;
                bringToFront();
                if (operationListener != null) {
                    operationListener.onTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has gone farther than the touch slop from the down point, moved
                // stays true for the rest of the gesture. For example, down at (100,100) then a
                // move to (130,140) is 50 px away and shifts the translation by (30,40).
                moved |= Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                setTranslationX(startX + event.getRawX() - downX);
                setTranslationY(startY + event.getRawY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && operationListener != null) {
                    if (inEdit) {
                        operationListener.onClick(this);
                    } else {
                        operationListener.onEdit(this);
                    }
                }
                break;
        }
        // Consumes every event so the moves and the up of the gesture keep arriving.
        return true;
    }
}
