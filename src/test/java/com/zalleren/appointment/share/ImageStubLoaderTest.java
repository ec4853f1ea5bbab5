/*
 * Tests sharing from the invite screen by opening its share sheet and tapping one target by its
 * label. The Weibo test follows the started ImageStubLoader through a rotation, checks the web
 * authorisation URL against the ShareManager constants, and expects back to finish it with a
 * failure toast. The QQ and WeChat test expects toasts about missing apps and no started activity.
 */
package com.zalleren.appointment.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.social.ShareManager;
import com.zalleren.appointment.ui.usercenter.views.InviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing the invite page: QQ and WeChat report their missing apps; Weibo (no app) opens its web authorisation, kept on turning. */
@RunWith(RobolectricTestRunner.class)
public class ImageStubLoaderTest {

    /**
     * Depth-first search of the view tree that returns the first TextView whose text equals the
     * label exactly, or null when no view matches.
     */
    private static View row(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Opens a fresh invite screen, taps share, then taps the sheet row with the given label, and
     * returns the screen so its started intents can be read.
     */
    private InviteActivity shareTo(String target) {
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        invite.findViewById(R.id.btn_share).performClick();
        // Called with a condition that already holds, and its result is not checked.
        AppTestSupport.idleUntil(() -> true);
        // If no row has that label, row returns null and the click throws, which fails the test.
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), target).performClick();
        AppTestSupport.idleUntil(() -> true);
        return invite;
    }

    @Test
    public void weiboShareWithoutTheAppOpensWebAuthorisationAndBackCancels() {
        AppTestSupport.signIn("13908000051", "分享者");
        InviteActivity invite = shareTo("微博");
        Intent started = shadowOf(invite).getNextStartedActivity();
        // Without the Weibo app, sharing is expected to start ImageStubLoader rather than leave
        // the screen.
        assertEquals(ImageStubLoader.class.getName(), started.getComponent().getClassName());

        // The started intent is replayed into a new controller so the share screen gets the same
        // extras the invite screen sent.
        ActivityController<ImageStubLoader> controller = Robolectric.buildActivity(ImageStubLoader.class, started).setup();
        // turning the device keeps the share and its callback
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        // The activity is read from the controller again after the change, since the change may
        // hand back a new instance.
        ImageStubLoader share = controller.get();
        assertFalse(share.isFinishing());
        assertEquals("微博分享", ((TextView) share.findViewById(R.id.txt_title_bar_title)).getText().toString());
        WebView web = share.findViewById(R.id.web_auth);
        assertEquals(View.VISIBLE, web.getVisibility());
        // Host, client_id and redirect_uri are compared field by field, so parameter order in the
        // URL does not matter.
        Uri auth = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("open.weibo.cn", auth.getHost());
        assertEquals(ShareManager.weiboAppId, auth.getQueryParameter("client_id"));
        assertEquals(ShareManager.weiboRedirectUrl, auth.getQueryParameter("redirect_uri"));

        // Backing out of authorisation must finish the screen and report the share as failed.
        share.onBackPressed();
        assertTrue(share.isFinishing());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAndWeChatSharesReportTheirMissingApps() {
        AppTestSupport.signIn("13908000052", "分享者2");
        InviteActivity invite = shareTo("QQ好友");
        // showedToast checks every toast shown so far, while the next line checks only the last,
        // so the specific message came before the plain failure toast.
        assertTrue(ShadowToast.showedToast("分享失败,未安装QQ客户端"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // Null means the missing app started nothing.
        assertEquals(null, shadowOf(invite).getNextStartedActivity());

        // A new invite screen is built, so its started-activity queue is empty; earlier toasts
        // remain, but this message is new.
        invite = shareTo("微信好友");
        assertTrue(ShadowToast.showedToast("分享失败,未安装微信客户端"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
    }
}
