/*
 * Builds a dialog in code for styling a bubble text: a text field, then rows for text colour,
 * font, plain or rainbow shader, a shadow bar and shadow colour, then Done. Each tap in a row
 * writes one static field. The choices therefore outlive the dialog, are shared by every instance,
 * and are read elsewhere through the static getters. Done copies the field's text into the static
 * text, dismisses, and passes the view given to setBubbleTextView to the callback along with that
 * text. Call setBubbleTextView before showing so the field starts with the view's text; without it
 * the callback receives a null view.
 */
package ccom.vgrstudios.Colorsplasheffects.BID;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.function.IntConsumer;

/**
 * The bubble text dialog: text, colour, font, shader and shadow (radius from the bar, offset half of
 * it, colour). Done keeps the choices, read through the static getters, and hands the text view and
 * the text to the CompleteCallBack.
 */
public class BubbleInputDialog4 extends Dialog {
    /**
     * Shared by the text colour row and the shadow colour row: the tapped swatch's index picks the
     * entry at the same index here, so swatch order follows this array.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    /**
     * Index-matched with the font row built in the constructor; each label shows "Aa" in the font
     * it selects.
     */
    private static final Typeface[] FONTS = {Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, Typeface.DEFAULT_BOLD};
    /**
     * Replaced by each new dialog, so it refers to the bar of the most recently built one.
     */
    public static SeekBar mySeekBarRadius;
    private static String text = "";
    private static int textColor = Color.WHITE, shadowColor = Color.BLACK;
    private static Typeface textfont = Typeface.DEFAULT;
    private static Shader textShader;
    /**
     * Set only by the bar's listener, so they stay 0 until the bar is moved.
     */
    private static float shadowRadius, shadowDx, shadowDy;
    private final EditText editText;
    private StickerViewText3 bubbleTextView;
    private CompleteCallBack completeCallBack;

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String str);
    }

    public BubbleInputDialog4(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        layout.addView(editText);
        layout.addView(row(colors(context), i -> textColor = COLORS[i]));
        TextView[] fonts = new TextView[FONTS.length];
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = label(context, "Aa");
            fonts[i].setTypeface(FONTS[i]);
        }
        layout.addView(row(fonts, i -> textfont = FONTS[i]));
        // Index 0 clears the shader. Index 1 builds a horizontal gradient from x 0 to 200 px, with
        // its four colours spaced evenly because positions are null; MIRROR makes it run back from
        // blue to red between 200 and 400, and so on across wider text.
        layout.addView(row(new View[]{label(context, "Plain"), label(context, "Rainbow")}, i -> textShader = i == 0 ? null
                : new LinearGradient(0, 0, 200, 0, new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE}, null, Shader.TileMode.MIRROR)));
        mySeekBarRadius = new SeekBar(context);
        // The radius runs from 0 to 25. For example, progress 10 gives a radius of 10 and moves
        // the shadow 5 px right and 5 px down.
        mySeekBarRadius.setMax(25);
        mySeekBarRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowRadius = progress;
                shadowDx = shadowDy = progress / 2f;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(mySeekBarRadius);
        layout.addView(row(colors(context), i -> shadowColor = COLORS[i]));
        TextView done = label(context, "Done");
        done.setOnClickListener(v -> {
            // The text is read only here, so text typed and then left without Done is not kept.
            text = editText.getText().toString();
            dismiss();
            if (completeCallBack != null) {
                completeCallBack.onComplete(bubbleTextView, text);
            }
        });
        layout.addView(done);
        setContentView(layout);
    }

    private static TextView label(Context context, String word) {
        TextView label = new TextView(context);
        label.setText(word);
        label.setPadding(16, 16, 16, 16);
        return label;
    }

    private static View[] colors(Context context) {
        View[] swatches = new View[COLORS.length];
        for (int i = 0; i < COLORS.length; i++) {
            swatches[i] = new View(context);
            swatches[i].setBackgroundColor(COLORS[i]);
        }
        return swatches;
    }

    private static LinearLayout row(View[] items, IntConsumer pick) {
        // Takes the context from the first item, so items must not be empty.
        LinearLayout row = new LinearLayout(items[0].getContext());
        for (int i = 0; i < items.length; i++) {
            // A per-iteration copy, since the lambda can only capture an effectively final value.
            int index = i;
            items[i].setOnClickListener(v -> pick.accept(index));
            // Width 0 with weight 1 gives each item an equal share of the row, 96 px high.
            row.addView(items[i], new LinearLayout.LayoutParams(0, 96, 1));
        }
        return row;
    }

    /**
     * The text view the dialog edits; its text fills the field.
     */
    public void setBubbleTextView(StickerViewText3 bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        editText.setText(bubbleTextView.getText());
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    public static String getText() {
        return text;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static Typeface getTextfont() {
        return textfont;
    }

    public static Shader getTextShader() {
        return textShader;
    }

    public static float getShadowRadius() {
        return shadowRadius;
    }

    public static float getShadowDx() {
        return shadowDx;
    }

    public static float getShadowDy() {
        return shadowDy;
    }

    public static int getShadowColor() {
        return shadowColor;
    }
}
