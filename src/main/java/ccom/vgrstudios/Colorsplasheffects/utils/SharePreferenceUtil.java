package ccom.vgrstudios.Colorsplasheffects.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings.
 */
public class SharePreferenceUtil {
    private static final String PREFS = "Colorsplasheffects";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setHeightOfKeyboard(Context context, int height) {
        prefs(context).edit().putInt("height_of_keyboard", height).apply();
    }

    /**
     * True only once a purchase has been recorded; nothing in the app records one.
     */
    public static boolean isPurchased(Context context) {
        return prefs(context).getBoolean("is_purchased", false);
    }
}
