/*
 * Exercises LiveWallpaperService through its start commands and screen broadcasts. It reads the
 * volume from the shadow of the MediaPlayer the service holds. A small file is written to the
 * cache dir and registered with ShadowMediaPlayer so the player can use it. Command action 1 with
 * a filePath starts playback, and action 2 with muteAudio switches the volume between 0 and 1. A
 * screen-off broadcast silences the player and user-present restores it.
 */
package com.belnonor.ciyuanbi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.zalleren.appointment.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The live wallpaper plays the file it is commanded to, muted on command and silent while the screen is off. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    /**
     * Reads a private field by reflection, looking only in the object's own class and not its
     * superclasses. It is applied twice to reach the service's player and that player's inner
     * MediaPlayer.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void commandsSwitchTheFileMuteAndScreenOffSilences() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wallpaper.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        }
        // MediaInfo(15000, 0) gives the source a 15000 ms duration and no preparation delay;
        // without this registration the shadow player treats the path as an unknown source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
        Intent play = new Intent(RuntimeEnvironment.getApplication(), LiveWallpaperService.class)
                .putExtra("action", 1).putExtra("filePath", video.getPath());
        // startCommand(0, 1) delivers the play intent with flags 0 and start id 1; the later
        // direct calls use start ids 2 and 3.
        LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class, play).create().startCommand(0, 1).get();
        AppTestSupport.idle();
        MediaPlayer player = (MediaPlayer) field(field(service, "player"), "mediaPlayer");
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(player).getDataSource());
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // Action 2 changes only the mute state: muteAudio true drops the volume to 0, and false
        // brings it back to 1.
        service.onStartCommand(new Intent().putExtra("action", 2).putExtra("muteAudio", true), 0, 2);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        service.onStartCommand(new Intent().putExtra("action", 2).putExtra("muteAudio", false), 0, 3);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        // The screen broadcasts reach the service's receiver only when the looper runs, hence the
        // idle after each one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppTestSupport.idle();
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppTestSupport.idle();
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        // Switching volume and screen state must not have left the player in the error state.
        assertTrue(shadowOf(player).getState() != ShadowMediaPlayer.State.ERROR);
    }
}
