/*
 * Opens WebEmbedActivity2 with a backend page in the "video_url" extra and show_share set. It
 * checks that the WebView was asked to load that URL, the progress bar is visible and the toolbar
 * action is hidden. A title reported by the page must appear in the toolbar, and back must close
 * the screen.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The embedded web page: loads the video_url extra, shows its title, and back leaves when there is no history. */
@RunWith(RobolectricTestRunner.class)
public class WebEmbedActivity2Test {

    @Test
    public void loadsThePageShowsItsTitleAndBackCloses() {
        String url = Backend.API_URL + "/rule/cash.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebEmbedActivity2.class)
                .putExtra("video_url", url).putExtra("show_share", true);
        WebEmbedActivity2 page = Robolectric.buildActivity(WebEmbedActivity2.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wb_embed_details);
        // The shadow records the URL passed to loadUrl; no page is fetched, so the title is
        // reported by hand on 485.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pbar_detail_progressbar).getVisibility());
        // The toolbar action stays hidden even though show_share is true.
        assertEquals(View.GONE, page.findViewById(R.id.toolbar_tv_more).getVisibility());

        // Calls the WebChromeClient the activity installed, as a loaded page would.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "提现规则");
        assertEquals("提现规则", ((TextView) page.findViewById(R.id.toolbar_tv_title)).getText().toString());

        // With no page actually loaded the WebView has no history, so back finishes the activity.
        page.findViewById(R.id.toolbar_iv_back).performClick();
        assertTrue(AppTestSupport.idleUntil(page::isFinishing));
    }
}
