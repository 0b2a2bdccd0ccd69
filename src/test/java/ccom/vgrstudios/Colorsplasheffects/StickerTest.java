/*
 * Exercises StickerView's touch handling and icon events, plus the two text dialogs, inside a
 * lastpage activity. setUp lays out a 400x400 view, adds one 100x100 drawable sticker and installs
 * a dynamic proxy as the operation listener. The proxy records each callback's method name in
 * calls, so tests can assert the exact order of events. gesture sends down, move and up events,
 * then advances the looper one second so delayed work such as click detection runs. The dialog
 * tests reach their widgets by child position in the layout.
 */
package ccom.vgrstudios.Colorsplasheffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ccom.vgrstudios.Colorsplasheffects.BID.BubbleInputDialog4;
import ccom.vgrstudios.Colorsplasheffects.BID.StickerTextView3;
import ccom.vgrstudios.Colorsplasheffects.features.addtext.AddTextProperties;
import ccom.vgrstudios.Colorsplasheffects.features.addtext.TextEditorDialogFragment;
import ccom.vgrstudios.Colorsplasheffects.sticker.BitmapStickerIcon;
import ccom.vgrstudios.Colorsplasheffects.sticker.DrawableSticker;
import ccom.vgrstudios.Colorsplasheffects.sticker.Sticker;
import ccom.vgrstudios.Colorsplasheffects.sticker.StickerView;
import ccom.vgrstudios.Colorsplasheffects.sticker.event.DeleteIconEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.event.FlipHorizontallyEvent;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    /**
     * Listener method names in call order. The proxy and the text-editor callbacks both append
     * here.
     */
    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity activity;
    private StickerView view;
    private Sticker sticker;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(lastpage.class).setup().get();
        view = new StickerView(activity, null);
        // The exact 400x400 measure and layout must happen before addSticker, so the sticker can
        // be centred at (200,200) as the first test asserts.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        // The handler returns null for every method, so this proxy fits only a listener whose
        // methods return void.
        view.setOnStickerOperationListener((StickerView.OnStickerOperationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StickerView.OnStickerOperationListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
        sticker = new DrawableSticker(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        view.addSticker(sticker);
    }

    private void touch(int action, float x, float y) {
        // Events go through dispatchTouchEvent, so the view's own interception and lock checks
        // apply just as they would for real touches.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void gesture(float x, float y, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void touchesPickDragAndTapTheStickerUnderTheFinger() {
        PointF center = sticker.getMappedCenterPoint();
        assertEquals(200, center.x, 0.5);
        // Dragging from the centre by (+60,+30) should move the sticker's centre to (260,230).
        gesture(200, 200, 260, 230);
        center = sticker.getMappedCenterPoint();
        assertEquals(260, center.x, 0.5);
        assertEquals(230, center.y, 0.5);
        // A down and up at the same point, on the sticker, counts as a click.
        gesture(260, 230, 260, 230);
        // (20,20) lies outside the 100x100 sticker around (260,230), so the current sticker is
        // cleared and onStickerTouchOutside is reported.
        gesture(20, 20, 20, 20);
        assertNull(view.getCurrentSticker());
        assertEquals(Arrays.asList("onStickerAdded", "onStickerTouchedDown", "onStickerDragFinished",
                "onStickerTouchedDown", "onStickerClicked", "onStickerTouchOutside"), calls);
    }

    @Test
    public void iconsFlipAndDeleteTheHandlingSticker() {
        // The int argument is the icon's position. The sticker spans 150..250 on both axes, and
        // the flip icon at position 1 sits at (250,150), its top-right corner.
        BitmapStickerIcon delete = new BitmapStickerIcon(new ColorDrawable(Color.RED), 0, "REMOVE");
        delete.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon flip = new BitmapStickerIcon(new ColorDrawable(Color.BLUE), 1, "FLIP");
        flip.setIconEvent(new FlipHorizontallyEvent());
        view.setIcons(Arrays.asList(delete, flip));
        gesture(250, 150, 250, 150);
        // A horizontal flip mirrors the bound points, so the first point, where the position-0
        // delete icon is drawn, now lies at x 250.
        assertEquals(250, sticker.getMappedBoundPoints()[0], 0.5);
        // The same tap now hits the delete icon, which removes the only sticker.
        gesture(250, 150, 250, 150);
        assertEquals(0, view.getStickers().size());
        // Touches that hit an icon report only the icon's event, with no touched-down or click
        // entries.
        assertEquals(Arrays.asList("onStickerAdded", "onStickerFlipped", "onStickerDeleted"), calls);
    }

    @Test
    public void lockedViewIgnoresTouches() {
        // While locked, the drag moves nothing and no callbacks follow the add made in setUp.
        view.setLocked(true);
        gesture(200, 200, 300, 300);
        assertEquals(200, sticker.getMappedCenterPoint().x, 0.5);
        assertEquals(Arrays.asList("onStickerAdded"), calls);
    }

    @Test
    public void textEditorDoneHandsOnTheTextAndLeavingGoesBack() {
        AddTextProperties given = new AddTextProperties();
        given.text = "Hi";
        // show(activity, given) is expected to edit a copy, so given.text is still "Hi" after
        // Done.
        TextEditorDialogFragment editor = TextEditorDialogFragment.show(activity, given);
        // A one-element array lets the anonymous listener store its result, because captured
        // locals must be effectively final.
        AddTextProperties[] done = {null};
        editor.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
            public void onDone(AddTextProperties properties) {
                done[0] = properties;
            }

            public void onBackButton() {
                calls.add("back");
            }
        });
        // Idling runs the pending fragment transaction; without it editor.getView() would be null.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup layout = (ViewGroup) editor.getView();
        assertEquals("Hi", ((EditText) layout.getChildAt(0)).getText().toString());
        ((EditText) layout.getChildAt(0)).setText("Hello");
        ((ViewGroup) layout.getChildAt(1)).getChildAt(2).performClick();
        // Child 2 of the layout is Done. The click before it, on child 2 of the row at child 1,
        // picks the colour that textColor is expected to hold as red.
        layout.getChildAt(2).performClick();
        assertEquals("Hello", done[0].text);
        assertEquals(Color.RED, done[0].textColor);
        assertEquals("Hi", given.text);

        TextEditorDialogFragment second = TextEditorDialogFragment.show(activity);
        second.setOnTextEditorListener(new TextEditorDialogFragment.TextEditor() {
            public void onDone(AddTextProperties properties) {
                calls.add("done");
            }

            public void onBackButton() {
                calls.add("back");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog must call onBackButton and never onDone. calls still holds
        // onStickerAdded from setUp.
        second.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onStickerAdded", "back"), calls);
    }

    @Test
    public void bubbleDialogDoneHandsOnTheTextViewAndChoices() {
        BubbleInputDialog4 dialog = new BubbleInputDialog4(activity);
        StickerTextView3 text = new StickerTextView3(activity);
        dialog.setBubbleTextView(text);
        View[] completed = {null};
        // The callback must receive the exact view passed to setBubbleTextView, which assertSame
        // checks.
        dialog.setCompleteCallBack((v, content) -> completed[0] = v);
        dialog.show();
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("Hey");
        ((ViewGroup) layout.getChildAt(1)).getChildAt(2).performClick();
        // Child 6 is this layout's done control. The text and colour come back through static
        // getters on BubbleInputDialog4, not through the callback.
        layout.getChildAt(6).performClick();
        assertSame(text, completed[0]);
        assertEquals("Hey", BubbleInputDialog4.getText());
        assertEquals(Color.RED, BubbleInputDialog4.getTextColor());
    }
}
