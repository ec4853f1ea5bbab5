/*
 * Tests VideoInfoActivity reached the way a user reaches it, by tapping a row in ChannelActivity.
 * openFromChannel builds the channel, waits for the title, finds its adapter position and builds
 * the detail screen from the started intent. shownPage returns the page in front of the pager. The
 * tests open an author's page from a paper, like, download and set an image as the system
 * wallpaper, and download a video and set it as the live wallpaper.
 */
package com.belnonor.ciyuanbi.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.WallpaperRoutes;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.WallpaperViews;
import com.belnonor.ciyuanbi.model.bean.FeedInfo;
import com.belnonor.ciyuanbi.service.LiveWallpaperService;
import com.belnonor.ciyuanbi.ui.ChannelActivity;
import com.belnonor.ciyuanbi.ui.homepage.UserFeedActivity;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** A wallpaper opened from a channel: liked, downloaded, set as the image or the live wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class VideoInfoActivityTest {

    /** Opens the channel "fj" and taps the wallpaper titled {@code title}; the detail screen it starts. */
    private static VideoInfoActivity openFromChannel(String title) {
        return openFromChannel("fj", "风景", title);
    }

    /**
     * Waits for title to be shown before reading the adapter data, so the search below finds it.
     */
    private static VideoInfoActivity openFromChannel(String id, String name, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("id", id).putExtra("name", name);
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        RecyclerView list = channel.findViewById(R.id.rv);
        assertTrue(AppTestSupport.idleUntil(() -> WallpaperViews.texts(list).contains(title)));
        List<?> feeds = ((com.caishi.astraealib.adapter.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // Finds the position of title: entries of type 0 take their title from video, all others
        // from image. The loop has no bound and relies on the wait above having proven the title
        // is there.
        int position = 0;
        while (!title.equals(((FeedInfo) feeds.get(position)).type == 0
                ? ((FeedInfo) feeds.get(position)).video.title : ((FeedInfo) feeds.get(position)).image.title)) position++;
        WallpaperViews.tapRow(list, position, 0);
        Intent detail = shadowOf(channel).getNextStartedActivity();
        // The detail activity is built from the intent the channel recorded, because the started
        // intent is only recorded and not launched.
        return Robolectric.buildActivity(VideoInfoActivity.class, detail).setup().get();
    }

    /** The page shown (the pager also holds its neighbours). */
    private static View shownPage(VideoInfoActivity detail) {
        // The pager keeps neighbouring pages as fragments too, so the user-visible hint picks the
        // one in front.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) if (f.getUserVisibleHint()) return f.getView();
        throw new AssertionError("no page shown");
    }

    private static String wallpaperId(String title) {
        // Looks the paper up on the fake server by title; an unknown title fails the test with the
        // title as its message.
        for (WallpaperRoutes.Wallpaper w : WallpaperRoutes.get().wallpapers()) if (title.equals(w.title)) return w.id;
        throw new AssertionError(title);
    }

    @Test
    public void aPapersAuthorOpensTheirPageListingTheirWorks() {
        UserInfo author = AppTestSupport.signIn("13917000311", "作者丙");
        WallpaperRoutes.get().approveWallpaper(WallpaperViews.publish("丙的合影", "mx"));
        AppTestSupport.signIn("13917000312", "看客丁");
        VideoInfoActivity detail = openFromChannel("mx", "明星", "丙的合影");
        // The user entry on the shown page opens the paper author's own page.
        shownPage(detail).findViewById(R.id.user).performClick();

        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserFeedActivity.class.getName(), page.getComponent().getClassName());
        // The author's page is addressed by the author's user id, not the viewer's.
        assertEquals(author.user_id, page.getStringExtra("user_id"));
        UserFeedActivity home = Robolectric.buildActivity(UserFeedActivity.class, page).setup().get();
        assertTrue(AppTestSupport.idleUntil(() ->
                WallpaperViews.texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("作者丙", "丙的合影"))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's mode: Fresco decodes the paper there
    public void imageIsLikedDownloadedAndSetAsWallpaper() {
        UserInfo me = AppTestSupport.signIn("13917000301", "详情甲");
        WallpaperRoutes.Wallpaper paper = WallpaperRoutes.get().wallpaper(wallpaperId("雪山"));
        // The use count is taken before opening, so the wait below detects the increment caused by
        // viewing.
        long uses = paper.uses;
        VideoInfoActivity detail = openFromChannel("雪山");
        View page = shownPage(detail);
        TextView download = page.findViewById(R.id.download);
        // Showing the detail page counts one use on the server.
        assertTrue(AppTestSupport.idleUntil(() -> paper.uses == uses + 1));
        assertEquals("下载图片", download.getText().toString());

        page.findViewById(R.id.like).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> paper.likedBy.contains(me.user_id)));

        download.performClick();
        // After a download the same button reads 设为壁纸 and its next tap sets the wallpaper.
        assertTrue(AppTestSupport.idleUntil(() -> "设为壁纸".equals(download.getText().toString())));
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The download leaves image_info.json and at least one jpg in DCIM, plus image_cache.json
        // in the app's files dir.
        assertTrue(new File(dcim, "image_info.json").exists());
        File[] pictures = dcim.listFiles((d, name) -> name.endsWith(".jpg"));
        assertTrue(pictures.length > 0);
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "image_cache.json").exists());

        download.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(detail.isFinishing());
        // Reads back the bitmap handed to WallpaperManager for the system screen.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(90, wallpaper.getWidth()); // the paper's own picture, decoded by Fresco
        assertEquals(160, wallpaper.getHeight());
    }

    @Test
    public void videoIsDownloadedAndSetAsLiveWallpaper() {
        AppTestSupport.signIn("13917000302", "详情乙");
        VideoInfoActivity detail = openFromChannel("星空");
        View page = shownPage(detail);
        TextView download = page.findViewById(R.id.download);
        // A video paper labels the button 下载视频 instead of 下载图片.
        assertEquals("下载视频", download.getText().toString());
        download.performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "设为动态壁纸".equals(download.getText().toString())));

        download.performClick();
        // The second tap starts the system live-wallpaper chooser and also sends a command to
        // LiveWallpaperService.
        Intent picker = shadowOf(detail).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // Other services may have been started first, so started services are drained until the
        // wallpaper service appears. Action 1 with filePath is the play command that
        // LiveWallpaperServiceTest drives.
        Intent command = shadowOf(detail).getNextStartedService();
        while (!LiveWallpaperService.class.getName().equals(command.getComponent().getClassName())) command = shadowOf(detail).getNextStartedService();
        assertEquals(LiveWallpaperService.class.getName(), command.getComponent().getClassName());
        assertEquals(1, command.getIntExtra("action", 0));
        // The command's filePath points at the downloaded video, which must exist on disk.
        assertTrue(new File(command.getStringExtra("filePath")).exists());
        assertTrue(detail.isFinishing());
    }
}
