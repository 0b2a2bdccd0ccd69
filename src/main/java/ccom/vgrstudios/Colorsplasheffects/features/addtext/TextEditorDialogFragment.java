/*
 * show copies text, colour and size into the fragment's own AddTextProperties, so edits never
 * touch the caller's object, and adds the fragment under TAG. onCreateView builds the field and
 * colour row from that copy. A swatch tap updates both the stored colour and the field's text
 * colour as a preview. The listener is read only when the dialog ends, so it can be set after show
 * returns.
 */
package ccom.vgrstudios.Colorsplasheffects.features.addtext;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

/**
 * The text editor: a text field and a row of colours. Done hands the text on through onDone; leaving
 * any other way, or Done with no text, calls onBackButton.
 */
public class TextEditorDialogFragment extends DialogFragment {
    public static final String TAG = "TextEditorDialogFragment";
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    private final AddTextProperties addTextProperties = new AddTextProperties();
    private TextEditor textEditor;

    public interface TextEditor {
        void onDone(AddTextProperties addTextProperties);

        void onBackButton();
    }

    public static TextEditorDialogFragment show(@NonNull AppCompatActivity activity) {
        // Starts from defaults: empty text, white, size 32.
        return show(activity, new AddTextProperties());
    }

    /**
     * Opens the editor filled with a copy of the given properties.
     */
    public static TextEditorDialogFragment show(@NonNull AppCompatActivity activity, AddTextProperties properties) {
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.addTextProperties.text = properties.text;
        fragment.addTextProperties.textColor = properties.textColor;
        // textSize is carried through unchanged; nothing in this dialog edits it.
        fragment.addTextProperties.textSize = properties.textSize;
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public void setOnTextEditorListener(TextEditor textEditor) {
        this.textEditor = textEditor;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.DKGRAY);
        EditText editText = new EditText(getContext());
        editText.setText(addTextProperties.text);
        editText.setTextColor(addTextProperties.textColor);
        layout.addView(editText);
        LinearLayout colors = new LinearLayout(getContext());
        for (int color : COLORS) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                addTextProperties.textColor = color;
                editText.setTextColor(color);
            });
            colors.addView(swatch, new LinearLayout.LayoutParams(0, 96, 1));
        }
        layout.addView(colors);
        TextView done = new TextView(getContext());
        done.setText("Done");
        done.setTextColor(Color.WHITE);
        done.setPadding(32, 32, 32, 32);
        done.setOnClickListener(v -> {
            // Only the text is read here; the colour was already stored by the swatch tap.
            addTextProperties.text = editText.getText().toString();
            dismiss();
            if (textEditor != null) {
                // Empty text counts as leaving: clearing the field and pressing Done calls
                // onBackButton, not onDone.
                if (addTextProperties.text.isEmpty()) {
                    textEditor.onBackButton();
                } else {
                    // Passes the fragment's own properties object, not a copy.
                    textEditor.onDone(addTextProperties);
                }
            }
        });
        layout.addView(done);
        return layout;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (textEditor != null) {
            textEditor.onBackButton();
        }
    }
}
