/*
 * Runs a one-image photo editor screen. It takes the bitmap held in Const.bmp_view, shows it in a
 * PhotoEditorView and opens the blur dialog on it. The user can then apply filters, overlays,
 * adjustments, brush strokes, stickers, text, crop, and splash, blur or mosaic dialogs. Tool bar
 * picks arrive in onToolSelected, which stores them in currentMode, slides a panel up or starts an
 * AsyncTask that shows the loading overlay, builds bitmaps off the UI thread, then opens the panel
 * or dialog. Save buttons bake results back through setImageSource, onBackPressed reads
 * currentMode to close or discard the open panel, and updateLayout refits the photo view whenever
 * the image changes.
 */
package ccom.vgrstudios.Colorsplasheffects.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ccom.vgrstudios.Colorsplasheffects.BID.BubbleInputDialog4;
import ccom.vgrstudios.Colorsplasheffects.BID.StickerTextView3;
import ccom.vgrstudios.Colorsplasheffects.BID.StickerViewText3;
import ccom.vgrstudios.Colorsplasheffects.Const;
import ccom.vgrstudios.Colorsplasheffects.R;
import ccom.vgrstudios.Colorsplasheffects.base.BaseActivity;
import ccom.vgrstudios.Colorsplasheffects.features.ColorSplashDialog;
import ccom.vgrstudios.Colorsplasheffects.features.addtext.AddTextProperties;
import ccom.vgrstudios.Colorsplasheffects.features.addtext.TextEditorDialogFragment;
import ccom.vgrstudios.Colorsplasheffects.features.adjust.AdjustAdapter;
import ccom.vgrstudios.Colorsplasheffects.features.adjust.AdjustListener;
import ccom.vgrstudios.Colorsplasheffects.features.crop.CropDialogFragment;
import ccom.vgrstudios.Colorsplasheffects.features.draw.BrushColorListener;
import ccom.vgrstudios.Colorsplasheffects.features.draw.BrushMagicListener;
import ccom.vgrstudios.Colorsplasheffects.features.draw.ColorAdapter;
import ccom.vgrstudios.Colorsplasheffects.features.draw.MagicBrushAdapter;
import ccom.vgrstudios.Colorsplasheffects.features.sticker.adapter.StickerAdapter;
import ccom.vgrstudios.Colorsplasheffects.filters.FilterListener;
import ccom.vgrstudios.Colorsplasheffects.filters.FilterUtils;
import ccom.vgrstudios.Colorsplasheffects.filters.FilterViewAdapter;
import ccom.vgrstudios.Colorsplasheffects.lastpage;
import ccom.vgrstudios.Colorsplasheffects.newactivities.InstaDialog1;
import ccom.vgrstudios.Colorsplasheffects.newactivities.MosaicDialog1;
import ccom.vgrstudios.Colorsplasheffects.newactivities.SplashDialog1;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.DrawBitmapModel;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.OnPhotoEditorListener;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.PhotoEditor;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.PhotoEditorView;
import ccom.vgrstudios.Colorsplasheffects.photoeditor.ViewType;
import ccom.vgrstudios.Colorsplasheffects.sticker.BitmapStickerIcon;
import ccom.vgrstudios.Colorsplasheffects.sticker.DrawableSticker;
import ccom.vgrstudios.Colorsplasheffects.sticker.Sticker;
import ccom.vgrstudios.Colorsplasheffects.sticker.TextSticker;
import ccom.vgrstudios.Colorsplasheffects.sticker.event.AlignHorizontallyEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.event.DeleteIconEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.event.EditTextIconEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.event.FlipHorizontallyEvent;
import ccom.vgrstudios.Colorsplasheffects.sticker.event.ZoomIconEvent;
import ccom.vgrstudios.Colorsplasheffects.tools.Blurtool;
import ccom.vgrstudios.Colorsplasheffects.tools.ToolType;
import ccom.vgrstudios.Colorsplasheffects.utils.AssetUtils;
import ccom.vgrstudios.Colorsplasheffects.utils.FileUtils;
import ccom.vgrstudios.Colorsplasheffects.utils.SharePreferenceUtil;
import ccom.vgrstudios.Colorsplasheffects.utils.SystemUtil;
import ccom.vgrstudios.Colorsplasheffects.view.StickerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Implements the callbacks of every tool it hosts, so the editor, the adapters and the dialogs all
 * report back to this one object. That covers editor view events, clicks, sticker picks, crop
 * results, brush colour and magic picks, the insta, splash and mosaic results, tool bar picks,
 * filter picks and adjust picks. The many fields below hold the shared state between those
 * callbacks.
 */
public class Bluractivity extends BaseActivity implements OnPhotoEditorListener,
        View.OnClickListener,
        StickerAdapter.OnClickStickerListener,
        CropDialogFragment.OnCropPhoto,
        BrushColorListener,
        BrushMagicListener,
        InstaDialog1.InstaSaveListener,
        SplashDialog1.SplashDialogListener,
        MosaicDialog1.MosaicDialogListener,
        Blurtool.OnItemSelected,
        FilterListener,
        AdjustListener{
    /**
     * Request code for the permission requests.
     */
    private static final int REQUEST_PERMISSIONS = 112;
    private static final String TAG = "Bluractivity";
    /**
     * Static, so other code can reach the editor view without an instance. Each onCreate replaces
     * it in initViews, and every method here reads the current image from it through
     * getCurrentBitmap.
     */
    public static PhotoEditorView mPhotoEditorView;
    public RecyclerView mRvTools, mRvFilters, mRvOverlays;
    private RecyclerView mColorBush, mMagicBrush, mRvAdjust;
    /**
     * Built when the field is initialised, with this activity as its listener, so tool picks
     * arrive at onToolSelected. onCreate attaches it to mRvTools.
     */
    private final Blurtool mEditingToolsAdapter = new Blurtool(this);
    public PhotoEditor mPhotoEditor;
    private ConstraintLayout mRootView, adjustLayout;
    private AdView adView;
    private TextView adtextCrop;

    public ConstraintLayout filterLayout;
    public ConstraintLayout overlayLayout;

    private ConstraintLayout stickerLayout;
    private ConstraintLayout textLayout;
    private ConstraintLayout brushLayout;
    public SeekBar filterIntensity;
    public SeekBar overlayIntensity;
    public SeekBar stickerAlpha;
    private String interstiaid;
    public ImageView addNewSticker;
    private ImageView addNewText;
    private SeekBar adjustSeekBar;
    private ImageView brush;
    private ImageView magicBrush;
    private ImageView undo, redo, brushBlur, erase;
    public LinearLayout wrapStickerList;
    private LinearLayout first;
    public AdjustAdapter mAdjustAdapter;
    /**
     * The panel or tool now open. onToolSelected sets it, onBackPressed dispatches on it, and each
     * save, crop or dialog result puts it back to NONE. showDiscardDialog sets it to null just
     * before finishing, and a null mode makes onBackPressed do nothing.
     */
    public ToolType currentMode = ToolType.NONE;
    /**
     * Preview thumbnails for the filter strip. LoadFilterBitmap refills it and hands it to
     * FilterViewAdapter, and the FILTER back path empties it and notifies that adapter.
     */
    public ArrayList lstBitmapWithFilter = new ArrayList();
    /**
     * Preview thumbnails for the overlay strip. LoadOverlayBitmap refills it, and the OVERLAY back
     * path empties it.
     */
    public List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();
    private SeekBar eraseSize;
    private SeekBar brushSize;
    /**
     * Registered with CGENativeLibrary in onCreate, so the native filter code loads the images it
     * names from this app's assets.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            // Opens the named asset. The try-with-resources closes the stream whether or not
            // decoding succeeds, and an IOException, such as a missing asset, returns null instead
            // of propagating.
            try (InputStream stream = getAssets().open(name)) {
                return BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // Recycles the bitmap handed back, so no Java code may keep using a bitmap returned by
            // loadImage once this has run.
            bmp.recycle();
        }
    };
    /**
     * The bubble text view now in edit. setCurrentEdit and the onEdit callback in addBubbleText
     * swap it, turning off the edit state and controls of the previous one first.
     */
    public static StickerViewText3 mCurrentEditTextView;
    public static StickerView mCurrentView;
    private RelativeLayout loadingView;
    private ImageView compareAdjust;
    public ImageView compareFilter;
    public ImageView compareOverlay;

    public TextEditorDialogFragment.TextEditor textEditor;
    public TextEditorDialogFragment textEditorDialogFragment;
    /**
     * Static list created fresh in each onCreate.
     */
    public static ArrayList<View> mViews;
    public RelativeLayout wrapPhotoView;
    /**
     * Parent of mPhotoEditorView, captured in initViews. addBubbleText adds its text views here,
     * as siblings of the photo view.
     */
    private ViewGroup vg;
    private FrameLayout adContainerView;
    private AdRequest adRequest;


    /**
     * Shared by the three compare buttons. While a finger is down, the GL surface is made fully
     * transparent so whatever is drawn behind it shows. Lifting the finger restores alpha 1.
     * Returning true on ACTION_DOWN keeps the touch stream coming, so the matching ACTION_UP is
     * delivered.
     */
    View.OnTouchListener onCompareTouchListener = (view, motionEvent) -> {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPhotoEditorView.getGLSurfaceView().setAlpha(0f);
                return true;
            case MotionEvent.ACTION_UP:
                mPhotoEditorView.getGLSurfaceView().setAlpha(1f);
                return false;
        }
        return true;
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        setContentView(R.layout.activity_edit_image1);
        // Asks for storage access at once. The answer lands in onRequestPermissionsResult, which
        // only passes it to the base class.
        requestAppPermissions();
        mViews = new ArrayList<>();
        mViews.clear();
        adtextCrop = findViewById(R.id.adtextCrop);
        adContainerView = findViewById(R.id.bannercontainer);
        // The banner view is built in code and put into bannercontainer before loadBanner runs,
        // because getAdSize measures that container.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        adContainerView.addView(adView);
        loadBanner();

        // Must run before the adapter setup below, because it fills mRvTools, mRvFilters,
        // brushSize and the other fields these lines use.
        initViews();
        // lets the CGE library load images from assets
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);

        // Below Android O the window gets ADJUST_NOTHING, so a keyboard opened by the text editor
        // neither resizes nor pans this layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        mRvTools.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvTools.setAdapter(mEditingToolsAdapter);
        mRvFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvFilters.setHasFixedSize(true);
        mRvOverlays.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvOverlays.setHasFixedSize(true);
        // The adjust tools show as a four-column grid. The other strips are single horizontal
        // rows.
        mRvAdjust.setLayoutManager(new GridLayoutManager(this, 4));
        mRvAdjust.setHasFixedSize(true);
        mAdjustAdapter = new AdjustAdapter(getApplicationContext(), this);
        mRvAdjust.setAdapter(mAdjustAdapter);
        mColorBush.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mColorBush.setHasFixedSize(true);
        mColorBush.setAdapter(new ColorAdapter(getApplicationContext(), this));
        mMagicBrush.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mMagicBrush.setHasFixedSize(true);
        mMagicBrush.setAdapter(new MagicBrushAdapter(getApplicationContext(), this));
        // Built on the view from initViews. Brush, filter, adjust and sticker work goes through
        // this object, and its view events come back to the listener methods below.
        mPhotoEditor = new PhotoEditor.Builder(this, mPhotoEditorView)
                .setPinchTextScalable(true) // set flag to make text scalable when pinch
                .build(); // build photo editor sdk
        mPhotoEditor.setOnPhotoEditorListener(this);
        // Hides the draw-only buttons until the BRUSH tool shows them.
        toogleDrawBottomToolbar(false);

        // The panels start transparent and are pushed down off screen in a post. The post runs
        // after layout, when getHeight is non-zero; before that, slideDown would animate from 0 to
        // 0 and leave them in place.
        brushLayout.setAlpha(0);
        adjustLayout.setAlpha(0);
        filterLayout.setAlpha(0);
        stickerLayout.setAlpha(0);
        textLayout.setAlpha(0);
        overlayLayout.setAlpha(0);
        findViewById(R.id.activitylayout).post(() -> {

            slideDown(brushLayout);
            slideDown(adjustLayout);
            slideDown(filterLayout);
            slideDown(stickerLayout);
            slideDown(textLayout);
            slideDown(overlayLayout);
        });
        // After one second the hidden panels become opaque again. By then they have slid below
        // their own height, so they do not flash while moving.
        new Handler().postDelayed(() -> {
            brushLayout.setAlpha(1);
            adjustLayout.setAlpha(1);
            filterLayout.setAlpha(1);
            stickerLayout.setAlpha(1);
            textLayout.setAlpha(1);
            overlayLayout.setAlpha(1);
        }, 1000);

        // Resets the stored keyboard height to 0 on each launch.
        SharePreferenceUtil.setHeightOfKeyboard(getApplicationContext(), 0);

        // Purchased users get a 5 dp top margin on the photo wrapper, set straight on its layout
        // params.
        if (SharePreferenceUtil.isPurchased(getApplicationContext())) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) wrapPhotoView.getLayoutParams();
            params.topMargin = SystemUtil.dpToPx(getApplicationContext(), 5);
        }
        Bundle extras = getIntent().getExtras();

        // Any extras start the load. The "Title" string is passed along, but OnLoadBitmapFromUri
        // ignores its arguments and reads Const.bmp_view instead.
        if (extras != null) {
            new OnLoadBitmapFromUri().execute(extras.getString("Title"));
        }
    }

    /**
     * One switch for the five brush-panel buttons: VISIBLE when drawing, GONE otherwise. The BRUSH
     * tool passes true; onCreate passes false.
     */
    private void toogleDrawBottomToolbar(boolean isDraw) {
        int result = isDraw ? View.VISIBLE : View.GONE;
        brush.setVisibility(result);
        magicBrush.setVisibility(result);
        brushBlur.setVisibility(result);
        undo.setVisibility(result);
        redo.setVisibility(result);
    }

    /**
     * Switches the editor to eraser mode. It hides the size bar and both palettes, and clears the
     * highlight from all three brush buttons so none looks selected.
     */
    public void showEraseBrush() {
        brushSize.setVisibility(View.GONE);
        mColorBush.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.GONE);
        brush.setBackgroundResource(0);
        magicBrush.setBackgroundResource(0);
        brushBlur.setBackgroundResource(0);
        mPhotoEditor.brushEraser();
    }

    /**
     * Selects brush mode 2 with the colour palette. The palette selection resets to index 0 and
     * scrolls there, the blur button gets the border_bottom background and its alternate icon, and
     * the other two are reset. Setting progress 20 gives a brush size of 30 through the brushSize
     * listener, which adds 10.
     */
    public void showColorBlurBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        // The adapter casts may yield null before setAdapter has run, hence the checks around each
        // call.
        ColorAdapter adapter = (ColorAdapter) mColorBush.getAdapter();
        if (adapter != null)
            adapter.setSelectedColorIndex(0);
        mColorBush.scrollToPosition(0);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        mMagicBrush.setVisibility(View.GONE);
        brush.setBackgroundResource(0);
        magicBrush.setImageDrawable(getResources().getDrawable(R.drawable.icmagicname));
        magicBrush.setBackgroundResource(0);
        brush.setImageDrawable(getResources().getDrawable(R.drawable.icpencilname));
        brushBlur.setBackground(ContextCompat.getDrawable(this, R.drawable.border_bottom));
        brushBlur.setImageDrawable(getResources().getDrawable(R.drawable.icneonnamen));
        mPhotoEditor.setBrushMode(2);
        mPhotoEditor.setBrushDrawingMode(true);
        brushSize.setProgress(20);
    }

    /**
     * Same set-up as showColorBlurBrush, but for brush mode 1, with the pencil button highlighted
     * instead of the blur one. The BRUSH tool calls it first, so mode 1 and palette index 0 are
     * the panel's starting state.
     */
    public void showColorBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.VISIBLE);
        mColorBush.scrollToPosition(0);
        ColorAdapter adapter = (ColorAdapter) mColorBush.getAdapter();
        if (adapter != null)
            adapter.setSelectedColorIndex(0);
        if (adapter != null)
            adapter.notifyDataSetChanged();
        mMagicBrush.setVisibility(View.GONE);
        brush.setBackgroundResource(0);
        magicBrush.setImageDrawable(getResources().getDrawable(R.drawable.icmagicname));
        magicBrush.setBackgroundResource(0);
        brushBlur.setImageDrawable(getResources().getDrawable(R.drawable.icneonname));
        brush.setBackground(ContextCompat.getDrawable(this, R.drawable.border_bottom));
        brush.setImageDrawable(getResources().getDrawable(R.drawable.icpencilnamen));
        brushBlur.setBackgroundResource(0);
        mPhotoEditor.setBrushMode(1);
        mPhotoEditor.setBrushDrawingMode(true);
        brushSize.setProgress(20);
    }

    /**
     * Selects brush mode 3 with the magic brush strip in place of the colour palette. It
     * preselects the first DrawBitmapModel from MagicBrushAdapter, and marks index 0 in the strip
     * to match. Unlike the other two brush modes it leaves the size bar's progress as it is.
     */
    public void showMagicBrush() {
        brushSize.setVisibility(View.VISIBLE);
        mColorBush.setVisibility(View.GONE);
        mMagicBrush.setVisibility(View.VISIBLE);
        magicBrush.setBackground(ContextCompat.getDrawable(this, R.drawable.border_bottom));
        magicBrush.setImageDrawable(getResources().getDrawable(R.drawable.icmagicnamen));
        brush.setBackgroundResource(0);
        brush.setImageDrawable(getResources().getDrawable(R.drawable.icpencilname));
        brushBlur.setBackgroundResource(0);
        brushBlur.setImageDrawable(getResources().getDrawable(R.drawable.icneonname));
        mPhotoEditor.setBrushMagic(MagicBrushAdapter.lstDrawBitmapModel(getApplicationContext()).get(0));
        mPhotoEditor.setBrushMode(3);
        mPhotoEditor.setBrushDrawingMode(true);
        MagicBrushAdapter adapter = (MagicBrushAdapter) mMagicBrush.getAdapter();
        if (adapter != null)
            adapter.setSelectedColorIndex(0);
        mMagicBrush.scrollToPosition(0);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Looks up every view and wires their listeners. The photo view stays INVISIBLE and the
     * loading view VISIBLE until updateLayout sizes the photo view and clears the overlay.
     */
    private void initViews() {

        wrapStickerList = this.findViewById(R.id.wrapStickerList);
        mPhotoEditorView = this.findViewById(R.id.photoEditorView);
        mPhotoEditorView.setVisibility(View.INVISIBLE);
        mRvTools = this.findViewById(R.id.rvConstraintTools);
        mRvFilters = this.findViewById(R.id.rvFilterView);
        mRvOverlays = this.findViewById(R.id.rvOverlayView);
        mRvAdjust = this.findViewById(R.id.rvAdjustView);
        mRootView = this.findViewById(R.id.rootView);
        filterLayout = this.findViewById(R.id.filterLayout);
        overlayLayout = this.findViewById(R.id.overlayLayout);
        adjustLayout = this.findViewById(R.id.adjustLayout);
        stickerLayout = this.findViewById(R.id.stickerLayout);
        textLayout = this.findViewById(R.id.textControl);
        ViewPager stickerViewpager = this.findViewById(R.id.sticker_viewpaper);
        filterIntensity = this.findViewById(R.id.filterIntensity);
        overlayIntensity = this.findViewById(R.id.overlayIntensity);
        stickerAlpha = this.findViewById(R.id.stickerAlpha);
        stickerAlpha.setVisibility(View.GONE);
        brushLayout = this.findViewById(R.id.brushLayout);
        mColorBush = this.findViewById(R.id.rvColorBush);
        mMagicBrush = this.findViewById(R.id.rvMagicBush);

        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        brush = findViewById(R.id.draw);
        magicBrush = findViewById(R.id.brush_magic);
        undo = findViewById(R.id.undo);
        undo.setVisibility(View.GONE);
        redo = findViewById(R.id.redo);
        redo.setVisibility(View.GONE);
        brushBlur = findViewById(R.id.brush_blur);
        brushSize = findViewById(R.id.brushSize);
        loadingView =this.findViewById(R.id.loadingView);
        loadingView.setVisibility(View.VISIBLE);
        // Captured here because addBubbleText adds its views to this parent later.
        vg = (ViewGroup) mPhotoEditorView.getParent();
        compareAdjust = this.findViewById(R.id.compareAdjust);
        // All three compare buttons share one touch listener and start hidden. Each is shown only
        // while its panel is open.
        compareAdjust.setOnTouchListener(onCompareTouchListener);
        compareAdjust.setVisibility(View.GONE);
        compareFilter = this.findViewById(R.id.compareFilter);
        compareFilter.setOnTouchListener(onCompareTouchListener);
        compareFilter.setVisibility(View.GONE);
        compareOverlay = this.findViewById(R.id.compareOverlay);
        compareOverlay.setOnTouchListener(onCompareTouchListener);
        compareOverlay.setVisibility(View.GONE);

        brush.setOnClickListener(v -> {
            showColorBrush();
        });
        magicBrush.setOnClickListener(v -> {
            showMagicBrush();
        });
        brushBlur.setOnClickListener(v -> {
            showColorBlurBrush();
        });
        // The brush size is progress plus 10, so the smallest size is 10. For example, progress 20
        // gives 30.
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPhotoEditor.setBrushSize(progress + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Writes the bar's value to the selected sticker's alpha without any scaling.
        // onStickerAdded and onStickerClicked load the sticker's own alpha into the bar, so both
        // use the same scale.
        stickerAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Sticker t = mPhotoEditorView.getCurrentSticker();
                if (t != null) {
                    t.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        addNewSticker = findViewById(R.id.addNewSticker);
        addNewSticker.setVisibility(View.GONE);
        // Brings the sticker list back up and hides this button. onBackPressed reads this button's
        // visibility to tell whether the list is showing.
        addNewSticker.setOnClickListener(view -> {
            addNewSticker.setVisibility(View.GONE);
            slideUp(wrapStickerList);
        });
        addNewText = findViewById(R.id.addNewText);
        addNewText.setVisibility(View.GONE);
        // Clears the selected sticker before opening the editor, so onDone adds a new text sticker
        // instead of touching an existing one.
        addNewText.setOnClickListener(view -> {
            mPhotoEditorView.setHandlingSticker(null);
            openTextFragment();
        });

        adjustSeekBar = this.findViewById(R.id.adjustLevel);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sends the current adjust model a fraction of the bar. For example, progress 50
                // with a max of 100 gives 0.5. onAdjustSelected does the reverse when a different
                // adjustment is picked.
                mAdjustAdapter.getCurrentAdjustModel().setIntensity(mPhotoEditor, (float) progress / seekBar.getMax(), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The controls drawn around a selected sticker. The integer passed to each is handed to
        // BitmapStickerIcon as it stands. ROTATE uses the same ZoomIconEvent as ZOOM.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                0,
                "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(Bluractivity.this, R.drawable.iczoomn),
                3,
                "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(Bluractivity.this, R.drawable.ichfilpn),
                1,
                "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon rotateIcon = new BitmapStickerIcon(ContextCompat.getDrawable(Bluractivity.this, R.drawable.icrotaten),
                3,
                "ROTATE");
        rotateIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon edit = new BitmapStickerIcon(ContextCompat.getDrawable(Bluractivity.this, R.drawable.okn),
                1,
                "EDIT");
        edit.setIconEvent(new EditTextIconEvent());
        BitmapStickerIcon align = new BitmapStickerIcon(ContextCompat.getDrawable(Bluractivity.this, R.drawable.stickers),
                2,
                "ALIGN_HORIZONTALLY");
        align.setIconEvent(new AlignHorizontallyEvent());

        // Installs all six icons on the sticker view. It starts unlocked and constrained; the save
        // and back paths lock it again.
        mPhotoEditorView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, edit, rotateIcon, align));
        mPhotoEditorView.setBackgroundColor(Color.BLACK);
        mPhotoEditorView.setLocked(false);
        mPhotoEditorView.setConstrained(true);
        mPhotoEditorView.setOnStickerOperationListener(new ccom.vgrstudios.Colorsplasheffects.sticker.StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                // Only text stickers are editable. The sticker is hidden and deselected, and the
                // text editor opens with its properties.
                if (sticker instanceof TextSticker) {
                    sticker.setShow(false);
                    mPhotoEditorView.setHandlingSticker(null);
                    textEditorDialogFragment =
                            TextEditorDialogFragment.show(Bluractivity.this, ((TextSticker) sticker).getAddTextProperties());
                    textEditor = new TextEditorDialogFragment.TextEditor() {
                        @Override
                        public void onDone(AddTextProperties addTextProperties) {

                            // Replaces rather than edits: it drops the sticker returned by
                            // getLastHandlingSticker and adds a new TextSticker built from the
                            // edited properties.
                            mPhotoEditorView.getStickers().remove(mPhotoEditorView.getLastHandlingSticker());
                            mPhotoEditorView.addSticker(new TextSticker(Bluractivity.this, addTextProperties));

                        }

                        @Override
                        public void onBackButton() {
                            // Cancelling brings the hidden sticker back unchanged.
                            mPhotoEditorView.showLastHandlingSticker();
                        }
                    };
                    textEditorDialogFragment.setOnTextEditorListener(textEditor);

                }
            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // A new sticker shows the alpha bar, loaded with that sticker's alpha, so the next
                // drag starts from its current value.
                stickerAlpha.setVisibility(View.VISIBLE);
                stickerAlpha.setProgress(sticker.getAlpha());
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Text stickers are passed to replace before the view redraws. Any clicked sticker
                // then gets the alpha bar, loaded with its own alpha.
                if (sticker instanceof TextSticker) {
                    mPhotoEditorView.replace(sticker);
                    mPhotoEditorView.invalidate();
                }
                stickerAlpha.setVisibility(View.VISIBLE);
                stickerAlpha.setProgress(sticker.getAlpha());
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                stickerAlpha.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerTouchOutside() {
                // Touching outside every sticker, or deleting one, hides the alpha bar, since
                // there is then nothing for it to change.
                stickerAlpha.setVisibility(View.GONE);
            }

            @Override
            public void onTouchDownForBeauty(float x, float y) {

            }

            @Override
            public void onTouchDragForBeauty(float x, float y) {

            }

            @Override
            public void onTouchUpForBeauty(float x, float y) {

            }
        });

        filterIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps 0 to 100 onto 0 to 1 for the filter strength. For example, 70 gives 0.7.
                mPhotoEditorView.setFilterIntensity(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        overlayIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Drives the same intensity as the filter bar, on the same 0 to 1 scale.
                mPhotoEditorView.setFilterIntensity(progress / 100f);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        stickerViewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Always thirteen sticker pages.
                return 13;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {

                return view.equals(o);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page inflates its own grid. StickerAdapter gets the same
                // AssetUtils.lstCatFaces() list for every page, with the page position as the only
                // difference. The page view is added to the container and returned as the key that
                // isViewFromObject and destroyItem use.
                View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.sticker_items, null, false);

                RecyclerView stickerRecyclerView = view.findViewById(R.id.rv);
                stickerRecyclerView.setHasFixedSize(true);
                stickerRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                stickerRecyclerView.setAdapter(new StickerAdapter(getApplicationContext(), AssetUtils.lstCatFaces(), position, Bluractivity.this));

                container.addView(view);
                return view;
            }
        });
    }

    /**
     * While loading, FLAG_NOT_TOUCHABLE makes the whole window ignore touches, so no tool can
     * start mid-task. Every call with true needs a later call with false; each task does this in
     * onPostExecute, and updateLayout does it after fitting the view.
     */
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
        Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    @Override
    public void onStopViewChangeListener(ViewType viewType) {
        Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");
    }

    /**
     * Save buttons bake the open panel's result into the image and return to the tool bar. Close
     * buttons all go through onBackPressed, which decides per mode what to discard. Undo and redo
     * act only on brush strokes.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSaveFilter:
                // Runs in the background, captures the filtered GL output and sets it as the new
                // image.
                new SaveFilterAsBitmap().execute();
                compareFilter.setVisibility(View.GONE);
                slideDown(filterLayout);
                slideUp(mRvTools);
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveSticker:
                // Deselects and locks the sticker view first, so no selection frame or further
                // edits get into the captured bitmap. The flatten task runs only when there is at
                // least one sticker.
                mPhotoEditorView.setHandlingSticker(null);
                mPhotoEditorView.setLocked(true);
                stickerAlpha.setVisibility(View.GONE);
                addNewSticker.setVisibility(View.GONE);
                if (!mPhotoEditorView.getStickers().isEmpty()) {
                    new SaveStickerAsBitmap().execute();
                }
                slideUp(wrapStickerList);
                slideDown(stickerLayout);
                slideUp(mRvTools);
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveText:
                mPhotoEditorView.setHandlingSticker(null);
                mPhotoEditorView.setLocked(true);
                addNewText.setVisibility(View.GONE);
                if (!mPhotoEditorView.getStickers().isEmpty()) {
                    new SaveStickerAsBitmap().execute();
                }
                slideDown(textLayout);
                slideUp(mRvTools);
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveBrush:
                // The loading overlay covers the merge. onClick already runs on the UI thread, so
                // the posted block runs there too, and it ends by clearing the overlay.
                showLoading(true);
                runOnUiThread(() -> {
                    mPhotoEditor.setBrushDrawingMode(false);
                    undo.setVisibility(View.GONE);
                    redo.setVisibility(View.GONE);
                    slideDown(brushLayout);
                    slideUp(mRvTools);
                    // Puts the photo wrapper back between the top of the root and the tool bar.
                    // The top gap is 50 dp for users who have not purchased and 0 for those who
                    // have. This reverses the brush layout set in onToolSelected.
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mRootView);
                    if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                        constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.TOP,
                                mRootView.getId(), ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 50));
                    } else {
                        constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.TOP,
                                mRootView.getId(), ConstraintSet.TOP, 0);
                    }
                    constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.LEFT,
                            mRootView.getId(), ConstraintSet.LEFT, 0);
                    constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.BOTTOM,
                            mRvTools.getId(), ConstraintSet.TOP, 0);
                    constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.RIGHT,
                            mRootView.getId(), ConstraintSet.RIGHT, 0);
                    constraintSet.applyTo(mRootView);
                    // Draws the strokes onto the current bitmap, makes that the image, then
                    // removes the stroke views so they are not drawn twice.
                    mPhotoEditorView.setImageSource(mPhotoEditor.getBrushDrawingView().getDrawBitmap(mPhotoEditorView.getCurrentBitmap()));
                    mPhotoEditor.clearBrushAllViews();
                    showLoading(false);
                    updateLayout();
                });

                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveAdjust:
                // Adjust and overlay results live in the GL filter state too, so they are saved
                // the same way as filters.
                new SaveFilterAsBitmap().execute();
                compareAdjust.setVisibility(View.GONE);
                slideDown(adjustLayout);
                slideUp(mRvTools);
                currentMode = ToolType.NONE;
                break;
            case R.id.imgSaveOverlay:
                new SaveFilterAsBitmap().execute();
                slideDown(overlayLayout);
                slideUp(mRvTools);
                compareOverlay.setVisibility(View.GONE);
                currentMode = ToolType.NONE;
                break;
            case R.id.imgCloseAdjust:
            case R.id.imgCloseBrush:
            case R.id.imgCloseFilter:
            case R.id.imgCloseOverlay:
            case R.id.imgCloseSticker:
            case R.id.imgCloseText:
                onBackPressed();
                break;
            case R.id.undo:
                mPhotoEditor.undoBrush();
                break;
            case R.id.redo:
                mPhotoEditor.redoBrush();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called with the outcome of a permission request. Only a grant starts the file save.
     */
    @Override
    public void isPermissionGranted(boolean isGranted, final String permission) {
        if (isGranted) {
            new SaveBitmapAsFile().execute();
        }
    }

    /**
     * Writes the current bitmap to a file, has the media scanner index it, and opens the last page
     * with the file's path. The annotation suppresses the warning for this inner task holding the
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveBitmapAsFile extends AsyncTask<Void, String, String> {

        SaveBitmapAsFile() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(Void... voids) {
            // Any exception from the save or the scan, including a null file, is printed and
            // turned into a null path. onPostExecute shows a toast for that instead of opening the
            // last page.
            File file = FileUtils.saveBitmapAsFile(mPhotoEditorView.getCurrentBitmap());
            try {
                MediaScannerConnection.scanFile(Bluractivity.this, new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String path) {
            if (path == null) {
                Toast.makeText(getApplicationContext(), "Oop! Something went wrong", Toast.LENGTH_LONG).show();
            } else {
                Intent pass = new Intent(Bluractivity.this, lastpage.class);
                pass.putExtra("path", path);
                startActivity(pass);
            }
        }
    }

    /**
     * Flattens the stickers into the image. The GL surface is hidden and the loading overlay shown
     * in onPreExecute, and both are undone in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveStickerAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mPhotoEditorView.getGLSurfaceView().setAlpha(0f);
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // A one-element array, so the callback lambda can write the result. The inner loop
            // polls every 100 ms until the callback sets it. An exception from saveStickerAsBitmap
            // sends control back to the outer loop, which asks again, so this returns only once a
            // bitmap arrives.
            final Bitmap[] result = {null};
            while (result[0] == null) {
                try {
                    mPhotoEditor.saveStickerAsBitmap(saveBitmap -> result[0] = saveBitmap);
                    while (result[0] == null) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                }
            }
            return result[0];
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // The stickers are cleared after the flattened bitmap becomes the image, so they do
            // not show twice.
            mPhotoEditorView.setImageSource(bitmap);
            mPhotoEditorView.getStickers().clear();
            mPhotoEditorView.getGLSurfaceView().setAlpha(1f);
            showLoading(false);
            updateLayout();
        }
    }

    /**
     * Captures what the GL surface renders, which includes the filter, adjustment or overlay, and
     * makes it the new image.
     */
    @SuppressLint("StaticFieldLeak")
    class SaveFilterAsBitmap extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            final Bitmap[] result = {null};
            // The callback fills the array slot, and the loop below polls every 100 ms until it is
            // set. Without a callback the task never finishes.
            mPhotoEditorView.saveGLSurfaceViewAsBitmap(saveBitmap -> result[0] = saveBitmap);

            while (result[0] == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result[0];
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            mPhotoEditorView.setImageSource(bitmap);
            // Resets the filter to "", so the effect now baked into the bitmap is not applied a
            // second time.
            mPhotoEditorView.setFilterEffect("");
            showLoading(false);
        }
    }

    @Override
    public void onFilterSelected(String filterName) {
        mPhotoEditor.setFilterEffect(filterName);
        // Each new filter or overlay starts at full strength, or at 0.7 for overlays. The slider
        // listeners only fire on a change, and both drive the same intensity, so it is set
        // directly below for the open panel.
        filterIntensity.setProgress(100);
        overlayIntensity.setProgress(70);
        if (currentMode == ToolType.OVERLAY) {
            mPhotoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
        } else {
            mPhotoEditorView.getGLSurfaceView().setFilterIntensity(1f);
        }
    }

    /**
     * Opens a fresh text editor. onDone adds a new TextSticker. Cancelling leaves TEXT mode
     * through onBackPressed only when no text has been added; otherwise the panel stays open with
     * the earlier texts.
     */
    public void openTextFragment() {
        textEditorDialogFragment = TextEditorDialogFragment.show(this);
        textEditor = new TextEditorDialogFragment.TextEditor() {
            @Override
            public void onDone(AddTextProperties addTextProperties) {
                mPhotoEditorView.addSticker(new TextSticker(getApplicationContext(), addTextProperties));
            }

            @Override
            public void onBackButton() {
                if (mPhotoEditorView.getStickers().isEmpty()) {
                    onBackPressed();
                }
            }
        };
        textEditorDialogFragment.setOnTextEditorListener(textEditor);
    }


    @Override
    public void onToolSelected(ToolType toolType) {
        // Stored before dispatching, so that onBackPressed later knows which panel or dialog to
        // close.
        currentMode = toolType;
        switch (toolType) {
            case BACK:
                // BACK finishes at once, with no discard prompt.
                finish();
                break;
            case SAVE:
                // Saves the static PhotoEditorView.currentBitmap to the gallery, then opens the
                // last page without a path extra. A failed save stays here.
                if (saveBitmap(PhotoEditorView.currentBitmap)) {
                    startActivity(new Intent(this, lastpage.class));
                } else {
                    Toast.makeText(getApplicationContext(), "Oop! Something went wrong", Toast.LENGTH_LONG).show();
                }
                break;
            case INSTA:
                // Each dialog tool starts a task that builds its bitmaps off the UI thread and
                // opens the dialog when they are ready. SPLASH and BLUR share ShowSplashDialog,
                // told apart by the flag.
                new ShowInstaDialog().execute();
                break;
            case SPLASH:
                new ShowSplashDialog(true).execute();
                break;
            case BLUR:
                new ShowSplashDialog(false).execute();
                break;
            case MOSAIC:
                new ShowMosaicDialog().execute();
                break;
            case FILTER:
                // The filter panel opens from LoadFilterBitmap.onPostExecute once the previews
                // exist, not here.
                new LoadFilterBitmap().execute();
                break;
            case BRUSH:
                // Sets up mode 1 with palette index 0, slides the tool bar down and the brush
                // panel up, and shows the draw buttons.
                showColorBrush();
                mPhotoEditor.setBrushDrawingMode(true);
                slideDown(mRvTools);
                slideUp(brushLayout);
                toogleDrawBottomToolbar(true);
                // Rebuilds the wrapper constraints so the photo ends at the top of the brush panel
                // instead of the tool bar. updateLayout then refits the image to the smaller
                // space. Saving or backing out of the brush panel restores the bottom link to
                // mRvTools.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(mRootView);
                if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                    constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.TOP,
                            mRootView.getId(), ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 50));
                } else {
                    constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.TOP,
                            mRootView.getId(), ConstraintSet.TOP, 0);
                }
                constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.LEFT,
                        mRootView.getId(), ConstraintSet.LEFT, 0);
                constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.BOTTOM,
                        brushLayout.getId(), ConstraintSet.TOP, 0);
                constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.RIGHT,
                        mRootView.getId(), ConstraintSet.RIGHT, 0);
                constraintSet.applyTo(mRootView);
                mPhotoEditor.setBrushMode(1);
                updateLayout();
                break;
            case TEXT:

                mPhotoEditorView.setLocked(false);
                openTextFragment();
                slideDown(mRvTools);
                slideUp(textLayout);
                addNewText.setVisibility(View.VISIBLE);
                break;
            case ADJUST:
                compareAdjust.setVisibility(View.VISIBLE);
                // A new AdjustAdapter on each open, so every slider starts from its default. The
                // first adjustment is selected, and its combined filter config goes to the editor.
                mAdjustAdapter = new AdjustAdapter(getApplicationContext(), this);
                mRvAdjust.setAdapter(mAdjustAdapter);
                mAdjustAdapter.setSelectedAdjust(0);
                mPhotoEditor.setAdjustFilter(mAdjustAdapter.getFilterConfig());
                slideUp(adjustLayout);
                slideDown(mRvTools);
                break;
            case BEAUTY:
                break;
            case STICKER:
                // Unlocks the sticker view so stickers can be moved; the sticker save and back
                // paths lock it again.
                mPhotoEditorView.setLocked(false);
                slideDown(mRvTools);
                slideUp(stickerLayout);
                break;
            case OVERLAY:
                new LoadOverlayBitmap().execute();
                break;
            case CROP:
                // The crop and colour dialogs get the current bitmap. Crop reports back through
                // finishCrop.
                CropDialogFragment.show(this, this, mPhotoEditorView.getCurrentBitmap());
                break;
            case NONE:
                break;
            case COLOR:
                ColorSplashDialog.show(this, mPhotoEditorView.getCurrentBitmap());
                break;
        }
        // Every tool pick deselects any sticker, so no selection frame stays on screen when a
        // panel changes.
        mPhotoEditorView.setHandlingSticker(null);
    }

    /**
     * Rebuilds the filter previews from a 100 by 100 thumbnail of the current image, the same work
     * as LoadFilterBitmap.doInBackground, but on the calling thread.
     */
    private void doInBackground() {
        lstBitmapWithFilter.clear();
        lstBitmapWithFilter.addAll(FilterUtils.getLstBitmapWithFilter(ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(), 100, 100)));

        Log.d("XXXXXXXX", "LoadFilterBitmap " + lstBitmapWithFilter.size());
    }

    /**
     * Animates translationY from the view's height to 0, bringing it into place from just below.
     * The height is read when the call runs, so a view not yet laid out animates from 0 to 0 and
     * does not move.
     */
    public void slideUp(View view) {
        ObjectAnimator animate = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        animate.start();
    }

    /**
     * The reverse of slideUp: it moves the view down by its own height. The view stays attached
     * and only moves off its place.
     */
    public void slideDown(View view) {
        ObjectAnimator animate = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
        animate.start();
    }

    /**
     * Builds the filter previews in the background, then attaches the adapter, swaps the tool bar
     * for the filter panel and shows the compare button. The intensity bar is set to full.
     */
    class LoadFilterBitmap extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            lstBitmapWithFilter.clear();
            // ThumbnailUtils.extractThumbnail centre-crops and scales to 100 by 100, so each
            // preview is cheap whatever the image size. FilterUtils then applies each effect to
            // that thumbnail.
            lstBitmapWithFilter.addAll(FilterUtils.getLstBitmapWithFilter(ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(), 100, 100)));

            Log.d("XXXXXXXX", "LoadFilterBitmap " + lstBitmapWithFilter.size());

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the UI thread, which is why the adapter is created here and not in
            // doInBackground. The effect configs are passed with the previews so each tile maps to
            // its filter.
            mRvFilters.setAdapter(new FilterViewAdapter(lstBitmapWithFilter, Bluractivity.this, getApplicationContext(), Arrays.asList(FilterUtils.EFFECT_CONFIGS)));
            slideDown(mRvTools);
            slideUp(filterLayout);
            compareFilter.setVisibility(View.VISIBLE);
            filterIntensity.setProgress(100);
            showLoading(false);
        }
    }


    /**
     * Same flow as LoadFilterBitmap for overlays, using OVERLAY_CONFIG and the overlay panel. It
     * sets the overlay bar to 100, while onFilterSelected sets 70 once an overlay is chosen.
     */
    class LoadOverlayBitmap extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            lstBitmapWithOverlay.clear();
            lstBitmapWithOverlay.addAll(FilterUtils.getLstBitmapWithOverlay(ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(), 100, 100)));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            mRvOverlays.setAdapter(new FilterViewAdapter(lstBitmapWithOverlay, Bluractivity.this, getApplicationContext(), Arrays.asList(FilterUtils.OVERLAY_CONFIG)));
            slideDown(mRvTools);
            slideUp(overlayLayout);
            compareOverlay.setVisibility(View.VISIBLE);
            overlayIntensity.setProgress(100);
            showLoading(false);
        }
    }

    /**
     * Blurs the current image with radius 5.0 in the background, then opens InstaDialog1 with the
     * original and the blurred copy. The result comes back through instaSavedBitmap.
     */
    class ShowInstaDialog extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            return FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 5.0f);
        }

        @Override
        public void onPostExecute(Bitmap blurBitmap) {
            showLoading(false);
            InstaDialog1.show(Bluractivity.this,
                    Bluractivity.this,
                    mPhotoEditorView.getCurrentBitmap(),
                    blurBitmap);

        }
    }

    /**
     * Builds a two-bitmap list for SplashDialog1. Index 0 is the current image. Index 1 is a black
     * and white copy for splash, or a copy blurred with radius 3.0 otherwise.
     */
    class ShowSplashDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        boolean isSplash;

        public ShowSplashDialog(boolean isSplash) {
            this.isSplash = isSplash;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            Bitmap currentImage = mPhotoEditorView.getCurrentBitmap();
            List<Bitmap> lstBitmapBlur = new ArrayList<>();
            lstBitmapBlur.add(currentImage);
            if (isSplash) {
                lstBitmapBlur.add(FilterUtils.getBlackAndWhiteImageFromBitmap(currentImage));// black and white splash
            } else {
                lstBitmapBlur.add(FilterUtils.getBlurImageFromBitmap(currentImage, 3.0f));// blur image
            }

            return lstBitmapBlur;
        }

        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {
            // The derived bitmap goes into a different argument for each mode. Splash passes it as
            // the fourth argument with null as the third; blur passes it as the third with null as
            // the fourth. The last flag repeats the mode.
            if (isSplash)
                SplashDialog1.show(Bluractivity.this, bitmaps.get(0), null, bitmaps.get(1), Bluractivity.this, true);
            else
                SplashDialog1.show(Bluractivity.this, bitmaps.get(0), bitmaps.get(1), null, Bluractivity.this, false);
            showLoading(false);
        }
    }

    /**
     * Passes the dialog a copy made by FilterUtils.cloneBitmap plus a blur with radius 8.0. The
     * result comes back through onSaveMosaic.
     */
    class ShowMosaicDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> result = new ArrayList<>();
            result.add(FilterUtils.cloneBitmap(mPhotoEditorView.getCurrentBitmap()));
            result.add(FilterUtils.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 8.0f));
            return result;
        }

        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {
            super.onPostExecute(bitmaps);
            showLoading(false);
            MosaicDialog1.show(Bluractivity.this,
                    bitmaps.get(0),
                    bitmaps.get(1),
                    Bluractivity.this);
        }
    }

    /**
     * Loads the first image. doInBackground returns the static Const.bmp_view and ignores the
     * string it is given. onPostExecute then shows it, fits the view and opens the blur dialog
     * right away.
     */
    class OnLoadBitmapFromUri extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap bmp_view = Const.bmp_view;
            System.out.println("//////////////////////////////////////////////////////////////////////////" + bmp_view);
            return bmp_view;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            mPhotoEditorView.setImageSource(bitmap);
            updateLayout();
            // The blur dialog starts on its own here, while currentMode stays NONE.
            new ShowSplashDialog(false).execute();
        }
    }

    /**
     * Fits the photo view to the image's aspect ratio inside wrapPhotoView. It is posted, so the
     * sizes are read after the current call returns. For example, a screen 1080 wide, a wrapper
     * 1500 high and a 1000 by 800 viewport give 1080 × 800 / 1000 = 864, which fits, so the view
     * gets full width with a wrapped height. A 800 by 1600 viewport gives 2160, which does not
     * fit, so the width becomes 1500 × 800 / 1600 = 750, at full height. Both branches centre the
     * view and make it visible.
     */
    public void updateLayout() {
        mPhotoEditorView.postDelayed(() -> {

            try {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int screenWidth = size.x;
                int screenHeight = wrapPhotoView.getHeight();
                int wrapWidth = mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
                int wrapHeight = mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
                // The float cast keeps the division exact until the final truncation to int.
                int result = (int) (screenWidth * (float) wrapHeight / wrapWidth);

                if (result <= screenHeight) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ConstraintLayout.LayoutParams
                            .MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mPhotoEditorView.setLayoutParams(params);
                    mPhotoEditorView.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (screenHeight * (float) wrapWidth / wrapHeight),
                            ConstraintLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mPhotoEditorView.setLayoutParams(params);
                    mPhotoEditorView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure here, such as the GL surface not being ready, is printed and the
                // view keeps its old params. The loading overlay is cleared either way.
                e.printStackTrace();
            }


            showLoading(false);

        }, 0);
    }

    @Override
    public void onBackPressed() {

        // A null mode, set by the discard dialog just before finishing, skips all handling.
        if (currentMode != null) {
            try {
                switch (currentMode) {
                    // With no panel open, back asks before discarding the edits.
                    case NONE: {
                        showDiscardDialog();
                        break;
                    }
                    // Cancels the filter: the effect resets to "", the previews are dropped and
                    // the strip is told its data changed. The baked image is left as it was.
                    case FILTER: {
                        slideDown(filterLayout);
                        slideUp(mRvTools);
                        mPhotoEditor.setFilterEffect("");
                        compareFilter.setVisibility(View.GONE);
                        lstBitmapWithFilter.clear();
                        if (mRvFilters.getAdapter() != null) {
                            mRvFilters.getAdapter().notifyDataSetChanged();
                        }
                        currentMode = ToolType.NONE;
                        break;
                    }
                    // Cancels the overlay the same way. Any exception in these steps, such as a
                    // strip without an adapter, is caught by the surrounding try; it is printed,
                    // and currentMode keeps its value.
                    case OVERLAY: {
                        mPhotoEditor.setFilterEffect("");
                        compareOverlay.setVisibility(View.GONE);
                        lstBitmapWithOverlay.clear();
                        slideUp(mRvTools);
                        slideDown(overlayLayout);
                        mRvOverlays.getAdapter().notifyDataSetChanged();

                        currentMode = ToolType.NONE;
                        break;
                    }
                    // These modes are set while their dialog or fragment is showing, so a back
                    // press that reaches the activity asks to discard everything.
                    case SPLASH:
                    case BLUR:
                    case MOSAIC:
                    case CROP:
                    case BEAUTY: {
                        showDiscardDialog();
                        break;
                    }
                    // Drops the adjust filter state. The image itself keeps whatever an earlier
                    // save baked into it.
                    case ADJUST: {
                        mPhotoEditor.setFilterEffect("");
                        compareAdjust.setVisibility(View.GONE);
                        slideDown(adjustLayout);
                        slideUp(mRvTools);
                        currentMode = ToolType.NONE;
                        break;
                    }
                    case TEXT: {
                        // Like the sticker panel, back drops the unsaved texts and brings the
                        // tool bar back.
                        mPhotoEditorView.getStickers().clear();
                        mPhotoEditorView.setHandlingSticker(null);
                        mPhotoEditorView.setLocked(true);
                        addNewText.setVisibility(View.GONE);
                        slideDown(textLayout);
                        slideUp(mRvTools);
                        // On API 21 and up, leaving the text panel this way opens the bubble text
                        // dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            addBubbleText();

                        }
                        currentMode = ToolType.NONE;
                        break;
                    }
                    // Three states. With no stickers the panel closes. With stickers and the add
                    // button showing, meaning the list is hidden after a pick, all unsaved
                    // stickers are dropped and the panel closes. With the list showing, back only
                    // hides the list and shows the add button, so the next back press takes the
                    // second branch.
                    case STICKER: {
                        if (mPhotoEditorView.getStickers().size() <= 0) {
                            slideUp(wrapStickerList);
                            slideDown(stickerLayout);
                            addNewSticker.setVisibility(View.GONE);
                            mPhotoEditorView.setHandlingSticker(null);
                            slideUp(mRvTools);
                            mPhotoEditorView.setLocked(true);
                            currentMode = ToolType.NONE;
                        } else {
                            if (addNewSticker.getVisibility() == View.VISIBLE) {
                                mPhotoEditorView.getStickers().clear();
                                addNewSticker.setVisibility(View.GONE);
                                mPhotoEditorView.setHandlingSticker(null);
                                slideUp(wrapStickerList);
                                slideDown(stickerLayout);
                                slideUp(mRvTools);
                                currentMode = ToolType.NONE;
                            } else {
                                slideDown(wrapStickerList);
                                addNewSticker.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    }
                    // Discards the strokes and restores the wrapper constraints to the tool bar,
                    // like the brush save path but without merging the drawing into the image.
                    case BRUSH: {
                        slideDown(brushLayout);
                        slideUp(mRvTools);
                        undo.setVisibility(View.GONE);
                        redo.setVisibility(View.GONE);
                        mPhotoEditor.setBrushDrawingMode(false);
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(mRootView);
                        if (!SharePreferenceUtil.isPurchased(getApplicationContext())) {
                            constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.TOP,
                                    mRootView.getId(), ConstraintSet.TOP, SystemUtil.dpToPx(getApplicationContext(), 50));
                        } else {
                            constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.TOP,
                                    mRootView.getId(), ConstraintSet.TOP, 0);
                        }
                        constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.LEFT,
                                mRootView.getId(), ConstraintSet.LEFT, 0);
                        constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.BOTTOM,
                                mRvTools.getId(), ConstraintSet.TOP, 0);
                        constraintSet.connect(wrapPhotoView.getId(), ConstraintSet.RIGHT,
                                mRootView.getId(), ConstraintSet.RIGHT, 0);
                        constraintSet.applyTo(mRootView);
                        mPhotoEditor.clearBrushAllViews();
                        currentMode = ToolType.NONE;
                        updateLayout();
                        break;
                    }
                    // Any other mode, such as INSTA or COLOR, falls back to the platform
                    // behaviour, which finishes the activity.
                    default: {
                        super.onBackPressed();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onColorChanged(String colorCode) {
        // Color.parseColor accepts strings like "#RRGGBB" and throws IllegalArgumentException for
        // anything it cannot parse.
        mPhotoEditor.setBrushColor(Color.parseColor(colorCode));
    }

    @Override
    public void onMagicChanged(DrawBitmapModel drawBitmapModel) {
        mPhotoEditor.setBrushMagic(drawBitmapModel);
    }

    /**
     * Discard sets currentMode to null before finishing, so a back press that arrives before the
     * activity is gone is ignored. "No" only closes the dialog.
     */
    private void showDiscardDialog() {
        new AlertDialog.Builder(Bluractivity.this)
                .setMessage(R.string.dialog_discard_title)
                .setPositiveButton(R.string.discard, (dialog, whichButton) -> {
                    currentMode = null;
                    finish();
                })
                .setNegativeButton("No", (dialog, whichButton) -> {
                    dialog.dismiss();
                })
                .create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel) {
        Log.d("XXXXXXXX", "onAdjustSelected " + adjustModel.slierIntensity + " " + adjustSeekBar.getMax());
        // Loads the selected model's stored intensity into the bar. For example, 0.5 with a max of
        // 100 gives progress 50. The bar's listener then sends that value back to the model, so
        // the editor shows the selected adjustment at its saved strength.
        adjustSeekBar.setProgress((int) (adjustModel.slierIntensity * adjustSeekBar.getMax()));
    }

    @Override
    public void addSticker(Bitmap bitmap) {
        // Wraps the picked bitmap as a drawable sticker, then hides the list and shows the add
        // button. This is the state that onBackPressed's STICKER branch reads as "list hidden".
        mPhotoEditorView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        slideDown(wrapStickerList);

        addNewSticker.setVisibility(View.VISIBLE);

    }


    @Override
    public void finishCrop(Bitmap cropBitmap) {
        // The result callbacks from the crop, insta, splash, mosaic and beauty tools all make the
        // bitmap they get the image and return to NONE. Crop and insta also refit the view.
        mPhotoEditorView.setImageSource(cropBitmap);
        currentMode = ToolType.NONE;
        updateLayout();
    }

    @Override
    public void instaSavedBitmap(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolType.NONE;
        updateLayout();
    }


    @Override
    public void onSaveSplash(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolType.NONE;
    }

    @Override
    public void onSaveMosaic(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolType.NONE;
    }

    public void onBeautySave(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolType.NONE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request 123 returns a picked image. A cancelled pick finishes the screen.
        if (requestCode == 123) {// open photo album
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = intent.getData();
                    // Decodes the full image first. The stream is opened again below, because
                    // decoding has consumed this one and ExifInterface needs to read from the
                    // start.
                    InputStream inSample = getContentResolver().openInputStream(uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(inSample);
                    inSample.close();
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    int resizeScale = 1280;
                    // Scales the longer side down to at most 1280, keeping the aspect ratio. For
                    // example, 4000 by 3000 gives max(3.125, 2.34) = 3.125, so the image becomes
                    // 1280 by 960. Images already within 1280 are left alone.
                    float max = Math.max((float) w / resizeScale, (float) h / resizeScale);

                    if (max > 1.0f) {
                        w /= max;
                        h /= max;
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
                    }

                    // rotate the picture
                    inSample = getContentResolver().openInputStream(uri);
                    ExifInterface exif = new ExifInterface(inSample);
                    inSample.close();
                    int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // Applies the EXIF orientation. The old bitmap is recycled only when
                    // rotateBitmap returned a different object, so the bitmap that gets shown is
                    // never recycled.
                    Bitmap rotatedBitmap = SystemUtil.rotateBitmap(bitmap, ori);
                    if (rotatedBitmap != bitmap) {
                        bitmap.recycle();
                        bitmap = rotatedBitmap;
                    }

                    mPhotoEditorView.setImageSource(bitmap);
                    updateLayout();

                } catch (Exception e) {
                    e.printStackTrace();
                    MsgUtil.toastMsg(this, "Error: Can not open image");
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Decodes an image at about 1.2 million pixels. It first reads only the bounds, then raises
     * scaledSize until width × height / scaledSize² is at most 1,200,000. It decodes with one step
     * less than that, so the sample stays above the target, and finally scales exactly. For 4000
     * by 3000: 12M, then 3M at 2, then 1.33M at 3, and 0.75M at 4 stops the loop. The decode then
     * uses 3. Returns null on IOException.
     */
    private Bitmap getBitmap(Uri selectedimg) {
        Bitmap bitmap = null;
        try {
            InputStream input = getContentResolver().openInputStream(selectedimg);

            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            onlyBoundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, onlyBoundsOptions);

            input.close();
            int scaledSize = 1;
            double res = 0.0;

            while (true) {
                res = (onlyBoundsOptions.outWidth) *
                        (onlyBoundsOptions.outHeight) * (1 / Math.pow(scaledSize, 2));
                if (res > 1200000) {
                    scaledSize++;
                } else {
                    break;
                }
            }

            Log.d("", "scale = " + scaledSize + ", orig-width: " + onlyBoundsOptions.outWidth + ", orig-height: " + onlyBoundsOptions.outHeight);

            input = this.getContentResolver().openInputStream(selectedimg);
            if (scaledSize > 1) {
                scaledSize--;
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inSampleSize = scaledSize;
                Bitmap sampledBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);

                int bitmapHeight = sampledBitmap.getHeight();
                int bitmapWidth = sampledBitmap.getWidth();

                Log.d("", "1th scale operation dimenions - width: " + bitmapWidth + ", height: " + bitmapHeight);

                // Solves width × height = 1,200,000 while keeping the sampled aspect ratio. For a
                // 4:3 sample the height is √(1,200,000 / 1.333) ≈ 948 and the width is ≈ 1264.
                double desiredHeight = Math.sqrt(1200000 / (((double) bitmapWidth) / bitmapHeight));
                double desiredWidth = (desiredHeight / bitmapHeight) * bitmapWidth;

                bitmap = Bitmap.createScaledBitmap(sampledBitmap, (int) desiredWidth, (int) desiredHeight, true);

                sampledBitmap.recycle();
                System.gc();
            } else {
                // Images already within the budget are decoded at full size with no scaling.
                bitmap = BitmapFactory.decodeStream(input);
            }
            input.close();

            Log.d("", "bitmap size - width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());

        } catch (IOException e) {
            Log.e("", e.getMessage(), e);
            return null;
        }

        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into a PhotoLab folder and reports success. From Android Q the
     * row is inserted into MediaStore under Pictures/PhotoLab with IS_PENDING set during the write
     * and cleared afterwards. Before Q the file goes to external storage as
     * <currentTimeMillis>.png, and its path is registered through the DATA column. A null insert
     * Uri or a FileNotFoundException returns false.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                String filename = "PhotoLab";
                OutputStream fos;
                ContentValues values = contentValues();
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + filename);
                values.put(MediaStore.Images.Media.IS_PENDING, true);
                // RELATIVE_PATH and IS_PENDING are introduced in API 29.
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {

                    fos = getContentResolver().openOutputStream(uri);
                    saveImageToStream(bitmap, fos);
                    // IS_PENDING is cleared only after the stream is written and closed, so other
                    // apps do not read a half-written image.
                    values.put(MediaStore.Images.Media.IS_PENDING, false);
                    getContentResolver().update(uri, values, null, null);
                    return true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            File path = new File(Environment.getExternalStorageDirectory().toString() + "/" + "PhotoLab");
            // Creates the folder on first use. The return value of mkdirs is not checked, and a
            // failure shows up as FileNotFoundException below.
            if (!path.exists())
                path.mkdirs();
            String filename = System.currentTimeMillis() + ".png";
            File file = new File(path, filename);
            OutputStream fos;
            try {
                fos = new FileOutputStream(file);
                saveImageToStream(bitmap, fos);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Common columns for the new image: PNG MIME type, DATE_ADDED in seconds and, on Q and later,
     * DATE_TAKEN in milliseconds.
     */
    private ContentValues contentValues() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        return values;
    }

    /**
     * Requests storage read and write with code 112 only on API 21 and above, and only when the
     * two checks below are not both true. The two checks together cover both permissions.
     */
    private void requestAppPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (hasReadPermissions() && hasWritePermissions()) {
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
    }

    private boolean hasWritePermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean hasReadPermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Asks for read storage and camera under the same code 112. checkPermission tests the same
     * pair.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
    }

    private boolean checkPermission() {
        int storageResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraResult = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return storageResult == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Compresses as PNG, which is lossless, so the quality of 100 has no effect, then closes the
     * stream. A null stream writes nothing, and any exception is printed and swallowed, so callers
     * still report success.
     */
    private void saveImageToStream(Bitmap bitmap, OutputStream outputStream) {
        if (outputStream != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests an adaptive banner sized to the container's width. When an ad loads, the adtextCrop
     * text is hidden.
     */
    private void loadBanner() {


        AdRequest adRequest =
                new AdRequest.Builder().build();
        // Set the adaptive ad size on the ad view.

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adtextCrop.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns the container's pixel width into dp for the adaptive size. For example, 1080 px at
     * density 2.75 gives 392 dp. Before layout the container is 0 wide, so the full screen width
     * is used instead.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainerView.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Shows BubbleInputDialog4, then after 100 ms adds a StickerTextView3 to the photo view's
     * parent and makes it the one in edit. Clicking the text reopens the dialog for it, and onEdit
     * moves the edit state to the sticker tapped.
     */
    private void addBubbleText() {
        System.out.println("textview sticker");
        final BubbleInputDialog4 mBubbleInputDialog4 = new BubbleInputDialog4(this);
        mBubbleInputDialog4.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final StickerViewText3 tv_sticker = new StickerTextView3(Bluractivity.this);
                tv_sticker.setControlsVisibility(false);

                tv_sticker.setOperationListener(new StickerViewText3.OperationListener() {
                    @Override
                    public void onDeleteClick() {

                    }

                    @Override
                    public void onEdit(StickerViewText3 stickerViewText) {
                        if (mCurrentView != null) {
                            mCurrentView.setInEdit(false);
                        }
                        mCurrentEditTextView.setInEdit(false);
                        mCurrentEditTextView.setControlsVisibility(false);

                        mCurrentEditTextView = stickerViewText;

                        mCurrentEditTextView.setInEdit(true);
                        mCurrentEditTextView.setControlsVisibility(true);
                    }

                    @Override
                    public void onTop(StickerViewText3 stickerViewText) {
                    }

                    @Override
                    public void onClick(StickerViewText3 stickerViewText) {
                        mBubbleInputDialog4.setBubbleTextView(stickerViewText);
                        mBubbleInputDialog4.show();
                    }
                });

                mBubbleInputDialog4.setBubbleTextView(tv_sticker);
                mBubbleInputDialog4.setCompleteCallBack(new BubbleInputDialog4.CompleteCallBack() {
                    @Override
                    public void onComplete(View view, String content) {
                        tv_sticker.setControlsVisibility(true);
                        // Empty text takes the new view out of its parent. The dialog's text,
                        // colour, font, shader and shadow are then copied onto the view it edited
                        // either way, and the radius bar is reset to 0 for the next use.
                        if (BubbleInputDialog4.getText().equals("")) {
                            ((ViewGroup) tv_sticker.getParent()).removeView(tv_sticker);
                        }
                        StickerTextView3 stv = (StickerTextView3) view;
                        stv.setText(BubbleInputDialog4.getText());
                        stv.setColor(BubbleInputDialog4.getTextColor());
                        stv.setFontFace(BubbleInputDialog4.getTextfont());
                        stv.setShader(BubbleInputDialog4.getTextShader());
                        stv.setShadow(BubbleInputDialog4.getShadowRadius(), BubbleInputDialog4.getShadowDx(), BubbleInputDialog4.getShadowDy(), BubbleInputDialog4.getShadowColor());
                        BubbleInputDialog4.mySeekBarRadius.setProgress(0);

                    }
                });
                vg.addView(tv_sticker);
                setCurrentEdit(tv_sticker);
            }
        }, 100);
    }

    /**
     * Keeps one bubble text view in edit at a time. The previous view and any mCurrentView lose
     * their edit state and controls before the new one gets them. Null checks allow the first
     * call, when nothing has been edited yet.
     */
    private void setCurrentEdit(StickerViewText3 stickerViewText) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
            mCurrentEditTextView.setControlsVisibility(false);
        }
        mCurrentEditTextView = stickerViewText;
        mCurrentEditTextView.setInEdit(true);
        mCurrentEditTextView.setControlsVisibility(true);
    }

}
