/*
 * Opens LabelActivity for the label "动物" and waits until its first page shows "柴犬". It then checks
 * that the label, the 最新 and 最热 tab titles and both animal wallpapers are on screen, while the
 * landscape title "晚霞" is not.
 */
package com.belnonor.ciyuanbi.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belnonor.ciyuanbi.WallpaperViews;
import com.zalleren.appointment.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A label opens the wallpapers carrying it, newest and hottest. */
@RunWith(RobolectricTestRunner.class)
public class LabelActivityTest {

    @Test
    public void labelListsTheWallpapersCarryingIt() {
        AppTestSupport.signIn("13917000201", "标签甲");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class).putExtra("id", "动物");
        LabelActivity activity = Robolectric.buildActivity(LabelActivity.class, intent).setup().get();
        // fragments[0] is the first tab's page; waiting on that page's own view means the list
        // itself has loaded, not only the tab strip.
        assertTrue(AppTestSupport.idleUntil(() -> WallpaperViews.texts(activity.fragments[0].getView()).contains("柴犬")));
        List<String> texts = WallpaperViews.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("动物", "最新", "最热", "猫咪", "柴犬")));
        assertTrue(texts.toString(), !texts.contains("晚霞"));
    }
}
