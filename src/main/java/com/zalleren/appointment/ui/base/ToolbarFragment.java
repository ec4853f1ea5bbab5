/*
 * Adds toolbar setters to AppFragment that find the title, back or more view in rootView and
 * change its text or visibility, doing nothing when the layout lacks that view.
 */
package com.zalleren.appointment.ui.base;

import android.view.View;
import android.widget.TextView;

import com.zalleren.appointment.R;

public abstract class ToolbarFragment extends AppFragment {
    protected void setTitle(String title) {
        // Must run only after onCreateView; before that, rootView is null.
        TextView tv = (TextView) rootView.findViewById(R.id.toolbar_tv_title);
        if (tv != null) {
            tv.setText(title);
        }
    }

    protected void setBackVisible(boolean visible) {
        View v = rootView.findViewById(R.id.toolbar_iv_back);
        if (v != null) {
            // GONE rather than INVISIBLE, so a hidden control also gives up its space in the
            // toolbar.
            v.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    protected void setMoreVisible(boolean visible) {
        View v = rootView.findViewById(R.id.toolbar_tv_more);
        if (v != null) {
            v.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }
}
