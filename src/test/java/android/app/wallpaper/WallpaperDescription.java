// Host side, not the app: Robolectric 4.18.1's wallpaper shadow names this SDK 36 class, which
// android-all 15 lacks. An empty class is enough for WallpaperManager to load.
package android.app.wallpaper;

/**
 * Its package must stay android.app.wallpaper for the name to resolve.
 */
public class WallpaperDescription {
}
