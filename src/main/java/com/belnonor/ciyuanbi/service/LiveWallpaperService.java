/*
 * Hosts a live wallpaper that plays a video through one VideoWallpaperPlayer shared by every
 * engine. The player starts with the path saved in AppPrefs, and later start commands change the
 * path, mute or screen state. Each engine hands its surface to the player while visible and
 * withdraws it while hidden.
 */
package com.belnonor.ciyuanbi.service;

import android.app.KeyguardManager;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.belnonor.ciyuanbi.config.AppPrefs;

public class LiveWallpaperService extends WallpaperService {

    private VideoWallpaperPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new VideoWallpaperPlayer(this);
        player.setVideoPath(AppPrefs.getFileName(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && player != null) {
            // The action extra selects the change: 1 sets a new file path, 2 the mute flag, 3 the
            // screen-off flag. 0 or any other value does nothing.
            switch (intent.getIntExtra("action", 0)) {
                case 1: {
                    player.setVideoPath(intent.getStringExtra("filePath"));
                    break;
                }
                case 2: {
                    player.setMuteAudio(intent.getBooleanExtra("muteAudio", true));
                    break;
                }
                case 3: {
                    player.setScreenOff(intent.getBooleanExtra("muteAudio", true));
                    break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override public Engine onCreateEngine() {
        Log.d("LiveWallPaperService", "onCreateEngine");
        return new WallpaperEngine();
    }

    @Override public void onDestroy() {
        Log.d("LiveWallPaperService", "onDestroy");
        player.release();
        super.onDestroy();
    }

    class WallpaperEngine extends Engine {

        @Override public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // A null surface pauses playback, so the video runs only while the wallpaper is
            // visible.
            player.setSurface(visible ? getSurfaceHolder() : null);
            Log.d("LiveWallPaperService", "onVisibilityChanged visible=" + visible + "; locked=" + ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked());
        }
    }
}
