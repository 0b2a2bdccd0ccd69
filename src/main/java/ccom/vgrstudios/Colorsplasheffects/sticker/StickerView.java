/*
 * Keeps a list of stickers in drawing order and one handling sticker that gestures and corner
 * icons act on. On each touch's first down, onTouchEvent picks an icon at the handling sticker's
 * corners, or else the topmost sticker under the finger. It then saves that sticker's matrix,
 * centre, finger distance and angle, and every later move rebuilds the matrix from that saved
 * state by mode, so steps never pile up. Icon events get the view itself and work through
 * getCurrentSticker, getStickers and zoomAndRotateCurrentSticker, while the listener hears of
 * adds, taps, drags, zooms, flips and deletes.
 */
package ccom.vgrstudios.Colorsplasheffects.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import ccom.vgrstudios.Colorsplasheffects.sticker.event.EditTextIconEvent;

/**
 * Draws its stickers over its content. A touch picks the top sticker under the finger and drags it,
 * two fingers zoom and turn it, and the icons at the handling sticker's corners run their events.
 */
public class StickerView extends FrameLayout {
    /**
     * Gesture modes: DRAG moves the sticker with one finger, ZOOM follows two fingers, ICON hands
     * moves and the lift to the touched icon's event, and NONE ignores moves until the next down.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, ICON = 3;
    /**
     * List order is both drawing order and hit order: later stickers are drawn over earlier ones
     * and are found first by a touch.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The handling sticker's matrix as it stood when the current drag, pinch or icon gesture
     * began; moves reset to it and then apply the whole change made since then.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Pivot for zooming and turning: the sticker's mapped centre after a down, or the point
     * between both fingers after a second finger lands.
     */
    private final PointF midPoint = new PointF();
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private Sticker handlingSticker, lastHandlingSticker;
    private BitmapStickerIcon currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    /**
     * moved latches true for the rest of a touch once the finger passes touchSlop; it decides
     * whether a drag end is reported.
     */
    private boolean locked, constrained, moved;
    /**
     * Finger position, distance and angle in degrees at the gesture's start, the bases that each
     * move is measured against.
     */
    private float downX, downY, oldDistance, oldRotation;
    private int mode = NONE;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        // Single and double taps reach the listener with the handling sticker, and only while one
        // is set; the detector is fed from onTouchEvent except during icon touches.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (handlingSticker != null && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerClicked(handlingSticker);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (handlingSticker != null && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                }
                return true;
            }
        });
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        /**
         * Called when a down finds neither an icon nor a visible sticker under the finger.
         */
        void onStickerTouchOutside();

        void onTouchDownForBeauty(float x, float y);

        void onTouchDragForBeauty(float x, float y);

        void onTouchUpForBeauty(float x, float y);
    }

    /**
     * Copies the given icons into the view's own list, so later changes to the caller's list do
     * not alter what is drawn.
     */
    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * While locked, the border and icons are not drawn and touches go to FrameLayout's own
     * handling, so the redraw drops them.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * Takes effect on the next drag move; no redraw is needed because nothing moves until then.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    /**
     * Returns the live list itself, so removing from it, as DeleteIconEvent does, stops that
     * sticker being drawn or hit.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /**
     * The sticker that touches and icons act on; the last one that was set stays known as the last
     * handling sticker.
     */
    public void setHandlingSticker(Sticker sticker) {
        // Passing null hides the border and icons but keeps lastHandlingSticker, so
        // showLastHandlingSticker can still reach it.
        handlingSticker = sticker;
        if (sticker != null) {
            lastHandlingSticker = sticker;
        }
        invalidate();
    }

    public Sticker getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    public void showLastHandlingSticker() {
        if (lastHandlingSticker != null) {
            lastHandlingSticker.setShow(true);
            invalidate();
        }
    }

    /**
     * Adds the sticker in the middle of the view, shrunk to half its shorter side if larger, and
     * makes it the handling sticker.
     */
    public void addSticker(@NonNull Sticker sticker) {
        // Example: in a 1000 by 800 view, a 600 by 300 sticker gives 800 / 2 = 400 over 600, a
        // scale of 0.667; a 200 by 100 sticker gives 400 / 200 = 2, capped at 1, so small stickers
        // keep their size.
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight()));
        // Translating first puts the sticker's unscaled centre on the view's centre; postScale
        // about that same point then shrinks it without moving the centre.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        // Before layout the view is 0 wide, so scale comes out 0 and scaling is skipped rather
        // than collapsing the sticker.
        if (scale > 0) {
            sticker.getMatrix().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        }
        stickers.add(sticker);
        setHandlingSticker(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
    }

    /**
     * Puts the sticker in the handling sticker's place, where it is drawn from now on.
     */
    public void replace(Sticker sticker) {
        // Does nothing when no handling sticker is in the list or the new sticker is null; the
        // listener is not told either way.
        int index = stickers.indexOf(handlingSticker);
        if (index >= 0 && sticker != null) {
            // Copying the matrix carries over position, scale, turn and flip.
            sticker.getMatrix().set(handlingSticker.getMatrix());
            stickers.set(index, sticker);
            setHandlingSticker(sticker);
        }
    }

    public void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            if (sticker.isShow()) {
                sticker.draw(canvas);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers always sit above the view's content.
        super.dispatchDraw(canvas);
        drawStickers(canvas);
        if (handlingSticker == null || !handlingSticker.isShow() || locked) {
            return;
        }
        // Four corners as x,y pairs: corner i is at p[2i], p[2i+1].
        float[] p = handlingSticker.getMappedBoundPoints();
        // Joins corner 0 to 1, 1 to 3, 3 to 2 and 2 back to 0, each segment given as four floats
        // for drawLines.
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
        for (BitmapStickerIcon icon : icons) {
            if (shows(icon)) {
                // Gravity is used as the corner index, so it must be 0 to 3; gravity 2 draws the
                // icon at p[4], p[5].
                icon.draw(canvas, p[2 * icon.getGravity()], p[2 * icon.getGravity() + 1]);
            }
        }
    }

    /**
     * The edit icon shows on text stickers only.
     */
    private boolean shows(BitmapStickerIcon icon) {
        return !(icon.getIconEvent() instanceof EditTextIconEvent) || handlingSticker instanceof TextSticker;
    }

    /**
     * Returns the icon whose corner is within RADIUS of the touch, or null when no visible sticker
     * is handled; the shows check means an icon that is not drawn cannot be pressed.
     */
    private BitmapStickerIcon findIcon(float x, float y) {
        if (handlingSticker == null || !handlingSticker.isShow()) {
            return null;
        }
        float[] p = handlingSticker.getMappedBoundPoints();
        // Searching from the end gives the later icon in the list priority when two share a
        // corner.
        for (int i = icons.size() - 1; i >= 0; i--) {
            BitmapStickerIcon icon = icons.get(i);
            int g = icon.getGravity();
            if (shows(icon) && Math.hypot(x - p[2 * g], y - p[2 * g + 1]) <= BitmapStickerIcon.RADIUS) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Hidden stickers are passed over; searching from the end returns the topmost drawn
        // sticker under the point, or null.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).isShow() && stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Angle in degrees of the line from the first point to the second, from -180 to 180; with y
     * growing downwards, (0,0) to (0,10) gives 90.
     */
    private static float rotation(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    /**
     * Scales and turns the handling sticker about midPoint, from where it stood at the touch's start.
     */
    private void zoomAndRotate(float distance, float rotation) {
        Matrix matrix = handlingSticker.getMatrix();
        // Starting from downMatrix each time makes the result depend only on the current fingers,
        // not on how many moves came before.
        matrix.set(downMatrix);
        // Fingers 100 apart at the start and 150 now scale the saved matrix by 1.5.
        matrix.postScale(distance / oldDistance, distance / oldDistance, midPoint.x, midPoint.y);
        // An angle of 30 degrees at the start and 75 now turns the sticker by 45 degrees.
        matrix.postRotate(rotation - oldRotation, midPoint.x, midPoint.y);
        invalidate();
    }

    /**
     * The zoom icon's drag: the sticker turns and scales about its centre to follow the finger.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // midPoint is the sticker's centre, set by the down on the icon, so dragging the icon from
        // 100 to 200 pixels away from the centre doubles the sticker.
        zoomAndRotate((float) Math.hypot(event.getX() - midPoint.x, event.getY() - midPoint.y),
                rotation(midPoint.x, midPoint.y, event.getX(), event.getY()));
    }

    /**
     * With constrained on, shifts the sticker so its mapped centre lies inside the view; up to
     * half the sticker can still hang outside.
     */
    private void constrain(Sticker sticker) {
        if (constrained) {
            PointF c = sticker.getMappedCenterPoint();
            // A centre at (-30, 50) in a 400 by 400 view is clamped to (0, 50), a shift of 30 to
            // the right.
            sticker.getMatrix().postTranslate(Math.max(0, Math.min(getWidth(), c.x)) - c.x,
                    Math.max(0, Math.min(getHeight(), c.y)) - c.y);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // A new touch resets the gesture state; the touch's later events rely on what is saved
        // here.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            moved = false;
            // Icons are tested before stickers, so a corner icon wins over a sticker lying under
            // it.
            currentIcon = findIcon(downX, downY);
            if (currentIcon == null) {
                Sticker sticker = findSticker(downX, downY);
                if (sticker == null) {
                    // A down on empty space deselects and returns false, declining the touch, so
                    // Android sends this view no further events of this gesture.
                    setHandlingSticker(null);
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerTouchOutside();
                    }
                    return false;
                }
                setHandlingSticker(sticker);
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerTouchedDown(sticker);
                }
            }
            // Reaching here means a sticker is handled, either found just now or already handled
            // when an icon was hit, so handlingSticker is not null below.
            mode = currentIcon == null ? DRAG : ICON;
            // For a drag or an icon gesture, midPoint is the sticker's centre and oldDistance and
            // oldRotation are the finger's distance and angle from it.
            downMatrix.set(handlingSticker.getMatrix());
            PointF c = handlingSticker.getMappedCenterPoint();
            midPoint.set(c.x, c.y);
            oldDistance = (float) Math.hypot(downX - c.x, downY - c.y);
            oldRotation = rotation(c.x, c.y, downX, downY);
        }
        // currentIcon stays set until the lift, so touches that start on an icon never reach the
        // click or double-tap callbacks.
        if (currentIcon == null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger starts a pinch; a third finger does nothing, and an icon
                // gesture stays an icon gesture.
                if (handlingSticker != null && mode != ICON && event.getPointerCount() == 2) {
                    mode = ZOOM;
                    // Taking a new snapshot lets the pinch start from wherever a drag has already
                    // moved the sticker.
                    downMatrix.set(handlingSticker.getMatrix());
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    oldDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Example: with touchSlop 8, a finger 10 pixels from its down point sets
                    // moved, and it stays set even if the finger returns.
                    moved |= Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
                    // A drag applies the total offset from the down point, not the step since the
                    // last move.
                    handlingSticker.getMatrix().set(downMatrix);
                    handlingSticker.getMatrix().postTranslate(event.getX() - downX, event.getY() - downY);
                    constrain(handlingSticker);
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() >= 2 && oldDistance > 0) {
                    zoomAndRotate((float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)),
                            rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                } else if (mode == ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                break;
            // Lifting any finger ends the mode, so the remaining finger neither drags nor zooms
            // and the sticker does not jump; an icon gesture that had a second finger down ends
            // here without onActionUp.
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                }
                mode = NONE;
                break;
            // A drag is reported only if it went past touchSlop, so a plain tap reports no drag.
            case MotionEvent.ACTION_UP:
                if (mode == ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionUp(this, event);
                } else if (mode == DRAG && moved && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerDragFinished(handlingSticker);
                }
                mode = NONE;
                // Cleared so that the next touch feeds the gesture detector again.
                currentIcon = null;
                invalidate();
                break;
        }
        return true;
    }
}
