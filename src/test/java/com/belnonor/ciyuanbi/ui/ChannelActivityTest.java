/*
 * Opens the channel with id "fj" and name "风景" and waits until its list has loaded. The channel's
 * wallpapers must be shown and a title from another category must not. Tapping the first row must
 * start VideoInfoActivity with the channel id as "page" and the loaded wallpapers as the "video"
 * list.
 */
package com.belnonor.ciyuanbi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.WallpaperViews;
import com.belnonor.ciyuanbi.video.VideoInfoActivity;
import com.zalleren.appointment.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A channel lists its wallpapers (hottest first, then the latest) and opens one in detail. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @Test
    public void channelListsItsWallpapersAndOpensOneInDetail() {
        AppTestSupport.signIn("13917000101", "频道甲");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("id", "fj").putExtra("name", "风景");
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // The list fills asynchronously; the appearance of "海浪" is taken as the sign that loading
        // has finished.
        assertTrue(AppTestSupport.idleUntil(() -> WallpaperViews.texts(list).contains("海浪")));
        List<String> texts = WallpaperViews.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("风景", "晚霞", "雪山", "星空", "海浪")));
        // "猫咪" appears under the 动物 label elsewhere, so its absence shows the list is filtered to
        // this channel.
        assertTrue(!texts.contains("猫咪"));

        WallpaperViews.tapRow(list, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("fj", detail.getStringExtra("page"));
        // The detail screen receives all four of the channel's wallpapers checked above, so it can
        // page between them.
        assertEquals(4, detail.getParcelableArrayListExtra("video").size());
    }
}
