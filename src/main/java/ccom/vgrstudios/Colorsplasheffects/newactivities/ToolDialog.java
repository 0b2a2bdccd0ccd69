/*
 * Builds a full-screen dialog in code. The content view takes all the height left above a bottom
 * row of two text buttons. Both buttons dismiss the dialog, and only the one labelled with the
 * save word then runs onSave. The dialog is returned already showing.
 */
package ccom.vgrstudios.Colorsplasheffects.newactivities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen dialog: the tool's view over a bar with Close, which drops the work, and the save
 * word, which hands it on.
 */
public class ToolDialog {

    public static Dialog show(Context context, View content, String save, Runnable onSave) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 makes the content fill the space the bar leaves.
        layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        layout.addView(bar);
        for (String word : new String[]{"Close", save}) {
            TextView button = new TextView(context);
            button.setText(word);
            button.setTextColor(Color.WHITE);
            button.setPadding(48, 32, 48, 32);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                // The choice goes by label text, so the save word must differ from "Close" for
                // Close to drop the work.
                if (word.equals(save)) {
                    onSave.run();
                }
            });
            bar.addView(button);
        }
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
