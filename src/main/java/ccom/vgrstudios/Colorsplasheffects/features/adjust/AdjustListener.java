/*
 * Receives the adjustment that AdjustAdapter.setSelectedAdjust has just selected.
 */
package ccom.vgrstudios.Colorsplasheffects.features.adjust;

public interface AdjustListener {
    void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel);
}
