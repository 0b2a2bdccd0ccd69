/*
 * Runs Bluractivity's tools end to end on a 60x40 picture whose left half is RED and right half is
 * BLUE, so each effect can be checked by reading a few pixels. setUp makes AsyncTask work run
 * inline, puts the picture in Const.bmp_view for the editor to read, and builds the activity with
 * a "Title" extra. After each step, idle advances the main looper two seconds. Results are read
 * from the static Bluractivity.mPhotoEditorView, which each setUp replaces by building a fresh
 * activity. Tool dialogs are driven through their view trees by child position.
 */
package ccom.vgrstudios.Colorsplasheffects.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ccom.vgrstudios.Colorsplasheffects.BID.BubbleInputDialog4;
import ccom.vgrstudios.Colorsplasheffects.BID.StickerTextView3;
import ccom.vgrstudios.Colorsplasheffects.Const;
import ccom.vgrstudios.Colorsplasheffects.R;
import ccom.vgrstudios.Colorsplasheffects.features.addtext.TextEditorDialogFragment;
import ccom.vgrstudios.Colorsplasheffects.lastpage;
import ccom.vgrstudios.Colorsplasheffects.sticker.TextSticker;
import ccom.vgrstudios.Colorsplasheffects.tools.ToolType;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Both colours are far from grey, so a greyscale result (red equal to blue) or a tint shows up
     * in a single pixel.
     */
    private static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(40, 40, 200);
    private final Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
    private Bluractivity activity;

    @Before
    public void setUp() {
        // AsyncTask bodies run on the calling thread, so background image work is done before the
        // test asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        image.eraseColor(RED);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                image.setPixel(x, y, BLUE);
            }
        }
        // This must be set before the activity is built, because the activity reads its photo from
        // this static field.
        Const.bmp_view = image;
        activity = Robolectric.buildActivity(Bluractivity.class, new Intent().putExtra("Title", "photo")).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Bitmap current() {
        return Bluractivity.mPhotoEditorView.getCurrentBitmap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Scrolling first makes the holder exist; findViewHolderForAdapterPosition returns null for
     * positions that have not been laid out.
     */
    private void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void drag(View view, float x, float y, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Drags in the latest tool dialog's view, between points of the image it fits, then presses its
     * second button.
     */
    private void dialog(float x, float y, float toX, float toY) {
        idle();
        ViewGroup layout = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        View view = layout.getChildAt(0);
        // The view fits the image keeping its aspect ratio: s is the smaller of the two scales,
        // and left and top are the centring margins. For example, a 600x800 view and a 60x40 image
        // give s = min(10, 20) = 10, left 0 and top 200, so image point (5,5) is touched at
        // (50,250).
        float s = Math.min((float) view.getWidth() / current().getWidth(), (float) view.getHeight() / current().getHeight());
        float left = (view.getWidth() - current().getWidth() * s) / 2, top = (view.getHeight() - current().getHeight() * s) / 2;
        drag(view, left + x * s, top + y * s, left + toX * s, top + toY * s);
        ((ViewGroup) layout.getChildAt(1)).getChildAt(1).performClick();
        // The button press just before this is the save, and idling lets the dialog's result reach
        // the editor.
        idle();
    }

    @Test
    public void startShowsThePhotoAndOpensTheBlurTool() {
        // The editor is expected to show the very bitmap from Const.bmp_view, not a copy.
        assertSame(image, current());
        assertEquals(View.VISIBLE, Bluractivity.mPhotoEditorView.getVisibility());
        // The view keeps the photo's 3:2 ratio, within 0.05.
        assertEquals(60f / 40, (float) Bluractivity.mPhotoEditorView.getWidth() / Bluractivity.mPhotoEditorView.getHeight(), 0.05);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void toolBarTapRunsTheTool() {
        // The bar holds 14 tools, and the one at position 0 finishes the activity.
        assertEquals(14, activity.mRvTools.getAdapter().getItemCount());
        tap(activity.mRvTools, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithNoToolAsksAndDiscardFinishes() {
        activity.onBackPressed();
        // The positive button discards and finishes. currentMode stays null because no tool was
        // ever selected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(activity.currentMode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterPreviewTapThenSaveBakesIt() {
        activity.onToolSelected(ToolType.FILTER);
        idle();
        tap(activity.mRvFilters, 1);
        // Holding a touch on compareFilter hides the GL preview (alpha 0); the up event that
        // follows brings it back.
        activity.compareFilter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0f, Bluractivity.mPhotoEditorView.getGLSurfaceView().getAlpha(), 0);
        activity.compareFilter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        click(R.id.imgSaveFilter);
        // The filter at position 1 is expected to desaturate: at (5,5) the red and blue channels,
        // 200 and 40 before, end up within 1 of each other.
        int grey = current().getPixel(5, 5);
        assertEquals(Color.red(grey), Color.blue(grey), 1);
        assertEquals(ToolType.NONE, activity.currentMode);
    }

    @Test
    public void overlayPreviewTapThenSaveBlendsItsTexture() {
        activity.onToolSelected(ToolType.OVERLAY);
        idle();
        tap(activity.mRvOverlays, 0);
        click(R.id.imgSaveOverlay);
        // The overlay lifts green at (30,20) above 150 while (0,0) stays exactly RED, so the blend
        // is not uniform across the image.
        assertTrue(Color.green(current().getPixel(30, 20)) > 150);
        assertEquals(RED, current().getPixel(0, 0));
    }

    @Test
    public void adjustSliderThenSaveBakesIt() {
        activity.onToolSelected(ToolType.ADJUST);
        idle();
        ((SeekBar) activity.findViewById(R.id.adjustLevel)).setProgress(100);
        // Once saved, adjustLevel at 100 pushes green at (5,5) from 40 to above 100.
        click(R.id.imgSaveAdjust);
        assertTrue(Color.green(current().getPixel(5, 5)) > 100);
    }

    @Test
    public void brushStrokeIsSavedIntoTheImage() {
        activity.onToolSelected(ToolType.BRUSH);
        idle();
        View view = Bluractivity.mPhotoEditorView;
        // A horizontal stroke across the middle of the view turns image pixel (30,20) white, while
        // (5,2) near the top edge keeps its colour.
        drag(view, 0, view.getHeight() / 2f, view.getWidth(), view.getHeight() / 2f);
        click(R.id.imgSaveBrush);
        assertEquals(Color.WHITE, current().getPixel(30, 20));
        assertEquals(RED, current().getPixel(5, 2));
    }

    private void addText(String text) {
        // The editor is found by its fragment TAG, so this works only after the TEXT tool has
        // opened it. Child 0 is the input field and child 2 is Done.
        ViewGroup editor = (ViewGroup) ((TextEditorDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TextEditorDialogFragment.TAG)).getView();
        ((EditText) editor.getChildAt(0)).setText(text);
        editor.getChildAt(2).performClick();
    }

    @Test
    public void textIsAddedSavedAndBackLeavesTextMode() {
        activity.onToolSelected(ToolType.TEXT);
        idle();
        addText("HHHH");
        assertEquals(1, Bluractivity.mPhotoEditorView.getStickers().size());
        click(R.id.imgSaveText);
        // Saving clears the stickers, and the saved bitmap differs in pixels from the picture set
        // up, which shows the text was drawn into it.
        assertEquals(0, Bluractivity.mPhotoEditorView.getStickers().size());
        assertFalse(image.sameAs(current()));

        activity.onToolSelected(ToolType.TEXT);
        idle();
        addText("Yo");
        TextSticker text = (TextSticker) Bluractivity.mPhotoEditorView.getStickers().get(0);
        View view = Bluractivity.mPhotoEditorView;
        // A tap at the centre, where the new sticker sits, must leave its text colour white.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        idle();
        assertEquals(Color.WHITE, text.getAddTextProperties().textColor);

        // Back in text mode drops the unsaved sticker, returns to NONE and opens a
        // BubbleInputDialog4.
        activity.onBackPressed();
        idle();
        assertEquals(ToolType.NONE, activity.currentMode);
        assertEquals(0, Bluractivity.mPhotoEditorView.getStickers().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BubbleInputDialog4);
        BubbleInputDialog4 bubble = (BubbleInputDialog4) ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) bubble.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Bubble");
        // The form's last child is its done control. The resulting StickerTextView3 is added as
        // the last child of the editor view's parent.
        form.getChildAt(form.getChildCount() - 1).performClick();
        idle();
        ViewGroup over = (ViewGroup) Bluractivity.mPhotoEditorView.getParent();
        StickerTextView3 bubbleText = (StickerTextView3) over.getChildAt(over.getChildCount() - 1);
        assertEquals("Bubble", bubbleText.getText().toString());
        assertEquals(0f, activity.mRvTools.getTranslationY(), 0);
        View panel = activity.findViewById(R.id.textControl);
        // After leaving text mode, the tool bar sits at translation 0 and the text panel is pushed
        // down by exactly its own height.
        assertEquals(panel.getHeight(), panel.getTranslationY(), 0);
    }

    @Test
    public void stickerTapAddsOneAndSaveMergesIt() {
        activity.onToolSelected(ToolType.STICKER);
        idle();
        ViewPager pager = activity.findViewById(R.id.sticker_viewpaper);
        // The pager's first page is a RecyclerView of stickers, and tapping item 0 adds one
        // sticker.
        tap((RecyclerView) pager.getChildAt(0), 0);
        assertEquals(1, Bluractivity.mPhotoEditorView.getStickers().size());
        click(R.id.imgSaveSticker);
        assertEquals(0, Bluractivity.mPhotoEditorView.getStickers().size());
        assertNotEquals(RED, current().getPixel(30, 20));
    }

    @Test
    public void effectDialogsReturnTheirResultIntoTheEditor() {
        activity.onToolSelected(ToolType.COLOR);
        // A tap at image (5,5) in the COLOR dialog keeps the colour there, while (40,5), in the
        // untouched blue half, comes back grey.
        dialog(5, 5, 5, 5);
        assertEquals(RED, current().getPixel(5, 5));
        int grey = current().getPixel(40, 5);
        assertEquals(Color.red(grey), Color.blue(grey));

        activity.onToolSelected(ToolType.CROP);
        // Dragging the crop corner from (60,40) to (30,20) leaves a 30x20 image.
        dialog(60, 40, 30, 20);
        assertEquals(30, current().getWidth());
        assertEquals(20, current().getHeight());

        activity.onToolSelected(ToolType.INSTA);
        // INSTA places the 30x20 image on a square whose side is the longer edge, 30, then returns
        // to NONE.
        dialog(0, 0, 0, 0);
        assertEquals(30, current().getHeight());
        assertEquals(ToolType.NONE, activity.currentMode);
    }

    @Test
    public void saveWritesToTheGalleryAGrantSavesAFileAndAFailedSaveStays() {
        activity.onToolSelected(ToolType.SAVE);
        // Save starts lastpage and inserts exactly one row into the media store.
        assertEquals(lastpage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        try (Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, saved.getCount());
        }

        // Request code 112 with both storage permissions granted makes the activity write a file
        // and pass its path on. The file decodes at the picture's width, 60.
        activity.onRequestPermissionsResult(112, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(60, BitmapFactory.decodeFile(next.getStringExtra("path")).getWidth());

        // Swapping in NoFiles as the media store makes the next save fail: no activity is started,
        // and a toast shows.
        Robolectric.setupContentProvider(NoFiles.class, MediaStore.AUTHORITY);
        // Earlier started intents are cleared, so the null check sees only this save.
        shadowOf(activity).clearNextStartedActivities();
        activity.onToolSelected(ToolType.SAVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Oop! Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    /** A media store that takes the entry but cannot open its file, as without storage rights. */
    public static class NoFiles extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns an entry URI without storing anything. Because openFile is not overridden,
         * ContentProvider's default throws FileNotFoundException when the entry's file is opened.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, "1");
        }

        /**
         * Null means callers get no rows at all.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumPickIsScaledAndTurnedUpright() throws Exception {
        File photo = File.createTempFile("pick", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 2560x1280 JPEG, which the next lines tag as rotated 90 degrees.
            Bitmap.createBitmap(2560, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Request code 123 is the album pick. Halving the size and swapping sides for the rotation
        // turn 2560x1280 into the expected 640x1280.
        shadowOf(activity).callOnActivityResult(123, Bluractivity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(640, current().getWidth());
        assertEquals(1280, current().getHeight());
    }
}
