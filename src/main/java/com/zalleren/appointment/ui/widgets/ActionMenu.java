/*
 * Builds a vertical list of tappable text rows in a BottomSheetDialog and keeps the follow row, so
 * setFollowText can relabel it after the follow state changes. addRow is shared with ActionSheet,
 * which builds its rows the same way. Only the cancel row dismisses the sheet here.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet of actions on another user's profile: follow (its text follows the follow state),
 * share, blacklist, report. Each row calls its listener; the listeners close the sheet themselves.
 */
public class ActionMenu {
    private final BottomSheetDialog dialog;
    private final TextView followView;

    public ActionMenu(Context context, View.OnClickListener follow, View.OnClickListener share,
                      View.OnClickListener blacklist, View.OnClickListener report) {
        dialog = new BottomSheetDialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // The follow row starts as "关注"; callers switch its text through setFollowText.
        followView = addRow(list, "关注", follow);
        addRow(list, "分享", share);
        addRow(list, "加入黑名单", blacklist);
        addRow(list, "举报", report);
        addRow(list, "取消", v -> dialog.dismiss());
        dialog.setContentView(list);
    }

    /**
     * Adds a full-width row with 16dp padding on every side and the listener attached, and returns
     * it. Example: at density 2.0 the padding is 32 px.
     */
    static TextView addRow(LinearLayout list, String text, View.OnClickListener listener) {
        TextView row = new TextView(list.getContext());
        int padding = (int) (16 * list.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        row.setOnClickListener(listener);
        list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setFollowText(String text) {
        followView.setText(text);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
