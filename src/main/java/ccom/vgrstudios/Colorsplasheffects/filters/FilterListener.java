/*
 * Receives the config string of the preview that was tapped in FilterViewAdapter.
 */
package ccom.vgrstudios.Colorsplasheffects.filters;

public interface FilterListener {
    void onFilterSelected(String filterName);
}
