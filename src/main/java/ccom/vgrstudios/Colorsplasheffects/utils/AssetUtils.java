package ccom.vgrstudios.Colorsplasheffects.utils;

import java.util.ArrayList;
import java.util.List;

public class AssetUtils {

    /**
     * The sticker pictures in assets/sticker, two for each of the 13 sticker pages, page by page.
     */
    public static List<String> lstCatFaces() {
        List<String> lst = new ArrayList<>();
        for (int i = 1; i <= 26; i++) {
            lst.add("sticker/face_" + i + ".png");
        }
        return lst;
    }
}
