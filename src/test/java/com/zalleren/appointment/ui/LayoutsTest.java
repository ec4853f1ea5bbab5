package com.zalleren.appointment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalleren.appointment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the resources show before any code runs: rows carry only their own views, views the code only reveals start gone, buttons have words. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    private static View inflate(int layout) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    @Test
    public void screensStartWithOnlyTheirOwnReadableViews() {
        assertNull(inflate(R.layout.item_moment).findViewById(R.id.rank));
        assertNull(inflate(R.layout.item_follow_rec).findViewById(R.id.refresh));
        assertNull(inflate(R.layout.fragment_main).findViewById(R.id.recommend));
        View popup = inflate(R.layout.popup_image_select);
        assertEquals(View.GONE, popup.findViewById(R.id.popup_third_layout).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.popup_fourth_layout).getVisibility());
        assertEquals(View.GONE, inflate(R.layout.fragment_nearby).findViewById(R.id.location_view).getVisibility());
        assertEquals("去认证", ((TextView) inflate(R.layout.fragment_prepare_verify).findViewById(R.id.btn_verify)).getText().toString());
    }
}
