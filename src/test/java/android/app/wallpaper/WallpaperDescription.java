// Test-run stand-in (not the platform class): android-all 35 lacks this API 36 class, which Robolectric's ShadowWallpaperManager names, so WallpaperManager could not load.
package android.app.wallpaper;

/**
 * An empty final class with no members; only its name exists.
 */
public final class WallpaperDescription {
}
