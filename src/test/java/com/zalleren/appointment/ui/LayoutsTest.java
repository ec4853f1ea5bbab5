/*
 * Inflates layouts without a parent through the application's LayoutInflater and checks their
 * state before any code runs. The checks cover ids that must be absent, views that start gone,
 * button labels and text contrast. contrast computes the relative-luminance ratio of two colours
 * with Color.luminance. Every pair checked must reach 4.5.
 */
package com.zalleren.appointment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalleren.appointment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the resources show before any code runs: rows carry only their own views, views the code only reveals start gone, buttons have words, text is readable. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * A null parent means the root's layout params are dropped, which these checks never read.
     */
    private static View inflate(int layout) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    @Test
    public void screensStartWithOnlyTheirOwnReadableViews() {
        // Each of these ids must be absent from the named layout; if findViewById finds the view,
        // the check fails.
        assertNull(inflate(R.layout.item_moment).findViewById(R.id.rank));
        assertNull(inflate(R.layout.item_follow_rec).findViewById(R.id.refresh));
        assertNull(inflate(R.layout.fragment_main).findViewById(R.id.recommend));
        View popup = inflate(R.layout.popup_image_select);
        assertEquals(View.GONE, popup.findViewById(R.id.popup_third_layout).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.popup_fourth_layout).getVisibility());
        assertEquals(View.GONE, inflate(R.layout.fragment_nearby).findViewById(R.id.location_view).getVisibility());
        assertEquals("去认证", ((TextView) inflate(R.layout.fragment_prepare_verify).findViewById(R.id.btn_verify)).getText().toString());
        assertEquals("作品", ((TextView) inflate(R.layout.header_user_feed).findViewById(R.id.works)).getText().toString());
    }

    /** Text stands out from what is behind it: the wallpaper detail's black pager, the label pills, the photo screen over the prepare one. */
    @Test
    public void textIsReadableOnItsBackground() {
        View detail = inflate(R.layout.fragment_video_info);
        // Each text colour on the detail screen is compared against black, the pager behind it.
        for (int id : new int[]{R.id.title, R.id.info, R.id.download, R.id.guide})
            assertTrue(contrast(((TextView) detail.findViewById(id)).getCurrentTextColor(), Color.BLACK) >= 4.5);
        // The tag layout's root is itself the TextView, so its cast needs no lookup.
        assertTrue(contrast(((TextView) inflate(R.layout.callkit_item_tag)).getCurrentTextColor(), Color.BLACK) >= 4.5);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // pills and texts pair up by index, so both arrays must keep the same length and order.
        // The index serves as the failure message.
        int[] pills = {R.drawable.bg_label_1, R.drawable.bg_label_2, R.drawable.bg_label_3, R.drawable.bg_label_4,
                R.drawable.bg_label_5, R.drawable.bg_label_6, R.drawable.bg_label_7};
        int[] texts = {R.color.label_1, R.color.label_2, R.color.label_3, R.color.label_4,
                R.color.label_5, R.color.label_6, R.color.label_7};
        for (int i = 0; i < pills.length; i++) {
            // Each pill background must be a GradientDrawable with a solid colour, and its
            // default-state colour is the background the text is checked against.
            int fill = ((GradientDrawable) res.getDrawable(pills[i], null)).getColor().getDefaultColor();
            assertTrue(i + "", contrast(res.getColor(texts[i], null), fill) >= 4.5);
        }
        Drawable publish = inflate(R.layout.fr_publish).getBackground();
        // An opaque background keeps the screen beneath from showing through.
        assertEquals(PixelFormat.OPAQUE, publish.getOpacity());
    }

    /**
     * The ratio is (lighter + 0.05) / (darker + 0.05), whichever argument is lighter. White on
     * black gives 1.05 / 0.05 = 21, and two equal colours give 1.
     */
    private static double contrast(int a, int b) {
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }
}
