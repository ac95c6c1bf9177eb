package android.app.wallpaper;

/**
 * Placeholder for an SDK 36 type that Robolectric 4.18.1's wallpaper shadow names in its method
 * signatures; the SDK 35 runtime lacks it, and without it WallpaperManager cannot load.
 */
public final class WallpaperDescription {
}
